/*
 * Builds a line chart of one category's health readings over a day, a week or four weeks. Execute
 * picks the span, initData(int) works out the date window and day count, and one of two requests
 * (getDate for the day view, getDailyDate for week and four weeks) fetches readings through the
 * fragment; when the cached UpdateBean is absent no request is made and an empty chart is drawn.
 * The response callback turns each record's code-to-value map into a MonitorDataBean by matching
 * item titles, and initGraph then lays out the axes, lines and viewport on the fragment's chart
 * view. The category set in the constructor and held in mMonitorDataBean steers every step: which
 * titles are read, the y scale, the line count, and the line colors and thresholds. Points are
 * first drawn at a low baseline and, half a second later, animated to their real values.
 */
package com.selverio.healthy.view.index.detect.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.KeyValueUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.BaseFragment;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;
import com.selverio.healthy.widget.chart.gesture.ZoomType;
import com.selverio.healthy.widget.chart.model.Axis;
import com.selverio.healthy.widget.chart.model.AxisValue;
import com.selverio.healthy.widget.chart.model.Line;
import com.selverio.healthy.widget.chart.model.LineChartData;
import com.selverio.healthy.widget.chart.model.PointValue;
import com.selverio.healthy.widget.chart.model.Viewport;
import com.selverio.healthy.widget.chart.view.LineChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 监测 记录 - 折线图
 * 
 */
public class GraphWork extends IWork {

	/**
	 * Passed as the first and last arguments of every setLevelColor call, on either side of the
	 * line's own color, beside the high and low thresholds set on that line.
	 */
	public static final int COLOR_HIGH = 0xFFF08A00;
	public static final int COLOR_LOW = 0xFF00B668;

	/**
	 * The seven colors given to lines below also act as keys: the delayed task in initGraph finds
	 * each line's real points by comparing the line color with these values, so those seven must
	 * stay distinct from each other.
	 */
	public static final int BLOOD_SUGAR_FAST = Color.parseColor("#8179EF");// 空腹
	public static final int BLOOD_SUGAR_MEAL = Color.parseColor("#01A3FE");// 餐后
	public static final int BLOOD_PRESSURES_SYSTOLIC = Color.parseColor("#8179ED");// 收缩压
	public static final int BLOOD_PRESSURES_DIASTOLIC = Color.parseColor("#01A3FD");// 舒张压
	@Deprecated
	public static final int BLOOD_PRESSURES_HEART = Color.parseColor("#01A3FE");// 心率
	public static final int HEART_RATE = Color.parseColor("#01A3FF");//心率
	public static final int BODY_FAT = Color.parseColor("#01A3FC");// 体脂肪
	public static final int NORMAL_COLOR = Color.parseColor("#01A3FB");// 无异常
	public static final int XUEYANG_COLOR = Color.parseColor("#01A3F1");// 血氧
	public static final int TIWEN_COLOR = Color.parseColor("#01A3F2");// 体温
	/**
	 * Task ids taken by Execute; the same values travel as TYPE through every later method.
	 */
	public static final int SHOW_DAY_GRAPH = 0;
	public static final int SHOW_WEEK_GRAPH = 1;
	public static final int SHOW_MONTH_GRAPH = 2;

	/**
	 * Divisor for the chart-button zoom: initGraph resets it to 4, each click adds 0.1, and the
	 * zoom level becomes the x-slot count divided by it.
	 */
	float zoom;
	/**
	 * Holds only the chosen category, read throughout, and meter_type; no reading is stored here.
	 */
	private MonitorDataBean mMonitorDataBean = new MonitorDataBean();
	int pageNo = 0;

	@Override
	public <T> T Execute(int taskId, IWorkResult iWorkResult, Object... args) {
		switch (taskId) {
		case SHOW_DAY_GRAPH:// 一天的折线图
			initData(SHOW_DAY_GRAPH);
			break;
		case SHOW_WEEK_GRAPH:// 一周的折线图
			initData(SHOW_WEEK_GRAPH);
			break;
		case SHOW_MONTH_GRAPH:// 一月
			initData(SHOW_MONTH_GRAPH);
			break;
		default:
			break;
		}

		return null;
	}

	/**
	 * type becomes the category; only 0, 1, 2, 4 and 5 are handled later, each matching the item
	 * titles read in the callbacks (blood pressure, blood oxygen, temperature, weight, blood
	 * sugar).
	 */
	public GraphWork(BaseFragment baseActivity, int type) {
		super(baseActivity);
		mMonitorDataBean.category = type;
		mMonitorDataBean.meter_type = 10;
	}

