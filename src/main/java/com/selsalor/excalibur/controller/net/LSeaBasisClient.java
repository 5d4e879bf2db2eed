/*
 * Performs blocking HTTP calls through one OkHttp client shared by all callers, with 20-second
 * connect, read and write timeouts. postFile shrinks large images, uploads them as a multipart
 * form and unpacks a head/data envelope from the reply. connNet sends a JSON body with a chosen
 * HTTP method and hands back the raw reply text. Both block the calling thread until the reply
 * arrives and report failure as a numeric code string in place of a reply.
 */
package com.selsalor.excalibur.controller.net;

import com.selsalor.excalibur.utils.LSeaImageUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaTimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Description:网络基本框架类
 */

public class LSeaBasisClient {
	//json格式
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	//网络请求实体初始化
	private static OkHttpClient client = new OkHttpClient()
			.newBuilder()
			.readTimeout(20000, TimeUnit.MILLISECONDS)
			.writeTimeout(20000, TimeUnit.MILLISECONDS)
			.connectTimeout(20000, TimeUnit.MILLISECONDS)
			.build();

	/**
	 * Uploads the image at fileUrl with a uuid form field and returns the server's data string; an
	 * error code in the response and any exception both yield "200005".
	 */
	public static String postFile(String uuid , String fileUrl) {

        try
        {
            File file = new File(fileUrl);
            FileInputStream fis = new FileInputStream(file);
            // available() on a freshly opened file stream is taken as the size in bytes; the
            // stream is closed at once because the upload reads the file on its own.
            int length = fis.available();
            fis.close();
            LSeaLogUtils.e("文件大小"+length);
            //当图片大于200KB进行压缩
            if (length > 204800) {
                // 204800 is 200 × 1024 bytes. A larger file is recompressed at quality 70 into a
                // new file named from the current time, and that file replaces the original in the
                // upload.
                String imageName = "IMG"
                        + LSeaTimeUtils.getCurrentTime() + ".jpg";

                String headImgPath = LSeaImageUtils.compressImage(fileUrl, imageName,70);
                file = new File(headImgPath);
            }

            LSeaLogUtils.e("path:="+LSeaNetUrl.getInstance().getUpfile());

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("uuid", uuid);
            // The part is always labelled image/jpeg, whatever the file holds.
            builder.addFormDataPart("upFile", file.getName(), RequestBody.create(MediaType.parse("image/jpeg; charset=utf-8"), file));
            RequestBody requestBody = builder.build();
            // The system property lsea.upfile.url, when set, overrides the address from
            // LSeaNetUrl.
            Request request = new Request.Builder()
                    .url(System.getProperty("lsea.upfile.url", LSeaNetUrl.getInstance().getUpfile()))
                    .post(requestBody)
                    .build();
            Response response = client.newCall(request).execute();
            // The reply is expected as {"head":{"errcode":...,"errmsg":...},"data":...}.
            String responseJson =response.body().string();
            JSONObject jsonObject = new JSONObject(responseJson);
            JSONObject head = jsonObject.getJSONObject("head");
            // Because data is read before errcode is checked, a reply without a data field throws
            // here and also ends in "200005".
            LSeaLogUtils.e(jsonObject.getString("data"));
            // Only errcode "0" counts as success; any other code logs errmsg and returns the same
            // "200005" as an exception would.
            if(!head.getString("errcode").equals("0")){
                LSeaLogUtils.e(head.getString("errmsg"));
                return "200005";
            }
            return jsonObject.getString("data");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
       return "200005";
    }

	/**
	 *
	 * @param url 请求地址
	 * @param data body参数
	 * @param netRequest post/get/put/patch/delete
     * @return  string
     */
	public static String connNet(String url, String data, String netRequest) {
		// Returns the raw body on a 2xx status, "200003" on any other status and "200000" when the
		// call throws, so callers must tell these codes apart from body text.
		LSeaLogUtils.e("requset:" + url);

		Request request = null;
		// netRequest is matched case-sensitively against lower-case names; get and delete ignore
		// data, and a name matching none of the branches leaves request null.
		if("post".equals(netRequest)){
			LSeaLogUtils.e("map:"+data);
			RequestBody body = RequestBody.create(JSON, data);
			request = new Request.Builder()
					.url(url)
					.post(body)
					.addHeader("Content-type", "application/json")
					.build();

		}else if("get".equals(netRequest)){
			request = new Request.Builder()
					.url(url)
					.addHeader("Content-type", "application/json")
					.build();
		}else if("put".equals(netRequest)){
			LSeaLogUtils.e("map:"+data);
			RequestBody body = RequestBody.create(JSON, data);
			request = new Request.Builder()
					.url(url)
					.put(body)
					.addHeader("Content-type", "application/json")
					.build();
		}else if("patch".equals(netRequest)){
			LSeaLogUtils.e("map:"+data);
			RequestBody body = RequestBody.create(JSON, data);
			request = new Request.Builder()
					.url(url)
					.patch(body)
					.addHeader("Content-type", "application/json")
					.build();
		}else if("delete".equals(netRequest)){
			request = new Request.Builder()
					.url(url)
					.delete()
					.addHeader("Content-type", "application/json")
					.build();
		}

		Response response ;
		String responseJson;
		try {
			response = client.newCall(request).execute();
		if (response.isSuccessful()) {
			responseJson =response.body().string();
			LSeaLogUtils.e("responseJson:"+responseJson);
			return  responseJson;
		}else{
			// A non-2xx response is closed here, while on success string() reads the body through
			// to its end.
			response.close();
			return "200003";
		}
		} catch (Exception e) {
			e.printStackTrace();
			return "200000";
		}
	}
}
