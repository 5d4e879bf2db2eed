// Stand-in for zzj.library's PermissionRequest (not served): asks Android for runtime permissions
// on behalf of an activity or fragment, and hands the answer to the source's generated
// <source class>$$PermissionProxy, which calls its @PermissionGranted or @PermissionDenied method.
package zzj.library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionRequest {
    private static final Map<Class<?>, PermissionProxy<Object>> PROXIES = new HashMap<>();

    /** source: an Activity, a support Fragment or a platform Fragment. */
    public static void requestPermissions(Object source, int requestCode, String... permissions) {
        PermissionProxy<Object> proxy = proxyOf(source);
        Context context = contextOf(source);
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                    && !missing.contains(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            proxy.granted(source, requestCode);
            return;
        }
        if (proxy.needShowRationale(requestCode) && shouldShowRationale(source, missing)) {
            proxy.rationale(source, requestCode);
            return;
        }
        String[] asked = missing.toArray(new String[0]);
        if (source instanceof android.support.v4.app.Fragment) {
            ((android.support.v4.app.Fragment) source).requestPermissions(asked, requestCode);
        } else if (source instanceof android.app.Fragment) {
            ((android.app.Fragment) source).requestPermissions(asked, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) source, asked, requestCode);
        }
    }

    /** Called from the source's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(Object source, int requestCode, String[] permissions, int[] grantResults) {
        PermissionProxy<Object> proxy = proxyOf(source);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                proxy.denied(source, requestCode);
                return;
            }
        }
        if (grantResults.length > 0) {
            proxy.granted(source, requestCode);
        } else {
            proxy.denied(source, requestCode); // the request was interrupted
        }
    }

    private static boolean shouldShowRationale(Object source, List<String> permissions) {
        for (String permission : permissions) {
            boolean show = source instanceof android.support.v4.app.Fragment
                    ? ((android.support.v4.app.Fragment) source).shouldShowRequestPermissionRationale(permission)
                    : source instanceof android.app.Fragment
                    ? ((android.app.Fragment) source).shouldShowRequestPermissionRationale(permission)
                    : ActivityCompat.shouldShowRequestPermissionRationale((Activity) source, permission);
            if (show) {
                return true;
            }
        }
        return false;
    }

    private static Context contextOf(Object source) {
        if (source instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) source).getActivity();
        }
        if (source instanceof android.app.Fragment) {
            return ((android.app.Fragment) source).getActivity();
        }
        return (Context) source;
    }

    @SuppressWarnings("unchecked")
    private static synchronized PermissionProxy<Object> proxyOf(Object source) {
        Class<?> type = source.getClass();
        PermissionProxy<Object> proxy = PROXIES.get(type);
        if (proxy == null) {
            try {
                proxy = (PermissionProxy<Object>) Class.forName(type.getName() + "$$PermissionProxy").newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no permission proxy for " + type.getName(), e);
            }
            PROXIES.put(type, proxy);
        }
        return proxy;
    }
}
