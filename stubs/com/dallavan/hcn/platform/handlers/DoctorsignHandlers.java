/*
 * Platform stand-in handlers of family-doctor signing: teams found by a word or
 * by street, their leaders, members and packages, the streets of a district, sign applications
 * (kept, listed back in the history, cancelled with a reason) and the booking of a signed
 * package's service, whose bookings show among the service's records (README, "Platform
 * stand-in"). Reference data comes from the data file; what the app submits is kept.
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.platform.PlatformServer.Handler;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DoctorsignHandlers implements PlatformServer.Handlers {
    /** The state of a signing applied for and waiting for the team (as the history reads it). */
    static final String APPLIED = "11";
    /** The state of a signing ended by the resident ("已解约"). */
    static final String ENDED = "33";
    /** Seconds an application waiting for its payment has left to pay. */
    static final int PAY_SECONDS = 1800;

    @Override
    public void register(PlatformServer p) {
        // Teams (the data file's rows) whose team, leader or organisation name holds the keyword, one
        // page of them (pageNo, pageSize).
        p.on("pcn.teamService searchTeamDoctors", call -> {
            String word = call.obj(0).getString("keyword");
            JSONArray out = new JSONArray();
            for (Object o : p.rows(call.key)) {
                JSONObject team = (JSONObject) o;
                String names = team.getString("teamName") + " " + team.getString("teamLeaderName") + " " + team.getString("orgName");
                if (word == null || word.isEmpty() || names.contains(word)) out.add(team);
            }
            return PlatformServer.page(out, call.obj(0)).getJSONArray("rows");
        });

        // The teams of a street ({areaId: the street's code, orgId, pageNo, pageSize}): the data file's
        // team rows of that areaId, of the organisation when one is named, one page as {teams}.
        p.on("pcn.teamService queryOrgVOForOrgQo", call -> {
            JSONObject query = call.obj(0);
            JSONArray teams = PlatformServer.where(p.rows(call.key), "areaId", query.getString("areaId"));
            if (query.getString("orgId") != null && !query.getString("orgId").isEmpty()) {
                teams = PlatformServer.where(teams, "orgId", query.getString("orgId"));
            }
            return new JSONObject().fluentPut("teams", PlatformServer.page(teams, query).getJSONArray("rows"));
        });
        // A team leader's details (arguments tenant, teamId or "0" for any, the leader's doctorId):
        // the data file's row of that teamLeaderId, its teamInfo narrowed to the team asked for.
        p.on("fds.residentSignService getDoctorDetail", call -> {
            JSONObject doctor = first(PlatformServer.where(p.rows(call.key), "teamLeaderId", call.arg(2)));
            if (doctor == null) return PlatformServer.fail(404, "医生不存在");
            if (!"0".equals(call.arg(1))) doctor.put("teamInfo", PlatformServer.where(array(doctor, "teamInfo"), "teamId", call.arg(1)));
            return doctor;
        });
        // A team's members (argument 0: the teamId): the data file's rows of that teamId.
        p.on("fds.residentSignService querySignDoctor", call -> PlatformServer.where(p.rows(call.key), "teamId", call.arg(0)));
        // A team's service packages ({spId: the teamId, suitableObject: the chosen groups, comma
        // separated}): the data file's {spPackList, specialServiceList, suitableObject} with the rows
        // of that spId whose suitableObject names a chosen group (any when none is chosen).
        p.on("pcn.pcnSpPackService querySpPackList", call -> {
            JSONObject query = call.obj(0);
            JSONObject entry = p.data(call.key) == null ? new JSONObject() : (JSONObject) p.data(call.key);
            String chosen = query.getString("suitableObject");
            for (String list : new String[]{"spPackList", "specialServiceList"}) {
                JSONArray rows = new JSONArray();
                for (Object o : PlatformServer.where(array(entry, list), "spId", query.getString("spId"))) {
                    List<String> groups = Arrays.asList(String.valueOf(((JSONObject) o).getString("suitableObject")).split(","));
                    if (chosen == null || chosen.isEmpty() || !Collections.disjoint(groups, Arrays.asList(chosen.split(",")))) rows.add(o);
                }
                entry.put(list, rows);
            }
            return entry;
        });
        // A team's packages as the team's pages list them ({spId: the teamId, spType}): the data file's rows of that spId.
        p.on("pcn.pcnSpPackService spPackList", call -> PlatformServer.where(p.rows(call.key), "spId", call.obj(0).get("spId")));
        // The organisations of a street ({areaId: the street's code}): the data file's rows of that areaId.
        p.on("pcn.searchOrgDeptTeamService queryOrgsByAreaId", call -> PlatformServer.where(p.rows(call.key), "areaId", call.obj(0).get("areaId")));
        // The streets of a district ({parentKey: the district's code}): a dictionary file
        // ({"items":[{key, text}]}, no gateway envelope) of the data file's rows under its path
        // whose parent is that code.
        p.on("pcn-core/hcn.base.dictionary.region.dic", call -> new PlatformServer.Reply(200,
                new JSONObject().fluentPut("items", PlatformServer.where(p.rows(call.key), "parent", call.obj(0).getString("parentKey")))));

        // Signings the data file already holds (rows of querySignRecord, each with its applyId,
        // signId, mpiId, status and its packs in pcnApplyPack) are kept with those the app applies for.
        p.records("sign").addAll(p.rows("fds.residentSignService querySignRecord"));
        // An application {signApply, pcnApplyPack, pcnApplySpecialService, address parts}: kept
        // under a new applyId (also its signId), waiting for the team ("11"), or for the payment
        // ("21") when it costs something and is paid online (payType "2"); the resident's details
        // and the team's names come from the data file's family and team rows.
        p.on("fds.residentSignService confirmSign", call -> {
            JSONObject form = call.obj(0);
            JSONObject apply = form.getJSONObject("signApply");
            if (apply == null || apply.getString("mpiId") == null || apply.getString("teamId") == null) {
                return PlatformServer.fail(500, "签约信息不完整");
            }
            JSONArray packs = array(form, "pcnApplyPack"), services = array(form, "pcnApplySpecialService");
            for (Object o : packs) ((JSONObject) o).putIfAbsent("spPackName", ((JSONObject) o).get("serviceName"));
            double fee = 0;
            for (Object o : packs) fee += ((JSONObject) o).getDoubleValue("price");
            for (Object o : services) fee += ((JSONObject) o).getDoubleValue("price");
            JSONObject record = new JSONObject();
            record.putAll(apply);
            for (String k : new String[]{"province", "city", "district", "street", "address"}) {
                if (form.containsKey(k)) record.put(k, form.get(k));
            }
            record.put("status", fee > 0 && "2".equals(apply.getString("payType")) ? "21" : APPLIED);
            record.put("totalFee", fee);
            record.put("pcnApplyPack", packs);
            record.put("pcnApplySpecialService", services);
            JSONObject person = first(PlatformServer.where(p.rows("fds.residentSignService queryFamily"), "mpiId", apply.getString("mpiId")));
            JSONArray family = PlatformServer.where(p.records("family"), "mpiId", apply.getString("mpiId"));
            if (person == null && !family.isEmpty()) person = family.getJSONObject(0);
            if (person != null) {
                for (String k : new String[]{"personName", "sex", "dob", "idCard", "idType", "avatar"}) {
                    if (person.containsKey(k)) record.put(k, person.get(k));
                }
            }
            JSONObject team = first(PlatformServer.where(p.rows("pcn.teamService searchTeamDoctors"), "teamId", apply.getString("teamId")));
            if (team != null) {
                record.put("teamName", team.getString("teamName"));
                record.put("doctorName", team.getString("teamLeaderName"));
                record.put("orgName", team.getString("orgName"));
            }
            p.add("sign", record, "applyId");
            record.put("signId", record.getString("applyId"));
            JSONObject signApply = new JSONObject();
            signApply.putAll(apply);
            signApply.put("applyId", record.get("applyId"));
            signApply.put("status", record.get("status"));
            signApply.put("totalFee", String.valueOf(fee));
            return new JSONObject().fluentPut("signApply", signApply).fluentPut("pcnApplyPack", packs)
                    .fluentPut("specialServiceList", services).fluentPut("totalFee", fee)
                    .fluentPut("signPackNum", String.valueOf(packs.size() + services.size()))
                    .fluentPut("remainTime", "21".equals(record.getString("status")) ? PAY_SECONDS : 0);
        });
        // The signings the person (argument 0: an mpiId) applied for or is signed by, newest first.
        p.on("fds.residentSignService querySignRecord", call -> {
            JSONArray out = new JSONArray();
            for (Object o : p.records("sign")) {
                JSONObject r = (JSONObject) o;
                if (call.arg(0) != null && (call.arg(0).equals(r.getString("mpiId")) || call.arg(0).equals(r.getString("applyUser")))) {
                    out.add(0, r);
                }
            }
            return out;
        });
        // One signing by its applyId: its record (with the platform's date and time, nowDate, that
        // ages count to), packs and single services, and whether it may be cancelled (signed ones
        // may; no yearly limit: cancelTotalTimes -1).
        p.on("fds.residentSignService getSignRecordDetail", call -> {
            JSONObject r = first(PlatformServer.where(p.records("sign"), "applyId", call.arg(0)));
            if (r == null) return PlatformServer.fail(404, "签约记录不存在");
            // copies: the same objects twice in one answer would go out as fastjson references
            JSONArray packs = copy(array(r, "pcnApplyPack")), services = copy(array(r, "pcnApplySpecialService"));
            int dropped = PlatformServer.where(PlatformServer.where(p.records("sign"), "mpiId", r.getString("mpiId")), "status", ENDED).size();
            JSONObject check = new JSONObject().fluentPut("isCancel", signed(r) ? 1 : 0).fluentPut("signTimes", dropped).fluentPut("cancelTotalTimes", -1);
            JSONObject info = r.clone().fluentPut("nowDate", now());
            return new JSONObject().fluentPut("applySignInfo", info).fluentPut("applyPackageInfo", packs)
                    .fluentPut("applyServiceInfo", services).fluentPut("servicePackageNum", String.valueOf(packs.size() + services.size()))
                    .fluentPut("pcnSignCancelCheckVo", check);
        });
        // Withdrawing an application by its applyId (one waiting for the team, or for its payment).
        Handler withdraw = call -> {
            JSONObject r = first(PlatformServer.where(p.records("sign"), "applyId", call.arg(0)));
            if (r == null || signed(r)) return PlatformServer.fail(500, "当前状态不可取消");
            r.put("status", "41".equals(r.getString("status")) ? "42" : "12");
            r.put("cancelDt", now());
            return null;
        };
        p.on("fds.residentSignService cancelSign", withdraw);
        p.on("fds.pcnSignCancelService cancelApply", withdraw);
        // Ending a signing with a reason ({reason, signId}): a signed one is ended at once ("33",
        // JieYueVo status 2); any other is refused (status 0).
        p.on("fds.pcnSignCancelService pcnSignCancel", call -> {
            JSONObject cancel = call.obj(0);
            JSONObject r = first(PlatformServer.where(p.records("sign"), "signId", cancel.getString("signId")));
            if (r == null || !signed(r)) return new JSONObject().fluentPut("status", 0).fluentPut("msg", "当前签约状态不可解约");
            r.put("status", ENDED);
            r.put("reason", cancel.getString("reason"));
            r.put("cancelDt", now());
            return new JSONObject().fluentPut("status", 2).fluentPut("msg", "解约成功");
        });

        // The reasons for ending a signing: a dictionary file ({"items":[{key, text}]}), answered
        // as it stands (no gateway envelope), from the data file's entry under its path.
        p.on("pcn-core/pcn.core.dictionary.signCancelReason.dic", call -> {
            Object dic = p.data(call.key);
            return new PlatformServer.Reply(dic == null ? 404 : 200, dic == null ? new JSONObject() : dic);
        });

        // A booking of a signed service: {apptExeDate, mpiId, personName, serviceName, signServiceId,
        // spServiceId, spPackId, signPackId, packName, orgId, teamId, teamName, remark}.
        p.on("pcn.pcnApptFamilyDoctorService save", call -> {
            JSONObject booking = call.obj(0);
            if (booking.getString("apptExeDate") == null) return PlatformServer.fail(500, "请选择服务时间");
            p.add("serviceAppt", booking, "apptId");
            return new JSONArray();
        });
        // 1 when the person may book the service, 0 while a booking of it is in progress.
        p.on("pcn.pcnApptFamilyDoctorService queryServiceStatus", call -> {
            JSONObject query = call.obj(0);
            JSONArray mine = PlatformServer.where(p.records("serviceAppt"), "mpiId", query.getString("mpiId"));
            return PlatformServer.where(mine, "signServiceId", query.getString("signServiceId")).isEmpty() ? 1 : 0;
        });
        // A user's residents ([tenantId, userId]): the data file's rows, then the family members that
        // the account of that userId saved through hcn.person saveFamilyMember (records "family"),
        // but the members that account removed (MyHandlers.kept), each certified ("1") once its real-name
        // verification is kept (MyHandlers.certified).
        p.on("fds.residentSignService queryFamily", call -> {
            JSONArray family = p.rows(call.key);
            Object owner = null;
            for (Object account : PlatformServer.where(p.rows("accounts"), "userId", call.arg(1))) {
                owner = ((JSONObject) account).get("loginName");
                family.addAll(PlatformServer.where(p.records("family"), "owner", owner));
            }
            return MyHandlers.certified(p, MyHandlers.kept(p, family, owner));
        });
        // The family members of a user ([tenantId, userId]) with their signings and doctors: the data
        // file's rows (NewMyDoctorVo) of the account with that userId ("owner").
        p.on("fds.renewSignService queryFamilyAndDocInfo", call -> {
            JSONArray rows = new JSONArray();
            for (Object account : PlatformServer.where(p.rows("accounts"), "userId", call.arg(1))) {
                rows.addAll(PlatformServer.where(p.rows(call.key), "owner", ((JSONObject) account).get("loginName")));
            }
            return rows;
        });
        // The person's consultations with the family doctor used and left ({mpiId}): the data file's row of that mpiId.
        p.on("pcn.imChatService getServiceCountInfo", call -> first(PlatformServer.where(p.rows(call.key), "mpiId", call.obj(0).get("mpiId"))));
        // A resident's addresses ([tenantId, mpiId]): the data file's rows of that mpiId.
        p.on("pcn.addressService queryAddressByMpiId", call -> PlatformServer.where(p.rows(call.key), "mpiId", call.arg(1)));
        // A member's signed packages and services ({currentPacks, currentServices, historyPacks,
        // historyServices}): the data file's row of that mpiId.
        p.on("pcn.pcnSignPackService queryPackAndService", call -> {
            JSONObject mine = first(PlatformServer.where(p.rows(call.key), "mpiId", call.arg(0)));
            return mine == null ? new JSONObject() : mine;
        });
        // The packages whose services a member may book ({mpiId}: {packList, specialServiceList}): the
        // data file's row of that mpiId; none for a member without one.
        p.on("pcn.pcnSignPackService queryServiceByQrCode", call -> {
            JSONObject mine = first(PlatformServer.where(p.rows(call.key), "mpiId", call.obj(0).get("mpiId")));
            return mine == null ? new JSONObject() : mine;
        });
        // A service of a signed package (the data file's row of that service and package) with its
        // records: those the data file gives, then each booking of it (its day, the team, the remark).
        p.on("pcn.pcnSignPackService queryServiceDetail", call -> {
            JSONObject query = call.obj(0);
            JSONObject service = first(PlatformServer.where(PlatformServer.where(p.rows(call.key), "spServiceId", query.getString("spServiceId")),
                    "spPackId", query.getString("spPackId")));
            if (service == null) return PlatformServer.fail(404, "服务不存在");
            JSONArray records = service.getJSONArray("serviceList") == null ? new JSONArray() : service.getJSONArray("serviceList");
            JSONArray booked = PlatformServer.where(p.records("serviceAppt"), "spServiceId", query.getString("spServiceId"));
            for (Object o : PlatformServer.where(booked, "spPackId", query.getString("spPackId"))) {
                JSONObject b = (JSONObject) o;
                records.add(new JSONObject().fluentPut("serviceDate", b.getString("apptExeDate"))
                        .fluentPut("doctorName", b.getString("teamName")).fluentPut("serviceContent", b.getString("remark")));
            }
            service.put("serviceList", records);
            return service;
        });
    }

    /** Signed states: signed, about to expire, renewed, changed. */
    private static boolean signed(JSONObject r) {
        return "13".equals(r.getString("status")) || "16".equals(r.getString("status"))
                || "43".equals(r.getString("status")) || "51".equals(r.getString("status"));
    }

    private static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private static JSONArray copy(JSONArray a) {
        return JSON.parseArray(a.toJSONString());
    }

    private static JSONObject first(JSONArray rows) {
        return rows.isEmpty() ? null : rows.getJSONObject(0);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
