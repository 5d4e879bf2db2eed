/*
 * Turns a command label into a fixed request frame and turns a device's response bytes back into
 * display text. Both getCommands and getResults first map the label through getCount to a numeric
 * code, so a response must be parsed with the same label that selected the request; labels with no
 * match give code 0. Request frames are shared static arrays returned by reference, so callers
 * must not modify them. The ID-card branch of getResults also fills the shared static decodeInfo
 * array, which each later parse of that kind overwrites.
 */
package com.selverio.midefen.utils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.UUID;

public class DataUtil {
    /**
     * Labels offered for selection; only entries equal to a string tested in getCount get a
     * non-zero code, and the "-" placeholders map to 0.
     */
    public static String[] commands = {"查询版本", "使能发参数", "使能发波形", "定时心跳",
            "倍泰血压", "倍泰血压史", "WL-1测试", "WL-1取历史", "-", "-", "血压配对", "开启血压收", "体重接收", "-", "-", "-", "-", "-", "-", "ReadID"};
    /**
     * Request frames are static and mutable; getCommands hands out these very arrays, so writing
     * into a returned frame alters every later send.
     */
    public static byte[] _command_3_head_on = { (byte) 0xAA, 0x55, 0x0f, 0x03, (byte) 0x80, 0x02, (byte) 0x85};
    public static byte[] _command_1_slave_on = { (byte) 0xAA, 0x55, 0x0f, 0x03, (byte) 0x84, 0x01, 0x68};
    /**
     * 查询版本
     */
    public static byte[] _command_0_version = { (byte) 0xAA, 0x55, 0x0f, 0x02, (byte) 0x83, 0x77};
    /**
     * 使能发送实时波形
     */
    public static byte[] _command_2_wave_on = { (byte) 0xAA, 0x55, 0x0f, 0x03, (byte) 0x85, 0x01, 0x24};
    /**
     * 倍泰读当前血压
     */
    public static byte[] _command_4 = { (byte) 0xaa, 0x05, 0x11, 0x05, (byte) 0xbb};
    public static byte[] _command_4r = {(byte) 0xaa,0x05,0x55,0x05,(byte)0xff};
    public static byte[] _command_5 = { 0x53, 0x4e, 0x08, 0x00, 0x04, 0x01, 0x53, 0x49, 0x4e, 0x4f, 0x46};
    public static byte[] _command_5a = { 0x53, 0x4e, 0x06, 0x00, 0x04, 0x05, 0x00, 0x00, 0x0D};

    public static byte[] _command_tok = { 0x54, 0x4f, 0x4b, (byte) 0xff, (byte) 0xff};

    public static byte[] _command_gmd = { 0x47, 0x4d, 0x44, 0x00, 0x00, 0x00, 0x00};

    public static byte[] _command_tz = { (byte) 0xaa, 0x0a, 0x29, 0x06, 0x00, (byte) 0x8f};


