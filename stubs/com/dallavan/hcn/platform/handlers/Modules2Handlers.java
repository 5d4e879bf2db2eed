/*
 * Platform stand-in handlers of work package "modules" (check appointments, discharge medication,
 * operation search): each module posts its named parameters to "*.jsonRequest" below its own base
 * address with the method in X-Service-Method (README, "Platform stand-in").
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;

public class Modules2Handlers implements PlatformServer.Handlers {

    @Override
    public void register(PlatformServer p) {
        // Discharge medication, for a signed-in user: the data file's "dischargemedication <method>"
        // rows of the hospital and the patient's identity card.
        p.on("dischargemedication/hcn-web/*.jsonRequest", call -> {
            call.user();
            String method = call.headers.get("x-service-method");
            if (!"getDischargeMedicationInformation".equals(method)) {
                return PlatformServer.fail(404, "no method " + method);
            }
            JSONObject q = call.obj(0);
            JSONArray rows = PlatformServer.where(p.rows("dischargemedication " + method), "hospitalCode", q.get("hospitalCode"));
            return PlatformServer.where(rows, "patientIdentityCardNumber", q.get("patientIdentityCardNumber"));
        });
        // Operation search, for a signed-in user: the data file's "operationsearch getSurgeryInfo"
        // rows of the hospital and of any of the patient's identity cards.
        p.base("operationsearch.url", "operationsearch/hcn-web/");
        p.on("operationsearch/hcn-web/*.jsonRequest", call -> {
            call.user();
            String method = call.headers.get("x-service-method");
            if (!"getSurgeryInfo".equals(method)) {
                return PlatformServer.fail(404, "no method " + method);
            }
            JSONObject q = call.obj(0);
            JSONArray out = new JSONArray();
            for (Object row : PlatformServer.where(p.rows("operationsearch " + method), "hospitalCode", q.get("hospitalCode"))) {
                for (Object card : q.getJSONArray("patientIdentityCardList")) {
                    if (((JSONObject) card).getString("patientIdentityCardNumber").equals(((JSONObject) row).getString("patientIdentityCardNumber"))) {
                        out.add(row);
                    }
                }
            }
            return out;
        });
    }
}
