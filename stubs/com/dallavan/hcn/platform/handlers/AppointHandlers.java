/*
 * Platform stand-in handlers of appointments: doctors' pages and their numbers, schedules
 * and date plans of a department, outpatient appointments (booking, history, detail, cancelling, fee
 * budget), payment orders (they
 * stay unpaid), signing in at the clinic and taking a number, and inpatient admission appointments
 * (README, "Platform stand-in"), and departments by standard department or by name. Reference data comes from the data file; what the app submits is
 * kept and listed back.
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AppointHandlers implements PlatformServer.Handlers {
    /** Outpatient appointment states as the app reads them. */
    static final String BOOKED = "2", TO_PAY = "7", CANCELLED = "5";

    @Override
    public void register(PlatformServer p) {
        // Appointments the data file already holds (each with its "owner" and "id") are kept with
        // those the app books.
        p.records("appointment").addAll(p.rows("pcn.odsRegprepareService queryHistoryRegprepare"));
        // Doctors of a department with their schedules between two dates ("yyyy-MM-dd"):
        // arguments orgId, regDeptId, from, to (or only from, to). Doctors without a schedule in
        // the range are left out.
        p.on("hcr.registration getAllRegPlanList", call -> {
            int n = call.args.size();
            String from = call.arg(n - 2), to = call.arg(n - 1);
            JSONArray out = new JSONArray();
            for (Object o : doctors(p, call)) {
                JSONObject doctor = (JSONObject) o;
                JSONArray schedules = new JSONArray();
                for (Object s : jsonArray(doctor.get("schedules"))) {
                    String day = day(((JSONObject) s).getString("workDate"));
                    if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                        schedules.add(s);
                    }
                }
                if (!schedules.isEmpty()) {
                    doctor.put("schedules", schedules);
                    out.add(doctor);
                }
            }
            return out;
        });
        // Each day from..to with planStatus "1" when a doctor of the department works that day,
        // "-1" when none does.
        p.on("hcr.registration checkRegPlan", call -> {
            int n = call.args.size();
            JSONArray out = new JSONArray();
            JSONArray doctors = doctors(p, call);
            for (String day = call.arg(n - 2); day.compareTo(call.arg(n - 1)) <= 0; day = nextDay(day)) {
                boolean planned = false;
                for (Object o : doctors) {
                    for (Object s : jsonArray(((JSONObject) o).get("schedules"))) {
                        planned |= day.equals(day(((JSONObject) s).getString("workDate")));
                    }
                }
                JSONObject plan = new JSONObject();
                plan.put("time", day);
                plan.put("planStatus", planned ? "1" : "-1");
                out.add(plan);
            }
            return out;
        });
        // A doctor's page: the data file's row (AppointDoctor: orgId, doctorId, regDeptId, regplans, ...)
        // of the doctor asked for, [doctorId, orgId, regDeptId] or, from a search, [orgId, regDeptId,
        // doctorId]; of that department when one is named.
        p.on("hcr.easyDoctoryService getDoctorDetail", call -> {
            boolean search = PlatformServer.where(p.rows(call.key), "doctorId", call.arg(0)).isEmpty();
            String dept = call.arg(search ? 1 : 2);
            JSONArray rows = PlatformServer.where(PlatformServer.where(p.rows(call.key), "doctorId", call.arg(search ? 2 : 0)),
                    "orgId", call.arg(search ? 0 : 1));
            if (dept != null && !dept.isEmpty()) rows = PlatformServer.where(rows, "regDeptId", dept);
            return rows.isEmpty() ? PlatformServer.fail(404, "未找到该医生") : rows.get(0);
        });
        // The numbers of one half-day of a doctor ([orgId, localDeptId, localDoctorId, "yyyy-MM-dd",
        // planTime]): the data file's rows (slots carrying those fields and their beginTime) of that day.
        p.on("hcr.registration queryRegPlanDetail", call -> {
            JSONArray slots = new JSONArray();
            JSONArray rows = PlatformServer.where(PlatformServer.where(PlatformServer.where(p.rows(call.key), "orgId", call.arg(0)),
                    "localDeptId", call.arg(1)), "localDoctorId", call.arg(2));
            for (Object o : PlatformServer.where(rows, "planTime", call.arg(4))) {
                if (day(((JSONObject) o).getString("beginTime")).equals(call.arg(3))) slots.add(o);
            }
            return new JSONObject().fluentPut("regplans", slots);
        });
        // The departments a doctor also works in, at any hospital ([orgId, localDoctorId]): the data file's
        // rows of that doctor.
        p.on("hcn.registration getOtherRegPlanByDoctor", call -> PlatformServer.where(p.rows(call.key), "localDoctorId", call.arg(1)));
        // How a department's appointments are paid ([orgId, regDeptId]): the data file's row of both.
        p.on("hcr.registration getRegistrationPayType", call -> {
            JSONArray one = PlatformServer.where(PlatformServer.where(p.rows(call.key), "orgId", call.arg(0)), "regDeptId", call.arg(1));
            return one.isEmpty() ? null : one.get(0);
        });
        // Booking: the appointment is kept for the signed-in account. Paying online ("1") leaves
        // it waiting for payment; paying at the hospital books it at once.
        p.on("hcr.registration doRegistration", call -> {
            JSONObject a = call.obj(0);
            a.put("owner", call.user().get("loginName"));
            a.put("doctorName", a.getString("doctorname"));
            a.put("deptRegName", a.getString("regDeptName"));
            a.put("organizationName", hospitalName(p, a.getString("orgId")));
            a.put("regDt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            a.put("status", "1".equals(a.getString("payType")) ? TO_PAY : BOOKED);
            a.put("failFlag", "0");
            a.put("clinicFlag", "0");
            a.put("expire", false);
            a.put("evaluationFlag", false);
            p.add("appointment", a, "id");
            a.put("hisOrderNumber", "H" + a.getString("id"));
            a.put("invoiceNumber", "R" + a.getString("id"));
            JSONObject result = new JSONObject();
            result.put("registrationId", a.getIntValue("id"));
            result.put("invoiceNumber", a.get("invoiceNumber"));
            result.put("hisOrderNumber", a.get("hisOrderNumber"));
            result.put("payAmount", a.get("regFee"));
            return result;
        });
        // The account's appointments, newest first, by tab: 01 all, 02 to pay, 03 to visit,
        // 04 to evaluate, 05 finished; keyWord narrows by hospital, department or doctor.
        p.on("pcn.odsRegprepareService queryHistoryRegprepare", call -> {
            JSONObject query = call.obj(0);
            String type = query.getString("queryType"), key = query.getString("keyWord");
            JSONArray rows = new JSONArray();
            JSONArray mine = PlatformServer.where(p.records("appointment"), "owner", call.user().get("loginName"));
            for (int i = mine.size() - 1; i >= 0; i--) {
                JSONObject a = mine.getJSONObject(i);
                String status = a.getString("status");
                boolean visited = "1".equals(a.getString("clinicFlag"));
                boolean keep = type == null || "01".equals(type)
                        || ("02".equals(type) && TO_PAY.equals(status))
                        || ("03".equals(type) && BOOKED.equals(status) && !visited)
                        || ("04".equals(type) && visited && !a.getBooleanValue("evaluationFlag"))
                        || ("05".equals(type) && (visited || CANCELLED.equals(status)));
                if (keep && key != null && !key.isEmpty()) {
                    keep = (a.getString("organizationName") + a.getString("deptRegName") + a.getString("doctorName")).contains(key);
                }
                if (keep) {
                    rows.add(a);
                }
            }
            return PlatformServer.page(rows, query);
        });
        p.on("hcr.registration getRegprepareDetail", call -> {
            JSONObject a = appointment(p, call, call.arg(0));
            JSONObject detail = new JSONObject();
            detail.put("odsRegprepare", a);
            detail.put("orgName", a.get("organizationName"));
            detail.put("doctorName", a.get("doctorName"));
            detail.put("localDoctorId", a.get("localDoctorId"));
            detail.put("area", a.get("visitAddress"));
            detail.put("expire", false);
            detail.put("evaluationFlag", a.get("evaluationFlag"));
            detail.put("time", TO_PAY.equals(a.getString("status")) ? 15 * 60 : 0);
            return detail;
        });
        p.on("hcr.registration cancelRegistration", call -> {
            JSONObject a = appointment(p, call, call.arg(0));
            if (CANCELLED.equals(a.getString("status"))) {
                return PlatformServer.fail(501, "该预约已取消");
            }
            a.put("status", CANCELLED);
            return null;
        });
        // The fee to pay for an appointment waiting for payment.
        p.on("hcr.registration paymentBudgetSettlement", call -> {
            String order = call.obj(0).getString("hisOrderNumber");
            JSONArray one = PlatformServer.where(p.records("appointment"), "hisOrderNumber", order);
            if (one.isEmpty()) {
                return PlatformServer.fail(404, "预约单不存在");
            }
            JSONObject budget = new JSONObject();
            budget.put("payAmount", one.getJSONObject(0).get("regFee"));
            budget.put("remainingPaymentTime", String.valueOf(15 * 60));
            budget.put("paymentBudgetNumber", "B" + order);
            return budget;
        });
        // A payment order is kept unpaid; the trade info names it for the payment SDK.
        p.on("hcn.payTradeV2 createPaymentOrder", call -> {
            JSONObject order = p.add("paymentOrder", call.obj(0), "orderId");
            order.put("payStatus", "0");
            JSONObject trade = new JSONObject();
            trade.put("tradeNo", order.getString("orderId"));
            trade.put("tradeInfo", "orderId=" + order.getString("orderId"));
            return trade;
        });

        // Today's appointments of the account at a hospital that can be signed in (data file rows
        // by orgId and mpiId); one whose number was taken shows orderStatus "4" (1 not taken, 2 cancelled,
        // 3 missed, 4 taken, as the list reads them).
        p.on("hcr.takeTicket regRecordList", call -> {
            JSONArray rows = PlatformServer.where(p.rows(call.key), "orgId", call.arg(0));
            if (call.arg(1) != null) {
                rows = PlatformServer.where(rows, "mpiId", call.arg(1));
            }
            for (Object o : rows) {
                JSONObject r = (JSONObject) o;
                if (!PlatformServer.where(p.records("ticket"), "regRecordId", r.get("regRecordId")).isEmpty()
                        || !PlatformServer.where(p.records("ticket"), "hisOrderNumber", r.get("hisOrderNumber")).isEmpty()) {
                    r.put("orderStatus", "4");
                }
            }
            return rows;
        });
        PlatformServer.Handler take = call -> {
            JSONObject t = call.obj(0);
            p.add("ticket", t, "ticketId");
            JSONArray hospital = PlatformServer.where(p.rows("hcn.serviceOpen getOrgByServiceCode"), "orgId", t.get("orgId"));
            return hospital.isEmpty() ? null : hospital.get(0);
        };
        p.on("hcn.takeTicket takeTicketWithoutPay", take);
        // The same by the appointment's order number; it answers no body.
        p.on("hcr.takeTicket takeTicketWithoutPay", call -> {
            take.handle(call);
            return null;
        });
        // A clinic's sign-in code is its hospital's orgId.
        p.on("hcn.takeTicket validateQrCode", call -> {
            JSONArray hospital = PlatformServer.where(p.rows("hcn.serviceOpen getOrgByServiceCode"), "orgId", call.arg(1));
            return hospital.isEmpty() ? PlatformServer.fail(404, "无效的签到二维码") : hospital.get(0);
        });

        // A standard department's registration departments at the hospitals of an area
        // (arguments regionCode, stardardDeptId; rows carry both, an empty region means all).
        p.on("hcn.department getRegDeptByStandardDept", call -> {
            JSONArray rows = PlatformServer.where(p.rows(call.key), "stardardDeptId", call.arg(1));
            return call.arg(0) == null || call.arg(0).isEmpty() ? rows : PlatformServer.where(rows, "regionCode", call.arg(0));
        });
        // A hospital's departments whose name holds the word (arguments orgId, word).
        p.on("hcn.department searchDept", call -> {
            JSONArray out = new JSONArray();
            for (Object o : PlatformServer.where(p.rows(call.key), "orgId", call.arg(0))) {
                String name = ((JSONObject) o).getString("departmentName");
                if (name != null && name.contains(call.arg(1))) {
                    out.add(o);
                }
            }
            return out;
        });

        // A hospital's admissions ([{orgId}]): its ward types, and "1" when it takes a paper
        // certificate (its row's supportPaperVerify), from the data file's rows of that orgId.
        p.on("hcn.hospitalAppointmentService queryWardTypeStr", call -> PlatformServer.where(p.rows(call.key), "orgId", call.obj(0).get("orgId")));
        p.on("hcn.hospitalAppointmentService isSupportPaperVerify", call -> {
            JSONArray one = PlatformServer.where(p.rows(call.key), "orgId", call.obj(0).get("orgId"));
            return one.isEmpty() ? "0" : one.getJSONObject(0).getString("supportPaperVerify");
        });
        // Admission appointments: the patient's current one (recordId 0 when there is none).
        p.on("hcn.hospitalAppointmentService isExistAppointment", call -> {
            JSONObject query = call.obj(0);
            for (Object o : p.records("admission")) {
                JSONObject r = (JSONObject) o;
                if (String.valueOf(query.get("mpiId")).equals(r.getString("mpiId")) && !"03".equals(r.getString("status"))) {
                    return r;
                }
            }
            JSONObject none = new JSONObject();
            none.put("recordId", 0);
            return none;
        });
        // The admission certificate that a doctor issued for the patient at the hospital.
        p.on("hcn.hospitalAppointmentService getElectronicProof", call -> {
            JSONObject query = call.obj(0);
            JSONArray rows = PlatformServer.where(p.rows(call.key), "certificateNo", query.get("certificateNo"));
            rows = PlatformServer.where(rows, "hospitalCode", query.get("hospitalCode"));
            return rows.isEmpty() ? PlatformServer.fail(404, "暂无住院证") : rows.get(0);
        });
        p.on("hcn.hospitalAppointmentService appointmentSubmit", call -> {
            JSONObject a = call.obj(0);
            JSONObject person = a.getJSONObject("person");
            if (person != null) {
                a.put("mpiId", person.get("mpiId"));
                a.put("personName", person.get("personName"));
                JSONObject certificate = person.getJSONObject("certificate");
                if (certificate != null) a.put("certificateTypeText", certificate.get("certificateTypeText"));
            }
            a.put("orgId", a.get("hospitalCode"));
            a.put("status", "01");
            a.put("appointmentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            p.add("admission", a, "recordId");
            a.put("recordId", a.getIntValue("recordId"));
            return a.getString("recordId");
        });
        p.on("hcn.hospitalAppointmentService appointmentCancel", call -> {
            JSONObject cancel = call.obj(0);
            for (Object o : PlatformServer.where(p.records("admission"), "hospitalProveCode", cancel.get("hospitalProveCode"))) {
                JSONObject r = (JSONObject) o;
                if (String.valueOf(cancel.get("certificateNo")).equals(r.getString("certificateNo"))) {
                    r.put("status", "03");
                    r.put("cancelReason", cancel.get("cancelReason"));
                    return new JSONArray();
                }
            }
            return PlatformServer.fail(404, "预约不存在");
        });
    }

    /** The data file's doctors of getAllRegPlanList, of the department when the call names one. */
    static JSONArray doctors(PlatformServer p, PlatformServer.Call call) {
        JSONArray rows = p.rows("hcr.registration getAllRegPlanList");
        if (call.args.size() >= 4) {
            rows = PlatformServer.where(PlatformServer.where(rows, "orgId", call.arg(0)), "regDeptId", call.arg(1));
        }
        return rows;
    }

    static JSONObject appointment(PlatformServer p, PlatformServer.Call call, String id) {
        JSONArray one = PlatformServer.where(PlatformServer.where(p.records("appointment"), "id", id), "owner", call.user().get("loginName"));
        if (one.isEmpty()) {
            throw PlatformServer.fail(404, "预约记录不存在");
        }
        return one.getJSONObject(0);
    }

    static String hospitalName(PlatformServer p, String orgId) {
        for (String key : new String[]{"hcn.serviceOpen getOrgByServiceCodeByHasCode", "hcn.serviceOpen getOrgByServiceCode",
                "hcn.serviceOpen queryOrgByServiceCode"}) {
            JSONArray one = PlatformServer.where(p.rows(key), "orgId", orgId);
            if (!one.isEmpty()) {
                return one.getJSONObject(0).getString("fullName");
            }
        }
        return null;
    }

    static JSONArray jsonArray(Object o) {
        return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
    }

    static String day(String dateTime) {
        return dateTime == null || dateTime.length() < 10 ? "" : dateTime.substring(0, 10);
    }

    static String nextDay(String day) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(day));
            c.add(Calendar.DATE, 1);
            return f.format(c.getTime());
        } catch (java.text.ParseException e) {
            throw PlatformServer.fail(400, "日期格式不正确：" + day);
        }
    }
}
