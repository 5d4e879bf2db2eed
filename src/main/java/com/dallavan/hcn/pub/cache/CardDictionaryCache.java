/*
 * Keeps three fixed code-to-name tables, built once in the private constructor of a lazily created
 * singleton. Each table is a LinkedHashMap, so lookups go by code and lists come back in the order
 * the codes were put in. ModelCache also uses the package-level helpers put, items and text for
 * its own tables.
 */
package com.dallavan.hcn.pub.cache;

import com.app.tanklib.model.ChoiceItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The health-card dictionaries: card types, ethnic groups (GB 3304) and marital status (GB/T 2261.2). */
public class CardDictionaryCache {
    private static CardDictionaryCache instance;

    private final Map<String, String> cardTypes = new LinkedHashMap<>();
    private final Map<String, String> nations = new LinkedHashMap<>();
    private final Map<String, String> maritalStatus = new LinkedHashMap<>();

    public static synchronized CardDictionaryCache getInstance() {
        if (instance == null) instance = new CardDictionaryCache();
        return instance;
    }

    private CardDictionaryCache() {
        put(cardTypes, "01", "居民身份证", "02", "医保卡", "03", "就诊卡", "04", "市民卡", "05", "电子健康卡", "99", "其他");
        String[] nationNames = {"汉族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族", "彝族", "壮族", "布依族", "朝鲜族",
                "满族", "侗族", "瑶族", "白族", "土家族", "哈尼族", "哈萨克族", "傣族", "黎族", "傈僳族",
                "佤族", "畲族", "高山族", "拉祜族", "水族", "东乡族", "纳西族", "景颇族", "柯尔克孜族", "土族",
                "达斡尔族", "仫佬族", "羌族", "布朗族", "撒拉族", "毛南族", "仡佬族", "锡伯族", "阿昌族", "普米族",
                "塔吉克族", "怒族", "乌孜别克族", "俄罗斯族", "鄂温克族", "德昂族", "保安族", "裕固族", "京族", "塔塔尔族",
                "独龙族", "鄂伦春族", "赫哲族", "门巴族", "珞巴族", "基诺族"};
        // Ethnic group codes come from each name's position: the first name gets 01 and the 56th
        // gets 56, zero-padded by %02d.
        for (int i = 0; i < nationNames.length; i++) nations.put(String.format("%02d", i + 1), nationNames[i]);
        put(nations, "97", "其他", "98", "外国血统中国籍人士");
        put(maritalStatus, "10", "未婚", "20", "已婚", "21", "初婚", "22", "再婚", "23", "复婚", "30", "丧偶", "40", "离婚", "90", "未说明的婚姻状况");
    }

    static void put(Map<String, String> map, String... codeText) {
        // Reads the arguments as code, name pairs. The i + 1 bound skips a trailing code that has
        // no name, and a repeated code overwrites the earlier name.
        for (int i = 0; i + 1 < codeText.length; i += 2) map.put(codeText[i], codeText[i + 1]);
    }

    static ArrayList<ChoiceItem> items(Map<String, String> map) {
        // Builds a new list on each call, so a caller may change it, as ModelCache does by
        // removing the first entry, without touching the table.
        ArrayList<ChoiceItem> list = new ArrayList<>();
        for (Map.Entry<String, String> e : map.entrySet()) list.add(new ChoiceItem(e.getKey(), e.getValue()));
        return list;
    }

    static String text(Map<String, String> map, String code) {
        // A null or unknown code gives an empty string, never null.
        String text = code == null ? null : map.get(code);
        return text == null ? "" : text;
    }

    /** The name of a card type the hospitals take; "" for an unknown code. */
    public String getSupportCardTypeStr(String code) {
        return text(cardTypes, code);
    }

    /**
     * Reads the same card-type table as getSupportCardTypeStr, so both give the same name for a
     * code.
     */
    public String getHealthCardTypeStr(String code) {
        return text(cardTypes, code);
    }

    public ArrayList<ChoiceItem> getNationalList() {
        return items(nations);
    }

    public ArrayList<ChoiceItem> getMaritalStatusList() {
        return items(maritalStatus);
    }
}
