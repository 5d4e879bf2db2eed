/*
 * Holds the app's shared constants: string status codes compared with server replies
 * (GetValueUtils checks OK, NET_ERROR and NET_TIMEOUT), activity request codes, intent extra keys,
 * storage file names and path prefixes built from PROJECTNAME. It also chooses the server base URL
 * through a boolean resource.
 */
package com.selverio.healthy.utils;

import android.content.Context;

import com.ralvomex.jkjc.R;

/**
 * 工程所需常量声明
 * 
 */
public class JKJCAppConstant {
	/**
	 * 执行成功
	 */
	public static final String OK = "1";
	/**
	 * 未授权
	 */
	public static final String NOT_AUTHORIZED = "401";
	/**
	 * 未处理
	 */
	public static final String NO_OPERATION = "-5000";
	/**
	 * 无数据返回
	 */
	public static final String NO_RESULT = "0";
	/**
	 * 数据错误(数据处理错误)
	 */
	public static final String DATA_ERROR = "-500";
	/**
	 * 未完整数据
	 */
	public static final String INCOMPLETE = "01110001";
	/**
	 * 网络超时
	 */
	public final static String NET_TIMEOUT = "-100";
	/**
	 * 网络异常
	 */
	public final static String NET_ERROR = "-400";
	/**
	 * 地址异常
	 */
	public final static String HOST_ERROR = "-3";
	/**
	 * 参数异常
	 */
	public final static String PARAM_ERROR = "-2";
	/**
	 * appid错误
	 */
	public final static String APPID_ERROR = "-1";
	/**
	 * HTTP返回成功
	 */
	public static final String HTTP_OK = "200";

	/**
	 * 打开系统蓝牙设置
	 */
	public static final int REQUEST_BLUETOOTH_ENABLE = 100;
	/**
	 * 打开GridActivity
	 */
	public static final int REQUEST_GRID = 102;
	/**
	 * Same value as REQUEST_BLUETOOTH_ENABLE (100), so a result handler receives an identical
	 * request code for both.
	 */
	public static final int requestCode = 100;
	/**
	 * Same value as requestCode plus one (101); it sits between REQUEST_BLUETOOTH_ENABLE and
	 * REQUEST_GRID.
	 */
	public static final int requestCode2 = 101;
	/**
	 * 登陆失效
	 */
	public static final String LOGIN_EXPIRED = "508";

	/**
	 * 帐号冻结
	 */
	public static final String FREEZE_ACCOUNT = "2";

	/**
	 * 异地登录登录
	 */
	public static final String LOGGED_IN_ELSEWHERE = "509";

	/**
	 * 版本号
	 */
	public static final String VERSION = "1.0";
	/**
	 * 工程名称
	 */
	public static final String PROJECTNAME = "com_dalroro_healthy";

	/**
	 * 手机唯一标识
	 */
	public static final String GLOBAL_XSID_KEY = "global_xisd";
	/**
	 * 本地存储文件名
	 */
	public static final String GLOBAL_SHARENAME_KEY = "global_sp";
	/**
	 * 默认编码
	 */
	public static final String DEFENCODING = "UTF-8";
	/**
	 * appid
	 */
	public static final String GLOBAL_APPID_KEY = "appconfig_appid";
	/**
	 * 缓存文件
	 */
	public static final String cacheFile = "cache.dat";
	/**
	 * 是否为真
	 */
	public static final boolean isForResult = true;

	/**
	 * 未知设备
	 */
	public static final String UNKNOWN_DEVICE = "100";

	/**
	 * 获取返回值
	 */
	public static final String GRAPH_WORK_GET_DATA="graph_work_get_data";
	/**
	 * 传值KEY(一个参数)
	 */
	public static final String KEY = "key1";

	/**
	 * KEY2 to KEY6 continue the numbering of KEY, whose value is "key1".
	 */
	public static final String KEY2 = "key2";
	public static final String KEY3 = "key3";
	public static final String KEY4 = "key4";
	public static final String KEY5 = "key5";
	public static final String KEY6 = "key6";
	/**
	 * 返回字段的json
	 */
	public final static String FILE_USER_INFO_PATH = "user_info";

	public final static String FILE_ITEM_PATH = "item_path";
	/**
	 * 项目Web类型
	 */
	public final static String WEBTYPE = "text/html;charset=UTF-8";
	/**
	 * 缓存图片文件保存的路径
	 */
	public final static String IMAGESDIRROOT = PROJECTNAME + "/.temp/images";
	/**
	 * 存放数据的数据跟路径
	 */
	public final static String LOCALDATAPATH = PROJECTNAME + "/data/";

	/**
	 * 获取服务器地址
	 */
	public static String getServerUrl(Context mContext) {
		// The jkjc_is_test boolean resource picks the test or the production address, and the
		// choice is fixed at build time by the resource value.
		if (mContext.getResources().getBoolean(R.bool.jkjc_is_test)) {// 测试地址
			// System.getProperty returns the built-in default when the property is not set, so
			// either address can be overridden at runtime.
			return System.getProperty("jkjc.test.url", "http://203.0.113.10:9002/rest/");
		} else {// 正式地址
			// Production branch, with the same override rule through its own property name.
			return System.getProperty("jkjc.url", "http://monitor.service.example/rest/");
		}
	}
}
