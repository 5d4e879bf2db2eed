/*
 * Platform stand-in handlers of work package "mall" (README, "Platform stand-in").
 *
 * The data service of the H5 pages: see the lsea/myh/* handler below.
 *
 * The mall server (com.ralvomex.mall.net.HttpMall, below setting mall.url). Requests are signed form
 * posts; answers are {"code":0,"msg":...,"data":...} as NetResult reads them, a list's data being
 * {"list":[...],"hasnext":...} (page, pageSize). Data keys: "mall/goods" (the goods: ShopModel's
 * fields, with their evaluationList), "mall/orders" (the orders: OrderModel's fields) and
 * "mall/service/hotline" (the number). The goods search matches a keyword within goodsName; an
 * order's cancel, receipt and delete are kept in records("mall/orders changed") and listed back.
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONArray;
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
        p.on("mall/goods/search", call -> {
            String keyword = call.obj(0).getString("keyword");
            JSONArray found = new JSONArray();
            for (Object o : p.rows("mall/goods")) {
                String name = ((JSONObject) o).getString("goodsName");
                if (keyword != null && name != null && name.contains(keyword)) found.add(o);
            }
            return answer(page(found, call.obj(0)));
        });
        p.on("mall/goods/detail", call -> {
            JSONObject goods = find(p.rows("mall/goods"), "goodsId", call.obj(0).getString("goodsId"));
            return goods == null ? refuse("商品不存在") : answer(goods);
        });
        p.on("mall/goods/evaluation/list", call -> {
            JSONObject goods = find(p.rows("mall/goods"), "goodsCommonid", call.obj(0).getString("goodsCommonid"));
            JSONArray list = goods == null ? null : goods.getJSONArray("evaluationList");
            return answer(page(list == null ? new JSONArray() : list, call.obj(0)));
        });
        p.on("mall/order/list", call -> {
            String state = call.obj(0).getString("orderState");
            JSONArray orders = new JSONArray();
            for (Object o : orders(p)) {
                JSONObject order = (JSONObject) o;
                if ("-1".equals(state) || state.equals(order.getString("orderState"))) orders.add(order);
            }
            return answer(page(orders, call.obj(0)));
        });
        p.on("mall/order/detail", call -> {
            JSONObject order = find(orders(p), "orderId", call.obj(0).getString("orderId"));
            return order == null ? refuse("订单不存在") : answer(order);
        });
        p.on("mall/order/cancel", call -> change(p, call.obj(0), 10, 0));
        p.on("mall/order/receive", call -> change(p, call.obj(0), 30, 40));
        p.on("mall/order/delete", call -> {
            JSONObject order = find(orders(p), "orderId", call.obj(0).getString("orderId"));
            if (order == null) return refuse("订单不存在");
            p.records("mall/orders changed").add(new JSONObject().fluentPut("orderId", order.get("orderId")).fluentPut("deleted", true));
            return answer(null);
        });
        p.on("mall/service/hotline", call -> answer(p.data("mall/service/hotline")));
    }

    /** The order moves from state `from` to `to`; an order in another state is refused. */
    private static PlatformServer.Reply change(PlatformServer p, JSONObject q, int from, int to) {
        JSONObject order = find(orders(p), "orderId", q.getString("orderId"));
        if (order == null) return refuse("订单不存在");
        if (order.getIntValue("orderState") != from) return refuse("订单状态已变更");
        p.records("mall/orders changed").add(new JSONObject().fluentPut("orderId", order.get("orderId")).fluentPut("orderState", to));
        return answer(null);
    }

    /** The data file's orders with the changes made since (records "mall/orders changed"). */
    static JSONArray orders(PlatformServer p) {
        JSONArray orders = p.rows("mall/orders");
        for (Object c : p.records("mall/orders changed")) {
            JSONObject change = (JSONObject) c;
            JSONObject order = find(orders, "orderId", change.getString("orderId"));
            if (order == null) continue;
            if (change.getBooleanValue("deleted")) orders.remove(order);
            else order.put("orderState", change.get("orderState"));
        }
        return orders;
    }

    private static JSONObject find(JSONArray rows, String field, String value) {
        for (Object o : rows) {
            if (String.valueOf(((JSONObject) o).get(field)).equals(value)) return (JSONObject) o;
        }
        return null;
    }

    private static JSONObject page(JSONArray rows, JSONObject q) {
        int page = Math.max(1, q.getIntValue("page"));
        int size = q.getIntValue("pageSize") > 0 ? q.getIntValue("pageSize") : 10;
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) list.add(rows.get(i));
        return new JSONObject().fluentPut("list", list).fluentPut("hasnext", rows.size() > page * size);
    }

    private static PlatformServer.Reply answer(Object data) {
        return new PlatformServer.Reply(200, new JSONObject().fluentPut("code", 0).fluentPut("msg", "").fluentPut("data", data));
    }

    private static PlatformServer.Reply refuse(String msg) {
        return new PlatformServer.Reply(200, new JSONObject().fluentPut("code", 1).fluentPut("msg", msg));
    }
}