    public static byte[] _command_sfz_SAM = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x12, (byte) 0xFF,
            (byte) 0xEE};
    public static byte[] _command_sfz_find = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x20, 0x01, 0x22};
    public static byte[] _command_sfz_selt = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x20, 0x02, 0x21};
    public static byte[] _command_sfz_read = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x30, 0x01, 0x32};

    public static byte[] _command_sfz_sleep = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x02, 0x00, 0x02};
    public static byte[] _command_sfz_weak = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x02, 0x01, 0x03};

    /**
     * 发送命令
     */
    public static byte[] getCommands(String str) {
        // Fallback for codes with no frame here (0, 4 and 9 to 15): a 1024-byte zero-filled buffer
        // rather than null, so callers always get an array.
        byte[] bs = new byte[1024];
        switch (DataUtil.getCount(str)) {
            case 1:
                bs = _command_0_version;
                break;
            case 2:
                bs = _command_1_slave_on;
                break;
            case 3:
                bs = _command_2_wave_on;
                break;
            // Codes and frame names are offset: code 5 (label "定时心跳") returns _command_3_head_on,
            // and code 6 returns _command_4.
            case 5:
                bs = _command_3_head_on;
                break;
            case 6:
                bs = _command_4;
                break;
            case 7:
                bs = _command_5;
                break;
            case 8:
                bs =  _command_5a;
                break;
        }
        return bs;
    }

    /**
     * @param str 字符命令
     * @param bs  返回码
     * @param count 返回码长度
     */
    public static String getResults(String str, byte[] bs, int count) {
        // Stays empty when the label has no branch or when no frame check below passes.
        String result = "";
        switch (DataUtil.getCount(str)) {
            case 1:
                // Each version byte holds the major number in its high nibble and the minor in its
                // low nibble, e.g. 0x12 gives "1.2"; the model text runs from index 7 to the byte
                // before the last, uses the array length rather than count, and is decoded with
                // the platform charset.
                if (bs.length >= 8 && bs[0] == (byte) 0xAA && bs[1] == (byte) 0x55 && bs[2] == (byte) 0x0F && bs[4] == (byte) 0x03) {
                    result = "软件版本 " + ((bs[5] & 0xFF) >> 4) + "." + (bs[5] & 0x0F) + " 硬件版本 " + ((bs[6] & 0xFF) >> 4) + "."
                            + (bs[6] & 0x0F) + " 型号 " + new String(bs, 7, bs.length - 8);
                }
                break;
            case 2:
            case 5:
                // Three independent checks keyed on bs[4] (0x04, 0x00, 0x01); if several match,
                // the last assignment wins. Values print as signed bytes, so 0x80 and above appear
                // negative.
                if (bs.length > 5 && bs[0] == (byte) 0xAA && bs[1] == (byte) 0x55 && bs[2] == (byte) 0x0F && bs[4] == (byte) 0x04) {
                    result = "参数包发送频率 " + bs[5];
                }
                if (bs.length > 5 && bs[0] == (byte) 0xAA && bs[1] == (byte) 0x55 && bs[2] == (byte) 0x0F && bs[4] == (byte) 0x00) {
                    result = "心跳包时间间隔(2s~60s) " + bs[5];
                }
                if (bs.length > 9 && bs[0] == (byte) 0xAA && bs[1] == (byte) 0x55 && bs[2] == (byte) 0x0F && bs[4] == (byte) 0x01) {
                    result = "血氧:" + (int) bs[5] + ",脉率:" + (int) bs[6] + ",PI " + (int) bs[7] + "状态1" + (int) bs[8] + "状态2"
                            + (int) bs[9];
                }
                break;
            case 3:
                if (bs.length > 5 && bs[0] == (byte) 0xAA && bs[1] == (byte) 0x55 && bs[2] == (byte) 0x0F && bs[4] == (byte) 0x05) {
                    result = "波形包发送频率 " + bs[5];
                }
                if (bs.length > 4 && bs[0] == (byte) 0xAA && bs[1] == (byte) 0x55 && bs[2] == (byte) 0x0F && bs[4] == (byte) 0x02) {
                    result = "不支持波形显示";
                }
                break;
            case 4:
                if (bs.length > 12 && bs[0] == (byte) 0x05 && bs[1] == (byte) 0x11) {
                    // Systolic is 15 bits: the low 7 bits of bs[9] times 128 plus bs[10], e.g.
                    // 0x01,0x10 gives 144. The top bit of bs[9] picks the diagnosis text and the
                    // top bit of bs[5] picks the unit, since shifting a negative byte right by 7
                    // gives -1, not 0.
                    result = "高压 " + ((bs[9] & 0x7F) * 128 + (bs[10] & 0xFF)) + "低压 " + bs[11] + "脉搏 " + bs[12] + "诊断 "
                            + (bs[9] >> 7 == 0 ? "正常" : "心律不齐") + "单位 " + (bs[5] >> 7 == 0 ? "mmHg" : "kpa");
                }
                break;
            case 6:
                // Same layout as code 4, accepted with a first byte of 0x05 or 0x39 and a second
                // byte of 0x22.
                if (bs.length > 12 && bs[0] == (byte) 0x05 && bs[1] == (byte) 0x22) {
                    result = "高压 " + ((bs[9] & 0x7F) * 128 + (bs[10] & 0xFF)) + "低压 " + bs[11] + "脉搏 " + bs[12] + "诊断 "
                            + (bs[9] >> 7 == 0 ? "正常" : "心律不齐") + "单位 " + (bs[5] >> 7 == 0 ? "mmHg" : "kpa");
                }
                if (bs.length > 12 && bs[0] == (byte) 0x39 && bs[1] == (byte) 0x22) {
                    result = "高压 " + ((bs[9] & 0x7F) * 128 + (bs[10] & 0xFF)) + "低压 " + bs[11] + "脉搏 " + bs[12] + "诊断 "
                            + (bs[9] >> 7 == 0 ? "正常" : "心律不齐") + "单位 " + (bs[5] >> 7 == 0 ? "mmHg" : "kpa");
                }
                break;
            case 7:
            case 8:
                if (bs.length <= 5) {
                    break;
                }
                // Status byte bs[5] selects the message; statuses 1 to 3 echo the first count
                // bytes as platform-charset text, and any unlisted value leaves the result empty.
                switch (bs[5]) {
                    case 1:
                        result = "返回正常：" + new String(bs, 0, count);
                        break;
                    case 2:
                        result = "返回错误：" + new String(bs, 0, count);
                        break;
                    case 3:
                        result = "滴血符闪烁：" + new String(bs, 0, count);
                        break;
                    case 4:
                        if (bs.length <= 12) {
                            break;
                        }
                        // Date fields print as signed bytes; the reading is big-endian over
                        // bs[11..12] in tenths, e.g. 0x00,0x37 is 55, shown as 5.5 mmol/L. The
                        // break above only leaves the inner switch.
                        result = "测试时间为：" + bs[6] + "年" + bs[7] + "月" + bs[8] + "日" + bs[9] + "点" + bs[10] + "分测试值为："+ (((bs[11] & 0xFF)*256+(bs[12] & 0xFF))/10.0) + "mmol/L";
                        break;
                    case 5:
                        result = "历史数据：";
                        break;
                    case 10:
                        result = "开始测试";
                        break;
                    case 11:
                        result = "仪器关机";
                        break;
                }
                break;
            case 9:
                // Needs at least 33 bytes starting with 0xFF. Sex is the top bit of bs[14];
                // two-byte fields are big-endian and printed unscaled, e.g. weight bytes 0x02,0x58
                // give 600.
                if(bs.length > 32 && bs[0] == -1){
                    result = "产口序列号： "+new String(new byte[]{bs[3], bs[4], bs[5]})+" 用户编号："+(bs[6] & 0xFF)+" 性别："+((bs[14] & 0xFF) >> 7)+" 身高："+(bs[15] & 0xFF)+"CM 体重："+((bs[17] & 0xFF)*256+(bs[18] & 0xFF))+" 脂肪："+((bs[19] & 0xFF)*256+(bs[20] & 0xFF))+" 骨量："+(bs[21] & 0xFF)+" 肌肉："+((bs[22] & 0xFF)*256+(bs[23] & 0xFF))+" 内脏脂肪："+(bs[24] & 0xFF)+" 人体阻抗："+((bs[25] & 0xFF)*256+(bs[26] & 0xFF))+" BMI："+((bs[27] & 0xFF)*256+(bs[28] & 0xFF))+" 水份："+((bs[29] & 0xFF)*256+(bs[30] & 0xFF))+" KCAL："+((bs[31] & 0xFF)*256+(bs[32] & 0xFF));
                }
                break;
            case 10:
                // A byte of -112 (0x90) at index 8 puts the 256-byte text block at offset 13,
                // otherwise at 14, so the minimum length is 13+256=269 or 270; arrays of 8 bytes
                // or fewer take the 270 limit and stop here.
                if (bs.length < (bs.length > 8 && bs[8] == -112 ? 269 : 270)) {
                    break;
                }
                Cvr100b cvr100b = new Cvr100b();
                byte temp_bs[] = new byte[256];
                for (int i = 0; i < 256; i++) {
                    if (bs[ 8] == -112) {    // 收到成功返回指令
                        temp_bs[i] = bs[i + 13];
                    } else {
                        temp_bs[i] = bs[ i + 14];
                    }
                }

                try {
                    // 256 UTF-16LE bytes give up to 128 characters; the UTF-8 round trip through
                    // the default charset keeps the text unchanged when that charset is UTF-8. The
                    // length check guards the substrings, whose last end index is 128.
                    String TmpStr = new String(temp_bs, "UTF-16LE");
                    TmpStr = new String(TmpStr.getBytes("UTF-8"));
                    if (TmpStr.length() < 128) {
                        break;
                    }


                    // Fixed-width fields by character offset: 15 name, 1 sex code, 2 nation
                    // digits, 8 birth date, 35 address, 18 ID number, 15 issuer, two 8-character
                    // validity dates and 18 remaining characters.
                    decodeInfo[0] = TmpStr.substring(0, 15);
                    decodeInfo[1] = TmpStr.substring(15, 16);
                    decodeInfo[2] = TmpStr.substring(16, 18);
                    decodeInfo[3] = TmpStr.substring(18, 26);
                    decodeInfo[4] = TmpStr.substring(26, 61);
                    decodeInfo[5] = TmpStr.substring(61, 79);
                    decodeInfo[6] = TmpStr.substring(79, 94);
                    decodeInfo[7] = TmpStr.substring(94, 102);
                    decodeInfo[8] = TmpStr.substring(102, 110);
                    decodeInfo[9] = TmpStr.substring(110, 128);

                    // Only the code "1" maps to male; anything else, including a blank, maps to
                    // female.
                    if (decodeInfo[1].equals("1")) {
                        decodeInfo[1] = "男";
                    } else {
                        decodeInfo[1] = "女";
                    }

                    try {
                        // A non-numeric code or any exception from decodeNation leaves the nation
                        // empty instead of aborting the parse.
                        int code = Integer.parseInt(decodeInfo[2].toString());
                        decodeInfo[2] = cvr100b.decodeNation(code);
                    } catch (Exception e) {
                        decodeInfo[2] = "";
                    }

                    result = "姓名：" + decodeInfo[0] + "\n性别：" + decodeInfo[1] + "\n民族：" + decodeInfo[2] + "\n出生日期："
                            + decodeInfo[3] + "\n地址：" + decodeInfo[4] + "\n身份号码：" + decodeInfo[5] + "\n签发机关："
                            + decodeInfo[6] + "\n有效期限：" + decodeInfo[7] + "-" + decodeInfo[8] + "\n" + decodeInfo[9]
                            + "\n";
                } catch (UnsupportedEncodingException e) {
                    // On this failure the result stays empty and decodeInfo keeps whatever was
                    // written before.
                    e.printStackTrace();
                }

                break;
            case 11:
                // Tries start offsets 0 to 3, looking for 0x00 followed three bytes later by 0x80;
                // pulse is the next byte and SpO2 the one after it. A match at a later offset
                // overrides an earlier one. Requiring more than 10 bytes keeps index 6 in range.
                if(bs.length>10){
                    if (bs[0] == (byte) 0x00 && bs[3] == (byte) 0x80) {
                        result = "血氧:" + (bs[2] & 0xff) + ",脉率:" + (bs[1] & 0xff);
                    }
                    if (bs[1] == (byte) 0x00 && bs[4] == (byte) 0x80) {
                        result = "血氧:" + (bs[3] & 0xff) + ",脉率:" + (bs[2] & 0xff);
                    }
                    if (bs[2] == (byte) 0x00 && bs[5] == (byte) 0x80) {
                        result = "血氧:" + (bs[4] & 0xff) + ",脉率:" + (bs[3] & 0xff);
                    }
                    if (bs[3] == (byte) 0x00 && bs[6] == (byte) 0x80) {
                        result = "血氧:" + (bs[5] & 0xff) + ",脉率:" + (bs[4] & 0xff);
                    }
                }

                break;
            case 12:
                if (bs.length < 6){
                    result = "";
                }else{
                    // 找到 0xFF 0xFE 帧头，确定数据所在位置
                    int j = 0;
                    // The first 0xFF 0xFE pair at offset i (0 to 8) sets j = i + 5; without any
                    // pair j stays 0 and bs[0] is read as the status. Offsets 0 to 4 rely on the
                    // length check above, and later offsets check length themselves.
                    if (bs[0] == (byte)0xFF && bs[1] == (byte)0xFE){
                        j = 5;
                    }else if (bs[1] == (byte)0xFF && bs[2] == (byte)0xFE){
                        j = 6;
                    }else if (bs[2] == (byte)0xFF && bs[3] == (byte)0xFE){
                        j = 7;
                    }else if (bs[3] == (byte)0xFF && bs[4] == (byte)0xFE){
                        j = 8;
                    }else if (bs[4] == (byte)0xFF && bs[5] == (byte)0xFE){
                        j = 9;
                    }else if (bs.length > 6 && bs[5] == (byte)0xFF && bs[6] == (byte)0xFE){
                        j = 10;
                    }else if (bs.length > 7 && bs[6] == (byte)0xFF && bs[7] == (byte)0xFE){
                        j = 11;
                    }else if (bs.length > 8 && bs[7] == (byte)0xFF && bs[8] == (byte)0xFE){
                        j = 12;
                    }else if (bs.length > 9 && bs[8] == (byte)0xFF && bs[9] == (byte)0xFE){
                        j = 13;
                    }

                    if (j >= bs.length)
                        break;
                    // Status byte at j: 0x61 ready, 0x62 prompt, 0x66 error, 0x65 a reading, which
                    // also needs four more bytes after j.
                    if (bs[j] == (byte) 0x61)
                        result = "READY";
                    if (bs[j] == (byte) 0x62)
                        result = "请测温";
                    if (bs[j] == (byte) 0x66)
                        result = "错误";
                    if (bs[j] == (byte) 0x65 && j + 4 < bs.length) {
                        // Both temperatures are little-endian in tenths; masking after the shift
                        // drops sign extension, e.g. 0x6D,0x01 gives 365 and "36.5".
                        result = "体温:" + String.format("%.1f", ((bs[j + 2] << 8 & 0xFF00) + (bs[j + 1] & 0xFF)) * 0.1)
                                + ",环境温度:"
                                + String.format("%.1f", ((bs[j + 4] << 8 & 0xFF00) + (bs[j + 3] & 0xFF)) * 0.1);
                    }
                }
                break;
            case 13:
                // The response is hex text; the search for "A000" covers start positions 0 to 15,
                // and when it is absent g stays 0, so parsing starts at the beginning of the text.
                String StrBs = new String(bs, 0, count);
                if (StrBs.length() < 16){
                    result = "";
                }else{
                    int g = 0;
                    for (int f = 0; f < 16 && f + 4 <= StrBs.length(); f++) {
                        if (StrBs.substring(f,f+4).equals("A000")) {
                            g = f+4;
                            break;
                        }
                    }
                    if (g + 8 > StrBs.length()) {
                        result = "";
                        break;
                    }
                    try {
                        // Systolic takes four hex digits, e.g. "0078" gives 0*256+120=120;
                        // diastolic and pulse take two digits each, and bad digits leave the
                        // result empty.
                        result = "收缩压:" + ((Integer.parseInt(StrBs.substring(g, g + 2), 16) * 256)
                                + Integer.parseInt(StrBs.substring(g + 2, g + 4), 16))
                                + ",舒张压:" + Integer.parseInt(StrBs.substring(g + 4, g + 6), 16) + ",脉搏:"
                                + Integer.parseInt(StrBs.substring(g + 6, g + 8), 16); // 血压
                    } catch (NumberFormatException e) {
                        result = "";
                    }
                }
                break;
            case 14:
                // Only an exactly 11-byte read is accepted; the big-endian value at bs[6..7] is
                // divided by 18, e.g. 0x00,0x5A is 90, giving "5.0".
                if (count == 11 && bs.length > 7) {
                    result = "血糖:" + String.format("%.1f", ((bs[6] << 8 & 0xFF00) + (bs[7] & 0xFF)) / 18.0);
                }
                break;
            case 15:
                String common = Convert.toHexString(bs, 0, 2, " ");
                // The text built from the first two bytes must contain both "AA" and "EE";
                // anything else, or fewer than 23 bytes, gives the error text.
                if (common.contains("AA") && common.contains("EE")) {
                    if (bs.length < 23) {
                        result = "数据错误";
                    }else{
                        // Copies bs[2..20], so bytedate[i] is bs[i+2]. Weight, fat and BMI are
                        // little-endian in tenths, e.g. 0x58,0x02 is 600, giving 60.0; metabolism
                        // is unscaled.
                        byte[] bytedate = Arrays.copyOfRange(bs, 2, 21);

                        float high = bytedate[1] & 0xFF;
                        float weight1 = bytedate[2] & 0xFF;
                        float weight2 = bytedate[3] & 0xFF;
                        float weight = (256 * weight2 + weight1) / 10;
                        int age = bytedate[4] & 0xFF;
                        float Fatcontnet1 = bytedate[11] & 0xFF;
                        float Fatcontnet2 = bytedate[12] & 0xFF;
                        float Fatcontnet = (256 * Fatcontnet2 + Fatcontnet1) / 10;
                        float bmi1 = bytedate[13] & 0xFF;
                        float bmi2 = bytedate[14] & 0xFF;
                        float BMI = (bmi1 + 256 * bmi2) / 10;
                        float metabolism1 = bytedate[15] & 0xFF;
                        float metabolism2 = bytedate[16] & 0xFF;
                        float metabolism = metabolism1 + 256 * metabolism2;
                        int physique = bytedate[17] & 0xFF;
                        int bodytype = bytedate[18] & 0xFF;

                        // JSON text built by hand with every value quoted; float fields print with
                        // a decimal point, e.g. "170.0".
                        result = "{\"high\":\"" + high + "\"," +
                                "\"weight\":\"" + weight + "\"," +
                                "\"age\":\"" + age + "\"," +
                                "\"Fatcontnet\":\"" + Fatcontnet + "\"," +
                                "\"BMI\":\"" + BMI + "\"," +
                                "\"metabolism\":\"" + metabolism + "\"," +
                                "\"physique\":\"" + physique + "\"," +
                                "\"bodytype\":\"" + bodytype + "\"}";
                    }

                } else {
                    result = "数据错误";
                }
                break;

        }
        return result;
    }


    /**
     * Shared by all callers and filled only by the ID-card branch; it is never cleared, so after a
     * failed parse it still holds the previous card's fields.
     */
    public static String[] decodeInfo = new String[10];

    /**
     * Matching is exact and case-sensitive; an unlisted label gives 0, and a null label throws
     * NullPointerException.
     */
    private static int getCount(String str) {
        int flag = 0;
        if (str.equals("查询版本")) {
            flag = 1;
        } else if (str.equals("使能发参数")) {
            flag = 2;
        } else if (str.equals("使能发波形")) {
            flag = 3;
        } else if (str.equals("倍泰历史血压")) {
            flag = 4;
        } else if (str.equals("定时心跳")) {
            flag = 5;
        } else if (str.equals("倍泰血压")) {
            flag = 6;
        } else if (str.equals("WL-1测试")) {
            flag = 7;
        } else if (str.equals("WL-1取历史")) {
            flag = 8;
        } else if (str.equals("体重接收")) {
            flag = 9;
        } else if (str.equals("ReadID")) {
            flag = 10;
        } else if (str.equals("SPO2")) {
            flag = 11;
        } else if (str.equals("MEDXING-IRT")) {
            flag = 12;
        } else if (str.equals("BP:HC-503B")) {
            flag = 13;
        } else if (str.equals("BG:HC-601B")) {
            flag = 14;
        } else if (str.equals("FAT:HC-301B")) {
            flag = 15;
        }


        return flag;
    }


    /**
     * The standard Bluetooth Serial Port Profile UUID; as an instance field it needs a DataUtil
     * object, unlike every other member here.
     */
    UUID SFZ_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

}
