/*
 * Platform stand-in handlers of work package "hospital": a hospital's navigation and clinic guide,
 * the electronic health card, the hospitals that offer a service and the epidemic links
 * (README, "Platform stand-in").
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

    @Override
    public void register(PlatformServer p) {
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

        // [{serviceCode, keyWord, pageNo, pageSize, ...}]: the hospitals that offer the service (their
        // "serviceOpens" holds its code) and whose name holds the key word.
        p.on("hcn.serviceOpen queryOrgByServiceCode", call -> {
            JSONObject query = call.obj(0);
            JSONArray found = new JSONArray();
            for (Object o : p.rows(call.key)) {
                JSONObject org = (JSONObject) o;
                if (String.valueOf(org.get("serviceOpens")).contains(String.valueOf(query.get("serviceCode")))
                        && String.valueOf(org.get("fullName")).contains(query.containsKey("keyWord") ? query.getString("keyWord") : "")) {
                    found.add(org);
                }
            }
            return PlatformServer.page(found, query).getJSONArray("rows");
        });

        // The epidemic service (RetrofitFactory.getEpidemicVo, a form of name, phone and idCard): its
        // links ({outLinkName, outLinkUrl}) as {"CODE","KEY"}, answered bare.
        p.base("epidemic.url", "epidemic/links");
        p.on("epidemic/links", call -> new PlatformServer.Reply(200,
                new JSONObject().fluentPut("CODE", "1").fluentPut("KEY", p.rows("epidemic/links"))));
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
