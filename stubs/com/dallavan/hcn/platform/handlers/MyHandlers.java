/*
 * Platform stand-in handlers of the "my" tab: the signed-in user's own info and the family
 * members they save, their cards and hospital records, delivery addresses, the legal texts, the
 * feedback question types and the feedback they send, the user's payment history and the count of users their invite code
 * brought (README, "Platform stand-in").
 */
package com.dallavan.hcn.platform.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class MyHandlers implements PlatformServer.Handlers {

    @Override
    public void register(PlatformServer p) {
        // The user's own info: what they saved last, else their row of the data file.
        p.on("hcn.person getSelfInfo", call -> {
            String owner = call.user().getString("loginName");
            JSONArray saved = PlatformServer.where(p.records("self"), "owner", owner);
            if (!saved.isEmpty()) return saved.get(saved.size() - 1);
            JSONArray mine = call.mine(call.key);
            return mine.isEmpty() ? null : mine.get(0);
        });
        // [person, relation, sms code, whether the code is checked]: relation "0" is the user's own
        // info; any other a family member, kept in the records "family" (listed by getFamilyMemberList)
        // under a new mpiId, or updated in place when the person carries one of them.
        p.on("hcn.person saveFamilyMember", call -> {
            String owner = call.user().getString("loginName");
            JSONObject person = call.obj(0).fluentPut("owner", owner);
            if ("1".equals(call.arg(3))) {
                JSONArray sent = PlatformServer.where(p.records("sms"), "phone", person.getString("phoneNo"));
                if (sent.isEmpty() || !((JSONObject) sent.get(sent.size() - 1)).getString("code").equals(call.arg(2))) {
                    return PlatformServer.fail(609, "验证码不正确");
                }
            }
            if ("0".equals(call.arg(1))) {
                person.put("mpiId", person.containsKey("mpiId") ? person.getString("mpiId") : "self-" + owner);
                p.records("self").add(person);
            } else {
                person.put("relation", call.arg(1));
                JSONArray family = p.records("family");
                family.removeIf(o -> owner.equals(((JSONObject) o).get("owner")) && person.containsKey("mpiId")
                        && person.get("mpiId").equals(((JSONObject) o).get("mpiId")));
                if (person.containsKey("mpiId")) family.add(person); else p.add("family", person, "mpiId");
            }
            return new JSONObject().fluentPut("mpiId", person.getString("mpiId"));
        });
        // Removing a family member ([mpiId]): kept in the records "familyRemoved"; the user's family
        // lists leave the member out from then on (kept).
        p.on("hcn.person removeFamilyMember", call -> {
            p.records("familyRemoved").add(new JSONObject().fluentPut("owner", call.user().getString("loginName")).fluentPut("mpiId", call.arg(0)));
            return null;
        });

        // Delivery addresses of the user: the data file's rows that are theirs, then what they add
        // (a new recipientId each). An address saved as the default takes the default from the others.
        // Each listed address carries its whole text (addressText): region, street and the detail.
        p.on("hcn.applyCopyService recipientAddressList", call -> {
            JSONArray mine = addresses(p, call);
            for (Object o : mine) {
                JSONObject a = (JSONObject) o;
                StringBuilder text = new StringBuilder();
                for (String part : new String[]{"province", "city", "district", "street", "consigneeDetailedAddress"}) {
                    if (a.getString(part) != null) text.append(a.getString(part));
                }
                a.put("addressText", text.toString());
            }
            return mine;
        });
        p.on("hcn.applyCopyService addRecipientAddress", call -> {
            JSONObject address = call.obj(0).fluentPut("owner", call.user().getString("loginName"));
            JSONArray mine = addresses(p, call);
            p.add("address", address, "recipientId");
            if (address.getBooleanValue("defaultAddress")) undefault(mine);
            return address.getString("recipientId");
        });
        // An edit names its fields recipientName, phoneNum and detailed (the list's consigneeName,
        // consigneeTelephone and consigneeDetailedAddress).
        p.on("hcn.applyCopyService updateRecipientAddress", call -> {
            JSONObject edit = call.obj(0);
            JSONArray one = PlatformServer.where(addresses(p, call), "recipientId", edit.get("recipientId"));
            if (one.isEmpty()) return PlatformServer.fail(404, "地址不存在");
            JSONObject address = one.getJSONObject(0);
            if (edit.getBooleanValue("defaultAddress")) undefault(addresses(p, call));
            for (Map.Entry<String, Object> e : edit.entrySet()) {
                String field = e.getKey();
                address.put("recipientName".equals(field) ? "consigneeName" : "phoneNum".equals(field) ? "consigneeTelephone"
                        : "detailed".equals(field) ? "consigneeDetailedAddress" : field, e.getValue());
            }
            return address.getString("recipientId");
        });
        p.on("hcn.applyCopyService removeRecipientAddress", call -> {
            Object id = call.obj(0).get("recipientId");
            String owner = call.user().getString("loginName");
            boolean removed = p.records("address").removeIf(o -> owner.equals(((JSONObject) o).get("owner"))
                    && String.valueOf(id).equals(String.valueOf(((JSONObject) o).get("recipientId"))));
            return removed ? "1" : PlatformServer.fail(404, "地址不存在");
        });
        // A person's cards: the data file's rows of theirs, then the ones added ([mpiId, card] or
        // [mpiId, kind, [cards]]), then a hospital card (its patientCode) for each record made online; by hospital ([mpiId, orgId]: the cards whose source it is).
        p.on("hcn.person getCards", call -> cards(p, call, call.arg(0)));
        p.on("hcn.person getCardsByorgId", call -> PlatformServer.where(cards(p, call, call.arg(0)), "source", call.arg(1)));
        p.on("hcn.person addCard", call -> {
            p.add("card", call.obj(1).fluentPut("owner", call.user().getString("loginName")).fluentPut("mpiId", call.arg(0)), "cardId");
            return null;
        });
        p.on("hcn.person addCards", call -> {
            for (Object card : call.args.getJSONArray(2)) {
                p.add("card", ((JSONObject) card).fluentPut("owner", call.user().getString("loginName")).fluentPut("mpiId", call.arg(0)), "cardId");
            }
            return null;
        });
        // The cards a hospital holds for a person ({orgId, mpiId, cardType}), from the data file.
        p.on("hcn.person queryCardList", call -> {
            JSONObject query = call.obj(0);
            return PlatformServer.where(PlatformServer.where(PlatformServer.where(p.rows(call.key),
                    "orgId", query.get("orgId")), "mpiId", query.get("mpiId")), "cardType", query.get("cardType"));
        });
        // A text of the tenant's configuration by its configurationId (and orgId when the row has one).
        p.on("hcn.baseLevelConfigService getCopywriterByCode", call -> {
            JSONObject query = call.obj(0);
            for (Object o : PlatformServer.where(p.rows(call.key), "configurationId", query.get("configurationId"))) {
                JSONObject row = (JSONObject) o;
                if (!row.containsKey("orgId") || String.valueOf(row.get("orgId")).equals(String.valueOf(query.get("orgId")))) return row;
            }
            return PlatformServer.fail(404, "未配置该文案");
        });
        // The user's payments, newest as the data file orders them, by [pageNo, pageSize].
        p.on("hcn.payTradeV2 getPayTradeHistory", call -> {
            JSONObject query = new JSONObject().fluentPut("pageNo", call.arg(0)).fluentPut("pageSize", call.arg(1));
            return PlatformServer.page(call.mine(call.key), query).getJSONArray("rows");
        });
        // A person's records at a hospital ([{orgId, identityType, identityNo, name, ..., operationType}]):
        // the data file's rows of that hospital and certificate number, then the ones made online;
        // operationType "2" makes one first (kept in the records "hospitalRecord", guardian and all).
        p.on("hcn.cardManageService getCardManageList", call -> {
            JSONObject query = call.obj(0);
            call.user();
            if ("2".equals(query.getString("operationType"))) p.add("hospitalRecord", query.clone(), "patientCode");
            JSONArray all = p.rows(call.key);
            all.addAll(p.records("hospitalRecord"));
            return PlatformServer.where(PlatformServer.where(all, "orgId", query.get("orgId")), "identityNo", query.get("identityNo"));
        });
        // Real-name verification of a person ([mpiId, name, certificate type, number]): kept in the
        // records "realName"; the user of that mpiId is certified from then on (getAppInfoByDevice).
        p.on("hcn.realNameVerifyService realNameVerify", call -> {
            call.user();
            p.add("realName", new JSONObject().fluentPut("mpiId", call.arg(0)).fluentPut("personName", call.arg(1))
                    .fluentPut("certificateType", call.arg(2)).fluentPut("certificateNo", call.arg(3)), "verifyId");
            return null;
        });
        // The persons a hospital's service may be booked for ([true, orgId, serviceCode, property]): the
        // data file's rows and the members the user saved (in place of a row of the same mpiId), but the
        // members they removed (none without a sign-in), each certified as the verifications kept say;
        // the hospital and service decide which cards apply, not who is listed.
        p.on("hcn.person findFamilyMemberList", call -> {
            Object owner = null;
            try {
                owner = call.user().get("loginName");
            } catch (PlatformServer.Reply signedOut) {
                // no sign-in: no one's saved or removed members
            }
            return family(p, p.rows(call.key), owner);
        });
        // The cards a hospital takes ([orgId, serviceCode, property], orgId when a hospital is chosen):
        // its row's supportCards ("01,02"), none without one.
        p.on("hcn.person supportCards", call -> {
            JSONArray one = PlatformServer.where(p.rows(call.key), "orgId", call.arg(0));
            return one.isEmpty() ? "" : one.getJSONObject(0).getString("supportCards");
        });
        // How many users a code invited ([inviteCode]): the data file's accounts whose requestPCode it is.
        p.on("hcn.userService getCountByRequestPCode", call -> {
            call.user();
            return PlatformServer.where(p.rows("accounts"), "requestPCode", call.arg(0)).size();
        });
        // Feedback ([{feedbackClassify, content, avatar}]): kept in the records "feedback" with its
        // owner and time, unanswered (statusType "0"); the user's list is what they sent, newest
        // first, then their rows of the data file.
        p.on("hcn.feedbackService submitFeedback", call -> {
            JSONObject feedback = call.obj(0).fluentPut("owner", call.user().getString("loginName")).fluentPut("statusType", "0")
                    .fluentPut("createDt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return p.add("feedback", feedback, "id").getString("id");
        });
        p.on("hcn.feedbackService getMyFeedbacks", call -> {
            JSONArray mine = PlatformServer.where(p.records("feedback"), "owner", call.user().getString("loginName"));
            Collections.reverse(mine);
            mine.addAll(call.mine(call.key));
            return mine;
        });
        // A dictionary is answered as it stands ({"items": [...]}), not in the gateway's envelope.
        p.on("pcn-core/hcn.base.dictionary.HCN_feedbackClassify.dic", call -> new PlatformServer.Reply(200, p.data(call.key)));
    }

    /** The family rows, each whose mpiId has a real-name verification kept (records "realName") certified ("1"). */
    static JSONArray certified(PlatformServer p, JSONArray family) {
        for (Object o : family) {
            if (!PlatformServer.where(p.records("realName"), "mpiId", ((JSONObject) o).get("mpiId")).isEmpty()) {
                ((JSONObject) o).put("certified", "1");
            }
        }
        return family;
    }

    /**
     * The family rows with the members that {@code owner} (a login name) saved in their place (records
     * "family", by mpiId), less those they removed, each certified as the verifications kept say.
     */
    static JSONArray family(PlatformServer p, JSONArray rows, Object owner) {
        JSONArray saved = PlatformServer.where(p.records("family"), "owner", owner);
        rows.removeIf(o -> !PlatformServer.where(saved, "mpiId", ((JSONObject) o).get("mpiId")).isEmpty());
        rows.addAll(saved);
        return certified(p, kept(p, rows, owner));
    }

    /** The family rows of {@code owner} (a login name) less the members they removed (hcn.person removeFamilyMember, records "familyRemoved"). */
    static JSONArray kept(PlatformServer p, JSONArray family, Object owner) {
        JSONArray removed = PlatformServer.where(p.records("familyRemoved"), "owner", owner);
        family.removeIf(o -> !PlatformServer.where(removed, "mpiId", ((JSONObject) o).get("mpiId")).isEmpty());
        return family;
    }

    private static JSONArray addresses(PlatformServer p, PlatformServer.Call call) {
        String owner = call.user().getString("loginName");
        synchronized (p) {
            if (PlatformServer.where(p.records("addressOwners"), "owner", owner).isEmpty()) {
                p.records("addressOwners").add(new JSONObject().fluentPut("owner", owner));
                for (Object row : call.mine("hcn.applyCopyService recipientAddressList")) p.records("address").add(row);
            }
        }
        return PlatformServer.where(p.records("address"), "owner", owner);
    }

    private static JSONArray cards(PlatformServer p, PlatformServer.Call call, String mpiId) {
        JSONArray all = PlatformServer.where(call.mine("hcn.person getCards"), "mpiId", mpiId);
        all.addAll(PlatformServer.where(PlatformServer.where(p.records("card"), "owner", call.user().get("loginName")), "mpiId", mpiId));
        for (Object o : PlatformServer.where(p.records("hospitalRecord"), "mpiId", mpiId)) {
            JSONObject record = (JSONObject) o;
            all.add(new JSONObject().fluentPut("cardType", "02").fluentPut("cardNo", record.get("patientCode")).fluentPut("source", record.get("orgId")));
        }
        return all;
    }

    private static void undefault(JSONArray addresses) {
        for (Object o : addresses) ((JSONObject) o).put("defaultAddress", false);
    }
}
