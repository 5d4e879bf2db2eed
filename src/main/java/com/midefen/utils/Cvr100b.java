package com.midefen.utils;

/**
 * Codes of the second-generation ID card (CVR-100B reader): the nation code of the card's text
 * block, as GB 3304 numbers the nationalities.
 */
public class Cvr100b {

    private static final String[] NATIONS = {"汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依", "朝鲜",
            "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳", "佤", "畲", "高山", "拉祜", "水",
            "东乡", "纳西", "景颇", "柯尔克孜", "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯",
            "阿昌", "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂", "保安", "裕固", "京", "塔塔尔",
            "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"};

    /** The nationality of code 1 to 56, 97 (other) or 98 (foreign origin); "" for any other code. */
    public String decodeNation(int code) {
        if (code >= 1 && code <= NATIONS.length) {
            return NATIONS[code - 1];
        }
        if (code == 97) {
            return "其他";
        }
        if (code == 98) {
            return "外国血统中国籍人士";
        }
        return "";
    }
}
