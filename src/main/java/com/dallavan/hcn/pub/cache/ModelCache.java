package com.dallavan.hcn.pub.cache;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's code tables: family relations, nationality/region (certificate source), the
 * certificate types each source takes, doctor titles, hospital levels, card types and the sort
 * orders of the doctor lists. Codes map to text; unknown codes give "".
 */
public class ModelCache {
    private static ModelCache instance;

    private final Map<String, String> relations = new LinkedHashMap<>();
    private final Map<String, String> nationalities = new LinkedHashMap<>();
    private final Map<String, String[]> cardTypesBySource = new LinkedHashMap<>();
    private final Map<String, String> doctorTitles = new LinkedHashMap<>();
    private final Map<String, String> hosLevels = new LinkedHashMap<>();
    private final Map<String, String> sortTitles = new LinkedHashMap<>();
    private final Map<String, String> sortFZPYTitles = new LinkedHashMap<>();

    public static synchronized ModelCache getInstance() {
        if (instance == null) instance = new ModelCache();
        return instance;
    }

    private ModelCache() {
        CardDictionaryCache.put(relations, "0", "本人", "1", "配偶", "2", "子", "3", "女", "4", "孙", "5", "父母", "6", "祖辈", "7", "兄弟姐妹", "8", "其他");
        // Sources as DictionariesUtil.getSourceByidtype gives them for each certificate type.
        CardDictionaryCache.put(nationalities, "01", "中国大陆", "02", "中国香港/澳门", "03", "中国台湾", "04", "外籍");
        cardTypesBySource.put("01", new String[]{"01", "02", "04", "05", "11", "99"});
        cardTypesBySource.put("02", new String[]{"06", "12", "13"});
        cardTypesBySource.put("03", new String[]{"07"});
        cardTypesBySource.put("04", new String[]{"03"});
        CardDictionaryCache.put(doctorTitles, "231", "主任医师", "232", "副主任医师", "233", "主治医师", "234", "医师", "235", "医士", "999", "未说明");
        CardDictionaryCache.put(hosLevels, "10", "一级", "11", "一级甲等", "12", "一级乙等", "13", "一级丙等", "20", "二级", "21", "二级甲等",
                "22", "二级乙等", "23", "二级丙等", "30", "三级", "31", "三级特等", "32", "三级甲等", "33", "三级乙等", "34", "三级丙等");
        CardDictionaryCache.put(sortTitles, "0", "综合排序", "1", "好评优先", "2", "咨询量优先");
        CardDictionaryCache.put(sortFZPYTitles, "0", "综合排序", "1", "好评优先", "2", "复诊量优先");
    }

    public String getRelationName(String code) {
        return CardDictionaryCache.text(relations, code);
    }

    /** Every relation, 本人 included. */
    public ArrayList<ChoiceItem> getRelationList() {
        return CardDictionaryCache.items(relations);
    }

    /** The relations a family member can have (all but 本人). */
    public ArrayList<ChoiceItem> getFamilyRelationList() {
        ArrayList<ChoiceItem> list = getRelationList();
        list.remove(0);
        return list;
    }

    public ArrayList<ChoiceItem> getNationalityList() {
        return CardDictionaryCache.items(nationalities);
    }

    public String getNationalityStr(String source) {
        return CardDictionaryCache.text(nationalities, source);
    }

    /** The certificate types a person of the given source (nationality/region) can hold. */
    public ArrayList<ChoiceItem> getMyCardTypeList(String source) {
        ArrayList<ChoiceItem> list = new ArrayList<>();
        String[] codes = source == null ? null : cardTypesBySource.get(source);
        if (codes == null) return list;
        for (String code : codes) list.add(new ChoiceItem(code, DictionariesUtil.getIdtype(code)));
        return list;
    }

    /** The name of a certificate type ("01" gives 居民身份证); "" when there is no code. */
    public String getMyCardTypeStr1(String certificateType) {
        return certificateType == null || certificateType.length() == 0 ? "" : DictionariesUtil.getIdtype(certificateType);
    }

    public String getCardTypeStr(String cardType) {
        return CardDictionaryCache.getInstance().getHealthCardTypeStr(cardType);
    }

    public String getDoctorTitleStr(String level) {
        return CardDictionaryCache.text(doctorTitles, level);
    }

    public ArrayList<ChoiceItem> getDoctorTitleList() {
        return CardDictionaryCache.items(doctorTitles);
    }

    public String getHosLevelStr(String level) {
        return CardDictionaryCache.text(hosLevels, level);
    }

    public ArrayList<ChoiceItem> getSortTitleList() {
        return CardDictionaryCache.items(sortTitles);
    }

    public ArrayList<ChoiceItem> getSortFZPYTitleList() {
        return CardDictionaryCache.items(sortFZPYTitles);
    }
}
