/*
 * Fetches a person's latest health measurements and turns them into one MeasureDataBean that is
 * handed to an IGetMeasureDataCallBack. getLastValue registers the API and then makes sure
 * CacheManager holds the list of item types, fetching it through getItemTypeData if it is absent.
 * Only after that does it call getLastData. getLastData requests the latest values and passes the
 * returned items to dealData. dealData pairs each cached item type with returned items by classify
 * sn and reads one field per known title. The cached item-type list is the shared state, and
 * registration, request or parse failures give the callback null.
 */
package com.selverio.healthy.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.selverio.aijkinterface.IGetItemTypeCallBack;
import com.selverio.aijkinterface.IGetMeasureDataCallBack;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MeasureDataBean;
import com.selverio.healthy.net.BaseNet;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取最新测量值
 */
public class GetValueUtils {


	/**
	 * 获取检测项
	 */
	private static void getItemTypeData(final Context context,
			final IGetItemTypeCallBack callBack) {

		// The OnResult listener given to getData receives the reply, and the request itself is
		// started by the getItemType call at the end of this method.
		IndexHttpClient client = BaseNet.getInstance()
				.getData(context, new BaseActivity.OnResult() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(ALDBaseHttpClient httpClient,
							HttpRequestPath path, String statusCode,
							ALDResult result,

							String msg) {
						// Only status OK counts as success; every other status, network error and
						// timeout included, ends in finish(false).
						if (statusCode.equals(JKJCAppConstant.OK)) {
							try {
								// Unchecked cast: a result object that is not an ArrayList throws
								// here and is reported as finish(false) by the catch.
								ArrayList<ItemTypeBean> itemTypeBeans = (ArrayList<ItemTypeBean>) result
										.getObj();

								// The list must be cached before finish(true), because
								// getLastValue's cache check and dealData both read it from
								// CacheManager.
								CacheManager.getInstance().setItemType(
										itemTypeBeans);
								callBack.finish(true);
							} catch (Exception e) {
								e.printStackTrace();
								callBack.finish(false);
							}
						} else {
							if (!statusCode.equals(JKJCAppConstant.NET_ERROR)
									&& !statusCode
											.equals(JKJCAppConstant.NET_TIMEOUT)
									&& TextUtils.isEmpty(msg)) {

							}
							callBack.finish(false);
						}
					}

				}, 1544,
						IndexHttpClient.class);

