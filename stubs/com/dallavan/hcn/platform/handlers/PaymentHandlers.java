/*
 * Platform stand-in handlers of payments: outpatient bills (unpaid, paid, detail,
 * pre-settlement), the hospitals' pay methods and the payment result, hospital stays, deposits and
 * the daily bill, discharge settlement, cost lists and cloud pharmacy bills (README, "Platform
 * stand-in"). Reference rows come from the data file and are picked by the call's query; deposits
 * are kept under a new id; every payment order stays unpaid.
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;

import java.math.BigDecimal;

public class PaymentHandlers implements PlatformServer.Handlers {

    /** The rows that agree with the query on every field that both carry (compared as text). */
    static JSONArray match(JSONArray rows, JSONObject query) {
        JSONArray out = new JSONArray();
        for (Object o : rows) {
            JSONObject row = (JSONObject) o;
            boolean ok = true;
            for (String field : query.keySet()) {
                Object want = query.get(field);
                if (row.containsKey(field) && !(want instanceof JSONArray) && !String.valueOf(want).equals(String.valueOf(row.get(field)))) {
                    ok = false;
                }
            }
            if (ok) out.add(row);
        }
        return out;
    }

    @Override
    public void register(PlatformServer p) {
        PlatformServer.Handler list = call -> match(p.rows(call.key), call.obj(0));
        PlatformServer.Handler one = call -> {
            JSONArray rows = match(p.rows(call.key), call.obj(0));
            return rows.isEmpty() ? PlatformServer.fail(404, "没有查到记录") : rows.get(0);
        };
        for (String key : new String[]{"hcn.diagnosisPayTrade getUnpayedRecords", "hcn.diagnosisPayTrade getPayedRecords",
                "hcn.inpatientQueue listHospitalizationRecord", "hcn.inpatientQueue listPaymentHistory",
                "pcn.cloudPayService findCloudPayList"}) {
            p.on(key, list);
        }
        for (String key : new String[]{"hcn.diagnosisPayTrade getFeeDetail", "hcn.inpatientQueue oneDayBill", "hcn.feeInquiry getBedFee",
                "hcn.hospitalAppointmentService getDischargeSettlementInfo", "hcn.hospitalAppointmentService getDischargeCostDetail",
                "hcn.hospitalAppointmentService getPreCalculatedFee", "pcn.cloudPayService findAlreadyCloudPayList",
                "pcn.cloudPayService getAlreadyCloudPayDetail"}) {
            p.on(key, one);
        }
        // The pay methods a hospital offers (PayType rows by hospitalCode).
        p.on("hcn.payTradeV2 getOrgPayInfo", call ->
                PlatformServer.where(p.rows(call.key), "hospitalCode", call.obj(0).get("hospitalCode")));
        // Hospitals that offer the service (rows whose serviceCodes hold it) and whose name holds the
        // key word, one page of them.
        p.on("hcn.serviceOpen queryOrgByServiceCode", call -> {
            JSONArray rows = new JSONArray();
            for (Object o : p.rows(call.key)) {
                JSONArray codes = ((JSONObject) o).getJSONArray("serviceCodes");
                String key = call.obj(0).getString("keyWord");
                if ((codes == null || codes.contains(call.obj(0).getString("serviceCode")))
                        && (key == null || String.valueOf(((JSONObject) o).get("fullName")).contains(key))) rows.add(o);
            }
            return PlatformServer.page(rows, call.obj(0)).get("rows");
        });
        // Pre-settlement of the chosen outpatient bills: the totals of their items in the unpaid
        // bills of the data file, under a new budget number; a repeat prescription's drug order
        // ({orderId}, RevisitHandlers' records "drugOrder") is its total fee.
        p.on("hcn.diagnosisPayTrade getPrecalculatedFee", call -> {
            JSONObject query = call.obj(0);
            BigDecimal total = BigDecimal.ZERO;
            if (query.containsKey("orderId")) {
                JSONArray order = PlatformServer.where(p.records("drugOrder"), "orderId", query.getString("orderId"));
                if (order.isEmpty()) return PlatformServer.fail(404, "订单不存在");
                total = order.getJSONObject(0).getBigDecimal("totalFee");
            }
            for (Object f : query.containsKey("orderId") ? new JSONArray() : query.getJSONArray("feeRecords")) {
                String feeNo = ((JSONObject) f).getString("feeNo");
                for (Object bill : p.rows("hcn.diagnosisPayTrade getUnpayedRecords")) {
                    for (Object item : ((JSONObject) bill).getJSONArray("medicalInformation")) {
                        for (Object merged : ((JSONObject) item).getJSONArray("mergingItems")) {
                            if (feeNo.equals(((JSONObject) merged).getString("feeNo"))) {
                                total = total.add(((JSONObject) merged).getBigDecimal("mergingSubtotal"));
                            }
                        }
                    }
                }
            }
            JSONObject budget = p.add("precalculation", query, "paymentBudgetNumber");
            JSONObject fee = new JSONObject();
            fee.put("totalFee", total);
            fee.put("amount", total);
            fee.put("payAmount", total);
            fee.put("paymentBudgetNumber", budget.get("paymentBudgetNumber"));
            fee.put("invoiceNumber", "I" + budget.get("paymentBudgetNumber"));
            return fee;
        });
        // [orgId, serviceCode, propertyCode]: the hospital's settings of that property ({orgId,
        // serviceCode, propertyCode, propertyData}, e.g. how drugs are taken), narrowed by each field
        // a row carries.
        p.on("hcn.baseLevelConfigService queryAllPropertyConfig", call -> match(p.rows(call.key), new JSONObject()
                .fluentPut("orgId", call.arg(0)).fluentPut("serviceCode", call.arg(1)).fluentPut("propertyCode", call.arg(2))));
        // A deposit is kept under a new record id, which its payment order carries.
        p.on("hcn.inpatientQueue doHospDeposit", call -> {
            JSONObject deposit = p.add("deposit", call.obj(0), "odsInpatientRecordId");
            return new JSONObject().fluentPut("odsInpatientRecordId", deposit.get("odsInpatientRecordId"));
        });
        // The state of a payment order: "0" while it is unpaid, which every order here stays.
        p.on("hcn.payTradeV2 notifyPayResult", call -> {
            JSONArray order = PlatformServer.where(p.records("paymentOrder"), "orderId", call.obj(0).get("tradeNo"));
            return order.isEmpty() ? PlatformServer.fail(404, "订单不存在") : order.getJSONObject(0).getString("payStatus");
        });
    }
}
