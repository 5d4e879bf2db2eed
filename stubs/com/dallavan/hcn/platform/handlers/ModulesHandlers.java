/*
 * Platform stand-in handlers of the check-appointment, discharge-medication and operation-search
 * modules: each module posts its named parameters to "*.jsonRequest" below its own base
 * address with the method in X-Service-Method (README, "Platform stand-in").
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;

public class ModulesHandlers implements PlatformServer.Handlers {

    @Override
    public void register(PlatformServer p) {
        // Discharge medication, for a signed-in user: the data file's "dischargemedication <method>"
        // rows of the hospital and the patient's identity card.
        p.on("dischargemedication/hcn-web/*.jsonRequest", call -> {
            call.user();
            String method = call.headers.get("x-service-method");
            if (!"getDischargeMedicationInformation".equals(method)) {
                return PlatformServer.fail(404, "服务不存在：" + method);
            }
            JSONObject query = call.obj(0);
            JSONArray rows = PlatformServer.where(p.rows("dischargemedication " + method), "hospitalCode", query.get("hospitalCode"));
            return PlatformServer.where(rows, "patientIdentityCardNumber", query.get("patientIdentityCardNumber"));
        });
        // Operation search, for a signed-in user: the data file's "operationsearch getSurgeryInfo"
        // rows of the hospital and of any of the patient's identity cards.
        p.base("operationsearch.url", "operationsearch/hcn-web/");
        p.on("operationsearch/hcn-web/*.jsonRequest", call -> {
            call.user();
            String method = call.headers.get("x-service-method");
            if (!"getSurgeryInfo".equals(method)) {
                return PlatformServer.fail(404, "服务不存在：" + method);
            }
            JSONObject query = call.obj(0);
            JSONArray out = new JSONArray();
            for (Object row : PlatformServer.where(p.rows("operationsearch " + method), "hospitalCode", query.get("hospitalCode"))) {
                for (Object card : query.getJSONArray("patientIdentityCardList")) {
                    if (((JSONObject) card).getString("patientIdentityCardNumber").equals(((JSONObject) row).getString("patientIdentityCardNumber"))) {
                        out.add(row);
                    }
                }
            }
            return out;
        });
        // Check appointments, for a signed-in user: the data file's rows of the hospital and the
        // patient's identity card, without those cancelled here and marked signed in once signed
        // in here; a queue place by appointment. The hospital's settings ("getSystemConfig") are
        // answered from the data file as they stand.
        String check = "hcn.checkAppointmentService ";
        p.on(check + "getCheckAppointmentItem", call -> {
            call.user();
            JSONObject query = call.obj(0);
            JSONArray rows = PlatformServer.where(p.rows(call.key), "hospitalCode", query.get("hospitalCode"));
            JSONArray out = new JSONArray();
            for (Object o : PlatformServer.where(rows, "patientIdentityCardNumber", query.get("patientIdentityCardNumber"))) {
                JSONObject row = (JSONObject) o;
                Object id = row.get("appointmentRecordId");
                if (PlatformServer.where(p.records("checkCancelled"), "appointmentRecordId", id).isEmpty()) {
                    if (!PlatformServer.where(p.records("checkSignedIn"), "appointmentRecordId", id).isEmpty()) {
                        row.put("signInSign", 1);
                    }
                    out.add(row);
                }
            }
            return out;
        });
        p.on(check + "getQueueInfo", call -> {
            call.user();
            JSONArray rows = PlatformServer.where(p.rows(call.key), "appointmentRecordId", call.obj(0).get("appointmentRecordId"));
            return rows.isEmpty() ? null : rows.get(0);
        });
        p.on(check + "appointReport", call -> {
            call.user();
            p.records("checkSignedIn").add(new JSONObject().fluentPut("appointmentRecordId", call.obj(0).get("appointmentRecordId")));
            return null;
        });
        p.on(check + "cancelAppointment", call -> {
            call.user();
            p.records("checkCancelled").add(new JSONObject().fluentPut("appointmentRecordId", call.obj(0).get("appointmentRecordId")));
            return null;
        });
    }
}
