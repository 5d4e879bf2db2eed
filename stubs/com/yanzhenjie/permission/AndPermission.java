// Stand-in for AndPermission (the library is not served): asks Android for runtime permissions
// through a headless fragment added to the activity, so the activity needs no result handling of its
// own, and tells the PermissionListener which were granted or denied.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];
    private PermissionListener listener;

    private AndPermission(Activity activity) {
        this.activity = activity;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public AndPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public AndPermission callback(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onSucceed(requestCode, Arrays.asList(permissions));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.asked = missing.toArray(new String[0]);
        // Asks through a headless fragment that reports to the listener itself, unlike
        // AndPermission with callback and start, which opens its own transparent activity to ask.
        activity.getFragmentManager().beginTransaction().add(fragment, "AndPermission" + requestCode).commitAllowingStateLoss();
    }

    /** Headless fragment that asks once it is attached and reports the answer. */
    public static class RequestFragment extends Fragment {
        AndPermission request;
        String[] asked;

        @Override
        public void onStart() {
            super.onStart();
            if (asked != null) {
                requestPermissions(asked, request.requestCode);
                asked = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] names, int[] results) {
            List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
            for (String permission : request.permissions) {
                int at = Arrays.asList(names).indexOf(permission);
                boolean ok = at >= 0 ? results.length > at && results[at] == PackageManager.PERMISSION_GRANTED
                        : ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
                (ok ? granted : denied).add(permission);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                request.listener.onSucceed(code, granted);
            } else {
                request.listener.onFailed(code, denied);
            }
        }
    }
}
