/*
 * Holds one process-wide instance, created when the class loads. Its plain fields hold the SDK
 * registration, the access grant, the acl string and the user. Each getter returns null until its
 * setter is called, and nothing is persisted, so the values last only as long as the process.
 */
package com.selsalor.excalibur;

import com.selsalor.excalibur.model.LSeaAclVo;
import com.selsalor.excalibur.model.LSeaSdkVo;
import com.selsalor.excalibur.model.user.LSeaUserVo;

/** What the SDK keeps while the app runs: its registration, the service's access grant (and its acl token) and the user. */
public class LseaOftenData {
    private static final LseaOftenData INSTANCE = new LseaOftenData();

    private LSeaSdkVo lSeaSdkVo;
    private LSeaAclVo lSeaAclVo;
    private String acl;
    private LSeaUserVo userVo;

    public static LseaOftenData getInstance() {
        return INSTANCE;
    }

    public LSeaSdkVo getlSeaSdkVo() {
        return lSeaSdkVo;
    }

    public void setlSeaSdkVo(LSeaSdkVo lSeaSdkVo) {
        this.lSeaSdkVo = lSeaSdkVo;
    }

    public LSeaAclVo getLSeaAclVo() {
        return lSeaAclVo;
    }

    public void setLSeaAclVo(LSeaAclVo lSeaAclVo) {
        this.lSeaAclVo = lSeaAclVo;
    }

    public String getAcl() {
        return acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    public LSeaUserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(LSeaUserVo userVo) {
        this.userVo = userVo;
    }
}
