/*
 * Turns QR codes into bitmaps and back, and parses vCard or MECARD text into a flat map of contact
 * fields. A file path goes through scanningImage(String), which decodes a downsampled copy of the
 * image and hands that Bitmap to scanningImage(Bitmap) for a QR-only decode that returns null on
 * any handled failure. cretaeBitmap encodes text as a QR matrix and paints it as black and white
 * pixels, and its one-argument form fixes the size at 350. decodeCard works on already decoded
 * text and shares no state with the other methods, and every method is static.
 */
package com.ralvomex.barcode.zxing.decoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class BarcodeUtils {
    public static void decodeBarcode(Context context, String result) {
    }

    public static Object decodeBarcode(Context context, String result, Class<?> clazz, boolean keep) {
        if (clazz == null && keep) {
            decodeBarcode(context, result);
            return null;
        }
        return null;
    }
    /**
     * Accepts two shapes of input: text that begins with BEGIN:VCARD and ends exactly with
     * END:VCARD (a trailing newline fails the check), or text that begins with MECARD:. Anything
     * else yields an empty map, and content must not be null. Keys are fixed names such as name or
     * telephone_cell, and a later field with the same key overwrites an earlier one.
     */
    public static Map<String, String> decodeCard(String content) {
        Map<String, String> map = new HashMap<String, String>();
        if (content.startsWith("BEGIN:VCARD") && content.endsWith("END:VCARD")) {
            // Splits on LF only, so with CRLF input each value keeps a trailing carriage return.
            String[] lines = content.split("\\n");
            for (int i = 0; i < lines.length; i++) {
                // The value is everything after the first colon, so TEL;CELL:123 gives 123. A line
                // with no colon gives indexOf -1, and the whole line is kept.
                String str = lines[i].substring(lines[i].indexOf(":")+1);
                // FN and N both feed name, so whichever appears later in the card wins.
                if (lines[i].startsWith("FN:") || lines[i].startsWith("N:")) {
                    map.put("name", str);
                }
                if (lines[i].startsWith("TITLE:")) {
                    map.put("position", str);
                }
                if (lines[i].startsWith("ORG:")) {
                    map.put("company", str);
                }
                if (lines[i].startsWith("TEL;CELL:") || lines[i].startsWith("TEL:")) {
                    map.put("telephone_cell", str);
                }
                if (lines[i].startsWith("TEL;WORK:") || lines[i].startsWith("TEL;TYPE=WORK,VOICE:")) {
                    map.put("telephone_work", str);
                }
                if (lines[i].startsWith("ADR;WORK:") || lines[i].startsWith("ADR;TYPE=WORK:")) {
                    map.put("address_work", str);
                }
                if (lines[i].startsWith("URL:")) {
                    map.put("person_url", str);
                }
                if (lines[i].startsWith("EMAIL;WORK:")) {
                    map.put("work_email", str);
                }
                if (lines[i].startsWith("NOTE:")) {
                    map.put("note", str);
                }
            }
        } else if (content.startsWith("MECARD:")) {
            // The first field still carries the MECARD: prefix: MECARD:N:X;TEL:123;; splits into
            // MECARD:N:X and TEL:123. That is why the checks below use contains or a MECARD:TEL:
            // prefix.
            String[] fields = content.split(";");
            String str;
            for (int i = 0; i < fields.length; i++) {
                // Only a phone number in the very first field goes to telephone_cell, and every
                // later TEL: field goes to telephone_work.
                if (fields[i].startsWith("MECARD:TEL:")) {
                    str = fields[i];
                    str = str.substring(str.lastIndexOf(":")+1);
                    map.put("telephone_cell", str);
                }
                if (fields[i].startsWith("TEL:")) {
                    str = fields[i];
                    str = str.substring(str.indexOf(":")+1);
                    map.put("telephone_work", str);
                }
                if (fields[i].contains("URL:")) {
                    str = fields[i];
                    str = str.substring(str.indexOf("URL:")+4);
                    map.put("person_url", str);
                }
                if (fields[i].contains("EMAIL:")) {
                    str = fields[i];
                    // This and the following fields keep only the text after their last colon.
                    str = str.substring(str.lastIndexOf(":")+1);
                    map.put("work_email", str);
                }
                if (fields[i].contains("NOTE:")) {
                    str = fields[i];
                    str = str.substring(str.lastIndexOf(":")+1);
                    map.put("note", str);
                }
                // Matches any field containing N:, including the prefixed MECARD:N: first field.
                if (fields[i].contains("N:")) {
                    str = fields[i];
                    str = str.substring(str.lastIndexOf(":")+1);
                    map.put("name", str);
                }
                if (fields[i].contains("ORG:")) {
                    str = fields[i];
                    str = str.substring(str.lastIndexOf(":")+1);
                    map.put("company", str);
                }
                if (fields[i].contains("TIL:")) {
                    str = fields[i];
                    str = str.substring(str.lastIndexOf(":")+1);
                    map.put("position", str);
                }
                if (fields[i].contains("ADR:")) {
                    str = fields[i];
                    str = str.substring(str.lastIndexOf(":")+1);
                    map.put("address_work", str);
                }
            }
        }
        return map;
    }



    /**
     * Returns null for an empty path; otherwise it decodes a smaller copy of the image instead of
     * the full-size one.
     */
    public static Result scanningImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先获取原大小
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns no
        // pixels. The flag is cleared before the real decode below.
        Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false; // 获取新的大小

        float mPreviewWidth = 350;
        float mPreviewHeight = 350;

        // Each side is divided by 350 and truncated, and the smaller ratio is kept so neither side
        // drops far below 350. For a 1400x1050 image, the ratios are 3 (height) and 4 (width),
        // giving 3.
        int sampleSize = (int) (options.outHeight / mPreviewWidth);
        int sampleSize2 = (int) (options.outWidth / mPreviewHeight);
        if (sampleSize <= sampleSize2) {
            sampleSize = sampleSize;
        } else {
            sampleSize = sampleSize2;
        }

        // An image under 350 pixels on a side gives ratio 0, which is raised to 1, meaning full
        // size.
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;

        // A failed decode here yields a null bitmap, which the overload below turns into a null
        // result.
        scanBitmap = BitmapFactory.decodeFile(path, options);
        return scanningImage(scanBitmap);
    }

    /**
     * Decodes only QR codes, reading their text as UTF-8. A missing code or a checksum or format
     * error is printed and reported as null.
     */
    public static Result scanningImage(Bitmap scanBitmap) {
        if (scanBitmap == null) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码

        // RGBLuminanceSource is this package's class built from a Bitmap. HybridBinarizer then
        // reduces it to black and white for the reader.
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(bitmap, hints);
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 二维码生成
     *
     * @param str    二维码内容
     * @return 返回生成二维码的位图
     * @throws WriterException
     */
    public static Bitmap cretaeBitmap(String str) throws WriterException {
        return cretaeBitmap(str, 350);
    }

    public static Bitmap cretaeBitmap(String str, int geometry) throws WriterException {
        Bitmap bitmap;
        BitMatrix matrix = null;

        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        // Level H error correction lets the code still read with about 30% of it damaged, and
        // MARGIN 1 keeps a quiet zone one module wide.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
        hst.put(EncodeHintType.MARGIN, 1);

        matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, geometry, geometry, hst);
        // The bitmap is sized from the matrix rather than from geometry, because the writer can
        // return a matrix larger than requested when the code needs more modules.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Uses a row-major index: with width 350, module (2,1) lands at 1*350+2 = 352.
                    // Set modules become opaque black, and the rest become opaque white.
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        // ARGB_8888 holds the full 32-bit colour values written into pixels.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
