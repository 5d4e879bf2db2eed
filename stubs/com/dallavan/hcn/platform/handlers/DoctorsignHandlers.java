/*
 * Platform stand-in handlers of work package "doctorsign": family-doctor teams found by a word,
 * sign applications (kept, listed back in the history, cancelled with a reason) and the booking of
 * a signed package's service, whose bookings show among the service's records (README, "Platform
 * stand-in"). Reference data comes from the data file; what the app submits is kept.
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;

public class DoctorsignHandlers implements PlatformServer.Handlers {
    /** Sign states as the history reads them: applied (waiting for the team), cancelled. */
    static final String APPLIED = "1", CANCELLED = "4";

    @Override
    public void register(PlatformServer p) {
        // Teams (the data file's rows) whose team, leader or organisation name holds the keyword.
        p.on("pcn.teamService searchTeamDoctors", call -> {
            String word = call.obj(0).getString("keyword");
            JSONArray out = new JSONArray();
            for (Object o : p.rows(call.key)) {
                JSONObject team = (JSONObject) o;
                String names = team.getString("teamName") + " " + team.getString("teamLeaderName") + " " + team.getString("orgName");
                if (word == null || word.isEmpty() || names.contains(word)) out.add(team);
            }
            return out;
        });

        // A booking of a signed service: {apptExeDate, mpiId, personName, serviceName, signServiceId,
        // spServiceId, spPackId, signPackId, packName, orgId, teamId, teamName, remark}.
        p.on("pcn.pcnApptFamilyDoctorService save", call -> {
            JSONObject booking = call.obj(0);
            if (booking.getString("apptExeDate") == null) return PlatformServer.fail(500, "apptExeDate is required");
            p.add("serviceAppt", booking, "apptId");
            return new JSONArray();
        });
        // 1 when the person may book the service, 0 while a booking of it is in progress.
        p.on("pcn.pcnApptFamilyDoctorService queryServiceStatus", call -> {
            JSONObject q = call.obj(0);
            JSONArray mine = PlatformServer.where(p.records("serviceAppt"), "mpiId", q.getString("mpiId"));
            return PlatformServer.where(mine, "signServiceId", q.getString("signServiceId")).isEmpty() ? 1 : 0;
        });
        // A member's signed packages and services ({currentPacks, currentServices, historyPacks,
        // historyServices}): the data file's row of that mpiId, or its one entry.
        p.on("pcn.pcnSignPackService queryPackAndService", call -> {
            Object entry = p.data(call.key);
            if (!(entry instanceof JSONArray)) return entry;
            JSONArray rows = PlatformServer.where((JSONArray) entry, "mpiId", call.arg(0));
            return rows.isEmpty() ? new JSONObject() : rows.get(0);
        });
        // A service of a signed package (the data file's entry, or its row of that service) with its
        // records: those the data file gives, then each booking of it (its day, the team, the remark).
        p.on("pcn.pcnSignPackService queryServiceDetail", call -> {
            JSONObject q = call.obj(0);
            Object entry = p.data(call.key);
            JSONObject service = null;
            if (entry instanceof JSONArray) {
                JSONArray rows = PlatformServer.where((JSONArray) entry, "spServiceId", q.getString("spServiceId"));
                rows = PlatformServer.where(rows, "spPackId", q.getString("spPackId"));
                service = rows.isEmpty() ? null : rows.getJSONObject(0);
            } else if (entry instanceof JSONObject) {
                service = (JSONObject) entry;
            }
            if (service == null) return PlatformServer.fail(404, "no such service");
            JSONArray records = service.getJSONArray("serviceList") == null ? new JSONArray() : service.getJSONArray("serviceList");
            JSONArray booked = PlatformServer.where(p.records("serviceAppt"), "spServiceId", q.getString("spServiceId"));
            for (Object o : PlatformServer.where(booked, "spPackId", q.getString("spPackId"))) {
                JSONObject b = (JSONObject) o;
                records.add(new JSONObject().fluentPut("serviceDate", b.getString("apptExeDate"))
                        .fluentPut("doctorName", b.getString("teamName")).fluentPut("serviceContent", b.getString("remark")));
            }
            service.put("serviceList", records);
            return service;
        });
    }
}
