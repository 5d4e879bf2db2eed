/*
 * Platform stand-in handlers of the medical-record copies module (com.dallavan.blfy):
 * the module posts its named parameters to "*.jsonRequest" below the "blfy.url" setting with the
 * service in X-Service-Id and X-Service-Method; its pictures go up through HttpApi2.postImage.
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;

public class BlfyHandlers implements PlatformServer.Handlers {

    @Override
    public void register(PlatformServer p) {
        // The hospital's notice on copies: the data file's row of the hospital.
        p.on("hcn.applyCopyService SysCopywritingService", call -> {
            JSONArray rows = PlatformServer.where(p.rows(call.key), "hospitalCode", call.obj(0).get("hospitalCode"));
            return rows.isEmpty() ? PlatformServer.fail(404, "未查询到复印须知") : rows.get(0);
        });
        // Hospital stays of the hospital with the in-hospital number.
        p.on("hcn.applyCopyService listHospitalizationRecordAppointMent", call -> {
            JSONObject query = call.obj(0);
            return PlatformServer.where(PlatformServer.where(p.rows(call.key), "hospitalCode", query.get("hospitalCode")),
                    "inHospitalRecordNumber", query.get("inHospitalRecordNumber"));
        });
        // A dictionary by its id: the data file's row with that dictionaryId.
        p.on("hcn.sysDictionary getDictionaryListByDictionaryId", call -> {
            JSONArray rows = PlatformServer.where(p.rows(call.key), "dictionaryId", call.obj(0).get("dictionaryId"));
            return rows.isEmpty() ? PlatformServer.fail(404, "字典不存在") : rows.get(0);
        });
        // The hospital's charges for copies.
        p.on("hcn.applyCopyService getCopyBillRule", call -> {
            JSONArray rows = PlatformServer.where(p.rows(call.key), "hospitalCode", call.obj(0).get("hospitalCode"));
            return rows.isEmpty() ? PlatformServer.fail(404, "该医院未配置复印收费规则") : rows.get(0);
        });
        // An application: kept unpaid (status 0) under a new id, or replacing the unpaid one it
        // names; answered with its fees and the seconds left to pay (the rule's payTimeLimit).
        p.on("hcn.applyCopyService saveCopyApplyRecord", call -> {
            JSONObject apply = call.obj(0).fluentPut("owner", call.user().get("loginName"));
            String id = apply.getString("copyApplyRecordId");
            JSONArray kept = p.records("copyApply");
            if (id != null) {
                JSONArray old = PlatformServer.where(kept, "copyApplyRecordId", id);
                if (old.isEmpty() || old.getJSONObject(0).getIntValue("status") != 0) {
                    return PlatformServer.fail(400, "该申请不能修改");
                }
                kept.remove(old.get(0));
                apply.put("status", 0);
                kept.add(apply);
            } else {
                apply.put("status", 0);
                apply = p.add("copyApply", apply, "copyApplyRecordId");
            }
            JSONArray rule = PlatformServer.where(p.rows("hcn.applyCopyService getCopyBillRule"), "hospitalCode", apply.get("hospitalCode"));
            apply.put("copyApplyPayTimeEnd", rule.isEmpty() ? 0 : rule.getJSONObject(0).getLongValue("payTimeLimit"));
            return apply;
        });
        // The signed-in user's applications made at the hospital, newest first.
        p.on("hcn.applyCopyService listCopyApplyRecord", call -> {
            JSONArray mine = PlatformServer.where(PlatformServer.where(p.records("copyApply"), "owner", call.user().get("loginName")),
                    "hospitalCode", call.obj(0).get("hospitalCode"));
            JSONArray out = new JSONArray();
            for (int i = mine.size() - 1; i >= 0; i--) {
                out.add(mine.get(i));
            }
            return out;
        });
        // A picture upload (multipart, below "upload.url", at hcn-web//upload or hcn-web/upload, as the
        // callers name it): kept under a new fileId.
        for (String path : new String[]{"upload/hcn-web//upload", "upload/hcn-web/upload"}) p.on(path, call -> {
            JSONObject file = p.add("upload", new JSONObject(), "fileId");
            return new PlatformServer.Reply(200, new JSONObject().fluentPut("code", 200).fluentPut("record", file));
        });
    }
}
