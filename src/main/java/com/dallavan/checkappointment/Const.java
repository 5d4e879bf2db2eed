package com.dallavan.checkappointment;

import java.util.HashMap;
import java.util.Map;

/**
 * The module's shared state: the hospital's check-appointment settings (JKCSSystemConfigVo), each
 * code to its value, as the home screen loaded them.
 */
public class Const {
    public static Map<String, String> systemConfigMap = new HashMap<>();

    private Const() {
    }
}
