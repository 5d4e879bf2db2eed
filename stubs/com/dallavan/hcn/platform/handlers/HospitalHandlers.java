/*
 * Platform stand-in handlers of a hospital's departments and doctors, its
 * navigation and clinic guide, queues, lab and exam reports, the electronic health card and the
 * epidemic links (README, "Platform stand-in").
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

public class HospitalHandlers implements PlatformServer.Handlers {
    private static final String NAVIGATION = "hcn.hospitalGuideService queryConstructNavigationList";
    private static final String GUIDE = "hcn.hospitalGuideService queryConsultGuideList";
    private static final String CARDS = "hcn.ehcService queryEhc";
    private static final String DEPTS = "hcn.department queryAllDeptListByOrgId";
    private static final String ORGS = "hcn.serviceOpen queryOrgByServiceCode";
    private static final String QUEUES = "hcn.hospitalQueueService queryHosptialQueueList";

    @Override
    public void register(PlatformServer p) {
        // [orgId, name text, pageNo, pageSize]: the hospital's departments ({orgId, deptId, name,
        // description}) whose name holds the text, a page of them when a page is asked for.
        p.on(DEPTS, call -> {
            JSONArray found = new JSONArray();
            for (Object o : PlatformServer.where(p.rows(DEPTS), "orgId", call.arg(0))) {
                if (String.valueOf(((JSONObject) o).get("name")).contains(call.arg(1) == null ? "" : call.arg(1))) {
                    found.add(o);
                }
            }
            return PlatformServer.page(found, new JSONObject().fluentPut("pageNo", call.arg(2)).fluentPut("pageSize", call.arg(3)));
        });
        // [orgId, deptId]: one department.
        p.on("hcn.department getDept", call -> {
            JSONArray one = PlatformServer.where(PlatformServer.where(p.rows(DEPTS), "orgId", call.arg(0)), "deptId", call.arg(1));
            return one.isEmpty() ? PlatformServer.fail(404, "没有该科室") : one.get(0);
        });
        // [name text, deptId, level, orgId]: the hospital's doctors ({orgId, doctorId, name, regDeptId,
        // deptName, level, levelText, speciality}), narrowed by each argument that is given.
        p.on("hcn.orgDoctorsService queryDoctorList", call -> {
            JSONArray found = new JSONArray();
            for (Object o : PlatformServer.where(p.rows(call.key), "orgId", call.arg(3))) {
                JSONObject d = (JSONObject) o;
                if (String.valueOf(d.get("name")).contains(call.arg(0) == null ? "" : call.arg(0))
                        && (empty(call.arg(1)) || call.arg(1).equals(d.getString("regDeptId")))
                        && (empty(call.arg(2)) || call.arg(2).equals(d.getString("level")))) {
                    found.add(d);
                }
            }
            return found;
        });
        // [orgId]: the hospital's detail; [orgId]: the services it offers ({orgId, serviceName, serviceCode}).
        p.on("hcn.easyDoctor getHospitalDetail", call -> {
            JSONArray one = PlatformServer.where(p.rows(call.key), "orgId", call.arg(0));
            return one.isEmpty() ? null : one.get(0);
        });
        p.on("hcn.serviceOpen getOrgServiceList", call -> PlatformServer.where(p.rows(call.key), "orgId", call.arg(0)));
        // [orgId]: the hospital's departments; [orgId, localDeptId]: the department's booking departments.
        p.on("hcn.department getDeptListByhasCode", call -> PlatformServer.where(p.rows(call.key), "orgId", call.arg(0)));
        p.on("hcn.department getDeptRegByHasCode", call -> PlatformServer.where(PlatformServer.where(p.rows(call.key), "orgId", call.arg(0)),
                "localDeptId", call.arg(1)));
        // [userId, objectId, code, ...]: the user's saved hospitals and doctors, kept in the records
        // "collect"; creating or removing one answers it, the lookup answers it or nothing.
        p.on("hcn.easyDoctor getPatientCollectByObjectId", call -> collected(p, call));
        p.on("hcn.easyDoctor createPatientCollect", call -> {
            JSONObject found = collected(p, call);
            return found != null ? found : p.add("collect", new JSONObject().fluentPut("owner", call.user().getString("loginName"))
                    .fluentPut("objectId", call.arg(1)).fluentPut("code", call.arg(2)), "collectId");
        });
        p.on("hcn.easyDoctor removePatientCollect", call -> {
            JSONObject found = collected(p, call);
            if (found == null) {
                return PlatformServer.fail(404, "未收藏");
            }
            p.records("collect").remove(found);
            return found;
        });
        // [tenantId, serviceCode, orgId]: the hospital when it offers the service (its "serviceCodes"
        // hold it, as hcn.serviceOpen queryOrgByServiceCode lists them), else nothing.
        p.on("hcn.serviceOpen getOrgByOrgId", call -> {
            for (Object o : PlatformServer.where(p.rows(ORGS), "orgId", call.arg(2))) {
                JSONArray codes = ((JSONObject) o).getJSONArray("serviceCodes");
                if (codes == null || codes.contains(call.arg(1))) {
                    return o;
                }
            }
            return null;
        });

        // [{hospitalCode, query, pageNo, pageSize}]: the hospital's departments with their queues
        // ({hospitalCode, departmentName, listQueues}) whose name holds the query, as {"data"}.
        p.on(QUEUES, call -> {
            JSONObject query = call.obj(0);
            JSONArray found = new JSONArray();
            for (Object o : PlatformServer.where(p.rows(QUEUES), "hospitalCode", query.get("hospitalCode"))) {
                if (String.valueOf(((JSONObject) o).get("departmentName")).contains(query.containsKey("query") ? query.getString("query") : "")) {
                    found.add(o);
                }
            }
            return new JSONObject().fluentPut("data", PlatformServer.page(found, query).getJSONArray("rows"));
        });
        // [{hospitalCode}]: the signed-in user's family in the hospital's queues ({patientName, familyQueue}).
        p.on("hcn.hospitalFamilyQueueService queryHospitalFamilyQueueList",
                call -> PlatformServer.where(call.mine(call.key), "hospitalCode", call.obj(0).get("hospitalCode")));
        // [{orgId, patientIdentityCardNumber, pageNo, pageSize, ...}]: the patient's reports at the
        // hospital (rows carrying orgId and the patient's idNo), as {"data"}.
        p.on("hcn.hospitalLabReport queryLabReportList", call -> reports(p, call));
        p.on("hcn.hospitalExamReport queryExamReportList", call -> reports(p, call));
        // A report's page (the platform's web page, "#/report/detail?..." below it) is opened at this
        // server's report/dist-sz/.
        p.base("report.exam.url", "report/dist-sz/");
        p.base("report.lab.url", "report/dist-sz/");

        // [orgId, ""]: the hospital's buildings ({orgId, abstractName, floorList: [{floorName, fileId,
        // deptList: [{id, deptName}]}]}).
        p.on(NAVIGATION, call -> PlatformServer.where(p.rows(NAVIGATION), "orgId", call.arg(0)));
        // [orgId, department id]: the building that holds the department, with the floor it is on.
        p.on("hcn.hospitalGuideService navigationSearch", call -> {
            for (Object b : PlatformServer.where(p.rows(NAVIGATION), "orgId", call.arg(0))) {
                for (Object f : floors((JSONObject) b)) {
                    if (!PlatformServer.where(((JSONObject) f).getJSONArray("deptList"), "id", call.arg(1)).isEmpty()) {
                        return ((JSONObject) b).fluentPut("floorList", new JSONArray().fluentAdd(f));
                    }
                }
            }
            return null;
        });
        // [orgId, text]: the hospital's departments whose name holds the text.
        p.on("hcn.hospitalGuideService navigationDeptSearch", call -> {
            JSONArray found = new JSONArray();
            for (Object b : PlatformServer.where(p.rows(NAVIGATION), "orgId", call.arg(0))) {
                for (Object f : floors((JSONObject) b)) {
                    for (Object d : ((JSONObject) f).getJSONArray("deptList")) {
                        if (String.valueOf(((JSONObject) d).get("deptName")).contains(String.valueOf(call.arg(1)))) {
                            found.add(d);
                        }
                    }
                }
            }
            return found;
        });
        // [orgId]: the categories of the hospital's clinic guide ({id, orgId, guideName, guideFileId}).
        p.on(GUIDE, call -> PlatformServer.where(p.rows(GUIDE), "orgId", call.arg(0)));
        // [category id]: the category's guide picture.
        p.on("hcn.hospitalGuideService getConsultGuide", call -> {
            JSONArray one = PlatformServer.where(p.rows(GUIDE), "id", call.arg(0));
            return one.isEmpty() ? PlatformServer.fail(404, "没有该就诊指南") : one.get(0);
        });

        // [{idType, idNo, patientId}]: the person's health card, the last one applied for here, else the
        // data file's; a person without one gets an answer without a card (the screen offers to apply).
        p.on(CARDS, call -> {
            JSONObject card = card(p, call.obj(0).getString("idNo"));
            return card != null ? card : new JSONObject().fluentPut("idNo", call.obj(0).getString("idNo"));
        });
        // [idType, idNo]: the card holder's details.
        p.on("hcn.ehcService getEhcInfo", call -> card(p, call.arg(1)));
        // [{registerNo, patientId, idType, idNo, name, gender, nation, birthday, cellphone, address, unit, ...}]:
        // the application; the card is issued under a new id, its real-name check passed.
        p.on("hcn.ehcService addEhcInfo", call -> {
            JSONObject card = call.obj(0);
            if (empty(card.getString("idNo")) || empty(card.getString("name"))) {
                return PlatformServer.fail(400, "证件号和姓名不能为空");
            }
            card.put("owner", call.user().getString("loginName"));
            card.put("verifyState", "1");
            card.put("sexValue", "1".equals(card.getString("gender")) ? "男" : "女");
            p.add("ehc", card, "ehealthCardId");
            return null;
        });
        // [{ehealthCardId or eHealthCardId, fields to change}]: the card's new details.
        p.on("hcn.ehcService modify", call -> {
            JSONObject change = call.obj(0);
            String id = change.containsKey("ehealthCardId") ? change.getString("ehealthCardId") : change.getString("eHealthCardId");
            JSONArray found = PlatformServer.where(p.records("ehc"), "ehealthCardId", id);
            if (found.isEmpty()) {
                return PlatformServer.fail(404, "没有该电子健康卡");
            }
            change.remove("eHealthCardId");
            change.remove("ehealthCardId");
            found.getJSONObject(0).putAll(change);
            return found.get(0);
        });
        // [{register_no or registerNo, idType, idNo, name, gender, nation, ...}]: kept as a registration.
        p.on("hcn.ehcService register", call -> p.add("ehcRegister", call.obj(0), "registerId"));
        // [{eHealthCardId, generateTime, codeType}]: the card's QR code, a Base64 PNG of its id.
        p.on("hcn.ehcService apply", call -> {
            String id = call.obj(0).getString("eHealthCardId");
            if (PlatformServer.where(p.records("ehc"), "ehealthCardId", id).isEmpty()
                    && PlatformServer.where(p.rows(CARDS), "ehealthCardId", id).isEmpty()) {
                return PlatformServer.fail(404, "没有该电子健康卡");
            }
            return new JSONObject().fluentPut("response", new JSONObject().fluentPut("ehealth_code", qrCode(id)));
        });

        // The epidemic service (RetrofitFactory.getEpidemicVo, a form of name, phone and idCard): its
        // links ({outLinkName, outLinkUrl}) as {"CODE","KEY"}, answered bare.
        p.base("epidemic.url", "epidemic/links");
        p.on("epidemic/links", call -> new PlatformServer.Reply(200,
                new JSONObject().fluentPut("CODE", "1").fluentPut("KEY", p.rows("epidemic/links"))));
        // The health-card service (RetrofitFactory.queryHealthCardVo, a form of id_type and id_no): the data
        // file's card of that person as {"biz_content"}, answered bare; empty for a person it doesn't hold.
        p.base("healthcard.url", "ehc/ehealthcard/query");
        p.on("ehc/ehealthcard/query", call -> {
            JSONArray card = PlatformServer.where(PlatformServer.where(p.rows(call.key), "id_type", call.obj(0).get("id_type")),
                    "id_no", call.obj(0).get("id_no"));
            return new PlatformServer.Reply(200, new JSONObject().fluentPut("biz_content", card.isEmpty() ? null : card.get(0)));
        });
    }

    private static JSONObject collected(PlatformServer p, PlatformServer.Call call) {
        for (Object o : PlatformServer.where(p.records("collect"), "owner", call.user().getString("loginName"))) {
            JSONObject c = (JSONObject) o;
            if (String.valueOf(call.arg(1)).equals(c.getString("objectId")) && String.valueOf(call.arg(2)).equals(c.getString("code"))) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject reports(PlatformServer p, PlatformServer.Call call) {
        JSONObject query = call.obj(0);
        JSONArray mine = PlatformServer.where(PlatformServer.where(p.rows(call.key), "orgId", query.get("orgId")),
                "idNo", query.get("patientIdentityCardNumber"));
        return new JSONObject().fluentPut("data", PlatformServer.page(mine, query).getJSONArray("rows"));
    }

    private static JSONArray floors(JSONObject building) {
        JSONArray floors = building.getJSONArray("floorList");
        return floors == null ? new JSONArray() : floors;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject card(PlatformServer p, String idNo) {
        JSONArray applied = PlatformServer.where(p.records("ehc"), "idNo", idNo);
        if (!applied.isEmpty()) {
            return applied.getJSONObject(applied.size() - 1);
        }
        JSONArray known = PlatformServer.where(p.rows(CARDS), "idNo", idNo);
        return known.isEmpty() ? null : known.getJSONObject(0);
    }

    private static String qrCode(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
