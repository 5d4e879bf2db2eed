// Stand-in for zzj.library's PermissionProxy (not served): what each generated
// <Source>$$PermissionProxy class implements; PermissionRequest finds it by that name.
package zzj.library;

public interface PermissionProxy<T> {
    void granted(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
