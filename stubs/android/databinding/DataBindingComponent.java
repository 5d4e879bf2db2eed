// Stand-in for the data-binding runtime's DataBindingComponent (generated per app in a real build;
// no binding here uses instance adapters, so it has no members).
package android.databinding;

public interface DataBindingComponent {
}
