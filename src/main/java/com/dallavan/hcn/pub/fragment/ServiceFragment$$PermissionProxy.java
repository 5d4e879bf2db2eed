/*
 * Routes runtime-permission results back to ServiceFragment. For request code 5, a grant calls
 * permissiongranted and a denial calls permissiondenied. Any other code is ignored,
 * needShowRationale always answers false, and rationale does nothing.
 */
package com.dallavan.hcn.pub.fragment;

import zzj.library.PermissionProxy;

/**
 * 权限回调代理类
 */
public class ServiceFragment$$PermissionProxy implements PermissionProxy<ServiceFragment> {
    @Override
    public void granted(ServiceFragment source, int requestCode) {
        // 5 is the code ServiceFragment passes when it requests CALL_PHONE, so only that request
        // reaches the fragment.
        if (requestCode==5){
            source.permissiongranted();
        }
    }

    @Override
    public void denied(ServiceFragment source, int requestCode) {
        if (requestCode==5){
            source.permissiondenied();
        }
    }

    @Override
    public void rationale(ServiceFragment source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
