package com.dallavan.blfy.util;

import com.dallavan.blfy.R;
import com.dallavan.blfy.model.BlfyPicVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The certificate photos an application needs, by who applies and with which certificate; a new
 * list each call. pictureClassify names the photo's kind on the server.
 */
public class BlfyUploadPicDictionary {

    private BlfyUploadPicDictionary() {
    }

    /** The patient applies: ID card front and back and a photo holding it. */
    public static List<BlfyPicVo> getSelfIdentificationCardList() {
        return list(pic("1", "患者身份证正面"), pic("2", "患者身份证反面"), pic("3", "患者手持身份证"));
    }

    /** Someone applies for the patient: the patient's ID card front and back. */
    public static List<BlfyPicVo> getSelfIdentificationCardList02() {
        return list(pic("1", "患者身份证正面"), pic("2", "患者身份证反面"));
    }

    /** The agent's ID card front and back and a photo holding it. */
    public static List<BlfyPicVo> getOtherIdentificationCardList() {
        return list(pic("4", "代办人身份证正面"), pic("5", "代办人身份证反面"), pic("6", "代办人手持身份证"));
    }

    /** The patient's household register: its first page and the patient's page. */
    public static List<BlfyPicVo> getSelfHkbList() {
        return list(pic("7", "户口本首页"), pic("8", "患者户口本页"));
    }

    /** The agent's ID card and the page of the household register naming the agent. */
    public static List<BlfyPicVo> getOtherHkbList() {
        return list(pic("4", "代办人身份证正面"), pic("5", "代办人身份证反面"), pic("9", "代办人户口本页"));
    }

    /** The patient's birth certificate. */
    public static List<BlfyPicVo> getSelfBornCertificateList() {
        return list(pic("10", "患者出生证明"));
    }

    /** The agent (a parent) named on the birth certificate: ID card front and back. */
    public static List<BlfyPicVo> getOtherBornCertificateList() {
        return list(pic("4", "代办人身份证正面"), pic("5", "代办人身份证反面"));
    }

    private static BlfyPicVo pic(String classify, String instruction) {
        return new BlfyPicVo(classify, instruction, R.drawable.blfy_pic_default);
    }

    private static List<BlfyPicVo> list(BlfyPicVo... pics) {
        return new ArrayList<>(Arrays.asList(pics));
    }
}
