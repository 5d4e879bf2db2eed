// Stand-in for RxPermissions (the library is not served): asks Android for runtime permissions and
// answers with one Boolean, true when all of them were granted. Hands on to the AndPermission
// stand-in, which asks through a headless fragment.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> AndPermission.with(activity).permission(permissions)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        emitter.onNext(false);
                        emitter.onComplete();
                    }
                }).start());
    }
}
