/*
 * Maps a two-digit ID document code to its Chinese display name, returning an empty string for
 * null, empty or unrecognised codes.
 */
package com.dallavan.hcn.pub.util;

import android.text.TextUtils;

public class ConstantsType2String {
	//证件类型
	public static String getIDType2String(String idtype){
		// Stays empty when no case matches, so for example "12" yields "".
		String result="";
		if(TextUtils.isEmpty(idtype)) {
			return result;
		}
		switch (idtype){
			case "01":
				result = "身份证";
				break;
			case "02":
				result = "户口本";
				break;
			case "03":
				result = "护照";
				break;
			case "04":
				result = "军官证";
				break;
			case "05":
				result = "驾驶证";
				break;
			case "06":
				result = "港澳通行证";
				break;
			case "07":
				result = "台湾通行证";
				break;
			case "11":
				result = "出生证明";
				break;
			case "99":
				result = "其他";
				break;
		}
		return result;
	}

}
