/*
 * Shows a dialog that slides up from the bottom with two non-looping wheels: a year wheel fed from
 * the map's keys and a month wheel fed from the list stored under the chosen year. It reports the
 * pick as "year:month". The constructor collects the keys in the map's iteration order and loads
 * the first year's months before initData builds the wheels. Turning the year wheel swaps the list
 * held in month, which the month listener reads, so the two stay in step.
 */
package com.dallavan.hcn.pub.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.wheelview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectYearMonthDialog extends Dialog {
	private TextView tv_cancel, tv_sure;
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<String> stringList;
	private LoopView3 lvLoopviewHour, lvLoopviewMinute;
	/**
	 * Every value list must hold at least one month, since the code reads index 0 of lists taken
	 * from this map.
	 */
	Map<String, List<String>> yearMonth;
	private List<String> year,month;
	private String yearMonthStr;
	private SureOrCancel2<String> sureOrCancel;
	private Activity activity;
	private View outlineView;

	public SelectYearMonthDialog(Context context ,List<String> stringHour,
			Map<String, List<String>> hashMap, List<String> stringMinute,
			String maxTime, String minTime) {
		super(context, R.style.dialog_fullscreen);
		this.context = context;
		activity = (Activity) context;
		layoutInflater = LayoutInflater.from(activity);
		stringList = new ArrayList<String>();
		this.yearMonth = hashMap;
		year=new ArrayList<>();
		month=new ArrayList<>();
		// Year order follows the map's own iteration order; an empty map makes year.get(0) below
		// throw.
		Iterator<Map.Entry<String, List<String>>> iter = yearMonth.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, List<String>> entry = iter.next();
			String key = entry.getKey();
			year.add(key);
		}
		month=yearMonth.get(year.get(0));
		initData();
	}

	private void initData() {
		outlineView = layoutInflater.inflate(R.layout.dialog_select_yearmonth, null);
		setContentView(outlineView);
		this.getWindow().setWindowAnimations(R.style.AnimBottom);
		this.setCanceledOnTouchOutside(true);

		tv_cancel = (TextView) outlineView.findViewById(R.id.tv_cancel);
		tv_sure = (TextView) outlineView.findViewById(R.id.tv_sure);

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		lvLoopviewMinute = (LoopView3) outlineView.findViewById(R.id.lvLoopviewMinute);
		lvLoopviewHour = (LoopView3) outlineView.findViewById(R.id.lvLoopviewHour);
		
		lvLoopviewHour.setScale(2);
		lvLoopviewMinute.setScale(2);

		lvLoopviewHour.setNotLoop();
		lvLoopviewMinute.setNotLoop();
		lvLoopviewMinute.setItems(yearMonth.get(year.get(0)));
		lvLoopviewMinute.setCurrentPosition(0);
		lvLoopviewHour.setItems(year);
		lvLoopviewHour.setCurrentPosition(0);
		// Starts at the first year and its first month, so confirming without scrolling returns
		// that pair.
		yearMonthStr=year.get(0)+":"+yearMonth.get(year.get(0)).get(0);
		
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (sureOrCancel != null) {
					// No bounds are checked; the string is passed on as the listeners built it.
					sureOrCancel.sure(yearMonthStr);
				}
				dismiss();
			}
		});
		lvLoopviewMinute.setListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(int index) {
				// This depends on month matching the list now shown, which the year listener keeps
				// current.
				yearMonthStr=yearMonthStr.split(":")[0]+":"+month.get(index);
			}
		});
		lvLoopviewHour.setListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(int index) {
				// Changing the year resets the string to that year's first month, e.g. turning to
				// a year whose months begin with "01" yields "year:01".
				month = yearMonth.get(year.get(index));
				yearMonthStr=year.get(index)+":"+month.get(0);
				lvLoopviewMinute.setItems(month);
			}
		});
	}
	public void setDatas(String string) { // 设置默认显示
		String[] timeParts=string.split(":");
		if((timeParts!=null)&(timeParts.length==2)){
			// The given year's months are loaded first, then the month is looked up in that list.
			int indexH=year.indexOf(timeParts[0])==-1?(year.size()/2):year.indexOf(timeParts[0]);
			// A year missing from the list falls back to the middle key, and that key's months are
			// then loaded into the month wheel.
			month=yearMonth.get(year.get(indexH));
			lvLoopviewMinute.setItems(month);
			int indexM=month.indexOf(timeParts[1])==-1?(month.size()/2):month.indexOf(timeParts[1]);
			yearMonthStr=year.get(indexH)+":"+month.get(indexM);
			lvLoopviewMinute.setCurrentPosition(indexM);
			lvLoopviewHour.setCurrentPosition(indexH);
		}
	}

	public void setSureOrCancel(SureOrCancel2<String> sureOrCancel) {
		this.sureOrCancel = sureOrCancel;
	}

	public void showDialog() {
		if (!activity.isFinishing()) {
			show();
		}
	}
}
