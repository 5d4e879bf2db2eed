/*
 * Maps a command name to a fixed byte packet to send, and turns the bytes a device sends back into
 * display text. getCount is the shared key: it turns the exact name into an integer. getCommands
 * uses that integer to pick the outgoing packet, and getResults uses the same integer to pick how
 * to parse the reply. Callers should pass the same name to both so a reply is read by the parser
 * that matches what was sent. decodeInfo is static state written by the ReadID parse, and it keeps
 * its values between calls.
 */
package com.midefen.utils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.UUID;

public class DataUtil {

    /**
     * Display labels for commands. Their order does not follow the numbers getCount gives.
     * getCount does not recognise "-", 血压配对 or 开启血压收, so those map to 0.
     */
    public static String[] commands = new String[]{"查询版本", "使能发参数", "使能发波形", "定时心跳", "倍泰血压", "倍泰历史血压", "WL-1测试",
            "WL-1取历史", "-", "-", "血压配对", "开启血压收", "体重接收", "-", "-", "-", "-", "-", "-", "ReadID"};


    /**
     * 商显
     */
    public static byte[] _command_3_head_on = new byte[]{(byte) 0xAA, 0x55, 0x0F, 0x03, (byte) 0x80, 0x02, (byte) 0x85}; //心跳
    public static byte[] _command_1_slave_on = new byte[]{(byte) 0xAA, 0x55, 0x0F, 0x03, (byte) 0x84, 0x01, 0x68}; //参数
    public static byte[] _command_0_version = new byte[]{(byte) 0xAA, 0x55, 0x0F, 0x02, (byte) 0x83, 0x77}; //版本查询
    public static byte[] _command_2_wave_on = new byte[]{(byte) 0xAA, 0x55, 0x0F, 0x03, (byte) 0x85, 0x01, 0x24}; //波形

    /**
     * 倍泰血压
     */
    public static byte[] _command_4 = new byte[]{(byte) 0xAA, 0x05, 0x11, 0x05, (byte) 0xBB}; //血压历史
    public static byte[] _command_4r = new byte[]{(byte) 0xAA, 0x05, 0x55, 0x05, (byte) 0xFF}; //结束传输

    /**
     * WL-1血压
     */
    public static byte[] _command_5 = new byte[]{(byte) 0x53, (byte) 0x4E, 0x08, 0x00, 0x04, 0x01, 0x53, 0x49, 0x4E, 0x4F, 0x46}; //WL-1测试
    public static byte[] _command_5a = new byte[]{(byte) 0x53, (byte) 0x4E, 0x06, 0x00, 0x04, 0x05, 0x00, 0x00, 0x0D}; //WL-1历史

    /**
     * HC-601B血糖仪
     */
    public static byte[] _command_tok = new byte[]{(byte) 0x54, 0x4F, (byte) 0x4B, (byte) 0xFF, (byte) 0xFF}; //历史
    public static byte[] _command_gmd = new byte[]{(byte) 0x47, (byte) 0x4D, (byte) 0x44, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00}; //血糖仪

    /**
     * HC-301B BODY FAT检测仪
     */
    public static byte[] _command_tz = new byte[]{(byte) 0xAA, 0x0A, 0x29, 0x06, 0x00, (byte) 0x8F};   //体重

