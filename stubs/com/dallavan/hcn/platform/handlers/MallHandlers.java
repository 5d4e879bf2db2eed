/*
 * Platform stand-in handlers of work package "mall": the data service of the H5 pages
 * (README, "Platform stand-in").
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;

public class MallHandlers implements PlatformServer.Handlers {

    @Override
    public void register(PlatformServer p) {
        // LSeaH5PlugIn.httpReq (base lsea.h5.url): the data file's entry under the path as
        // {"head":{"errcode":0,"errmsg":"ok"},"data":entry}; head errcode 404 for a path the data file lacks.
        // What each call sends (its JSON body, or its query) is kept in the records of its path.
        p.on("lsea/myh/*", call -> {
            p.records(call.key).add(call.obj(0));
            Object data = p.data(call.key);
            JSONObject head = new JSONObject().fluentPut("errcode", data == null ? 404 : 0)
                    .fluentPut("errmsg", data == null ? "no data for " + call.key : "ok");
            JSONObject reply = new JSONObject().fluentPut("head", head);
            if (data != null) {
                reply.put("data", data);
            }
            return new PlatformServer.Reply(200, reply);
        });
    }
}
