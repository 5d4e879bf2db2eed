/*
 * Platform stand-in handlers of starting the app: sign-in and out, the user's info and family,
 * the home tabs' modules and the service tab's lists (README, "Platform stand-in").
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;

import java.security.SecureRandom;
import java.util.UUID;

public class StartHandlers implements PlatformServer.Handlers {

    @Override
    public void register(PlatformServer p) {
        // HttpApi2.login: the accounts of the data file; 404 unknown login name, 501 wrong password.
        p.on("pcn-core/login", call -> {
            JSONObject form = call.obj(0);
            String name = form.getString("loginName");
            JSONObject account = p.account(name, form.getString("pwd"));
            if (form.containsKey("identifyingCode")) { // loginType 2: the last code sent to the phone
                JSONArray sent = PlatformServer.where(p.records("sms"), "phone", name);
                boolean right = !sent.isEmpty() && ((JSONObject) sent.get(sent.size() - 1)).getString("code").equals(form.getString("identifyingCode"));
                JSONArray known = PlatformServer.where(p.rows("accounts"), "loginName", name);
                account = right && !known.isEmpty() ? known.getJSONObject(0) : null;
            }
            if (account == null) {
                boolean known = !PlatformServer.where(p.rows("accounts"), "loginName", name).isEmpty();
                return PlatformServer.fail(known ? 501 : 404, known ? "密码不正确" : "用户不存在");
            }
            JSONObject body = account.clone();
            body.remove("pwd");
            JSONObject reply = (JSONObject) PlatformServer.ok(body).json;
            reply.put("properties", new JSONObject().fluentPut("accessToken", p.signIn(account)));
            return new PlatformServer.Reply(200, reply);
        });
        // The sign-in code sent by SMS to an account's phone ([tenantId, roleId, phone, "login"]): kept in
        // the records "sms" ({phone, code}), where a test reads it.
        p.on("hcn.smsService getIdentifyingCode", call -> {
            if (PlatformServer.where(p.rows("accounts"), "loginName", call.arg(2)).isEmpty()) {
                return PlatformServer.fail(404, "用户不存在");
            }
            String code = String.valueOf(100000 + new SecureRandom().nextInt(900000));
            p.add("sms", new JSONObject().fluentPut("phone", call.arg(2)).fluentPut("code", code), "smsId");
            return null;
        });
        // HttpApi2.logout: a GET carrying the token.
        p.on("pcn-core/logon/logout", call -> {
            call.user();
            p.signOut(call.token);
            return null;
        });
        // LoginActivity.GetAppDefines: the apps of the signed-in user (GET logon/myApps?urt=<id>).
        p.on("pcn-core/logon/myApps", call -> {
            call.user();
            return p.rows("pcn-core/logon/myApps");
        });
        // The signed-in user's info: {"user","properties","cards"}, the row of the data file that is theirs,
        // its user merged with the own info they saved last (hcn.person saveFamilyMember, records "self"),
        // and certified ("1") once a real-name verification of their mpiId is kept (MyHandlers).
        p.on("hcn.device getAppInfoByDevice", call -> {
            JSONArray mine = call.mine("hcn.device getAppInfoByDevice");
            if (mine.isEmpty()) return PlatformServer.fail(404, "未查询到用户信息");
            JSONObject info = mine.getJSONObject(0);
            JSONArray saved = PlatformServer.where(p.records("self"), "owner", call.user().get("loginName"));
            if (!saved.isEmpty()) {
                JSONObject user = info.containsKey("user") ? info.getJSONObject("user") : new JSONObject();
                user.putAll(saved.getJSONObject(saved.size() - 1));
                info.put("user", user);
            }
            JSONObject user = info.getJSONObject("user");
            if (user != null && !PlatformServer.where(p.records("realName"), "mpiId", user.get("mpiId")).isEmpty()) user.put("certified", "1");
            return info;
        });
        // The device the user signed in on is kept.
        p.on("hcn.device submitDevice", call -> {
            p.add("device", call.obj(0).fluentPut("owner", call.user().get("loginName")), "deviceId");
            return null;
        });
        // Closing an account ([phone, code, reasons]) with the last code sent to the phone: no sign-in
        // with the account from then on; the closure is kept in the records "cancellation".
        p.on("hcn.register cancellation", call -> {
            JSONArray sent = PlatformServer.where(p.records("sms"), "phone", call.arg(0));
            if (sent.isEmpty() || !((JSONObject) sent.get(sent.size() - 1)).getString("code").equals(call.arg(1))) {
                return PlatformServer.fail(501, "验证码不正确");
            }
            p.add("cancellation", new JSONObject().fluentPut("phone", call.arg(0)).fluentPut("reason", call.arg(2)), "cancellationId");
            return true;
        });
        // Sign-out marks the user's device ([uuid]) offline.
        p.on("hcn.device updateOnlineStatus", call -> {
            JSONArray devices = PlatformServer.where(PlatformServer.where(p.records("device"), "uuid", call.arg(0)),
                    "owner", call.user().get("loginName"));
            for (Object device : devices) ((JSONObject) device).put("online", false);
            return null;
        });
        // The user's family (FamilyVo rows of the data file that are theirs), one member by mpiId.
        // Members saved through hcn.person saveFamilyMember (MyHandlers, records "family") come after
        // (a member saved again under its mpiId in place of its row); a member removed is left out
        // (MyHandlers.kept), each certified ("1") once its real-name verification is kept (MyHandlers.family).
        p.on("hcn.person getFamilyMemberList", call -> family(p, call));
        p.on("hcn.person getFamilyMember", call -> {
            JSONArray one = PlatformServer.where(family(p, call), "mpiId", call.arg(0));
            return one.isEmpty() ? PlatformServer.fail(404, "家庭成员不存在") : one.get(0);
        });
        // Service tab: news by category, activities by atype (a page each), the hot line by tenant.
        p.on("pcn.pcnHealthNewsService getPcnHealthNewsListForApp", call -> PlatformServer.page(
                PlatformServer.where(p.rows(call.key), "category", call.obj(0).get("category")), call.obj(0)));
        p.on("pcn.pcnHealthActivitiesService getPcnHealthActivitiesList", call -> PlatformServer.page(
                PlatformServer.where(p.rows(call.key), "atype", call.obj(0).get("atype")), call.obj(0)));
        p.on("pcn.pcnGetCloudPhoneNumService getCloudPhone", call -> {
            JSONArray one = PlatformServer.where(p.rows(call.key), "tenantId", call.arg(0));
            return one.isEmpty() ? null : one.get(0);
        });
        // ModuleFragment's physical-exam booking: a token of the signed-in user for the exam site.
        p.on("hcn.person getExaminationUserToken", call -> call.user() == null ? null : UUID.randomUUID().toString());
        // The resident's health indicator ranges, by mpiId.
        p.on("pcn.appPcnHpiService residentHpiList", call ->
                PlatformServer.where(p.rows(call.key), "mpiId", call.arg(0)));
    }

    private static JSONArray family(PlatformServer p, PlatformServer.Call call) {
        return MyHandlers.family(p, call.mine("hcn.person getFamilyMemberList"), call.user().get("loginName"));
    }
}