    /**
     * 二代身份证阅读器
     */
    public static byte[] _command_sfz_SAM = new byte[]{(byte) 0xaa, (byte) 0xaa, (byte) 0xaa, (byte) 0x96, 0x69, 0x00, 0x03, 0x12, (byte) 0xFF, (byte) 0xEE};  //  初始    设备序列
    public static byte[] _command_sfz_find = new byte[]{(byte) 0xaa, (byte) 0xaa, (byte) 0xaa, (byte) 0x96, 0x69, 0x00, 0x03, 0x20, 0x01, 0x22};//  寻卡
    public static byte[] _command_sfz_selt = new byte[]{(byte) 0xaa, (byte) 0xaa, (byte) 0xaa, (byte) 0x96, 0x69, 0x00, 0x03, 0x20, 0x02, 0x21};//  选卡
    public static byte[] _command_sfz_read = new byte[]{(byte) 0xaa, (byte) 0xaa, (byte) 0xaa, (byte) 0x96, 0x69, 0x00, 0x03, 0x30, 0x01, 0x32};//  读卡
    public static byte[] _command_sfz_sleep = new byte[]{(byte) 0xaa, (byte) 0xaa, (byte) 0xaa, (byte) 0x96, 0x69, 0x00, 0x02, 0x00, 0x02};//  休眠
    public static byte[] _command_sfz_weak = new byte[]{(byte) 0xaa, (byte) 0xaa, (byte) 0xaa, (byte) 0x96, 0x69, 0x00, 0x02, 0x01, 0x03};//     唤醒

    /**
     * Ten slots filled by the ReadID parse in getResults, in the order of the fixed-width fields
     * it cuts out. Each ReadID call overwrites them, and the static methods share one copy.
     */
    public static String[] decodeInfo = new String[10];

    /**
     * This is an instance field, not static, so each DataUtil object holds its own copy and the
     * static methods here cannot reach it.
     */
    UUID SFZ_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Returns a packet for names that getCount maps to 1, 2, 3, 5, 6, 7 or 8. For any other name,
     * including 倍泰历史血压 (which maps to 4), it returns the 1024-byte all-zero array created on the
     * first line.
     */
    public static byte[] getCommands(String text) {

        byte[] buffer = new byte[1024];
        switch (getCount(text)) {
            case 1:
                // The static arrays are returned as they are. A caller that writes into the
                // returned array changes what every later call sends.
                buffer = DataUtil._command_0_version;
                break;
            case 2:
                buffer = DataUtil._command_1_slave_on;
                break;
            case 3:
                buffer = DataUtil._command_2_wave_on;
                break;
            case 5:
                buffer = DataUtil._command_3_head_on;
                break;
            case 6:
                buffer = DataUtil._command_4;
                break;
            case 7:
                buffer = DataUtil._command_5;
                break;
            case 8:
                buffer = DataUtil._command_5a;
                break;

        }
        return buffer;
    }

