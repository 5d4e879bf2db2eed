/*
 * Gathers stateless static helpers: clearing a stored value per account, random ids, a check for
 * mounted external storage, URL encoding, wrappers around LSeaDESUtil, phone-number masking,
 * labels for identity-document codes and a hand-written JSON writer. The encryption helpers share
 * one pattern: empty or "null" text short-circuits to "" and a null key is replaced by "".
 * hashMapToJson and getRequestJson call each other, so maps inside lists and lists inside maps are
 * written recursively.
 */
package com.selsalor.excalibur.utils;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalor.excalibur.controller.LSeaPreferences;
import com.selsalor.excalibur.model.LSeaBaseVo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Description:数据转换工具类
 */
public class LSeaDataUtils {

    /**
     * 切换账号，重新存储
     *
     * @param context
     * @param uid
     */
    public static void cleanData(Context context, String uid) {
        // A null or empty uid is ignored; otherwise the preference stored under the uid key is
        // overwritten with null.
        if (uid == null || uid.equals("")) {
            return;
        }
        LSeaPreferences p = new LSeaPreferences(context);
        p.setStringData(uid, null);

    }

    /**
     * 生成uuid
     *
     * @return
     */
    public static String getUuId() {
        UUID uuid = UUID.randomUUID();
        // Removing the hyphens leaves the 32 hex digits of a random UUID.
        return uuid.toString().replace("-", "");
    }

