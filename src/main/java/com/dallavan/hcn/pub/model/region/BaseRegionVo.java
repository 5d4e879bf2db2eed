package com.dallavan.hcn.pub.model.region;

import com.alibaba.fastjson.JSON;
import com.dallavan.hcn.pub.model.BaseVo;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRegionVo extends BaseVo {
    public String regionCode;
    public String parent;
    public String province;
    public String city;
    public String district;
    public String street;
    public boolean isChoice;

    /** The record as an org.json object under the names fastjson reads it back by. */
    public JSONObject toJSON() {
        try {
            return new JSONObject(JSON.toJSONString(this));
        } catch (JSONException e) {
            return null;
        }
    }
}