    /**
     * Picks a parser from getCount(command) and reads fixed positions of buffer. When no header or
     * status matches, it returns an empty string. Indexes past the end of buffer throw
     * ArrayIndexOutOfBoundsException. Only some cases use len; the others rely on buffer's full
     * length.
     */
    public static String getResults(String command, byte[] buffer, int len) {
        String retStr = "";

        switch (getCount(command)) {
            case 1:
                if (buffer[0] == (byte) 0xAA && buffer[1] == 0x55 && buffer[2] == 0x0F && buffer[4] == 0x03) {
                    // Each version byte holds the major number in its high nibble and the minor
                    // number in its low nibble. For example, 0x12 prints as 1.2.
                    retStr = "软件版本" + " " + (((buffer[5] & 0xFF) >> 4) + "." + (buffer[5] & 0x0F))
                            + " 硬件版本" + " " + (((buffer[6] & 0xFF) >> 4) + "." + (buffer[6] & 0x0F));
                    // The model text runs from byte 7 up to, but not including, the last received
                    // byte. It uses len, not the array length.
                    retStr += " 型号" + " " + new String(buffer, 7, len - 8);
                }
                break;
            case 2:
            case 5:
                // The three checks differ only in byte 4, so at most one of them matches a given
                // reply. Java bytes are signed, so values above 127 print as negative numbers.
                if (buffer[0] == (byte) 0xAA && buffer[1] == 0x55 && buffer[2] == 0x0F && buffer[4] == 0x04) {
                    retStr = "参数包发送频率 " + buffer[5];
                }

                if (buffer[0] == (byte) 0xAA && buffer[1] == 0x55 && buffer[2] == 0x0F && buffer[4] == 0x00) {
                    retStr = "心跳包时间间隔(2s~60s) " + buffer[5];
                }

                if (buffer[0] == (byte) 0xAA && buffer[1] == 0x55 && buffer[2] == 0x0F && buffer[4] == 0x01) {
                    retStr = "血氧:" + buffer[5] + ",脉率:" + buffer[6] + ",PI " + buffer[7] + "状态1" + buffer[8] + "状态2" + buffer[9];
                }

                break;
            case 3:
                // Byte 4 tells a wave-rate reply (0x05) apart from a reply saying wave display is
                // unsupported (0x02).
                if (buffer[0] == (byte) 0xAA && buffer[1] == 0x55 && buffer[2] == 0x0F && buffer[4] == 0x05) {
                    retStr = "波形包发送频率 " + buffer[5];
                }
                if (buffer[0] == (byte) 0xAA && buffer[1] == 0x55 && buffer[2] == 0x0F && buffer[4] == 0x02) {
                    retStr = "不支持波形显示";
                }
                break;
            case 4:
                if (buffer[0] == 0x05 && buffer[1] == 0x11) {
                    // The systolic value is (buffer[9] & 0x7F) * 128 + buffer[10], for
                    // example 1 and 20 give 148. The top bit of buffer[9] is the rhythm flag:
                    // buffer[9] >> 7 is 0 when it is clear and -1 when it is set.
                    retStr = "高压" + " " + ((buffer[9] & 0x7F) * 128 + (buffer[10] & 0xFF))
                            + "低压" + " " + (buffer[11])
                            + "脉搏" + " " + (buffer[12])
                            + "诊断" + " " + ((buffer[9] >> 7) == 0 ? "正常" : "心律不齐")
                            + "单位" + " " + ((buffer[5] >> 7) == 0 ? "mmHg" : "kpa");
                }
                break;
            case 6:
                // The two accepted headers, 0x05 0x22 and 0x39 0x22, are decoded with the same
                // layout as the history case above. Diastolic and pulse print as signed bytes, and
                // the top bit of byte 5 picks the unit.
                if (buffer[0] == 0x05 && buffer[1] == 0x22) {
                    retStr = "高压" + " " + ((buffer[9] & 0x7F) * 128 + (buffer[10] & 0xFF))
                            + "低压" + " " + (buffer[11])
                            + "脉搏" + " " + (buffer[12])
                            + "诊断" + " " + ((buffer[9] >> 7) == 0 ? "正常" : "心律不齐")
                            + "单位" + " " + ((buffer[5] >> 7) == 0 ? "mmHg" : "kpa");
                }

                if (buffer[0] == 0x39 && buffer[1] == 0x22) {
                    retStr = "高压" + " " + ((buffer[9] & 0x7F) * 128 + (buffer[10] & 0xFF))
                            + "低压" + " " + (buffer[11])
                            + "脉搏" + " " + (buffer[12])
                            + "诊断" + " " + ((buffer[9] >> 7) == 0 ? "正常" : "心律不齐")
                            + "单位" + " " + ((buffer[5] >> 7) == 0 ? "mmHg" : "kpa");
                }
                break;
            case 7:
            case 8:
                // The status byte at index 5 picks the message. Any status not listed leaves the
                // result empty. Texts built from the whole reply are decoded with the platform
                // default charset.
                switch (buffer[5]) {
                    case 0x01:
                        retStr = "返回正常：" + new String(buffer, 0, len);
                        break;
                    case 0x02:
                        retStr = "返回错误：" + new String(buffer, 0, len);
                        break;
                    case 0x03:
                        retStr = "滴血符闪烁：" + new String(buffer, 0, len);
                        break;
                    case 0x04:
                        // The date parts print as signed bytes. The value is a big-endian pair
                        // divided by 10. For example, 0x00 0x3F gives 63 and prints as 6.3.
                        retStr = "测试时间为：" + buffer[6] + "年" + buffer[7] + "月" + buffer[8] + "日" + buffer[9] + "点" + buffer[10]
                                + "分" + "测试值为：" + (((buffer[11] & 0xFF) * 256 + (buffer[12] & 0xFF)) / 10.0) + "mmol/L";
                        break;
                    case 0x05:
                        retStr = "历史数据：";
                        break;
                    case 0x0a:
                        retStr = "开始测试";
                        break;
                    case 0x0b:
                        retStr = "仪器关机";
                        break;
                }
                break;
            case 9:
                if (buffer[0] == (byte) 0xFF) {
                    // Reads up to index 32, so the reply must hold at least 33 bytes. Bytes are
                    // read unsigned, so the gender bit prints as 0 or 1.
                    retStr = "产口序列号： " + new String(new byte[]{buffer[3], buffer[4], buffer[5]}) + " 用户编号：" + (buffer[6] & 0xFF) + " 性别：" + ((buffer[14] & 0xFF) >> 7) + " 身高：" + (buffer[15] & 0xFF)
                            + "CM 体重：" + ((buffer[17] & 0xFF) * 256 + (buffer[18] & 0xFF)) + " 脂肪：" + ((buffer[19] & 0xFF) * 256 + (buffer[20] & 0xFF)) + " 骨量：" + (buffer[21] & 0xFF)
                            + " 肌肉：" + ((buffer[22] & 0xFF) * 256 + (buffer[23] & 0xFF)) + " 内脏脂肪：" + (buffer[24] & 0xFF) + " 人体阻抗：" + ((buffer[25] & 0xFF) * 256 + (buffer[26] & 0xFF))
                            + " BMI：" + ((buffer[27] & 0xFF) * 256 + (buffer[28] & 0xFF)) + " 水份：" + ((buffer[29] & 0xFF) * 256 + (buffer[30] & 0xFF)) + " KCAL：" + ((buffer[31] & 0xFF) * 256 + (buffer[32] & 0xFF));
                }
                break;

            case 10:
                Cvr100b cvr100b = new Cvr100b();
                // The block is 256 bytes, which is 128 UTF-16 characters. Reading it needs at
                // least 269 bytes in buffer when byte 8 is 0x90, and 270 otherwise.
                byte[] dataBuf = new byte[0x100];

                // the text block starts one byte earlier when byte 8 is 0x90
                for (int i = 0; i < 0x100; i++)
                {
                    if (buffer[8] == (byte)0x90)
                    {
                        dataBuf[i] = buffer[i + 13];
                    }
                    else
                    {
                        dataBuf[i] = buffer[i + 14];
                    }
                }

                try
                {
                    String TmpStr = new String(dataBuf, "UTF-16LE");
                    // This re-encodes to UTF-8 and decodes again with the platform default
                    // charset. The substring offsets below count characters, so they only line up
                    // while this round trip keeps the text at 128 characters, which holds when the
                    // default charset is UTF-8.
                    TmpStr = new String(TmpStr.getBytes("UTF-8"));

                    // The field widths are 15, 1, 2, 8, 35, 18, 15, 8, 8 and 18 characters. They
                    // add up to 128, so the last field ends exactly at the end of the decoded
                    // block.
                    decodeInfo[0] = TmpStr.substring(0, 15);  //姓名
                    decodeInfo[1] = TmpStr.substring(15, 16); //性别
                    decodeInfo[2] = TmpStr.substring(16, 18); //民族
                    decodeInfo[3] = TmpStr.substring(18, 26); //出生日期
                    decodeInfo[4] = TmpStr.substring(26, 61); //住址
                    decodeInfo[5] = TmpStr.substring(61, 79); //公民身份证号码
                    decodeInfo[6] = TmpStr.substring(79, 94); //签发机关
                    decodeInfo[7] = TmpStr.substring(94, 102); //有效期限起始日期
                    decodeInfo[8] = TmpStr.substring(102, 110); //有效期限终止日期
                    decodeInfo[9] = TmpStr.substring(110, 128); //新地址

                    // Only the exact text "1" becomes 男. Any other value, including a blank,
                    // becomes 女.
                    if (decodeInfo[1].equals("1"))
                    {
                        decodeInfo[1] = "男";
                    }
                    else
                    {
                        decodeInfo[1] = "女";
                    }

                    try
                    {
                        // The two-character code is parsed as a decimal number, so "01" gives 1. A
                        // non-numeric code, or any exception from decodeNation, leaves the
                        // ethnicity empty instead of failing the whole parse.
                        int code = Integer.parseInt(decodeInfo[2].toString());
                        decodeInfo[2] = cvr100b.decodeNation(code);
                    }
                    catch (Exception e)
                    {
                        decodeInfo[2] = "";
                    }
                    retStr = "姓名：" + decodeInfo[0]
                            + "\n性别：" + decodeInfo[1] + "\n民族：" + decodeInfo[2]
                            + "\n出生日期：" + decodeInfo[3]
                            + "\n地址：" + decodeInfo[4]
                            + "\n身份号码：" + decodeInfo[5]
                            + "\n签发机关：" + decodeInfo[6]
                            + "\n有效期限：" + decodeInfo[7] + "-" + decodeInfo[8]
                            + "\n" + decodeInfo[9] + "\n";
                }
                catch (UnsupportedEncodingException e1)
                {
                    // Every Java platform must support UTF-16LE and UTF-8. If this path were
                    // reached anyway, retStr would stay empty and decodeInfo would keep its
                    // earlier values.
                    e1.printStackTrace();
                }
                break;
            case 11:
                // The size check uses the array length, not len. Bytes left over from an earlier
                // read can therefore still match.
                if (buffer.length > 10) {
                    // This tries four alignments of the frame: a 0x00 byte, then pulse, then
                    // oxygen, then 0x80 three bytes after the zero. If several alignments match,
                    // the last one wins. For example, 00 48 62 80 prints 血氧:98,脉率:72.
                    if (buffer[0] == 0 && buffer[3] == (byte) 0x80) {
                        retStr = "血氧:" + (buffer[2] & 0xFF) + ",脉率:" + (buffer[1] & 0xFF);
                    }
                    if (buffer[1] == 0 && buffer[4] == (byte) 0x80) {
                        retStr = "血氧:" + (buffer[3] & 0xFF) + ",脉率:" + (buffer[2] & 0xFF);
                    }
                    if (buffer[2] == 0 && buffer[5] == (byte) 0x80) {
                        retStr = "血氧:" + (buffer[4] & 0xFF) + ",脉率:" + (buffer[3] & 0xFF);
                    }
                    if (buffer[3] == 0 && buffer[6] == (byte) 0x80) {
                        retStr = "血氧:" + (buffer[5] & 0xFF) + ",脉率:" + (buffer[4] & 0xFF);
                    }
                }
                break;
            case 12:
                if (buffer.length < 6) {
                    retStr = "";
                } else {
                    // position of the status byte, located after the 0xFF 0xFE marker
                    int offset = 0;
                    // The offset is the index of the 0xFF byte plus 5. If no marker is found in
                    // the first ten bytes, offset stays 0 and the status is read from byte 0. The
                    // marker search reads up to index 9 even though the guard above only asks for
                    // 6 bytes.
                    if (buffer[0] == (byte) 0xFF && buffer[1] == (byte) 0xFE) {
                        offset = 5;
                    } else if (buffer[1] == (byte) 0xFF && buffer[2] == (byte) 0xFE) {
                        offset = 6;
                    } else if (buffer[2] == (byte) 0xFF && buffer[3] == (byte) 0xFE) {
                        offset = 7;
                    } else if (buffer[3] == (byte) 0xFF && buffer[4] == (byte) 0xFE) {
                        offset = 8;
                    } else if (buffer[4] == (byte) 0xFF && buffer[5] == (byte) 0xFE) {
                        offset = 9;
                    } else if (buffer[5] == (byte) 0xFF && buffer[6] == (byte) 0xFE) {
                        offset = 10;
                    } else if (buffer[6] == (byte) 0xFF && buffer[7] == (byte) 0xFE) {
                        offset = 11;
                    } else if (buffer[7] == (byte) 0xFF && buffer[8] == (byte) 0xFE) {
                        offset = 12;
                    } else if (buffer[8] == (byte) 0xFF && buffer[9] == (byte) 0xFE) {
                        offset = 13;
                    }

                    if (buffer[offset] == 0x61)
                        retStr = "READY";
                    if (buffer[offset] == 0x62)
                        retStr = "请测温";
                    if (buffer[offset] == 0x66)
                        retStr = "错误";

                    // Both temperatures are little-endian pairs in tenths of a degree. For
                    // example, 0x6F at offset+1 and 0x01 at offset+2 give 367, which prints as
                    // 36.7. String.format uses the default locale, so the decimal separator can
                    // differ.
                    if (buffer[offset] == 0x65)
                        retStr = "体温:" + String.format("%.1f", (((buffer[offset + 2] << 8) & (0xFF00)) + (buffer[offset + 1] & (0xFF))) * 0.1) + ",环境温度:" + String.format("%.1f", (((buffer[offset + 4] << 8) & (0xFF00)) + (buffer[offset + 3] & (0xFF))) * 0.1);
                }
                break;
            case 13:
                String bufferString = new String(buffer, 0, len);
                int valueStart = 0;
                if (bufferString.length() < 16) {
                    retStr = "";
                } else {
                    // Looks for "A000" within the first 16 positions. If it is absent, valueStart stays
                    // 0 and parsing starts at the beginning of the text.
                    for (int i = 0; i < 16 && i + 4 <= bufferString.length(); i++) {
                        if (bufferString.substring(i, i + 4).equals("A000")) {
                            valueStart = i + 4;
                            break;
                        }
                    }
                    // After the marker, four hex digits give systolic as high*256+low, then two
                    // digits give diastolic and two give pulse. For example, "0078" "50" "48"
                    // gives 120, 80 and 72. Non-hex text throws NumberFormatException, and text
                    // that is too short throws StringIndexOutOfBoundsException. Neither is caught
                    // here, so both reach the caller.
                    retStr = "收缩压:" + (Integer.parseInt(bufferString.substring(valueStart, valueStart + 2), 16) * 256 + Integer.parseInt(bufferString.substring(valueStart + 2, valueStart + 4), 16)) + ",舒张压:" + Integer.parseInt(bufferString.substring(valueStart + 4, valueStart + 6), 16) + ",脉搏:" + Integer.parseInt(bufferString.substring(valueStart + 6, valueStart + 8), 16);
                }
                break;
            case 14:
                // Only a reply of exactly 11 bytes is parsed. Bytes 6 and 7 form a big-endian
                // value that is divided by 18. For example, 0x00 0x6C is 108, which prints as 6.0.
                if (len == 11) {
                    retStr = "血糖:" + String.format("%.1f", (((buffer[6] << 8) & (0xFF00)) + (buffer[7] & (0xFF))) / 18.0);
                }
                break;
            case 15:
                //tz:AA,00,00,53,1A,70,40,07,00,08,04,00,09,E7,1C,00,8B,85,50,80,EE,
                String common = Convert.toHexString(buffer, 0, len, " ");
                // The hex text of the received bytes must contain both AA and EE. Anything else is
                // reported as 数据错误.
                if (common.contains("AA") && common.contains("EE")) {
                    //这样就肯定是定值接收到的数据了
                    if (buffer.length < 23) {
                        retStr = ("数据错误");
                    } else {
                        // bytedate[k] is buffer[k + 2], because the copy takes buffer indexes 2
                        // through 20.
                        byte[] bytedate = Arrays.copyOfRange(buffer, 2, 21);
                        float high = bytedate[1] & 0xff;
                        float weight1 = bytedate[2] & 0xff;
                        float weight2 = bytedate[3] & 0xff;
                        // Weight, fat and BMI are little-endian pairs divided by 10. For example,
                        // weight bytes 0xBC then 0x02 give 700, which becomes 70.0. Metabolism is
                        // combined the same way but is not divided.
                        float weight = (weight2 * 256 + weight1) / 10;
                        int age = bytedate[4] & 0xff;
                        float Fatcontnet1 = bytedate[11] & 0xff;
                        float Fatcontnet2 = bytedate[12] & 0xff;
                        float Fatcontnet = (Fatcontnet2 * 256 + Fatcontnet1) / 10;
                        float bmi1 = bytedate[13] & 0xff;
                        float bmi2 = bytedate[14] & 0xff;
                        float bmi = (bmi1 + bmi2 * 256) / 10;
                        float metabolism1 = bytedate[15] & 0xff;
                        float metabolism2 = bytedate[16] & 0xff;
                        float metabolism = metabolism1 + metabolism2 * 256;
                        int physique = bytedate[17] & 0xff;
                        int bodytype = bytedate[18] & 0xff;

                        // Every value is written as a quoted JSON string. Floats keep Java's float
                        // text, such as "70.0", and no escaping is needed because all parts are
                        // numbers.
                        String tzdata = "{\"high\":" + "\"" + high + "\"" +
                                ",\"weight\":" + "\"" + weight + "\"" +
                                ",\"age\":" + "\"" + age + "\"" +
                                ",\"Fatcontnet\":" + "\"" + Fatcontnet + "\"" +
                                ",\"BMI\":" + "\"" + bmi + "\"" +
                                ",\"metabolism\":" + "\"" + metabolism + "\"" +
                                ",\"physique\":" + "\"" + physique + "\"" +
                                ",\"bodytype\":" + "\"" + bodytype + "\"" +
                                "}";
                        retStr = tzdata;
                    }
                } else {
                    retStr = ("数据错误");
                }


                break;

        }
        return retStr;
    }

