/*
 * Filters a list of service appointment records passed in locally by a search key and shows the
 * matches. initData takes the records from the "list" intent extra and sets up an ALDBaseAdapter
 * whose rows are drawn from showDatas. search rebuilds showDatas from datas and loads it into the
 * adapter. Tapping a row part opens ServiceAppointDetailActivity for a result with request code
 * 100, and a RESULT_OK reply makes this screen return RESULT_OK and finish.
 */
package com.dallavan.hcn.pub.activity.app.appoint.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.utils.IntentHelper;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.ServiceAppointDetailActivity;
import com.dallavan.hcn.pub.activity.base.BaseSearchActivity;
import com.dallavan.hcn.pub.model.app.appoint.ServiceAppointRecordVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchServiceAppointHistoryActivity extends BaseSearchActivity {

    private ALDBaseAdapter searchAdapter;
    private List<ServiceAppointRecordVo> datas = new ArrayList<>();
    private List<ServiceAppointRecordVo> showDatas = new ArrayList<>();

    @Override
    public void initData() {
        // A missing extra leaves datas null, which search treats as having no records.
        datas = (List<ServiceAppointRecordVo>) getIntent().getSerializableExtra("list");
        searchAdapter = initAdapter();
        searchAdapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object o, int i) {
                Bundle bundle = new Bundle();
                // The record is taken from showDatas by index i, which matches the tapped row only
                // while showDatas and the adapter's items keep the same order, as search and clear
                // maintain.
                bundle.putSerializable("key1", (Serializable) showDatas.get(i));
                IntentHelper.openClassForResult(mContext, ServiceAppointDetailActivity.class, 100, bundle);
            }
        });
        listView.setAdapter(searchAdapter);
        et_search.setHint("搜索历史预约");
    }

    private ALDBaseAdapter initAdapter() {
        // The adapter starts with no items; search fills it with addItems.
        ALDBaseAdapter mBaseAdapter = new ALDBaseAdapter<ServiceAppointRecordVo>(mContext, null) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // A row is inflated without a parent only when none is offered for reuse; each
                    // text field below is set in both branches, so a reused row never keeps
                    // another record's text.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_appoint_service_his_item, null);
                }

                // The record comes from showDatas, not from the adapter's own items, so both must
                // hold the same records in the same order.
                ServiceAppointRecordVo appointHistory = showDatas.get(position);

                if (!StringUtils.isEmpty(appointHistory.serviceName)) {
                    setText(convertView, R.id.serviceName,"服务项："+ appointHistory.serviceName);
                } else {
                    setText(convertView, R.id.serviceName, "服务项：");
                }
                if (!StringUtils.isEmpty(appointHistory.personName)) {
                    setText(convertView, R.id.regname, "服务对象：" + appointHistory.personName);
                } else {
                    setText(convertView, R.id.regname, "服务对象：");
                }
                if (!StringUtils.isEmpty(appointHistory.apptDt)) {
                    // Only the date part of apptDt is shown.
                    setText(convertView, R.id.regDate, "就诊时间：" + DateFormatUtils.formatDateStr(appointHistory.apptDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                } else {
                    setText(convertView, R.id.regDate, "就诊时间：");
                }

                if (!StringUtils.isEmpty(appointHistory.memberName)){
                    setText(convertView, R.id.server, "服务人：" + appointHistory.memberName);
                } else {
                    // Unlike the fields above, a missing member name clears the whole line, label
                    // included.
                    setText(convertView, R.id.server, "");
                }


                TextView status = ViewHolder.get(convertView, R.id.tv_status);
                // Visibility is restored first because the default branch hides the label, and a
                // reused row may have been hidden by it.
                status.setVisibility(View.VISIBLE);
                switch (appointHistory.apptStatus) {
                    case "0":
                        status.setText("预约中");
                        status.setBackgroundResource(R.drawable.service_rec_yellow_selector);
                        break;

                    case "1":
                        status.setText("待服务");
                        status.setBackgroundResource(R.drawable.service_rec_green_selector);
                        break;

                    case "2":
                        status.setText("已完成");
                        status.setBackgroundResource(R.drawable.service_rec_orang_selector);
                        break;

                    case "3":
                        status.setText("已取消");
                        status.setBackgroundResource(R.drawable.service_rec_gray_selector);
                        break;

                    case "4":
                        status.setText("未通过");
                        status.setBackgroundResource(R.drawable.service_rec_red_selector);

                        break;

                    default:
                        // Any other status value hides the label.
                        SearchServiceAppointHistoryActivity.this.GONE(status);
                        break;
                }
                setOnClick(convertView, appointHistory, position);
                return convertView;
            }
        };
        return mBaseAdapter;
    }

    @Override
    public void search() {

        showDatas.clear();
        if (datas != null && datas != null && datas.size() > 0) {
            // An empty key matches any record with at least one non-null name, because indexOf("")
            // returns 0.
            for (ServiceAppointRecordVo appointHistoryVo : datas) {
                // The key matches when it occurs anywhere in the service, person, package or team
                // name, as a case-sensitive substring. A null name never matches.
                if ((null != appointHistoryVo.serviceName && -1 != appointHistoryVo.serviceName.indexOf(key)) ||
                        (null != appointHistoryVo.personName && -1 != appointHistoryVo.personName.indexOf(key)) ||
                        (null != appointHistoryVo.packName && -1 != appointHistoryVo.packName.indexOf(key)) ||
                        (null != appointHistoryVo.teamName && -1 != appointHistoryVo.teamName.indexOf(key))) {
                    showDatas.add(appointHistoryVo);
                }
            }

        }
        // With no matches the adapter is emptied, a toast is shown and the empty view is attached;
        // otherwise the adapter is refilled with showDatas in the order of datas.
        if (showDatas.size() == 0) {
            searchAdapter.clearItems();
            Toast.makeText(baseContext, "搜索不到相关记录", Toast.LENGTH_SHORT).show();
            listView.setEmptyView(empty);
        } else {
            searchAdapter.clearItems();
            searchAdapter.addItems(showDatas);
            et_search.clearFocus();
        }
        hidekybroad();
    }


    @Override
    public void clear() {
        // Both are cleared together so the adapter and showDatas stay aligned for getView and the
        // click handler.
        showDatas.clear();
        searchAdapter.clearItems();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the detail screen opened from a row; a successful result there
        // is passed back and this search screen closes.
        if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
