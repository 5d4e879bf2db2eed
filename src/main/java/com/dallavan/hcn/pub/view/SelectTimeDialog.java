/*
 * Shows a dialog that slides up from the bottom with two non-looping wheels, one for hours and one
 * for minutes, and reports the pick as "hour:minute". The constructor stores the lists and bounds
 * and then calls initData, which builds the wheels, picks their starting positions and wires the
 * listeners; setDatas can move both wheels afterwards. Each wheel listener rewrites only its own
 * half of selectedTime, and the confirm button checks that string against maxTime and minTime
 * before passing it to the SureOrCancel2 callback.
 */
package com.dallavan.hcn.pub.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.dallavan.hcn.pub.view.wheelview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class SelectTimeDialog extends Dialog {
	private TextView tv_cancel, tv_sure;
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<String> stringList;
	private LoopView2 lvLoopviewHour, lvLoopviewMinute;
	private List<String> stringHour, stringMinute;
	/**
	 * These are not reassigned in this class, so initData looks up empty strings and normally
	 * falls back to the middle of each list.
	 */
	private String hour = "", minute = "";
	/**
	 * Kept as "hour:minute"; the listeners split on ':' to keep the other half, so list entries
	 * that contain ':' would shift the parts.
	 */
	private String selectedTime;
	private SureOrCancel2<String> sureOrCancel;
	private Activity activity;
	private String maxTime, minTime;
	private View outlineView;

	public SelectTimeDialog(Context context, List<String> stringHour, List<String> stringMinute, String maxTime, String minTime) {
		super(context, R.style.dialog_fullscreen);
		this.context = context;
		// The cast needs an Activity; any other Context throws ClassCastException here.
		activity = (Activity) context;
		layoutInflater = LayoutInflater.from(activity);
		stringList = new ArrayList<String>();
		this.stringHour = stringHour;
		this.stringMinute = stringMinute;
		this.maxTime = maxTime;
		this.minTime = minTime;
		initData();
	}

	private void initData() {
		outlineView = layoutInflater.inflate(R.layout.dialog_select_times, null);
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
		
		lvLoopviewMinute = (LoopView2) outlineView.findViewById(R.id.lvLoopviewMinute);
		lvLoopviewHour = (LoopView2) outlineView.findViewById(R.id.lvLoopviewHour);
		
		lvLoopviewHour.setScale(2);
		lvLoopviewMinute.setScale(2);

		// An item that is not found gives the middle index, e.g. 60 minute entries start at index
		// 30; an empty list makes the get calls below throw.
		int indexM=stringMinute.indexOf(minute)==-1?(stringMinute.size()/2):stringMinute.indexOf(minute);
		int indexH=stringHour.indexOf(hour)==-1?(stringHour.size()/2):stringHour.indexOf(hour);
		lvLoopviewHour.setNotLoop();
		lvLoopviewMinute.setNotLoop();
		lvLoopviewMinute.setItems(stringMinute);
		lvLoopviewMinute.setCurrentPosition(indexM);
		lvLoopviewHour.setItems(stringHour);
		lvLoopviewHour.setCurrentPosition(indexH);
		// Seeds selectedTime so that confirming without scrolling still returns the values shown.
		selectedTime=stringHour.get(indexH)+":"+stringMinute.get(indexM);
		
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Without a callback the bounds are not checked and the dialog just closes.
				if (sureOrCancel != null) {
					String[] selectTime = selectedTime.split(":");
					// 最大时间和最小时间的判断
					if (!TextUtils.isEmpty(maxTime)) {
						String[] maxTimes = maxTime.split(":");
						if ((maxTimes != null) & (maxTimes.length == 2)) {
							// The hour is compared first and the minute only when the hours are
							// equal; entries must parse as integers or parseInt throws.
							if (Integer.parseInt(selectTime[0]) > Integer.parseInt(maxTimes[0])) {
								// Returning here keeps the dialog open so the user can pick again.
								ToastSingle.showToast(context.getApplicationContext(), "所选时间不能大于"+maxTime);
								return;
							} else if (Integer.parseInt(selectTime[0]) == Integer.parseInt(maxTimes[0])) {
								// Equal minutes are rejected, so the bound is exclusive: with
								// maxTime "18:30", 18:30 is refused and 18:29 passes.
								if (Integer.parseInt(selectTime[1]) >= Integer.parseInt(maxTimes[1])) {
									ToastSingle.showToast(context.getApplicationContext(), "所选时间不能大于"+maxTime);
									return;
								}
							}
						}
					}
					if (!TextUtils.isEmpty(minTime)) {
						String[] minTimes = minTime.split(":");
						if ((minTimes != null) & (minTimes.length == 2)) {
							if (Integer.parseInt(selectTime[0]) < Integer.parseInt(minTimes[0])) {
								ToastSingle.showToast(context.getApplicationContext(), "所选时间不能小于"+minTime);
								return;
							} else if (Integer.parseInt(selectTime[0]) == Integer.parseInt(minTimes[0])) {
								// Equal minutes are rejected here too, so minTime "08:00" refuses
								// 08:00 and accepts 08:01.
								if (Integer.parseInt(selectTime[1]) <= Integer.parseInt(minTimes[1])) {
									ToastSingle.showToast(context.getApplicationContext(), "所选时间不能小于"+minTime);
									return;
								}
							}
						}
					}
					sureOrCancel.sure(selectedTime);
				}
				dismiss();
			}
		});
		lvLoopviewMinute.setListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(int index) {
				selectedTime=selectedTime.split(":")[0]+":"+stringMinute.get(index);
			}
		});
		lvLoopviewHour.setListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(int index) {
				selectedTime=stringHour.get(index)+":"+selectedTime.split(":")[1];
			}
		});
	}
	/**
	 * Call this only after construction, because it moves the wheels built in initData; input
	 * without exactly one ':' is ignored, and a part missing from its list falls back to that
	 * list's middle.
	 */
	public void setDatas(String string) { // 设置默认显示
		String[] timeParts=string.split(":");
		if((timeParts!=null)&(timeParts.length==2)){
			int indexM=stringMinute.indexOf(timeParts[1])==-1?(stringMinute.size()/2):stringMinute.indexOf(timeParts[1]);
			int indexH=stringHour.indexOf(timeParts[0])==-1?(stringHour.size()/2):stringHour.indexOf(timeParts[0]);
			selectedTime=stringHour.get(indexH)+":"+stringMinute.get(indexM);
			lvLoopviewMinute.setCurrentPosition(indexM);
			lvLoopviewHour.setCurrentPosition(indexH);
		}
	}

	public void setSureOrCancel(SureOrCancel2<String> sureOrCancel) {
		this.sureOrCancel = sureOrCancel;
	}

	public void showDialog() {
		// Skips showing while the host activity is finishing.
		if (!activity.isFinishing()) {
			show();
		}
	}

}
