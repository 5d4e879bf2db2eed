/*
 * Platform stand-in handlers of the mall and the H5 pages' data service (README, "Platform stand-in").
 *
 * The data service of the H5 pages: see the lsea/myh/* handler below.
 *
 * The mall server (com.ralvomex.mall.net.HttpMall, below setting mall.url). Requests are signed form
 * posts; answers are {"code":0,"msg":...,"data":...} as NetResult reads them, a list's data being
 * {"list":[...],"hasnext":...} (page, pageSize). Data keys: "mall/goods" (the goods: ShopModel's
 * fields, with their evaluationList), "mall/orders" (the orders: OrderModel's fields) and
 * "mall/service/hotline" (the number). The goods search matches a keyword within goodsName; an
 * order's cancel, receipt and delete are kept in records("mall/orders changed") and listed back.
 * Each user's (the form's openid) receiving addresses are kept in records("mall/addresses") and
 * the orders they place in records("mall/orders placed"); a user's orders are theirs, newest first,
 * then the data file's. A placed order's pay answers what the channel's SDK is handed, and the order
 * stays unpaid (10, 待付款): the payment stand-ins never pay.
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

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
                    .fluentPut("errmsg", data == null ? "暂无数据：" + call.key : "ok");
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
            for (Object o : orders(p, call.obj(0))) {
                JSONObject order = (JSONObject) o;
                if ("-1".equals(state) || state.equals(order.getString("orderState"))) orders.add(order);
            }
            return answer(page(orders, call.obj(0)));
        });
        p.on("mall/order/detail", call -> {
            JSONObject order = find(orders(p, call.obj(0)), "orderId", call.obj(0).getString("orderId"));
            return order == null ? refuse("订单不存在") : answer(order);
        });
        p.on("mall/order/cancel", call -> change(p, call.obj(0), 10, 0));
        p.on("mall/order/receive", call -> change(p, call.obj(0), 30, 40));
        p.on("mall/order/delete", call -> {
            JSONObject order = find(orders(p, call.obj(0)), "orderId", call.obj(0).getString("orderId"));
            if (order == null) return refuse("订单不存在");
            p.records("mall/orders changed").add(new JSONObject().fluentPut("orderId", order.get("orderId")).fluentPut("deleted", true));
            return answer(null);
        });
        p.on("mall/service/hotline", call -> answer(p.data("mall/service/hotline")));
        p.on("mall/address/list", call -> answer(new JSONObject().fluentPut("list", addresses(p, call.obj(0)))));
        p.on("mall/address/add", call -> {
            JSONObject form = call.obj(0);
            JSONObject address = new JSONObject().fluentPut("openid", form.getString("openid"));
            for (String field : new String[]{"name", "mobile", "area", "address"}) address.put(field, form.getString(field));
            address.put("isDefault", form.getIntValue("isDefault"));
            if (address.getIntValue("isDefault") == 1) {
                for (Object o : addresses(p, form)) ((JSONObject) o).put("isDefault", 0);
            }
            return answer(p.add("mall/addresses", address, "addressId"));
        });
        p.on("mall/address/delete", call -> {
            JSONObject address = find(addresses(p, call.obj(0)), "addressId", call.obj(0).getString("addressId"));
            if (address == null) return refuse("地址不存在");
            p.records("mall/addresses").remove(address);
            return answer(null);
        });
        // The order of one spec of a goods (goodsList's goodsId, or the goods' own) to one of the user's addresses.
        p.on("mall/order/create", call -> {
            JSONObject form = call.obj(0);
            JSONObject address = find(addresses(p, form), "addressId", form.getString("addressId"));
            JSONObject[] bought = goods(p, form.getString("goodsId"));
            if (address == null) return refuse("请选择收货地址");
            if (bought == null) return refuse("商品不存在");
            JSONObject goods = bought[0], spec = bought[1];
            int num = Math.max(1, form.getIntValue("goodsNum"));
            BigDecimal freight = goods.getBigDecimal("goodsFreight");
            String amount = spec.getBigDecimal("goodsPrice").multiply(BigDecimal.valueOf(num))
                    .add(freight == null ? BigDecimal.ZERO : freight).setScale(2, RoundingMode.HALF_UP).toPlainString();
            JSONObject order = new JSONObject().fluentPut("openid", form.getString("openid")).fluentPut("orderState", 10)
                    .fluentPut("orderAmount", amount).fluentPut("paymentCode", form.getString("paymentCode"))
                    .fluentPut("companyName", goods.get("supplierName"))
                    .fluentPut("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.put("goods", new JSONArray().fluentAdd(new JSONObject().fluentPut("goodsId", spec.get("goodsId"))
                    .fluentPut("goodsName", goods.get("goodsName")).fluentPut("goodsImage", goods.get("goodsImage"))
                    .fluentPut("goodsPrice", spec.get("goodsPrice")).fluentPut("goodsSpecName", spec.get("goodsSpecName"))
                    .fluentPut("goodsNum", num)));
            order.put("common", new JSONObject().fluentPut("reciverName", address.get("name"))
                    .fluentPut("reciverPhone", address.get("mobile"))
                    .fluentPut("address", address.getString("area") + " " + address.getString("address"))
                    .fluentPut("orderMessage", form.getString("orderMessage"))
                    .fluentPut("goodsVat", form.containsKey("invoiceInfo") ? 1 : 0).fluentPut("invoiceInfo", form.getString("invoiceInfo")));
            p.add("mall/orders placed", order, "orderId");
            order.put("orderSn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + order.getString("orderId"));
            return answer(new JSONObject().fluentPut("orderSns", order.get("orderSn"))
                    .fluentPut("goodsNames", goods.get("goodsName")).fluentPut("totalFees", amount));
        });
        p.on("mall/order/pay", call -> {
            JSONObject form = call.obj(0);
            JSONObject order = find(orders(p, form), "orderSn", form.getString("orderSns"));
            if (order == null) return refuse("订单不存在");
            if (order.getIntValue("orderState") != 10) return refuse("订单状态已变更");
            String sn = order.getString("orderSn");
            if ("ALIPAY".equals(form.getString("paymentCode"))) {
                return answer("out_trade_no=" + sn + "&total_amount=" + order.getString("orderAmount"));
            }
            return answer(new JSONObject().fluentPut("appid", "").fluentPut("partnerid", "").fluentPut("prepayid", sn)
                    .fluentPut("package", "Sign=WXPay").fluentPut("noncestr", sn)
                    .fluentPut("timestamp", "" + System.currentTimeMillis() / 1000).fluentPut("sign", ""));
        });
    }

    /** The order moves from state `from` to `to`; an order in another state is refused. */
    private static PlatformServer.Reply change(PlatformServer p, JSONObject form, int from, int to) {
        JSONObject order = find(orders(p, form), "orderId", form.getString("orderId"));
        if (order == null) return refuse("订单不存在");
        if (order.getIntValue("orderState") != from) return refuse("订单状态已变更");
        p.records("mall/orders changed").add(new JSONObject().fluentPut("orderId", order.get("orderId")).fluentPut("orderState", to));
        return answer(null);
    }

    /** The user's (the form's openid) addresses, the live records. */
    private static JSONArray addresses(PlatformServer p, JSONObject form) {
        return PlatformServer.where(p.records("mall/addresses"), "openid", form.getString("openid"));
    }

    /** The goods row and the spec (its goodsList's, else the goods itself) whose goodsId is given; null for none. */
    private static JSONObject[] goods(PlatformServer p, String goodsId) {
        for (Object o : p.rows("mall/goods")) {
            JSONObject goods = (JSONObject) o;
            JSONArray specs = goods.getJSONArray("goodsList");
            JSONObject spec = specs == null ? null : find(specs, "goodsId", goodsId);
            if (spec == null && String.valueOf(goods.get("goodsId")).equals(goodsId)) spec = goods;
            if (spec != null) return new JSONObject[]{goods, spec};
        }
        return null;
    }

    /**
     * The orders the user (the form's openid) placed, newest first, then the data file's, with the changes
     * made since (records "mall/orders changed").
     */
    static JSONArray orders(PlatformServer p, JSONObject form) {
        JSONArray orders = new JSONArray();
        JSONArray placed = PlatformServer.where(p.records("mall/orders placed"), "openid", form.getString("openid"));
        for (int i = placed.size() - 1; i >= 0; i--) orders.add(placed.get(i));
        orders.addAll(p.rows("mall/orders"));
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

    private static JSONObject page(JSONArray rows, JSONObject form) {
        int page = Math.max(1, form.getIntValue("page"));
        int size = form.getIntValue("pageSize") > 0 ? form.getIntValue("pageSize") : 10;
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
