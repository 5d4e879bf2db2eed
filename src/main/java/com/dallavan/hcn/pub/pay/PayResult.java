/*
 * Splits Alipay's answer on semicolons and matches each part by its prefix, ignoring memo. Each
 * value is the text between "={" and the last "}".
 */
package com.dallavan.hcn.pub.pay;

import android.text.TextUtils;

public class PayResult {

    private String resultStatus;
    private String result;

    /** Reads the status and result out of Alipay's "resultStatus={..};memo={..};result={..}" answer. */
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // This branch is checked first because "resultStatus" also starts with "result". In
            // the other order, the status part would go to the result branch and come back null.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf("}");
        // For "result={a}", the prefix is 8 characters long and the last brace is at index 9,
        // which yields "a". With no closing brace, end is -1 and null is returned.
        if (!part.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return part.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