		client.getItemType();
	}

	/**
	 * 获取最新测量数据
	 *
	 * @param context
	 * @param iGetMeasureDataCallBack
	 */
	public static void getLastValue(final Context context, String cardNo,
			String cardType, String classifySn, String dataId,
			IGetMeasureDataCallBack iGetMeasureDataCallBack) {
		// If registration throws, the callback gets null at once and no request is made.
		try {
			AijkApi2.registerApi(context);
		} catch (Exception e) {
			iGetMeasureDataCallBack.result(null);
			return;
		}

		// Any non-null list, even an empty one, skips the item-type request; with an empty list
		// dealData matches nothing and returns an empty bean.
		if (CacheManager.getInstance().getItemType() != null) {// 已缓存检测项
			getLastData(context, cardNo, cardType, classifySn, dataId,
					iGetMeasureDataCallBack);
		} else {// 未缓存检测项
			getItemTypeData(context, new IGetItemTypeCallBack() {
				@Override
				public void finish(boolean b) {
					if (b) {
						getLastData(context, cardNo, cardType, classifySn,
								dataId, iGetMeasureDataCallBack);
					} else {
						iGetMeasureDataCallBack.result(null);
						// Of all the failure paths, only a failed item-type fetch also shows a
						// toast; the others just return null.
						Toast.makeText(context, "获取信息失败", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * Requests the latest values for the given card, classify sn and data id, and hands the parsed
	 * list to dealData.
	 */
	private static void getLastData(final Context context, String cardNo,
			String cardType, String classifySn, String dataId,
			final IGetMeasureDataCallBack iGetMeasureDataCallBack) {
		IndexHttpClient client = BaseNet.getInstance()
				.getData(context, new BaseActivity.OnResult() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(ALDBaseHttpClient httpClient,
							HttpRequestPath path, String statusCode,
							ALDResult result, String msg) {

						// Same status rule as the item-type request: anything but OK yields a null
						// result.
						if (statusCode.equals(JKJCAppConstant.OK)) {

							// A failed cast or an exception thrown inside dealData lands in the
							// catch and becomes a null result.
							try {
								// 返回结果成功
								List<ListItemBean> listData = (ArrayList<ListItemBean>) result
										.getObj();

								// 数据处理
								dealData(context, listData,
										iGetMeasureDataCallBack);

							} catch (Exception e) {
								e.printStackTrace();
								iGetMeasureDataCallBack.result(null);
							}
						} else {
							if (!statusCode.equals(JKJCAppConstant.NET_ERROR)
									&& !statusCode
											.equals(JKJCAppConstant.NET_TIMEOUT)
									&& TextUtils.isEmpty(msg)) {

							}
							iGetMeasureDataCallBack.result(null);
						}
					}

				}, 1548,
						IndexHttpClient.class);

		client.getLastMeasureValue(cardNo, cardType, classifySn, dataId);
	}

	/**
	 * 处理数据
	 * 
	 * @param context
	 * @param listData
	 */
	private static void dealData(Context context, List<ListItemBean> listData,
			IGetMeasureDataCallBack iGetMeasureDataCallBack) {

		// 获取缓存的检测项
		List<ItemTypeBean> listItemTypes = CacheManager.getInstance()
				.getItemType();
		// Without cached item types no field codes can be resolved, so null is returned instead of
		// an empty bean.
		if (listItemTypes == null) {
			iGetMeasureDataCallBack.result(null);
			return;
		}
		// Fields whose title never matches keep the bean's initial value.
		MeasureDataBean measureDataBean = new MeasureDataBean();
		// Every item type is compared with every returned item, so if two items share a classify
		// sn, the later one's value overwrites the earlier one. For example, two 体重 items give
		// weight the second item's value.
		for (ItemTypeBean itemTypeBean : listItemTypes) {
			for (ListItemBean listItemBean : listData) {
				// Item types with a null classifySn never match anything.
				if (itemTypeBean.classifySn != null
						&& itemTypeBean.classifySn
								.equals(listItemBean.classify_sn)) {

					// The title selects the bean field, and the code looked up by that title is
					// the key into the item's data map; a key missing from the map stores
					// Map.get's null in the field.
					if ("舒张压".equals(itemTypeBean.title)) {// 舒张压
						String code = CacheManager.getInstance()
								.getItemTypeCodeByName(context, "舒张压");
						if (StringUtils.isEmpty(code)) {
							// An empty code skips only this returned item (the inner loop
							// continues) and leaves the field untouched.
							continue;
						}
						Map<String, String> map = listItemBean.getDataMap();
						String value = map.get(code);
						measureDataBean.diastolic = value;

					} else if ("收缩压".equals(itemTypeBean.title)) {// 收缩压
						String code = CacheManager.getInstance()
								.getItemTypeCodeByName(context, "收缩压");
						if (StringUtils.isEmpty(code)) {
							continue;
						}
						Map<String, String> map = listItemBean.getDataMap();
						String value = map.get(code);
						measureDataBean.systolic = value;
					} else if ("心率".equals(itemTypeBean.title)) {// 心率
						String code = CacheManager.getInstance()
								.getItemTypeCodeByName(context, "心率");
						if (StringUtils.isEmpty(code)) {
							continue;
						}
						Map<String, String> map = listItemBean.getDataMap();
						String value = map.get(code);
						measureDataBean.heartRate = value;
					} else if ("步数".equals(itemTypeBean.title)) {// 步数
						String code = CacheManager.getInstance()
								.getItemTypeCodeByName(context, "步数");
						if (StringUtils.isEmpty(code)) {
							continue;
						}
						Map<String, String> map = listItemBean.getDataMap();
						String value = map.get(code);
						measureDataBean.step = value;
					} else if ("空腹血糖".equals(itemTypeBean.title)) {// 空腹血糖
						String code = CacheManager.getInstance()
								.getItemTypeCodeByName(context, "空腹血糖");
						if (StringUtils.isEmpty(code)) {
							continue;
						}
						Map<String, String> map = listItemBean.getDataMap();
						String value = map.get(code);
						measureDataBean.fastingBlood = value;
					} else if ("餐后血糖".equals(itemTypeBean.title)) {// 餐后血糖
						String code = CacheManager.getInstance()
								.getItemTypeCodeByName(context, "餐后血糖");
						if (StringUtils.isEmpty(code)) {
							continue;
						}
						Map<String, String> map = listItemBean.getDataMap();
						String value = map.get(code);
						measureDataBean.postprandialBlood = value;
					} else if ("BMI".equals(itemTypeBean.title)) {// BMI
						String code = CacheManager.getInstance()
								.getItemTypeCodeByName(context, "BMI");
						if (StringUtils.isEmpty(code)) {
							continue;
						}
						Map<String, String> map = listItemBean.getDataMap();
						String value = map.get(code);
						measureDataBean.bmi = value;
					} else if ("血氧饱和度".equals(itemTypeBean.title)) {// 血氧饱和度
						String code = CacheManager.getInstance()
								.getItemTypeCodeByName(context, "血氧饱和度");
						if (StringUtils.isEmpty(code)) {
							continue;
						}
						Map<String, String> map = listItemBean.getDataMap();
						String value = map.get(code);
						measureDataBean.oxygenSaturation = value;
					} else if ("体温".equals(itemTypeBean.title)) {// 体温
						String code = CacheManager.getInstance()
								.getItemTypeCodeByName(context, "体温");
						if (StringUtils.isEmpty(code)) {
							continue;
						}
						Map<String, String> map = listItemBean.getDataMap();
						String value = map.get(code);
						measureDataBean.temperature = value;
					} else if ("身高".equals(itemTypeBean.title)) {// 身高
						String code = CacheManager.getInstance()
								.getItemTypeCodeByName(context, "身高");
						if (StringUtils.isEmpty(code)) {
							continue;
						}
						Map<String, String> map = listItemBean.getDataMap();
						String value = map.get(code);
						measureDataBean.height = value;
					} else if ("体重".equals(itemTypeBean.title)) {// 体重
						String code = CacheManager.getInstance()
								.getItemTypeCodeByName(context, "体重");
						if (StringUtils.isEmpty(code)) {
							continue;
						}
						Map<String, String> map = listItemBean.getDataMap();
						String value = map.get(code);
						measureDataBean.weight = value;
					}
				}
			}
		}
		// The BMI is computed only when none was read and both height and weight are non-empty.
		if (StringUtil.isEmpty(measureDataBean.bmi)
				&& (!StringUtil.isEmpty(measureDataBean.height))
				&& (!StringUtil.isEmpty(measureDataBean.weight))) {
			// Height is parsed to float here. A non-numeric height, or a getBMI failure, is
			// swallowed and leaves bmi empty.
			try {
				float bmi = StandardValueUtils.getBMI(
						Float.parseFloat(measureDataBean.height),
						measureDataBean.weight);
				// Stored as the float's string form, so a result of 22.5f becomes "22.5".
				measureDataBean.bmi = bmi + "";
			} catch (Exception e) {

			}
		}
		// The bean is delivered even when no field was filled.
		iGetMeasureDataCallBack.result(measureDataBean);
	}

}
