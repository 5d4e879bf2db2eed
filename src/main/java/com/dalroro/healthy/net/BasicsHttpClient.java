/*
 * Common base for the app's HTTP clients: it fixes the server URL and device info at construction,
 * supplies request headers, and turns response JSON into ALDResult objects for subclasses.
 * dataLoadDone checks the HTTP status first. Session-expiry statuses go to the listener's
 * requestNeedLogin and other failures go to its dataLoadDone. Only status 200 is passed on to
 * ALDBaseHttpClient.
 */
package com.dalroro.healthy.net;

import android.content.Context;
import android.text.TextUtils;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.JSONOpUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.healthy.bean.MobileInfo;
import com.dalroro.healthy.utils.AppConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasicsHttpClient extends ALDBaseHttpClient {

    /**
     * Process-wide and shared by all instances; when unset or empty it reads back as "1.0".
     */
    private static String APIVERSION;
    public static String getAPIVERSION()
    {
        if( TextUtils.isEmpty(APIVERSION) )
            return "1.0";
        return APIVERSION;
    }
    public static void setAPIVERSION( String aAPIVERSION )
    {
        APIVERSION = aAPIVERSION;
    }
	/**
	 * Request tag for the appid call; dataLoadDone implementations switch on such tags to identify
	 * a response.
	 */
	public static final int HttpRequestPathForAppid 	= 2001; //获取appid

    protected String mServerUrl;
    protected MobileInfo mobileInfo;

    public void setServerUrl(String serverUrl)
    {
    	mServerUrl = serverUrl;
    }
    public String getServerUrl()
    {
    	return mServerUrl;
    }
	public BasicsHttpClient(Context context, DataLoadStateListener listener) {
		super(context,listener);
		// init runs inside the constructor, so an override in a subclass executes before that
		// subclass's own field initializers.
		init(context);
	}
	protected void init(Context context) {
		this.mServerUrl = AppConstant.getServerUrl(context);
		this.mobileInfo= new MobileInfo(context);
	}

    /**
     * 提供http请求头
     * @param context
     * @param url 请求地址
     * @return
     */
    public static HashMap<String, String> getExtraHeads(Context context, String url){
    	// A null url returns null instead of a header map. Any other url gets the same three
    	// headers, with version taken from MobileInfo's version name.
    	if( null == url )
    	{
    		return null;
    	}
        HashMap<String,String> heads=new HashMap<String, String>();
        MobileInfo mobileInfo= new MobileInfo(context);
        heads.put( "version", mobileInfo.getVersionName() );
        heads.put("system","Android");
        heads.put("x-provider-title","DALRORO");
        return heads;
    }
    /**
     * 如果数值为空则使用默认值,不为空则使用原值
     * */
    public void setObject(JSONObject jobj,String aKey,Object anObject,Object defValue){
		// A null anObject falls back to defValue, and to an empty string when both are null, so
		// the key is never written with a null value.
		if( null == anObject )
		{
			if( null == defValue )
			{
				anObject = "";
			}
			else
			{
				anObject = defValue;
			}
		}
		JSONOpUtils.addObjToJSONObject( jobj, aKey, anObject );
	}

	/**
	 * 参数有误
	 * */
	public void returnParamsError(HttpRequestPath requestPath){
		 // Reports a "-2" result to the listener without any network call; nothing happens when no
		 // listener is set.
		 if (listener != null) {
			 ALDResult result=new ALDResult();
             result.setCode("-2")
             .setErrorMsg("传入参数错误");
             listener.dataLoadDone(this, requestPath, "-2", result);
         }
	}
	/**
	 * 转换json对象
	 */
	public void decodeJSONObject(Object resultData,Class<?>clazz,ALDResult result) {
		// A payload that is not an object only sets the message and leaves the code as it was. An
		// empty object sets code "0", and a failed bean conversion sets "-500".
		if (resultData instanceof JSONObject) {
			JSONObject jobj = (JSONObject) resultData;
			if(jobj.length()>0){
				try {
					result.setObj(JSONOpUtils.jsonToBean(jobj, clazz));
				} catch (Exception e) {
					LogCat.e("BasicsHttpClient", "decodeJSONObject", e);
					result.setCode("-500");
				}
			}else{
				result.setErrorMsg("数据不存在或已删除");
				result.setCode("0");
			}
		} else {
			result.setErrorMsg("返回数据错误");
		}
	}
	/**
	 * json文字解析
	 * */
	public void decodeJSONArray(JSONObject jobj,Class<?> clazz,ALDResult result,String sName){
		// Reads the array named sName inside the "data" object. The page flag is a boolean under
		// "hasnext" in that same object.
		JSONObject dataObject = JSONOpUtils.getJSONObject(jobj, "data");
		Object resultData = JSONOpUtils.getObject(dataObject, sName);
		if (resultData instanceof JSONArray) {
			JSONArray jarr = (JSONArray) resultData;
			if (jarr.length()>0) {
				result.setHasNext(JSONOpUtils.getBoleanData(dataObject, "hasnext"));
				try {
					result.setObj(JSONOpUtils.jsonToList(jarr, clazz));
				} catch (Exception e) {
					LogCat.e("BasicsHttpClient", "decodeJSONArray", e);
					result.setCode("-500");
				}
			}else{
				result.setErrorMsg("暂无数据");
				result.setCode("0");
			}
		} else {
			result.setErrorMsg("返回数据错误");
			result.setCode("0");
		}
	}
	/**
	 * Reads the list from the top-level "result" key. Unlike the sName variant, a non-array
	 * payload sets "-500" instead of "0". BaseHealthyRequest overrides this method to read "data"
	 * instead.
	 */
	public void decodeJSONArray(JSONObject jobj, Class<?> clazz, ALDResult result) {
		Object resultData = JSONOpUtils.getObject(jobj, "result");
		if (resultData instanceof JSONArray) {
			JSONArray jarr = (JSONArray) resultData;
			if (jarr.length()>0) {
				int hasNext=JSONOpUtils.getIntData(jobj, "hasNext");
				result.setHasNext(hasNext==1);
				try {
					result.setObj(JSONOpUtils.jsonToList(jarr, clazz));
				} catch (Exception e) {
					LogCat.e("BasicsHttpClient", "decodeJSONArray", e);
					result.setCode("-500");
				}
			}else{
				result.setErrorMsg("暂无数据");
				result.setCode("0");
			}
		} else {
			result.setErrorMsg("返回数据错误");
			result.setCode("-500");
		}
	}
	@Override
	public void dataLoadDone(HttpRequestPath requestPath, String code,JSONObject object) {
		 if (!code.equals("200")) {
			  String statusCode = code;
	            LogCat.e("ALDBaseHttpClient", "request failed url:" + requestPath.getUrl() + " ,responseStatusCode:" + statusCode);
	            // These statuses are treated as an expired session, so the listener gets
	            // requestNeedLogin instead of a result.
	            if (statusCode.equals("401")
	                    || statusCode.equals("508")
	                    || statusCode.equals("509")) {
	            	//session过期
	            	if(listener!=null){
	            		listener.requestNeedLogin(this,requestPath, statusCode);
	            	}
	            } else {
	                if (listener != null) {
	                	 ALDResult result=new ALDResult();
	                     result.setCode(statusCode);
	                    listener.dataLoadDone(this,requestPath, statusCode,result);
	                }
	            }
	        } else {
	            super.dataLoadDone(requestPath, code, object);
	        }
	}

}
