/*
 * Routes permission results for GuideActivity by request code. Only code 100 is handled, calling
 * permissiongranted or permissiondenied. needShowRationale returns false for every code, and
 * rationale does nothing. Code 100 must stay equal to the code GuideActivity passes to
 * PermissionRequest.requestPermissions; results for any other code are dropped without notice.
 */
package com.dallavan.hcn.pub.activity.guide;

import zzj.library.PermissionProxy;

public class GuideActivity$$PermissionProxy implements PermissionProxy<GuideActivity> {

    @Override
    public boolean needShowRationale(int requestCode) {
        switch (requestCode) {
            default:
                return false;
        }
    }

    @Override
    public void denied(GuideActivity source, int requestCode) {
        switch (requestCode) {
            case 100:
                source.permissiondenied();
                break;
            default:
                break;
        }
    }

    @Override
    public void granted(GuideActivity source, int requestCode) {
        switch (requestCode) {
            case 100:
                source.permissiongranted();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(GuideActivity source, int requestCode) {
        switch (requestCode) {
            default:
                break;
        }
    }
}
