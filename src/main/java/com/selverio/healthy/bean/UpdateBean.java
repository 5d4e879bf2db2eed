/*
 * Describes the person the monitoring screens are opened for, and turns those details into a JSON
 * object keyed by the same names as the fields.
 */
package com.selverio.healthy.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBean {
    public String name;
    public String sex;
    public String age;
    public String birthday;
    public String cardType;
    public String cardNo;
    public String mobile;
    public String inputer;
    public String dataId;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("sex", sex);
            json.put("age", age);
            json.put("birthday", birthday);
            json.put("cardType", cardType);
            json.put("cardNo", cardNo);
            json.put("mobile", mobile);
            json.put("inputer", inputer);
            // JSONObject.put with a null value removes the key instead of storing it, so toJson
            // leaves out any detail that was never set.
            json.put("dataId", dataId);
        } catch (JSONException e) {
            // put fails only on non-finite numbers; these are all strings
        }
        return json;
    }
}
