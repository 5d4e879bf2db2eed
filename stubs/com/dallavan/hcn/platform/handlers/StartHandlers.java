/*
 * Platform stand-in handlers of work package "start": sign-in and out, the user's info and family,
 * the home tabs' modules, banners and services (README, "Platform stand-in").
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;

public class StartHandlers implements PlatformServer.Handlers {

    @Override
    public void register(PlatformServer p) {
        // HttpApi2.login: the accounts of the data file; 404 unknown login name, 501 wrong password.
        p.on("pcn-core/login", call -> {
            JSONObject form = call.obj(0);
            String name = form.getString("loginName");
            JSONObject account = p.account(name, form.getString("pwd"));
            if (account == null) {
                boolean known = false;
                for (Object a : p.rows("accounts")) {
                    known |= ((JSONObject) a).getString("loginName").equals(name);
                }
                return PlatformServer.fail(known ? 501 : 404, known ? "wrong password" : "no such user");
            }
            JSONObject body = (JSONObject) account.clone();
            body.remove("pwd");
            JSONObject reply = (JSONObject) PlatformServer.ok(body).json;
            reply.put("properties", new JSONObject().fluentPut("accessToken", p.signIn(account)));
            return new PlatformServer.Reply(200, reply);
        });
        // HttpApi2.logout: a GET carrying the token.
        p.on("pcn-core/logon/logout", call -> {
            call.user();
            p.signOut(call.token);
            return null;
        });
    }
}
