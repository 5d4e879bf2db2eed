/*
 * Platform stand-in handlers of repeat prescriptions: applications (past
 * visits, their medicines, doctors, the hospital's stock), drug orders and their deliveries and the family
 * medicine box's medications (README, "Platform stand-in").
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RevisitHandlers implements PlatformServer.Handlers {

    @Override
    public void register(PlatformServer p) {
        // Drug orders the data file already holds, as createDrugOrder keeps them (createUserId, status 1,
        // orderStatus, ...), listed with those made since.
        p.records("drugOrder").addAll(p.rows("pcn.drugOrderService queryDrugOrderList"));
        // [{orderId}]: the deliveries of the order, each with its tracking steps, as the data file holds them.
        p.on("pcn.expressOrderService queryDrugOrderExpressInfoList", call ->
                PlatformServer.where(p.rows(call.key), "orderId", call.obj(0).getString("orderId")));

        // The drug library: [words] lists the data file's medicines whose name holds them.
        p.on("pcn.medDrugAppService queryDrugLibrary", call -> {
            String words = call.arg(0) == null ? "" : call.arg(0);
            JSONArray out = new JSONArray();
            for (Object o : p.rows(call.key)) {
                if (String.valueOf(((JSONObject) o).get("drugName")).contains(words)) out.add(o);
            }
            return out;
        });
        // [medication]: a new one (useId 0) is kept under a new useId with today's createTime; one
        // with a useId of the user's replaces it.
        p.on("pcn.medDrugAppService saveMedDrugUsing", call -> {
            JSONObject med = call.obj(0);
            if (med.getString("userId") == null) return PlatformServer.fail(400, "缺少用户");
            JSONArray kept = p.records("medication");
            JSONArray same = PlatformServer.where(kept, "useId", med.getString("useId"));
            if (!same.isEmpty()) {
                JSONObject old = same.getJSONObject(0);
                med.put("createTime", old.getString("createTime"));
                kept.remove(old);
                kept.add(med);
            } else {
                med.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                p.add("medication", med, "useId");
            }
            return med.getString("useId");
        });
        // [userId, pageNo, pageSize]: the user's medications, newest first.
        p.on("pcn.medDrugAppService queryAllMedDrugUsing", call -> {
            JSONArray mine = newestFirst(PlatformServer.where(p.records("medication"), "userId", call.arg(0)));
            JSONObject query = new JSONObject().fluentPut("pageNo", call.arg(1)).fluentPut("pageSize", call.arg(2));
            return PlatformServer.page(mine, query).getJSONArray("rows");
        });
        // [useId]: one medication.
        p.on("pcn.medDrugAppService queryMedDrugRemind", call -> {
            JSONArray found = PlatformServer.where(p.records("medication"), "useId", call.arg(0));
            return found.isEmpty() ? PlatformServer.fail(404, "用药记录不存在") : found.get(0);
        });
        // [useId]
        p.on("pcn.medDrugAppService deleteFamilyMedication", call -> {
            JSONArray found = PlatformServer.where(p.records("medication"), "useId", call.arg(0));
            if (found.isEmpty()) return PlatformServer.fail(404, "用药记录不存在");
            p.records("medication").remove(found.get(0));
            return "";
        });
        // [userId]: the days with medications, one {createTime} each.
        p.on("pcn.medDrugAppService queryMedDrugUsingTime", call -> {
            JSONArray days = new JSONArray();
            for (Object o : PlatformServer.where(p.records("medication"), "userId", call.arg(0))) {
                days.add(new JSONObject().fluentPut("createTime", ((JSONObject) o).getString("createTime")));
            }
            return days;
        });
        // [userId, "y-M-d"]: the user's medications of that day.
        p.on("pcn.medDrugAppService queryMedDrugUsing", call -> {
            JSONArray out = new JSONArray();
            String[] day = call.arg(1).split("-");
            for (Object o : PlatformServer.where(p.records("medication"), "userId", call.arg(0))) {
                String[] d = ((JSONObject) o).getString("createTime").split(" ")[0].split("-");
                boolean same = true;
                for (int i = 0; i < 3; i++) same &= Integer.parseInt(d[i]) == Integer.parseInt(day[i]);
                if (same) out.add(o);
            }
            return out;
        });

        // ---- repeat prescriptions (reference data from the data file, filtered by the call) ----
        // [{mpiId}]: the patient's past visits, {recordList}, each with the latest application made on it.
        p.on("pcn.clinicRecordService queryClinicRecordList", call -> {
            JSONArray visits = PlatformServer.where(p.rows(call.key), "mpiId", call.obj(0).getString("mpiId"));
            for (Object o : visits) {
                JSONObject visit = (JSONObject) o;
                for (Object c : PlatformServer.where(PlatformServer.where(p.records("consult"), "pastRecordId", visit.getString("dcid")),
                        "consultMpiId", visit.getString("mpiId"))) {
                    JSONObject applied = (JSONObject) c;
                    visit.fluentPut("consultId", applied.getString("consultId")).fluentPut("consultStatus", applied.getIntValue("consultStatus"))
                            .fluentPut("doctorId", applied.getString("doctorId")).fluentPut("doctorName", applied.getString("doctorName"));
                }
            }
            return new JSONObject().fluentPut("recordList", visits);
        });
        // [{dcid}]: the medicines of a past visit, {drugList, chineseMedicineList}.
        p.on("pcn.clinicRecordService queryClinicMedicineList", call -> {
            JSONArray found = PlatformServer.where(p.rows(call.key), "dcid", call.obj(0).getString("dcid"));
            return found.isEmpty() ? new JSONObject() : found.get(0);
        });
        // [{mpiId, defaultType}]: the patient's default doctor and signing state.
        p.on("pcn.returnVisit queryDefaultReturnVisitDoctor", call -> {
            JSONArray found = PlatformServer.where(p.rows(call.key), "mpiId", call.obj(0).getString("mpiId"));
            return found.isEmpty() ? new JSONObject().fluentPut("signFlag", "0") : found.get(0);
        });
        // [{orgId, standardDeptId, queryContent, pageNo, pageSize}]: repeat-prescription doctors, {doctorConfigExts}.
        p.on("pcn.returnVisit queryReturnVisitDoctor", call -> {
            JSONObject query = call.obj(0);
            JSONArray out = new JSONArray();
            for (Object o : p.rows(call.key)) {
                JSONObject d = (JSONObject) o;
                if (!isEmpty(query.getString("orgId")) && !query.getString("orgId").equals(d.getString("orgId"))) continue;
                if (!isEmpty(query.getString("queryContent")) && !(d.getString("doctorName") + d.getString("orgName")).contains(query.getString("queryContent"))) continue;
                out.add(d);
            }
            return new JSONObject().fluentPut("doctorConfigExts", PlatformServer.page(out, query).getJSONArray("rows"));
        });
        // [{orgId, drugList, chineseMedicineList}]: the chosen medicines the hospital lacks, by
        // orgDrugId (the data file lists each hospital's {orgId, orgDrugIds}).
        p.on("pcn.returnVisit queryHospitalDrug", call -> {
            JSONObject query = call.obj(0);
            JSONArray stock = PlatformServer.where(p.rows(call.key), "orgId", query.getString("orgId"));
            JSONArray has = stock.isEmpty() ? new JSONArray() : stock.getJSONObject(0).getJSONArray("orgDrugIds");
            JSONArray missing = new JSONArray();
            for (Object d : query.getJSONArray("drugList")) {
                String id = ((JSONObject) d).getString("orgDrugId");
                if (!has.contains(id)) missing.add(id);
            }
            for (Object c : query.getJSONArray("chineseMedicineList")) {
                for (Object d : ((JSONObject) c).getJSONArray("medicineList")) {
                    String id = ((JSONObject) d).getString("orgDrugId");
                    if (!has.contains(id)) missing.add(id);
                }
            }
            return new JSONObject().fluentPut("nonExistentList", missing);
        });
        // [application]: kept with the consultations (listed and cancelled with them) under a new
        // consultId, waiting for payment (10) for 15 minutes (in ms), with the doctorId, deptName, orgId
        // and orgName of the doctor whose orgDoctorId it names (the data file's repeat-prescription
        // doctors and default doctors); the question comes URL-encoded;
        // the patient's gender is the family member's sex (data file "hcn.person findFamilyMemberList").
        p.on("pcn.returnVisit saveReturnVisit", call -> {
            JSONObject c = call.obj(0).clone();
            JSONArray doctors = p.rows("pcn.returnVisit queryReturnVisitDoctor");
            for (Object d : p.rows("pcn.returnVisit queryDefaultReturnVisitDoctor")) {
                if (((JSONObject) d).containsKey("doctorConfigExts")) doctors.addAll(((JSONObject) d).getJSONArray("doctorConfigExts"));
            }
            ConsultHandlers.withDoctor(c, doctors);
            c.put("createUserId", call.user().getString("userId"));
            JSONArray person = PlatformServer.where(p.rows("hcn.person findFamilyMemberList"), "mpiId", c.getString("consultMpiId"));
            c.put("gender", person.isEmpty() ? "" : person.getJSONObject(0).getString("sex"));
            c.put("consultStatus", 10);
            c.put("payRemainingSeconds", 900000);
            c.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            try {
                c.put("question", URLDecoder.decode(c.getString("question"), "UTF-8"));
            } catch (Exception e) {
                return PlatformServer.fail(400, "病情描述无法读取");
            }
            p.add("consult", c, "consultId");
            return new JSONObject().fluentPut("consultId", c.getString("consultId")).fluentPut("consultStatus", "10")
                    .fluentPut("remainingTime", 900000);
        });
        // [{consultId}]: an application as submitted, {consultDetail, payRemainingSeconds, createTime},
        // its medicines by name (drugList).
        p.on("pcn.returnVisit returnVisitDetail", call -> {
            JSONArray found = PlatformServer.where(p.records("consult"), "consultId", call.obj(0).getString("consultId"));
            if (found.isEmpty()) return PlatformServer.fail(404, "咨询不存在");
            JSONObject c = found.getJSONObject(0).clone();
            JSONArray names = new JSONArray();
            for (Object d : c.getJSONArray("drugList") == null ? new JSONArray() : c.getJSONArray("drugList")) {
                names.add(((JSONObject) d).getString("orgDrugName"));
            }
            for (Object rx : c.getJSONArray("chineseMedicineList") == null ? new JSONArray() : c.getJSONArray("chineseMedicineList")) {
                for (Object d : ((JSONObject) rx).getJSONArray("medicineList")) names.add(((JSONObject) d).getString("orgDrugName"));
            }
            c.put("drugList", names);
            return new JSONObject().fluentPut("consultDetail", c).fluentPut("payRemainingSeconds", c.get("payRemainingSeconds"))
                    .fluentPut("createTime", c.get("createTime"));
        });

        // The reasons a consultation is cancelled for: the data file's {"items":[{text}]} as it stands.
        p.on("pcn-core/pcn.consultation.dictionary.consultCancelReason.dic", call -> new PlatformServer.Reply(200, p.data(call.key)));

        // ---- drug orders of repeat prescriptions ----
        // [{consultId, mpiId, orgId, prescriptionIdList, takeWay, recipientId}]: one order of the
        // chosen prescriptions (the data file's {prescriptionId, totalFee, drugList, chineseMedicineList}),
        // waiting for payment (orderStatus "0", 15 minutes).
        p.on("pcn.drugOrderService createDrugOrder", call -> {
            JSONObject request = call.obj(0);
            JSONArray drugs = new JSONArray(), herbs = new JSONArray();
            double fee = 0;
            for (Object id : request.getJSONArray("prescriptionIdList")) {
                JSONArray found = PlatformServer.where(p.rows(call.key), "prescriptionId", id);
                if (found.isEmpty()) return PlatformServer.fail(404, "处方不存在");
                JSONObject rx = found.getJSONObject(0);
                fee += rx.getDoubleValue("totalFee");
                if (rx.containsKey("drugList")) drugs.addAll(rx.getJSONArray("drugList"));
                if (rx.containsKey("chineseMedicineList")) herbs.addAll(rx.getJSONArray("chineseMedicineList"));
            }
            JSONObject order = new JSONObject().fluentPut("createUserId", call.user().getString("userId"))
                    .fluentPut("consultId", request.getString("consultId")).fluentPut("consultMpiId", request.getString("mpiId"))
                    .fluentPut("orgId", request.getString("orgId")).fluentPut("takeWay", request.getIntValue("takeWay"))
                    .fluentPut("recipientId", request.getString("recipientId")).fluentPut("prescribeIdList", request.getJSONArray("prescriptionIdList"))
                    .fluentPut("drugList", drugs).fluentPut("chineseMedicineList", herbs)
                    .fluentPut("total", drugs.size() + herbs.size()).fluentPut("totalFee", fee).fluentPut("orderStatus", "0")
                    .fluentPut("payRemainingSeconds", 900000).fluentPut("status", 1)
                    .fluentPut("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return p.add("drugOrder", order, "orderId");
        });
        // [{status, pageNo, pageSize}]: the user's orders ("" all, else of that status), newest first.
        p.on("pcn.drugOrderService queryDrugOrderList", call -> {
            JSONObject query = call.obj(0);
            JSONArray rows = new JSONArray();
            for (Object o : PlatformServer.where(p.records("drugOrder"), "createUserId", call.user().getString("userId"))) {
                JSONObject order = (JSONObject) o;
                if (order.getIntValue("status") == 1 && (isEmpty(query.getString("status")) || query.getString("status").equals(order.getString("orderStatus")))) {
                    rows.add(0, order);
                }
            }
            return PlatformServer.page(rows, query).getJSONArray("rows");
        });
        p.on("pcn.drugOrderService queryDrugOrderDetail", call -> order(p, call.obj(0).getString("orderId")));
        // [orderId]: an unpaid order is closed (4).
        p.on("pcn.drugOrderService cancelOrder", call -> {
            JSONObject order = order(p, call.arg(0));
            if (!"0".equals(order.getString("orderStatus"))) return PlatformServer.fail(400, "订单无法取消");
            order.put("orderStatus", "4");
            return "";
        });
        // [{orderId}]: the order no longer lists (status 0).
        p.on("pcn.drugOrderService deleteDrugOrder", call -> {
            order(p, call.obj(0).getString("orderId")).put("status", 0);
            return "";
        });
        // [orderId]: receipt confirmed, the order is done (5).
        p.on("pcn.drugOrderService applyOrder", call -> {
            order(p, call.arg(0)).fluentPut("orderStatus", "5")
                    .fluentPut("receiptTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return "";
        });
        // [{orgId}]: where the hospital hands out medicines (the data file's rows by orgId).
        p.on("pcn.drugOrderService getExecuteAddress", call -> {
            JSONArray found = PlatformServer.where(p.rows(call.key), "orgId", call.obj(0).getString("orgId"));
            return found.isEmpty() ? PlatformServer.fail(404, "未配置取药地址") : found.get(0);
        });
    }

    private static JSONObject order(PlatformServer p, String orderId) {
        JSONArray found = PlatformServer.where(p.records("drugOrder"), "orderId", orderId);
        if (found.isEmpty()) throw PlatformServer.fail(404, "订单不存在");
        return found.getJSONObject(0);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONArray newestFirst(JSONArray rows) {
        JSONArray out = new JSONArray();
        for (int i = rows.size() - 1; i >= 0; i--) out.add(rows.get(i));
        return out;
    }
}
