// Stand-in for the data-binding runtime's DataBindingUtil. A real build generates the table from
// layout to binding class; here the binding class is found by name from the layout's name
// (act_shop_detail -> ActShopDetailBinding) in the packages that hold generated bindings.
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

public class DataBindingUtil {
    /** Packages that hold the app's binding classes. */
    private static final String[] BINDING_PACKAGES = {"com.ralvomex.mall.databinding"};

    private static DataBindingComponent sDefaultComponent;

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static void setDefaultComponent(DataBindingComponent component) {
        sDefaultComponent = component;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent component) {
        boolean attached = parent != null && attachToParent;
        int before = attached ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attached) {
            // Only the first view that the inflation added is bound. When a merge layout adds
            // several views, the library binds all of them, which this stub does not.
            view = parent.getChildAt(before);
        }
        return bind(component, view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Binds only the last child of the content view. The library binds every view that
        // setContentView added.
        return bind(sDefaultComponent, content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.getBinding(view);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return (T) existing;
        }
        String name = root.getResources().getResourceEntryName(layoutId);
        StringBuilder className = new StringBuilder();
        for (String part : name.split("_")) {
            if (!part.isEmpty()) {
                className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        className.append("Binding");
        for (String pkg : BINDING_PACKAGES) {
            Class<?> type;
            try {
                type = Class.forName(pkg + "." + className);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                Constructor<?> constructor = type.getConstructor(DataBindingComponent.class, View.class);
                return (T) constructor.newInstance(component, root);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("can't bind layout " + name + " with " + type.getName(), e.getCause() != null ? e.getCause() : e);
            }
        }
        throw new IllegalArgumentException("no binding class for layout " + name);
    }
}
