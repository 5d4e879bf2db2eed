/*
 * Feeds DataUtil.getResults device frames by device name and checks the text it returns.
 * Thermometer, glucose and pressure frames give labelled values, the scale gives a JSON object,
 * and thermometer status frames give a word. A frame with nothing found gives an empty string.
 */
package com.midefen.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/** The device frames' decoding rules. */
public class DataUtilTest {

    @Test
    public void thermometerFramesAreFoundAfterTheirMarker() {
        byte[] frame = {0x11, (byte) 0xFF, (byte) 0xFE, 0, 0, 0, 0x65, 0x6F, 0x01, (byte) 0xFA, 0x00};
        // The leading 0x11 shows the frame is found by its FF FE marker wherever it starts.
        assertEquals("体温:36.7,环境温度:25.0", DataUtil.getResults("MEDXING-IRT", frame, frame.length));
        assertEquals("READY", DataUtil.getResults("MEDXING-IRT", new byte[]{(byte) 0xFF, (byte) 0xFE, 0, 0, 0, 0x61}, 6));
        assertEquals("错误", DataUtil.getResults("MEDXING-IRT", new byte[]{(byte) 0xFF, (byte) 0xFE, 0, 0, 0, 0x66}, 6));
        assertEquals("", DataUtil.getResults("MEDXING-IRT", new byte[]{0x65, 1}, 2));
    }

    @Test
    public void scaleGlucoseAndPressureFramesDecodeToTheirValues() {
        byte[] fat = new byte[23];
        fat[0] = (byte) 0xAA;
        fat[1] = (byte) 0xEE;
        fat[3] = (byte) 172;      // height
        fat[4] = (byte) 0xBC;     // weight low byte
        fat[5] = 0x02;            // weight high byte: 700 tenths
        fat[15] = (byte) 225;     // BMI low byte
        JsonObject tz = JsonParser.parseString(DataUtil.getResults("FAT:HC-301B", fat, fat.length)).getAsJsonObject();
        assertEquals("70.0", tz.get("weight").getAsString());
        assertEquals("172.0", tz.get("high").getAsString());
        assertEquals("22.5", tz.get("BMI").getAsString());
        // A scale frame cut short after its header gives the error text instead of throwing on the
        // missing bytes.
        assertEquals("数据错误", DataUtil.getResults("FAT:HC-301B", new byte[]{(byte) 0xAA, (byte) 0xEE, 0}, 3));

        byte[] glucose = {0, 0, 0, 0, 0, 0, 0x00, 0x5A, 0, 0, 0};
        assertEquals("血糖:5.0", DataUtil.getResults("BG:HC-601B", glucose, 11));
        // With the same bytes and a length of 10, the result is empty: the count passed decides,
        // not the array's length, and 11 bytes are needed.
        assertEquals("", DataUtil.getResults("BG:HC-601B", glucose, 10));

        byte[] pressure = "0000A00000785048".getBytes();
        // The pressure reply is ASCII text, turned into bytes here with getBytes.
        assertEquals("收缩压:120,舒张压:80,脉搏:72", DataUtil.getResults("BP:HC-503B", pressure, pressure.length));
    }

    @Test
    public void aPressureReplyWithoutItsMarkerIsReadFromTheStart() {
        byte[] pressure = "0078504800000000".getBytes();
        assertEquals("收缩压:120,舒张压:80,脉搏:72", DataUtil.getResults("BP:HC-503B", pressure, pressure.length));
    }
}