    /**
     * Matching is exact and case-sensitive. A name that is not listed returns 0, which no case in
     * getCommands or getResults handles, so a null name throws NullPointerException. The numbers
     * are the shared keys for both switches, so changing one here changes how both the request and
     * the reply are handled.
     */
    private static int getCount(String text) {
        int count = 0;

        if (text.equals("查询版本")) {
            count = 1;
        }  //商显
        else if (text.equals("使能发参数")) {
            count = 2;
        }
        else if (text.equals("使能发波形")) {
            count = 3;
        }
        else if (text.equals("倍泰历史血压")) {
            count = 4;
        }

        else if (text.equals("定时心跳")) {
            count = 5;
        }

        else if (text.equals("倍泰血压")) {
            count = 6;
        }

        else if (text.equals("WL-1测试")) {
            count = 7;
        }

        else if (text.equals("WL-1取历史")) {
            count = 8;
        }

        else if (text.equals("体重接收")) {
            count = 9;
        }

        else if (text.equals("ReadID")) {
            count = 10;
        }

        else if (text.equals("SPO2")) {
            count = 11;
        }

        else if (text.equals("MEDXING-IRT")) {
            count = 12;
        }

        else if (text.equals("BP:HC-503B")) {
            count = 13;
        }

        else if (text.equals("BG:HC-601B")) {
            count = 14;
        }
        else if (text.equals("FAT:HC-301B")) {
            count = 15;
        }


        return count;
    }


}
