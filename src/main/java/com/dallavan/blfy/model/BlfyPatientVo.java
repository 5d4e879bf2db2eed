/*
 * Filled by the host's patient picker or by BlfyApplyRecordDetailVo.getPatientVo; here the type
 * code becomes its label.
 */
package com.dallavan.blfy.model;

import java.io.Serializable;

public class BlfyPatientVo implements Serializable {
    public String patientName;
    public String patientIdentityCardNumber;
    public String patientTelephone;
    public int patientIdentityCardType;

    // certificate types 1..5, in the order of R.array.certificate_type_array_02
    private static final String[] CERTIFICATE_TYPES = {"身份证", "户口簿", "护照", "军官证", "港澳通行证"};

    public String getCertificateTypeStr() {
        // Codes outside 1..5, such as the default 0, give an empty label; code 2 picks index 1,
        // the second entry.
        if (patientIdentityCardType < 1 || patientIdentityCardType > CERTIFICATE_TYPES.length) {
            return "";
        }
        return CERTIFICATE_TYPES[patientIdentityCardType - 1];
    }
}