    /**
     * 判断SD卡是否存在
     *
     * @return
     */
    public static boolean checkSDCard() {
        // Only MEDIA_MOUNTED counts; read-only or absent storage gives false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getEncode(String string) {
        try {
            // Encodes for URLs with UTF-8, so "a b&c" becomes "a+b%26c"; the empty-string fallback
            // is returned only if the charset lookup fails.
            return URLEncoder.encode(string, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getEncrypt(String source, String key) {
        // The text "null" is treated like empty input and yields "" without calling the cipher.
        if (source.equals("") || source.equals("null")) {
            return "";
        }
        if (key == null) {
            return LSeaDESUtil.encrypt(source, "");
        } else {
            return LSeaDESUtil.encrypt(source, key);
        }
    }

    public static String getDecrypt(String cipher, String key) throws Exception {
        // Same checks as getEncrypt; any exception from LSeaDESUtil.decrypt propagates to the
        // caller.
        if (cipher.equals("") || cipher.equals("null")) {
            return "";
        }
        if (key == null) {
            return LSeaDESUtil.decrypt(cipher, "");
        } else {
            return LSeaDESUtil.decrypt(cipher, key);
        }
    }

    public static String getToken(String cipher, String key) throws Exception {
        if (cipher.equals("") || cipher.equals("null")) {
            return "";
        }
        String decrypt;
        if (key == null) {
            decrypt = LSeaDESUtil.decrypt(cipher, "");
        } else {
            decrypt = LSeaDESUtil.decrypt(cipher, key);
        }
        // The token is the decrypted text before the first '&', so "abc&123" gives "abc"; text
        // without '&' makes indexOf return -1 and substring throw.
        String token = decrypt.substring(0, decrypt.indexOf("&"));

        return token;
    }

    /**
     * 隐藏手机号码中间四位*
     *
     * @return
     */
    public static String getPhoneStr(String phone) {
        // Input of 11 or more characters keeps the first three and last four around four stars, so
        // "13812345678" gives "138****5678"; for longer input all middle characters collapse into
        // the four stars, and shorter input is returned unchanged.
        if (phone.length() >= 11) {
            String head = phone.substring(0, 3);
            String tail = phone.substring(phone.length() - 4);
            return head + "****" + tail;
        } else {
            return phone;
        }
    }

    /**
     * 判断身份证证件类型
     *
     * @return
     */
    public static String getIDtype(String idType) {
        //	身份证(01)、户口簿(02)、护照(03)、军官证(04)、驾驶证(05)
//	06港澳通行证 07台湾通行证 ;11出生医学证明;12市民卡;13医保卡;
        if (idType.equals("01")) {
            return "居民身份证";
        } else if (idType.equals("03")) {
            return "护照";
        } else if (idType.equals("04")) {
            return "军官证";
        } else if (idType.equals("11")) {
            return "出生医学证明";
        } else if (idType.equals("06")) {
            return "港澳居民来往内地通行证";
        } else if (idType.equals("07")) {
            return "台湾居民来往内地通行证";
        } else if (idType.equals("05")) {
            return "驾驶证";
        } else if (idType.equals("02")) {
            return "居民户口簿";
        } else if (idType.equals("11")) {
            return "出生证明";
        } else if (idType.equals("12")) {
            return "市民卡";
        } else if (idType.equals("13")) {
            return "医保卡";
        }
        // Codes must match as exact two-digit strings, so an unpadded "1" or any unlisted code
        // ends here with null.
        return null;
    }

    //把HashMap转成json字符串
    public static String hashMapToJson(HashMap map) {

        // Keys are always quoted, String values are quoted as they are, nested HashMap and
        // ArrayList values recurse, and anything else is written in its toString form, so an
        // Integer 2 gives 2 and a null value gives null.
        String json = "{";

        Set set = map.entrySet();

        // Entries appear in the HashMap's iteration order, not in insertion order.
        for (Iterator iter = set.iterator(); iter.hasNext(); ) {

            java.util.Map.Entry entry = (java.util.Map.Entry) iter.next();

            json += "\"" + entry.getKey() + "\":";

            if ((entry.getValue()) instanceof String) {

                json += "\"" + entry.getValue() + "\"" + ",";
            } else if ((entry.getValue()) instanceof HashMap) {

                json += hashMapToJson((HashMap) entry.getValue()) + ",";
            } else if ((entry.getValue()) instanceof ArrayList) {

                json += getRequestJson((ArrayList) entry.getValue()) + ",";
            } else {

                json += entry.getValue() + ",";
            }
        }

        // 空map没有逗号可去
        int lastComma = json.lastIndexOf(",");
        // Every entry ends with a comma, so cutting at the last one drops only the final comma:
        // {"a":"x", becomes {"a":"x" before the closing brace is added.
        if (lastComma >= 0) {
            json = json.substring(0, lastComma);
        }

        return json + "}";
    }

    /**
     * 把数组转成json字符串
     *
     * @param list
     * @return
     */
    public static String getRequestJson(List<Object> list) {

        // Elements of types not listed below, such as Long or null, add nothing; LSeaBaseVo
        // instances and nested ArrayList values are serialized by fastjson, and fastjson
        // JSONObject values write themselves.
        String json = "";
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {

                if (list.get(i) instanceof String) {
                    json += "\"" + list.get(i) + "\"" + ",";
                } else if (list.get(i) instanceof HashMap) {
                    json += hashMapToJson((HashMap) list.get(i)) + ",";
                } else if (list.get(i) instanceof Integer) {
                    json += list.get(i) + ",";
                } else if (list.get(i) instanceof Boolean) {
                    json += list.get(i) + ",";
                } else if (list.get(i) instanceof Double) {
                    json += list.get(i) + ",";
                }else if (list.get(i) instanceof Float) {
                    json += list.get(i) + ",";
                } else if (list.get(i) instanceof LSeaBaseVo) {
                    json += JSON.toJSONString(list.get(i)) + ",";
                } else if (list.get(i) instanceof JSONObject) {
                    json += ((JSONObject) list.get(i)).toJSONString() + ",";
                } else if (list.get(i) instanceof ArrayList) {
                    json += JSON.toJSONString(list.get(i)) + ",";
                }
            }
        }
        // For ["a", 1, true] the loop builds "a",1,true, and the trailing comma is dropped before
        // the brackets go on; a null or empty list, or one holding only skipped elements, gives
        // [].
        if (!json.equals("")) {
            json = json.substring(0, json.lastIndexOf(","));
            json = "[" + json + "]";
        } else {
            json = "[]";
        }
        return json;
    }
    
}
