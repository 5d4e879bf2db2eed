/*
 * Platform stand-in handlers of the health-monitoring service (README,
 * "Platform stand-in"). Its answers are {"code":"0","msg":...,"data":...}, as the monitoring
 * clients read them, not the gateway's envelope.
 *
 * jkjc/rest/ (com.selverio.healthy): every call is a POST of {"head":{"method":...},"data":{...}};
 * data keys "jkjc restMdcItemService" (the measurement items) and "jkjc restMdcListService" (the
 * measurement records: ListItemBean's fields plus "cardNo"). Submitted measurements
 * (restMdcDataReceiverService) are kept under "jkjc.updates".
 * healthy/rest/health/data/... (com.dalroro.healthy): form posts; data key "health/data/list"
 * (MonitorDataBean's fields, "idcard" naming the person, "category" the measurement type).
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;

public class HealthyHandlers implements PlatformServer.Handlers {

    @Override
    public void register(PlatformServer p) {
        p.on("jkjc/rest/", call -> {
            JSONObject body = call.obj(0);
            String method = body.getJSONObject("head").getString("method");
            JSONObject query = body.getJSONObject("data");
            switch (method) {
                case "restMdcItemService":
                    return answer(new JSONObject().fluentPut("items", p.rows("jkjc restMdcItemService")));
                case "restMdcListService":
                case "restMdcDailyDataService": {
                    JSONArray rows = measurements(p, query);
                    JSONObject page = PlatformServer.page(rows, query);
                    JSONObject data = new JSONObject();
                    data.put("list", page.get("rows"));
                    data.put("hasNextPage", page.get("hasNextPage"));
                    data.put("total_results", page.get("total"));
                    if ("restMdcDailyDataService".equals(method)) {
                        return answer(page.get("rows"));
                    }
                    return answer(data);
                }
                case "restMdcLastDataService": {
                    // the newest record of each measurement class
                    JSONArray rows = measurements(p, query);
                    JSONObject last = new JSONObject();
                    for (Object o : rows) {
                        JSONObject r = (JSONObject) o;
                        JSONObject seen = last.getJSONObject(r.getString("classify_sn"));
                        if (seen == null || seen.getString("measure_date").compareTo(r.getString("measure_date")) < 0) {
                            last.put(r.getString("classify_sn"), r);
                        }
                    }
                    return answer(new JSONArray(new java.util.ArrayList<>(last.values())));
                }
                case "restMdcDataReceiverService":
                    body.remove("head");
                    return answer(p.add("jkjc.updates", body, "id"));
                default:
                    return new PlatformServer.Reply(200, new JSONObject().fluentPut("code", "-9").fluentPut("msg", "服务不存在：" + method));
            }
        });
        p.on("healthy/rest/health/data/list", call -> {
            JSONObject query = call.obj(0);
            JSONArray rows = PlatformServer.where(PlatformServer.where(p.rows("health/data/list"), "idcard", query.getString("idcard")),
                    "category", query.getString("category"));
            JSONArray out = new JSONArray();
            for (Object o : rows) {
                String date = ((JSONObject) o).getString("date");
                if (inRange(date, query.getString("start_time"), query.getString("end_time"))) {
                    out.add(o);
                }
            }
            return answer(out);
        });
    }

    /** The person's records (cardNo), of the class asked for (classifySn) when given, within startTime..endTime. */
    private static JSONArray measurements(PlatformServer p, JSONObject query) {
        JSONArray rows = PlatformServer.where(p.rows("jkjc restMdcListService"), "cardNo", query.getString("cardNo"));
        JSONArray out = new JSONArray();
        for (Object o : rows) {
            JSONObject r = (JSONObject) o;
            String sn = query.getString("classifySn");
            if ((sn == null || sn.isEmpty() || sn.equals(r.getString("classify_sn")))
                    && inRange(r.getString("measure_date"), query.getString("startTime"), query.getString("endTime"))) {
                out.add(r);
            }
        }
        return out;
    }

    private static boolean inRange(String date, String start, String end) {
        return date != null && (start == null || start.isEmpty() || date.compareTo(start) >= 0)
                && (end == null || end.isEmpty() || date.compareTo(end) <= 0);
    }

    private static PlatformServer.Reply answer(Object data) {
        return new PlatformServer.Reply(200, new JSONObject().fluentPut("code", "0").fluentPut("msg", "").fluentPut("data", data));
    }
}
