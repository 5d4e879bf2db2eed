/*
 * Routes LoginActivity's permission results by request code: code 4 goes to permissiongrantedP or
 * permissiondeniedP and code 17 to permissiongranted or permissiondenied, and any other code is
 * ignored. rationale does nothing.
 */
package com.dallavan.hcn.pub.activity.accout;

import zzj.library.PermissionProxy;

public class LoginActivity$$PermissionProxy implements PermissionProxy<LoginActivity> {

    @Override
    public void granted(LoginActivity source, int requestCode) {
        switch(requestCode) {
            case 4:
                source.permissiongrantedP();
                break;
            case 17:
                source.permissiongranted();
                break;
        }
    }

    @Override
    public void denied(LoginActivity source, int requestCode) {
        switch(requestCode) {
            case 4:
                source.permissiondeniedP();
                break;
            case 17:
                source.permissiondenied();
                break;
        }
    }

    @Override
    public void rationale(LoginActivity source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        switch(requestCode) {
            case 4:
                return false;
            case 17:
                return false;
        }
        return false;
    }
}