	/**
	 * Sets the request window, the number of days it spans (oldIndex) and the end date the x axis
	 * counts back from, then hands off to the matching request.
	 */
	private void initData(int TYPE) {
		long currentTime = 0L;
		String endDate = "";
		String startDate = "";
		int oldIndex = 6;
		Date endData = null;
		Date beforData = new Date();
		Calendar calendar;
		switch (TYPE) {
		case SHOW_DAY_GRAPH:// 一天的折线图

			// Day view: today from 00:00:00 to 23:59:59, one day, with the current moment as the
			// end date the axis and x positions are measured from.
			currentTime = System.currentTimeMillis();
			startDate = DateFormatUtils.formatDate(currentTime, "yyyy-MM-dd");
			startDate += " 00:00:00";
			endDate = DateFormatUtils.formatDate(currentTime, "yyyy-MM-dd");
			endDate += " 23:59:59";
			endData = new Date();
			oldIndex = 1;
			beforData = endData;
			initData(startDate, endDate, oldIndex, beforData, TYPE);
			break;
		case SHOW_WEEK_GRAPH:// 一周的折线图
			// Week view: the end is tomorrow and the start is addDate with -6 from it, so
			// createXAis lays out seven day slots.
			oldIndex = 6;
			calendar = Calendar.getInstance();
			// Moving to tomorrow puts the last axis slot (offset 0 in createXAis) on tomorrow;
			// with Calendar's lenient default, day 31 plus one rolls into the next month.
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
			endData = calendar.getTime();
			beforData = DateFormatUtils.addDate(endData, -oldIndex);
			endDate = DateFormatUtils.formatDate(endData);
			startDate = DateFormatUtils.formatDate(beforData);
			initDailyData(startDate, endDate, oldIndex, endData, TYPE);
			break;
		case SHOW_MONTH_GRAPH:// 一个月的折线图
			// Four-week view: 28 days back from tomorrow; createXAis makes one slot per 7 days, so
			// 5 slots.
			oldIndex = 28;
			calendar = Calendar.getInstance();
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
			endData = calendar.getTime();
			beforData = DateFormatUtils.addDate(endData, -oldIndex);
			endDate = DateFormatUtils.formatDate(endData);
			startDate = DateFormatUtils.formatDate(beforData);
			initDailyData(startDate, endDate, oldIndex, endData, TYPE);
			break;
		default:
			break;
		}
	}

