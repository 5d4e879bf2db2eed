/*
 * Platform stand-in handlers of work package "my": the signed-in user's own info and the family
 * members they save (README, "Platform stand-in").
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;

public class MyHandlers implements PlatformServer.Handlers {

    @Override
    public void register(PlatformServer p) {
        // The user's own info: what they saved last, else their row of the data file.
        p.on("hcn.person getSelfInfo", call -> {
            String owner = call.user().getString("loginName");
            JSONArray saved = PlatformServer.where(p.records("self"), "owner", owner);
            if (!saved.isEmpty()) return saved.get(saved.size() - 1);
            JSONArray mine = call.mine(call.key);
            return mine.isEmpty() ? null : mine.get(0);
        });
        // [person, relation, sms code, whether the code is checked]: relation "0" is the user's own
        // info; any other a family member, kept in the records "family" (listed by getFamilyMemberList)
        // under a new mpiId, or updated in place when the person carries one of them.
        p.on("hcn.person saveFamilyMember", call -> {
            String owner = call.user().getString("loginName");
            JSONObject person = call.obj(0).fluentPut("owner", owner);
            if ("1".equals(call.arg(3))) {
                JSONArray sent = PlatformServer.where(p.records("sms"), "phone", person.getString("phoneNo"));
                if (sent.isEmpty() || !((JSONObject) sent.get(sent.size() - 1)).getString("code").equals(call.arg(2))) {
                    return PlatformServer.fail(609, "验证码不正确");
                }
            }
            if ("0".equals(call.arg(1))) {
                person.put("mpiId", person.containsKey("mpiId") ? person.getString("mpiId") : "self-" + owner);
                p.records("self").add(person);
            } else {
                person.put("relation", call.arg(1));
                JSONArray family = p.records("family");
                family.removeIf(o -> owner.equals(((JSONObject) o).get("owner")) && person.containsKey("mpiId")
                        && person.get("mpiId").equals(((JSONObject) o).get("mpiId")));
                if (person.containsKey("mpiId")) family.add(person); else p.add("family", person, "mpiId");
            }
            return new JSONObject().fluentPut("mpiId", person.getString("mpiId"));
        });
    }
}
