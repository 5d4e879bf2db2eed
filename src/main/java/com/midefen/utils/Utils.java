/*
 * Static helpers for an Android app that talks to Bluetooth measuring devices. They pick a device
 * identifier, read a saved Bluetooth entry, check whether a device is BLE, and map type codes to
 * labels. They also convert between bytes and hex text, build command frames and pull ASCII text
 * out of received frames. Commands flow from getComm through getTimeComm and getEncodeComm to
 * Convert.toByteArray. Parsing goes the other way, through getSNorVersion and byteAsciiToChar.
 */
package com.midefen.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.StringUtils;
import com.midefen.preference.Preference;

import java.util.Date;

/**
 * 工具类
 */
public class Utils {

    /**
     * 获取设备标识，依次尝试 IMEI、SIM 序列号、IMSI、ANDROID_ID，都取不到时用当前时间戳
     */
    public static String getSysDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        // An IMEI made only of zeros, such as "000000", is treated as missing. Later sources are
        // checked only for null or blank.
        if (deviceId == null || deviceId.trim().length() == 0 || deviceId.matches("0+")) {
            deviceId = telephonyManager.getSimSerialNumber();
            if (deviceId == null || deviceId.trim().length() == 0) {
                deviceId = telephonyManager.getSubscriberId();
                if (deviceId == null || deviceId.trim().length() == 0) {
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (deviceId == null || deviceId.trim().length() == 0) {
                        // This last fallback differs on every call, so the id is stable only when
                        // one of the earlier sources answers.
                        deviceId = String.valueOf(System.currentTimeMillis());
                    }
                }
            }
        }
        return deviceId;
    }

    /**
     * 获取上次保存的蓝牙信息
     */
    public static String getDivInfo(Context context) {
        // Returns whatever Preference holds under the NamingRule.BLUETOOTHDEVICE key. Nothing is
        // parsed here.
        return new Preference(context).getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
    }


    /**
     * 判断是否支持蓝牙4.0
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean checkBleDevice(BluetoothDevice device) {
        // The version test runs first, so getType is never called below API 18. A dual-mode device
        // returns false because only DEVICE_TYPE_LE matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && device.getType() == BluetoothDevice.DEVICE_TYPE_LE)
            return true;

        return false;
    }

    public static String getBluetoothName(int num) {
        String bluetoothName = "";
        // Codes are not contiguous: 8 and 99 are mapped out of order, and any unlisted code falls
        // to the default and returns "".
        switch (num) {
            case 8:
                bluetoothName = "心电";
                break;
            case 3:
                bluetoothName = "血氧";
                break;
            case 1:
                bluetoothName = "血压";
                break;
            case 2:
                bluetoothName = "血糖";
                break;
            case 4:
                bluetoothName = "体重";
                break;
            case 5:
                bluetoothName = "体脂";
                break;
            case 6:
                bluetoothName = "腰围";
                break;
            case 7:
                bluetoothName = "身高";
                break;
            case 9:
                bluetoothName = "计步器";
                break;
            case 10:
                bluetoothName = "体温计";
                break;
            case 99:
                bluetoothName = "身份证";
                break;
            default:
                break;
        }
        return bluetoothName;
    }

    /**
     * 16进制字符串（字节形式）转化成字节数组
     */
    public static byte[] hex2byte(byte[] b) {
        // Two input characters make one output byte, so odd input returns null. A pair that is not
        // hex makes Integer.parseInt throw NumberFormatException. For example, the ASCII bytes of
        // "1F0A" give {0x1F, 0x0A}.
        if ((b.length % 2) != 0) {
            System.out.println("ERROR: 转化失败  le= " + b.length + " b:" + b.toString());
            return null;
        }
        byte[] b2 = new byte[b.length / 2];
        for (int n = 0; n < b.length; n += 2) {
            String item = new String(b, n, 2);
            // 两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个字节
            b2[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return b2;
    }

    /**
     * 将byte强转int
     *
     * @param b 字节
     * @return 整形
     */
    public static int byteToInt(byte b) {
        // Masking undoes sign extension, so (byte)0x80, which is -128, becomes 128.
        return (int) b & 0xFF;
    }

    /**
     * 将字节强转16进制字符串
     */
    public static String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {// 将每个10进制数转化成16进制数字符串
            // For example, {5, -1} gives "5" padded to "05" and "ff". The result is uppercased to
            // "05FF", with no separators.
            stmp = Integer.toHexString(byteToInt(b[n]));// 小于0F的数需要在前面补0
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs.toUpperCase();
    }

    public static void main(String[] args) {
        getComm(1);
    }

    public static byte[] getComm(int type) {
        byte[] comm = new byte[0];
        String temp = "";
        // Type 1 builds a fresh time frame with its CRC. Types 2 to 6 send fixed, ready-framed
        // strings. Any other type leaves temp empty and passes "" to the converter.
        switch (type) {
            case 1:
                return getEncodeComm(getTimeComm());
            case 2:
                temp = "7B 01 10 01 20 77 55 00 00 01 0B 0B 04 7D";
                LogCat.e("read sn-" + temp);
                break;
            case 3:
                temp = "7B 01 10 01 20 AA 55 00 00 02 01 0D 08 7D";
                LogCat.e("read unit-" + temp);
                break;
            case 4:
                temp = "7B 01 10 01 20 44 55 00 00 01 04 0F 00 7D";
                LogCat.e("read unit-" + temp);
                break;
            case 5:
                temp = "7B 01 10 01 20 66 55 00 00 01 0E 08 08 7D";
                LogCat.e("read version-" + temp);
                break;
            case 6:
                temp = "7B 01 20 01 10 13 55 00 01 01 04 03 07 07 7D";
                LogCat.e("read one history data-" + temp);
                break;
        }
        // If conversion throws, comm stays the empty array from its declaration.
        try {
            comm = Convert.toByteArray(temp);
        } catch (Convert.ConvertException e) {
            e.printStackTrace();
        }

        return comm;
    }

    private static byte[] getTimeComm() {
        byte[] resultArr = new byte[0];
        StringBuilder result = new StringBuilder();
        result.append("01 10 01 20 44 66 00 06 ");

        // Each two-digit field becomes one byte in the order year, month, day, hour, minute,
        // second. For example, seconds "45" gives "2d". Case does not matter, because
        // getEncodeComm reformats every byte.
        String currentTime = DateFormatUtils.formatDate(new Date(), "yy:MM:dd:HH:mm:ss");
        String[] timeArr = currentTime.split(":");

        for (String timeChar : timeArr) {
            result.append(intToHex(Integer.parseInt(timeChar)) + " ");
        }
        try {
            resultArr = Convert.toByteArray(result.toString());

        } catch (Convert.ConvertException e) {
            e.printStackTrace();
        }
        return resultArr;
    }

    /**
     * Pads to two lowercase hex digits, so 7 gives "07".
     */
    private static String intToHex(int dec) {
        return String.format("%02x", dec);
    }

    /**
     * 为命令加上帧头、CRC16校验和帧尾
     */
    private static byte[] getEncodeComm(byte[] comm) {
        StringBuilder result = new StringBuilder();
        // An empty command returns unchanged, without header, CRC or tail. This covers a failed
        // conversion in getTimeComm.
        if (comm.length == 0) {
            return comm;
        }

        result.append("7B ");
        for (byte b : comm) {
            String format = String.format("%02X ", b);
            result.append(format);
        }

        // The CRC covers only the unframed command bytes, not the leading 0x7B. Each of its four
        // hex digits becomes its own byte with a zero high nibble, low byte first. For example,
        // "1a2b" is appended as "02 0B 01 0A" after uppercasing.
        String crcresult = String.format("%04x", CRC16Util.calcCrc16(comm));
        LogCat.e("CRC16 result-" + crcresult);

        char[] chars = crcresult.toCharArray();
        result.append("0");
        result.append(chars[2] + " ");
        result.append("0");
        result.append(chars[3] + " ");
        result.append("0");
        result.append(chars[0] + " ");
        result.append("0");
        result.append(chars[1] + " ");
        // The frame always ends with 0x7D, as in the fixed strings of getComm.
        result.append("7D");
        String resultString = result.toString().toUpperCase();
        LogCat.e("time sync-" +resultString);
        System.out.println(resultString);

        try {
            comm = Convert.toByteArray(resultString);
        } catch (Convert.ConvertException e) {
            e.printStackTrace();
        }
        return comm;
    }


    //===============解析用====

    /**
     * 从接收的数据中解析SN或版本号
     */
    public static String getSNorVersion(String tempData, int offset) {
        byte[] comm = new byte[0];
        try {
            comm = Convert.toByteArray(tempData);
        } catch (Convert.ConvertException e) {
            e.printStackTrace();
        }

        // Fewer than 11 bytes, or a failed conversion, returns "".
        if (StringUtils.isEmpty(comm) || comm.length <= 10) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        // Only a frame of exactly 30 bytes yields text. Any other length above 10 returns "".
        if (comm.length == 30) {
            // Reads from index offset+9 up to index 24. With offset 0 that is 16 characters
            // starting at index 9. An offset above 15 reads nothing. Offset 0 is logged as a
            // version, and any other offset as an SN.
            for (int i = offset + 9; i < 25; i++) {
                result.append(byteAsciiToChar(comm[i]));
            }
        }
        LogCat.e((offset == 0 ? "Version:" : "SN:") + result.toString());

        return result.toString();
    }

    // ASCII 码转字符
    public static char byteAsciiToChar(int value) {
        // The value is cast directly to a char code, so a byte argument is widened with its sign
        // first.
        return (char) value;
    }
    public static String byteArrayToString(byte[] src) {
        if (src == null || src.length == 0) {
            return "";
        }
        // Each byte is written as two uppercase hex digits plus a space, leaving a trailing space.
        // For example, {0x7B, -1} gives "7B FF ".
        StringBuilder result = new StringBuilder(src.length);
        for (byte b : src) {
            String format = String.format("%02X ", b);
            result.append(format);
        }
        return result.toString();
    }
}