	/**
	 * Requests day readings (request id 1543, page 1, up to 100 records) for the card in the
	 * cached UpdateBean. Without that bean an empty list is drawn so the chart still shows its
	 * axes. Both the filled and the empty branch of the callback end in initGraph.
	 */
	private void initData(String startDate, String endDate, int oldIndex, Date endData, int TYPE) {

		boolean isNoData = false;
		UpdateBean updateBean = CacheManager.getInstance().getUpdateBean();
		if (updateBean == null) {
			isNoData = true;
		}
		if (isNoData) {
			List<MonitorDataBean> listResult = new ArrayList<MonitorDataBean>();
			initGraph(listResult, endData, oldIndex, TYPE);
			return;
		}

		getFragment().getData(new BaseActivity.OnResult() {

			@Override
			public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String statusCode, ALDResult response,
					String error) {
				List<MonitorDataBean> listResult = new ArrayList<MonitorDataBean>();
				List<ItemTypeBean> listItem = new ArrayList<ItemTypeBean>();
				// The records arrive as the response object; when StringUtils.isEmpty reports the
				// list empty, the else branch draws an empty chart.
				List<ListItemBean> result = (List<ListItemBean>) response.getObj();
				if (!StringUtils.isEmpty(result)) {
					for (ListItemBean temp : result) {
						MonitorDataBean mdb = new MonitorDataBean();
						Map<String, String> map = temp.getDataMap();
						Set<String> set = map.keySet();
						// Each key is an item code; its title, looked up through CacheManager,
						// decides which field of mdb takes the value. Codes whose title does not
						// belong to the current category are ignored, and a later code with the
						// same title overwrites an earlier one.
						for (String code : set) {
							ItemTypeBean itemTypeBean = CacheManager.getInstance().getItemTypeBeanByCode(mContext, code);
							if (mMonitorDataBean.category == 0) {
								if ("收缩压".equals(itemTypeBean.title)) {
									mdb.systolic = map.get(code);
								} else if ("舒张压".equals(itemTypeBean.title)) {
									mdb.diastolic = map.get(code);
								}
							} else if (mMonitorDataBean.category == 1) {
								if ("血氧饱和度".equals(itemTypeBean.title)) {
									mdb.value = map.get(code);
								}
							} else if (mMonitorDataBean.category == 2) {
								if ("体温".equals(itemTypeBean.title)) {
									mdb.value = map.get(code);
								}
							} else if (mMonitorDataBean.category == 4) {
								if ("体重".equals(itemTypeBean.title)) {
									mdb.value = map.get(code);
								}
							} else if (mMonitorDataBean.category == 5) {
								if ("空腹血糖".equals(itemTypeBean.title)) {
									mdb.fastingXT = map.get(code);
								} else if ("餐后血糖".equals(itemTypeBean.title)) {
									mdb.postprandialXT = map.get(code);
								}
							}
						}

						// A record is kept only if at least one field was filled, so records
						// carrying only other items are dropped; the device id and measure date
						// are copied from the record.
						if (!StringUtils.isEmpty(mdb.systolic) || !StringUtils.isEmpty(mdb.diastolic) || !StringUtils.isEmpty(mdb.value)
								|| !StringUtils.isEmpty(mdb.fastingXT) || !StringUtils.isEmpty(mdb.postprandialXT)) {
							mdb.id = temp.device_id;
							mdb.date = temp.measure_date;
							listResult.add(mdb);
						}
					}

					initGraph(listResult, endData, oldIndex, TYPE);
				} else {
					if (statusCode.equals("-400")) {
						boolean isNoData = true;
					} else if (statusCode.equals("-100")) {
						boolean isError = true;
					}

					// Whatever the status code, this branch draws the chart from the empty list.
					initGraph(listResult, endData, oldIndex, TYPE);
				}

			}
		}, 1543, IndexHttpClient.class).getDate(KeyValueUtils.getClassifySn(mMonitorDataBean.category), updateBean.cardNo, updateBean.cardType, startDate, endDate, 1, 100, updateBean.dataId);
	}

	/**
	 * Same parsing and keep rule as the day request, but for week and four-week windows, calling
	 * getDailyDate with request id 1547.
	 */
	private void initDailyData(String startDate, String endDate, int oldIndex, Date endData, int TYPE) {

		boolean isNoData = false;
		UpdateBean updateBean = CacheManager.getInstance().getUpdateBean();
		if (updateBean == null) {
			isNoData = true;
		}

		if (isNoData) {
			List<MonitorDataBean> listResult = new ArrayList<MonitorDataBean>();
			initGraph(listResult, endData, oldIndex, TYPE);
			return;
		}

		getFragment().getData(new BaseActivity.OnResult() {

			@Override
			public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String statusCode, ALDResult response,
					String error) {
				List<MonitorDataBean> listResult = new ArrayList<MonitorDataBean>();
				List<ItemTypeBean> listItem = new ArrayList<ItemTypeBean>();
				List<ListItemBean> result = (List<ListItemBean>) response.getObj();
				if (!StringUtils.isEmpty(result)) {
					for (ListItemBean temp : result) {
						MonitorDataBean mdb = new MonitorDataBean();
						Map<String, String> map = temp.getDataMap();
						Set<String> set = map.keySet();
						for (String code : set) {
							ItemTypeBean itemTypeBean = CacheManager.getInstance().getItemTypeBeanByCode(mContext, code);
							if (mMonitorDataBean.category == 0) {
								if ("收缩压".equals(itemTypeBean.title)) {
									mdb.systolic = map.get(code);
								} else if ("舒张压".equals(itemTypeBean.title)) {
									mdb.diastolic = map.get(code);
								}
							} else if (mMonitorDataBean.category == 1) {
								if ("血氧饱和度".equals(itemTypeBean.title)) {
									mdb.value = map.get(code);
								}
							} else if (mMonitorDataBean.category == 2) {
								if ("体温".equals(itemTypeBean.title)) {
									mdb.value = map.get(code);
								}
							} else if (mMonitorDataBean.category == 4) {
								if ("体重".equals(itemTypeBean.title)) {
									mdb.value = map.get(code);
								}
							} else if (mMonitorDataBean.category == 5) {
								if ("空腹血糖".equals(itemTypeBean.title)) {
									mdb.fastingXT = map.get(code);
								} else if ("餐后血糖".equals(itemTypeBean.title)) {
									mdb.postprandialXT = map.get(code);
								}
							}
						}

						if (!StringUtils.isEmpty(mdb.systolic) || !StringUtils.isEmpty(mdb.diastolic) || !StringUtils.isEmpty(mdb.value) || !StringUtils.isEmpty(mdb.fastingXT)
								|| !StringUtils.isEmpty(mdb.postprandialXT)) {
							mdb.id = temp.device_id;
							mdb.date = temp.measure_date;
							listResult.add(mdb);
						}
					}

					initGraph(listResult, endData, oldIndex, TYPE);
				} else {
					if (statusCode.equals("-400")) {
						boolean isNoData = true;
					} else if (statusCode.equals("-100")) {
						boolean isError = true;
					}

					initGraph(listResult, endData, oldIndex, TYPE);
				}

			}
		}, 1547, IndexHttpClient.class).getDailyDate(KeyValueUtils.getClassifySn(mMonitorDataBean.category), updateBean.cardNo, updateBean.cardType, startDate, endDate, 1, 100,
				updateBean.dataId);
	}

	/**
	 * Draws the readings on R.id.chart: their date fields are split out, the x axis comes from
	 * createXAis, and each line gets two parallel point lists, one at baseline heights and one
	 * with the real values, which the delayed task joins.
	 */
	private void initGraph(List<MonitorDataBean> data, Date endDate, int oldIndex, int TYPE) {
		View view = getFragment().$(R.id.chart);
		view.setVisibility(View.VISIBLE);
		getFragment().$(R.id.flags_layout).setVisibility(View.VISIBLE);

		final SparseArray<List<PointValue>> sparseArray = new SparseArray<List<PointValue>>();

		for (MonitorDataBean monitorDataBean : data) {
			try {
				// Splits the measure date into calendar fields used for x positions below. A date
				// that fails to parse is only logged, leaving that bean's fields as they were.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

				Date tempDate = sdf.parse(monitorDataBean.date);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(tempDate);

				monitorDataBean.day = calendar.get(Calendar.DAY_OF_MONTH);
				monitorDataBean.hour = calendar.get(Calendar.HOUR_OF_DAY);
				monitorDataBean.month = calendar.get(Calendar.MONTH) + 1;
				monitorDataBean.year = calendar.get(Calendar.YEAR);
				monitorDataBean.minute = calendar.get(Calendar.MINUTE);
				monitorDataBean.second = calendar.get(Calendar.SECOND);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// One bean per x-axis slot; the slot index i is the x value of that tick, so point x
		// positions below are in the same units.
		List<MonitorDataBean> xList = createXAis(endDate, oldIndex, TYPE);

		List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
		for (int i = 0; i < xList.size(); i++) {
			MonitorDataBean temp = xList.get(i);

			// Day ticks show the hour (0, 6, 12, 18, 24); week and four-week ticks show the day of
			// month, with month and day on the first and last tick.
			if (TYPE == SHOW_DAY_GRAPH) {
				mAxisXValues.add(new AxisValue(i).setLabel(temp.hour + ""));
			} else if (TYPE == SHOW_WEEK_GRAPH || TYPE == SHOW_MONTH_GRAPH) {
				if (i == 0 || i == (xList.size() - 1)) {
					mAxisXValues.add(new AxisValue(i).setLabel(temp.month + "月" + temp.day + "日"));
				} else {
					mAxisXValues.add(new AxisValue(i).setLabel(temp.day + ""));
				}
			} else if (temp.hour == 0) {
				mAxisXValues.add(new AxisValue(i).setLabel(temp.day + "/" + temp.month));
			} else {
				mAxisXValues.add(new AxisValue(i).setLabel(temp.hour + ""));
			}

		}
		int numberOfLines = 0;
		// Fixed y scales per category; each label is shown as written and its trimmed form is
		// parsed as the tick value, so the trailing spaces in the sugar labels only affect the
		// text.
		String blood[] = new String[] { "20", "50", "80", "110", "140", "170", "200" };
		String xueya[] = new String[] { "75", "80", "85", "90", "95", "100" };
		String tiwen[] = new String[] { "34", "35", "36", "37", "38", "39", "40", "41" };
		String tizhong[] = new String[] { "0", "20", "40", "60", "80", "100", "120" };
		String xuetang[] = new String[] { "0 ", "5 ", "10 ", "15 ", "20 ", "25 ", "30 " };
		String numbers[] = null;
		// Only categories 0, 1, 2, 4 and 5 choose a scale; 0 and 5 draw two lines (systolic and
		// diastolic, fasting and after-meal), the rest one.
		if (mMonitorDataBean.category == 0) {
			numbers = blood;
			numberOfLines = 2;
		} else if (mMonitorDataBean.category == 1) {
			numbers = xueya;
			numberOfLines = 1;
		} else if (mMonitorDataBean.category == 2) {
			numbers = tiwen;
			numberOfLines = 1;
		} else if (mMonitorDataBean.category == 4) {
			numbers = tizhong;
			numberOfLines = 1;
		} else if (mMonitorDataBean.category == 5) {
			numbers = xuetang;
			numberOfLines = 2;
		}

		List<AxisValue> mAxisYValues = new ArrayList<AxisValue>();
		for (int i = 0; i < numbers.length; i++) {
			mAxisYValues.add(new AxisValue(Float.parseFloat(numbers[i].trim())).setLabel(numbers[i]));
		}

		List<Line> lines = new ArrayList<Line>();
		// Line i reads the i-th value of the category: for two-line categories i = 0 is the first
		// field and i = 1 the second.
		for (int i = 0; i < numberOfLines; i++) {
			List<PointValue> mPointValues = new ArrayList<PointValue>();
			List<PointValue> realPoints = new ArrayList<PointValue>();
			for (int m = 0; m < data.size(); m++) {
				MonitorDataBean healthyDataBean = data.get(m);
				PointValue pointValue = new PointValue();
				// The day difference between this date and endDate, from getDaySub, shifts the
				// point across days.
				Date nowDate = DateFormatUtils.formatStrToDate(healthyDataBean.date, "yyyy-MM-dd HH:mm:ss");
				float x = Float.parseFloat(healthyDataBean.minute + "");
				x = x / 60;

				long daySub = DateFormatUtils.getDaySub(nowDate, endDate);

				// x is in hours from the window start: (oldIndex - daySub - 1) days times 24, plus
				// hour, plus minute/60. Example for the day graph (oldIndex 1) when getDaySub
				// returns 0: 14:30 gives 14.5, which is divided by 6 below to 2.42, since each
				// day-axis step is 6 hours.
				int hours = (int) ((oldIndex - daySub - 1) * 24 + healthyDataBean.hour);
				x = hours + x;

				// The hour-based x above is kept only by the day view; week and four weeks replace
				// it. Week, oldIndex 6: if getDaySub returns 2 and the hour is 12, x = 6 - 2 +
				// 12/24 = 4.5. Four weeks, oldIndex 28: a result of 10 gives (28 - 10) / 7 ≈ 2.57,
				// since each slot spans a week.
				if (TYPE == SHOW_DAY_GRAPH) {
					x = x / 6.0f;
				} else if (TYPE == SHOW_WEEK_GRAPH) {// 7
					x = Float.parseFloat(healthyDataBean.hour + "");
					x = x / 24;
					x = (oldIndex - daySub + x);
				} else if (TYPE == SHOW_MONTH_GRAPH) {// 一个月
					x = Float.parseFloat((oldIndex - daySub) + "");
					x = (x / 7);
				}

				float y = 0.0f;
				float startY = 0.0f;

				if (mMonitorDataBean.category == 0) {
				} else if (mMonitorDataBean.category == 1) {
				} else if (mMonitorDataBean.category == 2) {
				} else if (mMonitorDataBean.category == 4) {
				} else if (mMonitorDataBean.category == 5) {
				}

				// startY is the baseline the drawn point starts from: 1 for the first of two
				// lines, 2 for the second, 0 for one-line categories. It stays 0 when the field is
				// empty, but then y is also 0 and the point is skipped.
				if (mMonitorDataBean.category == 0) {
					if (i == 0) {
						if (!TextUtils.isEmpty(healthyDataBean.systolic)) {
							y = Float.parseFloat(healthyDataBean.systolic);
							startY = 1;
						}
					} else if (i == 1) {
						if (!TextUtils.isEmpty(healthyDataBean.diastolic)) {
							y = Float.parseFloat(healthyDataBean.diastolic);
							startY = 2;
						}
					}
				} else if (mMonitorDataBean.category == 1) {
					if (!TextUtils.isEmpty(healthyDataBean.value)) {
						y = Float.parseFloat(healthyDataBean.value);
					}
				} else if (mMonitorDataBean.category == 2) {
					if (!TextUtils.isEmpty(healthyDataBean.value)) {
						y = Float.parseFloat(healthyDataBean.value);
					}
				} else if (mMonitorDataBean.category == 4) {
					if (!TextUtils.isEmpty(healthyDataBean.value)) {
						y = Float.parseFloat(healthyDataBean.value);
					}
				} else if (mMonitorDataBean.category == 5) {
					if (i == 0) {
						if (!StringUtil.isEmpty(healthyDataBean.fastingXT)) {
							y = Float.parseFloat(healthyDataBean.fastingXT);
							startY = 1;
						}
					} else if (i == 1) {
						if (!StringUtil.isEmpty(healthyDataBean.postprandialXT)) {
							y = Float.parseFloat(healthyDataBean.postprandialXT);
							startY = 2;
						}
					}
				}
				// A reading of 0, or an absent reading, is not
				// plotted.
				if (y == 0.0f) {
					continue;
				}
				pointValue.set(x, y);
				// Drawn points start at height startY (0, 1 or 2), and the real value is kept at the
				// same index in realPoints; the delayed task later moves each point from here to
				// its real y. Both lists must get the same additions in the same order.
				mPointValues.add(new PointValue(x, startY));
				realPoints.add(pointValue);
			}

			// Real points are stored under the line index, which the delayed task finds again
			// through the line color.
			sparseArray.put(i, realPoints);

			Line line = new Line(mPointValues);
			// Day lines use the dashed style; week and four-week lines do not.
			if (TYPE == SHOW_DAY_GRAPH) {
				line.needDashLine = true;
			} else {
				line.needDashLine = false;
			}

			// Set to the number of y ticks on the chosen scale: 7 for pressure, weight and sugar,
			// 6 for oxygen, 8 for temperature.
			line.lineCount = mAxisYValues.size();
			// Each line's color, level colors and thresholds come from its category and index; the
			// high and low values come from StandardValueUtils for the current context.
			if (i == 0) {
				if (mMonitorDataBean.category == 0) {
					line.setColor(BLOOD_PRESSURES_SYSTOLIC);
					line.setLevelColor(COLOR_HIGH, BLOOD_PRESSURES_SYSTOLIC, COLOR_LOW);

					line.high = StandardValueUtils.getStandardSystolicUpper(mContext);
					line.low = StandardValueUtils.getStandardSystolicLower(mContext);
				} else if (mMonitorDataBean.category == 1) {
					line.setColor(XUEYANG_COLOR);
					line.setLevelColor(COLOR_HIGH, XUEYANG_COLOR, COLOR_LOW);
					// Blood oxygen sets only a lower bound, multiplied by 100 before use.
					line.low = StandardValueUtils.getStandardOxygenLower(mContext) * 100;
				} else if (mMonitorDataBean.category == 2) {
					line.setColor(TIWEN_COLOR);
					line.setLevelColor(COLOR_HIGH, TIWEN_COLOR, COLOR_LOW);

					line.high = StandardValueUtils.getStandardTemperatureUpper(mContext);
					line.low = StandardValueUtils.getStandardTemperatureLower(mContext);
				} else if (mMonitorDataBean.category == 4) {
					line.setColor(NORMAL_COLOR);
					line.setLevelColor(COLOR_HIGH, NORMAL_COLOR, COLOR_LOW);

					line.high = StandardValueUtils.getStandardWeightUpper(mContext);
					line.low = StandardValueUtils.getStandardWeightLower(mContext);
				} else if (mMonitorDataBean.category == 5) {
					line.setColor(BLOOD_SUGAR_FAST);
					line.setLevelColor(COLOR_HIGH, BLOOD_SUGAR_FAST, COLOR_LOW);

					line.high = StandardValueUtils.getStandardFastingBloodUpper(mContext);
					line.low = StandardValueUtils.getStandardFastingBloodLower(mContext);

				}

			} else if (i == 1) {
				if (mMonitorDataBean.category == 0) {
					line.setColor(BLOOD_PRESSURES_DIASTOLIC);
					line.setLevelColor(COLOR_HIGH, BLOOD_PRESSURES_DIASTOLIC, COLOR_LOW);

					line.high = StandardValueUtils.getStandardDiastolicUpper(mContext);
					line.low = StandardValueUtils.getStandardDiastolicLower(mContext);
				} else if (mMonitorDataBean.category == 5) {
					line.setColor(BLOOD_SUGAR_MEAL);
					line.setLevelColor(COLOR_HIGH, BLOOD_SUGAR_MEAL, COLOR_LOW);
					line.high = StandardValueUtils.getStandardPostprandialBloodUpper(mContext);
					line.low = StandardValueUtils.getStandardPostprandialBloodLower(mContext);
				}
			}

			// Value labels appear only on a selected point.
			line.setHasLabelsOnlyForSelected(true);
			line.setPointRadius(3);// 节点小圆的大小
			line.setStrokeWidth(1);// 线条的宽度
			lines.add(line);
		}

		LineChartData data2 = new LineChartData(lines);

		// The x axis keeps grid lines but draws them transparent; the y axis draws light grey grid
		// lines.
		Axis axisX = new Axis(mAxisXValues).setHasLines(true).setLineColor(Color.TRANSPARENT).setHasSeparationLine(false);
		axisX.setTextColor(Color.parseColor("#999999"));
		Axis axisY = new Axis(mAxisYValues).setHasLines(true).setLineColor(Color.parseColor("#cccccc")).setHasSeparationLine(false);

		axisY.setTextColor(Color.parseColor("#999999"));

		data2.setAxisXBottom(axisX);

		data2.setAxisYLeft(axisY);
		final LineChartView chart = (LineChartView) view;
		chart.setLineChartData(data2);

		// Automatic viewport fitting is off so the fixed viewport set below stays as given.
		chart.setViewportCalculationEnabled(false);
		chart.setScrollEnabled(false);

		// 给视图设置 最大放大
		Viewport v = new Viewport(chart.getMaximumViewport());
		// The y range runs from 0 to the top label of the category's scale (200, 100, 41, 120 or
		// 30), and the x range from 0 to the slot count.
		v.bottom = 0;

		if (mMonitorDataBean.category == 0) {
			v.top = 200;
		} else if (mMonitorDataBean.category == 1) {
			v.top = 100;
		} else if (mMonitorDataBean.category == 2) {
			v.top = 41;
		} else if (mMonitorDataBean.category == 4) {
			v.top = 120;
		} else if (mMonitorDataBean.category == 5) {
			v.top = 30;
		}
		v.left = 0;
		v.right = xList.size();
		chart.setMaximumViewport(v);
		chart.setCurrentViewport(v);
		chart.setZoomType(ZoomType.HORIZONTAL);
		// Initial zoom is the slot count over a per-view divisor: day 5 / 4 = 1.25, week 7 / 6.45
		// ≈ 1.09, four weeks 5 / 4.25 ≈ 1.18. The 6.5 default is replaced for each of the three
		// views.
		float zoom = Float.valueOf(xList.size() + "") / 6.5f;
		if (TYPE == SHOW_DAY_GRAPH) {
			zoom = Float.valueOf(xList.size() + "") / 4;
		} else if (TYPE == SHOW_WEEK_GRAPH) {
			zoom = Float.valueOf(xList.size() + "") / 6.45f;
		} else if (TYPE == SHOW_MONTH_GRAPH) {
			zoom = Float.valueOf(xList.size() + "") / 4.25f;
		}

		// Resets the click divisor on every redraw.
		this.zoom = 4;
		// Each click raises the divisor by 0.1 and so lowers the zoom slightly: the first click on
		// a day chart gives 5 / 4.1 ≈ 1.22. Zoom is switched on here because initGraph and the
		// delayed task both turn it off.
		getFragment().$(R.id.quxian_text).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GraphWork.this.zoom = GraphWork.this.zoom + 0.1f;
				float zoom = Float.valueOf(xList.size() + "") / GraphWork.this.zoom;
				chart.setZoomEnabled(true);
				chart.setZoomType(ZoomType.HORIZONTAL);
				chart.setZoomLevel(1.5f, 0, zoom);
			}
		});
		// The initial zoom is also the highest level the chart allows.
		chart.setMaxZoom(zoom);

		// The week chart is zoomed around x = 1.5; the others around the left edge.
		if (TYPE == SHOW_WEEK_GRAPH) {
			chart.setZoomLevel(1.5f, 0, zoom);
		} else {
			chart.setZoomLevel(0, 0, zoom);
		}

		// Runs 500 ms later so the baseline points show first. It turns zoom off, gives each drawn
		// point a target at its real y with the same x, then animates for 1000 ms.
		chart.postDelayed(new Runnable() {

			@Override
			public void run() {
				chart.setZoomEnabled(false);
				for (Line line : data2.getLines()) {
					List<PointValue> pointValues = null;
					int lineLength = line.getValues().size();
					// The color picks the real-point list: the diastolic and after-meal colors map
					// to index 1, the other line colors to 0. This holds because each drawn list
					// and its real list were built together with the same points skipped.
					if (line.getColor() == BLOOD_PRESSURES_SYSTOLIC) {
						pointValues = sparseArray.get(0);
					} else if (line.getColor() == BLOOD_PRESSURES_DIASTOLIC) {
						pointValues = sparseArray.get(1);
					} else if (line.getColor() == XUEYANG_COLOR) {
						pointValues = sparseArray.get(0);
					} else if (line.getColor() == TIWEN_COLOR) {
						pointValues = sparseArray.get(0);
					} else if (line.getColor() == BLOOD_SUGAR_FAST) {
						pointValues = sparseArray.get(0);
					} else if (line.getColor() == BLOOD_SUGAR_MEAL) {
						pointValues = sparseArray.get(1);
					} else if (line.getColor() == NORMAL_COLOR) {
						pointValues = sparseArray.get(0);
					}

					// Index i in the drawn list and in the real list refer to the same reading,
					// since both lists got their points in the same step.
					for (int i = 0; i < lineLength; i++) {
						PointValue value = line.getValues().get(i);
						PointValue targetValue = pointValues.get(i);
						float x = value.getX();
						value.setTarget(x, targetValue.getY());
					}
				}

				chart.startDataAnimation(1000);
			}
		}, 500);

		// Picking a point is allowed, while zoom stays off until the chart button is clicked.
		chart.setValueSelectionEnabled(true);

		chart.setZoomEnabled(false);
	}

	/**
	 * True when both beans fall in the same hour of the same day; minutes and seconds are ignored.
	 */
	public boolean compare(MonitorDataBean m1, MonitorDataBean m2) {
		if (m1.year == m2.year && m1.month == m2.month && m1.day == m2.day && m1.hour == m2.hour) {
			return true;
		}
		return false;
	}

	/**
	 * Steps hours from 0 to oldIndex * 24 and keeps every 6th hour for the day view, every 24th
	 * for the week and every 168th (one week) for four weeks, giving 5, 7 and 5 slots. Each slot
	 * stores its hour and the calendar date addDate gives for its day offset from endData.
	 */
	public List<MonitorDataBean> createXAis(Date endData, int oldIndex, int TYPE) {
		List<MonitorDataBean> xList = new ArrayList<MonitorDataBean>();
		for (int index = 0; index <= oldIndex * 24; index++) {
			if (TYPE == SHOW_DAY_GRAPH) {
				if (index % 6 != 0) {
					continue;
				}
			} else if (TYPE == SHOW_WEEK_GRAPH) {// 一周
				if (index % 24 != 0) {
					continue;
				}
			} else if (TYPE == SHOW_MONTH_GRAPH) {// 一个月
				if (index % 168 != 0) {
					continue;
				}
			}

			MonitorDataBean temp = new MonitorDataBean();
			if (TYPE == SHOW_DAY_GRAPH) {
				// In the day view index never exceeds 24, so index % 666 is index itself and the
				// last slot holds hour 24.
				temp.hour = index % 666;
			} else {
				temp.hour = index % 24;
			}

			// Day offset of the slot. Day view: hours 0 to 18 give index2 1 and offset 0
			// (endData's date), hour 24 gives 2 and offset +1. Week and four weeks subtract 1,
			// giving offsets -6 to 0 for the week and -28, -21, -14, -7, 0 for four weeks.
			int index2 = index / 24 + 1;

			if (TYPE == SHOW_WEEK_GRAPH || TYPE == SHOW_MONTH_GRAPH) {// 一周
																		// 一个月
				index2 = index2 - 1;
			}

			// A failure here is only logged; the slot is still added with its hour but without
			// date fields.
			try {
				Date nowDate = DateFormatUtils.addDate(endData, (index2 - oldIndex));

				temp.date = DateFormatUtils.formatDate(nowDate);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(nowDate);

				temp.day = calendar.get(Calendar.DAY_OF_MONTH);
				temp.month = calendar.get(Calendar.MONTH) + 1;
				temp.year = calendar.get(Calendar.YEAR);
			} catch (Exception e) {
				e.printStackTrace();
			}

			xList.add(temp);
		}
		return xList;
	}

}
