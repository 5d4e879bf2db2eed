/*
 * Platform stand-in handlers of online consultations (doctors, search,
 * applications, history, cancel, evaluations), the cloud clinic's waiting list, chat and video
 * meeting data, remote consultations and business messages (README, "Platform stand-in").
 * Reference data comes from the data file; what the app submits is kept and listed back.
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConsultHandlers implements PlatformServer.Handlers {
    private static final java.util.Map<String, String> CONSULT_FLAGS = new java.util.HashMap<>();

    static {
        CONSULT_FLAGS.put("imageAble", "imageConsultFlag");
        CONSULT_FLAGS.put("telephone", "phoneConsultFlag");
        CONSULT_FLAGS.put("video", "videoConsultFlag");
        CONSULT_FLAGS.put("returnVisit", "returnVisitFlag");
        CONSULT_FLAGS.put("cloudClinic", "cloudClinicFlag");
    }

    @Override
    public void register(PlatformServer p) {
        // Doctors of a department ("" for all) with the department list, a page at a time.
        p.on("pcn.consult queryDeptAndDoctor", call -> {
            JSONObject query = call.obj(0);
            JSONObject data = p.data(call.key) instanceof JSONObject ? (JSONObject) p.data(call.key) : new JSONObject();
            JSONArray doctors = data.getJSONArray("doctors") == null ? new JSONArray() : data.getJSONArray("doctors");
            for (String field : new String[]{"orgId", "standardDeptId"}) {
                if (query.getString(field) != null && !query.getString(field).isEmpty()) {
                    doctors = PlatformServer.where(doctors, field, query.getString(field));
                }
            }
            // A consultation type keeps the doctors who offer it (its flag 1), a title those of that level.
            String flag = CONSULT_FLAGS.get(query.getString("consultType"));
            if (flag != null) {
                doctors = PlatformServer.where(doctors, flag, 1);
            }
            if (query.getString("doctorLevel") != null && !query.getString("doctorLevel").isEmpty()) {
                doctors = PlatformServer.where(doctors, "level", query.getString("doctorLevel"));
            }
            JSONObject body = new JSONObject();
            body.put("deptList", data.getJSONArray("deptList"));
            body.put("doctorConfigExts", PlatformServer.page(doctors, query).getJSONArray("rows"));
            return body;
        });
        // Search: the data file's hospitals, departments and doctors (SearchItemVo rows with their
        // HomeSearchVo "type") whose names hold the keyword, grouped by type, for each type of the
        // query's (a comma-separated list, e.g. "04,03,05").
        p.on("hcn.hospitalResourceManager searchTypeResource", call -> {
            JSONObject query = call.obj(0);
            String keyword = query.getString("keyword") == null ? "" : query.getString("keyword");
            String queryType = query.getString("queryType");
            JSONArray groups = new JSONArray();
            for (Object o : p.rows(call.key)) {
                JSONObject group = (JSONObject) o;
                if (queryType != null && !queryType.isEmpty() && !java.util.Arrays.asList(queryType.split(",")).contains(group.getString("type"))) {
                    continue;
                }
                JSONArray hits = new JSONArray();
                for (Object i : group.getJSONArray("data")) {
                    JSONObject item = (JSONObject) i;
                    for (String name : new String[]{"doctorName", "hospitalName", "departmentName"}) {
                        if (item.getString(name) != null && item.getString(name).contains(keyword)) {
                            hits.add(item);
                            break;
                        }
                    }
                }
                if (!hits.isEmpty()) {
                    JSONObject out = group.clone();
                    out.put("total", String.valueOf(hits.size()));
                    out.put("data", hits);
                    groups.add(out);
                }
            }
            return groups;
        });
        p.on("pcn.consult getConsultDoctorDetail", call -> {
            JSONArray one = PlatformServer.where(p.rows(call.key), "doctorId", call.obj(0).get("doctorId"));
            return one.isEmpty() ? PlatformServer.fail(404, "医生不存在") : one.get(0);
        });
        p.on("pcn.doctorEvaluateService queryDoctorEvaluateLabelList", call ->
                PlatformServer.where(p.rows(call.key), "doctorId", call.arg(0)));
        // The data file's evaluations of the doctor and those submitted since, newest first.
        p.on("pcn.doctorEvaluateService queryPatientEvaluateList", call -> {
            JSONObject query = call.obj(0);
            JSONArray rows = new JSONArray();
            JSONArray mine = PlatformServer.where(p.records("patientEvaluation"), "doctorId", query.get("doctorId"));
            for (int i = mine.size() - 1; i >= 0; i--) {
                rows.add(mine.get(i));
            }
            rows.addAll(PlatformServer.where(p.rows(call.key), "doctorId", query.get("doctorId")));
            return PlatformServer.page(rows, query);
        });

        // A doctor's times ({orgDoctorId, schedulingType}): the data file's rows of that doctor, for every kind alike.
        p.on("pcn.schedulingService queryDoctorSchedulingList", call ->
                PlatformServer.where(p.rows(call.key), "orgDoctorId", call.obj(0).get("orgDoctorId")));
        // A doctor's week ({doctorId, orgId, deptId, schedulingDate: its first day}): the data file's
        // day rows (SchedulItemVo) of that doctor from that day to the sixth after it.
        p.on("pcn.schedulingService queryDoctorWeekSchedulingList", call -> {
            JSONObject query = call.obj(0);
            JSONArray rows = PlatformServer.where(PlatformServer.where(PlatformServer.where(p.rows(call.key),
                    "doctorId", query.get("doctorId")), "orgId", query.get("orgId")), "deptId", query.get("deptId"));
            String from = AppointHandlers.day(query.getString("schedulingDate")), to = from;
            for (int i = 0; i < 6; i++) to = AppointHandlers.nextDay(to);
            JSONArray week = new JSONArray();
            for (Object o : rows) {
                String day = AppointHandlers.day(((JSONObject) o).getString("schedulingDate"));
                if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) week.add(o);
            }
            return week;
        });

        // An application: kept under a new consultId, waiting for payment (10) for 15 minutes (in ms, as
        // the pay screen, the detail and the list count them), with the doctor's
        // doctorId, deptName, orgId and orgName from the doctor whose orgDoctorId it names (the data
        // file's getConsultDoctorDetail rows).
        p.on("pcn.consult saveConsult", call -> {
            JSONObject consult = call.obj(0).clone();
            withDoctor(consult, p.rows("pcn.consult getConsultDoctorDetail"));
            consult.put("createUserId", call.user().getString("userId"));
            consult.put("consultStatus", 10);
            consult.put("evaluationId", 0);
            consult.put("payRemainingSeconds", 900000);
            consult.put("createTime", now());
            decode(consult, "question");
            p.add("consult", consult, "consultId");
            JSONObject body = new JSONObject();
            body.put("consultId", consult.getString("consultId"));
            body.put("consultStatus", "10");
            body.put("remainingTime", 900000);
            return body;
        });
        // The user's consultations, all (0) or of one status, newest first.
        p.on("pcn.consult queryConsultRecordList", call -> {
            JSONObject query = call.obj(0);
            JSONArray rows = new JSONArray();
            for (Object o : PlatformServer.where(p.records("consult"), "createUserId", call.user().getString("userId"))) {
                JSONObject c = (JSONObject) o;
                if (query.getIntValue("consultStatus") == 0 || query.getIntValue("consultStatus") == c.getIntValue("consultStatus")) {
                    rows.add(0, c);
                }
            }
            return PlatformServer.page(rows, query);
        });
        p.on("pcn.consult consultDetail", call -> {
            JSONObject consult = consult(p, call.obj(0).getString("consultId"));
            JSONObject body = new JSONObject();
            body.put("consultDetail", consult);
            body.put("payRemainingSeconds", consult.get("payRemainingSeconds"));
            body.put("createTime", consult.get("createTime"));
            return body;
        });
        // Cancelling (12) with a reason, or another status change.
        p.on("pcn.consult orderModify", call -> {
            JSONObject change = call.obj(0);
            JSONObject consult = consult(p, change.getString("consultId"));
            consult.put("consultStatus", change.getIntValue("status"));
            consult.put("cancelReason", change.getString("cancelReason"));
            consult.put("cancelTime", now());
            return "";
        });
        p.on("pcn.consult queryConsultAskEvaluationId", call ->
                new JSONObject().fluentPut("evaluationId", consult(p, call.arg(0)).getIntValue("evaluationId")));
        // An evaluation: kept under a new evaluationId, marked on its consultation and listed
        // among the doctor's evaluations with the mean of its item scores.
        p.on("pcn.baseEvaluationRecordService saveEvaluation", call -> {
            JSONObject submitted = call.obj(0);
            JSONObject record = submitted.getJSONObject("evaluationRecord");
            JSONObject evaluation = submitted.clone();
            evaluation.put("content", record.getString("content"));
            p.add("evaluation", evaluation, "evaluationId");
            JSONArray consults = PlatformServer.where(p.records("consult"), "consultId", record.getString("businessId"));
            if (!consults.isEmpty()) {
                consults.getJSONObject(0).put("evaluationId", evaluation.getIntValue("evaluationId"));
                consults.getJSONObject(0).put("evaluateFlag", 1);
            }
            double sum = 0;
            JSONArray items = submitted.getJSONArray("itemList") == null ? new JSONArray() : submitted.getJSONArray("itemList");
            for (Object o : items) {
                sum += ((JSONObject) o).getDoubleValue("level");
            }
            JSONObject patient = new JSONObject();
            patient.put("doctorId", record.getString("objectId"));
            patient.put("patientName", consults.isEmpty() ? "" : consults.getJSONObject(0).getString("personName"));
            patient.put("content", record.getString("content"));
            patient.put("evaluateTime", now());
            patient.put("score", items.isEmpty() ? 0 : sum / items.size());
            patient.put("labelList", submitted.getJSONArray("labelList"));
            p.records("patientEvaluation").add(patient);
            return new JSONObject().fluentPut("evaluationId", evaluation.getIntValue("evaluationId"));
        });
        // An evaluation's detail; the item names come from the evaluation form of the data file.
        p.on("pcn.baseEvaluationRecordService queryEvaluationRecordDetail", call -> {
            JSONArray one = PlatformServer.where(p.records("evaluation"), "evaluationId", call.arg(0));
            if (one.isEmpty()) {
                return PlatformServer.fail(404, "评价不存在");
            }
            JSONObject evaluation = one.getJSONObject(0);
            Object form = p.data("pcn.baseEvaluationDefineService queryEvaluationDefineAndItemsByBussinessType");
            JSONArray defined = form instanceof JSONObject && ((JSONObject) form).getJSONArray("itemList") != null
                    ? ((JSONObject) form).getJSONArray("itemList") : new JSONArray();
            JSONArray items = new JSONArray();
            for (Object o : evaluation.getJSONArray("itemList")) {
                JSONObject item = ((JSONObject) o).clone();
                JSONArray name = PlatformServer.where(defined, "itemId", item.get("itemId"));
                item.put("content", name.isEmpty() ? "" : name.getJSONObject(0).getString("itemName"));
                items.add(item);
            }
            JSONObject body = new JSONObject();
            body.put("content", evaluation.getString("content"));
            body.put("itemList", items);
            body.put("labelList", evaluation.getJSONArray("labelList"));
            return body;
        });
        // The user's cloud-clinic visits waiting to be seen, each with the platform's date (nowDate,
        // yyyy-MM-dd as the visit's appointmentDate is kept) that 待候诊 compares the visit's day with.
        p.on("pcn.consult queryCloudWaitingVisitList", call -> {
            JSONArray rows = new JSONArray();
            for (Object o : PlatformServer.where(p.records("consult"), "createUserId", call.user().getString("userId"))) {
                JSONObject c = (JSONObject) o;
                if (c.getString("appointmentDate") != null && c.getIntValue("consultStatus") != 12) {
                    rows.add(c.clone().fluentPut("nowDate", now().substring(0, 10)));
                }
            }
            return rows;
        });

        // The IM account of the signed-in user and the chat group of a consultation.
        p.on("pcn.consultImEasemobService getIMUserInfo", call -> {
            JSONArray one = PlatformServer.where(p.rows(call.key), "userId", call.arg(0));
            return one.isEmpty() ? PlatformServer.fail(404, "未开通聊天账号") : one.get(0);
        });
        p.on("pcn.consultImEasemobService getIMChatGroupId", call -> {
            JSONArray one = PlatformServer.where(p.rows(call.key), "consultId", call.arg(0));
            return one.isEmpty() ? PlatformServer.fail(404, "聊天群组不存在") : one.get(0);
        });
        p.on("pcn.consultImEasemobService getChatRecords", call -> {
            String groupId = call.obj(0).getString("groupId");
            return groupId == null ? p.rows(call.key) : PlatformServer.where(p.rows(call.key), "groupId", groupId);
        });

        // Video meetings: the connect status that each side reports, and what the other side reads.
        p.on("pcn.videoMeetingService updateConnectStatus", call -> {
            p.add("meetingStatus", call.obj(0).clone(), "id");
            return null;
        });
        p.on("pcn.videoMeetingService queryInformation", call -> {
            JSONArray reported = PlatformServer.where(p.records("meetingStatus"), "meetingId", call.obj(0).get("meetingId"));
            JSONArray given = PlatformServer.where(p.rows(call.key), "meetingId", call.obj(0).get("meetingId"));
            return !reported.isEmpty() ? reported.get(reported.size() - 1) : given.isEmpty() ? null : given.get(0);
        });

        // Remote consultations (会诊): the data file's and those published since, listed per patient
        // (and doctor, status).
        p.on("pcn.imChatService pubTheme", call -> {
            JSONObject theme = call.obj(0).clone();
            decode(theme, "serviceDesc");
            JSONObject record = new JSONObject();
            record.put("targetId", theme.getString(theme.containsKey("memberId") ? "memberId" : "mpiId"));
            record.put("targetType", "041");
            record.put("participantId", theme.getString("doctorId"));
            record.put("displayName", theme.getString("personName"));
            record.put("displayText", theme.getString("serviceDesc"));
            record.put("status", "01");
            record.put("statusText", "待回复");
            record.put("dispayTime", now());
            p.add("remoteConsult", record, "serviceRecordId");
            return new JSONObject().fluentPut("eId", Long.parseLong(record.getString("serviceRecordId")));
        });
        p.on("pcn.imChatService qryTargetData", call -> {
            JSONObject query = call.obj(0);
            JSONArray rows = p.rows(call.key);
            rows.addAll(p.records("remoteConsult"));
            for (String field : new String[]{"targetId", "participantId", "status", "serviceRecordId"}) {
                if (query.getString(field) != null && !query.getString(field).isEmpty()) {
                    rows = PlatformServer.where(rows, field, query.getString(field));
                }
            }
            return PlatformServer.page(rows, query);
        });

        // A remote consultation's messages (a name this build gives): its question, then the data
        // file's messages of it ("serviceRecordId") by their time.
        p.on("pcn.imChatService qryMessageList", call -> {
            Object id = call.obj(0).get("serviceRecordId");
            JSONArray consultations = p.rows("pcn.imChatService qryTargetData");
            consultations.addAll(p.records("remoteConsult"));
            JSONArray messages = new JSONArray();
            for (Object o : PlatformServer.where(consultations, "serviceRecordId", id)) {
                JSONObject consultation = (JSONObject) o;
                messages.add(new JSONObject().fluentPut("contentType", "01").fluentPut("operaterType", "041")
                        .fluentPut("content", consultation.getString("displayText"))
                        .fluentPut("operateUserName", consultation.getString("displayName"))
                        .fluentPut("operateTime", consultation.getString("dispayTime")));
            }
            JSONArray replies = PlatformServer.where(p.rows(call.key), "serviceRecordId", id);
            replies.sort(java.util.Comparator.comparing(o -> String.valueOf(((JSONObject) o).get("operateTime"))));
            messages.addAll(replies);
            return messages;
        });

        // Business messages: the user's notification counts but the types deleted.
        p.on("hcn.notification getAllNotificationCount", call -> {
            JSONArray rows = new JSONArray();
            for (Object o : call.mine(call.key)) {
                if (PlatformServer.where(p.records("deletedNotification"), "type",
                        ((JSONObject) o).get("notificationType")).isEmpty()) {
                    rows.add(o);
                }
            }
            return rows;
        });
        // The messages of one type ("notificationType" in the data file's rows), but those deleted.
        p.on("hcn.notification getNotificationList", call -> {
            if (!PlatformServer.where(p.records("deletedNotification"), "type", call.arg(0)).isEmpty()) {
                return new JSONArray();
            }
            JSONArray rows = new JSONArray();
            for (Object o : PlatformServer.where(call.mine(call.key), "notificationType", call.arg(0))) {
                if (PlatformServer.where(p.records("deletedNotification"), "id", ((JSONObject) o).get("notificationId")).isEmpty()) {
                    rows.add(o);
                }
            }
            return rows;
        });
        // Every message of a type, or (a second argument) the chosen ones by their notificationId.
        p.on("hcn.notification deleteAllNotifications", call -> {
            if (call.args.size() > 1) {
                for (Object id : call.args.getJSONArray(1)) {
                    p.records("deletedNotification").add(new JSONObject().fluentPut("id", id));
                }
            } else {
                p.records("deletedNotification").add(new JSONObject().fluentPut("type", call.arg(0)));
            }
            return null;
        });
    }

    private static JSONObject consult(PlatformServer p, String consultId) {
        JSONArray one = PlatformServer.where(p.records("consult"), "consultId", consultId);
        if (one.isEmpty()) {
            throw PlatformServer.fail(404, "咨询不存在");
        }
        return one.getJSONObject(0);
    }

    /** The application with the doctorId, deptName, orgId and orgName of the doctor among {@code doctors} whose orgDoctorId it names. */
    static void withDoctor(JSONObject application, JSONArray doctors) {
        JSONArray doctor = PlatformServer.where(doctors, "orgDoctorId", application.get("orgDoctorId"));
        for (String field : doctor.isEmpty() ? new String[0] : new String[]{"doctorId", "deptName", "orgId", "orgName"}) {
            application.put(field, doctor.getJSONObject(0).get(field));
        }
    }

    private static void decode(JSONObject o, String field) {
        try {
            if (o.getString(field) != null) {
                o.put(field, URLDecoder.decode(o.getString(field), "UTF-8"));
            }
        } catch (Exception e) {
            // kept as sent
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
