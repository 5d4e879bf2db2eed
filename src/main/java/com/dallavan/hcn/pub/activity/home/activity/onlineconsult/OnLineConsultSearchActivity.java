/*
 * Runs a keyword search screen. A keyword can be typed or picked from a saved history list, and
 * the search runs in the background with the current location and optional org and department
 * filters. Results go to a list, or an empty view or error view is shown instead. onCreate reads
 * the filters from the intent, binds the views, wires the listeners, shows the history and then
 * asks for a location fix. The location callback saves the coordinates and repeats the search once
 * a keyword has been set, so results follow the newest position.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.searchhome.SearchHomeAdapter;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局搜索
 */
public class OnLineConsultSearchActivity extends XBaseActivity {

    private ImageView iv_back;
    private ImageView iv_clear;
    private EditText edt_appoint_search;
    /**
     * Holds the last keyword submitted, typed or tapped. It stays null until the first search, and
     * the location callback checks it before searching again.
     */
    private String key;
    private LinearLayout loadLay;
    private RecyclerView recyclerview;
    private LinearLayout lay_his;
    private NewFlowLayout flowlayout;
    TextView delete;
    /**
     * Holds the running SearchTask so that search() and onDestroy can cancel it before replacing
     * it or leaving the screen.
     */
    private SearchTask task;
    /**
     * Set only by the location callback. Until a fix arrives, both are null and are put into the
     * request map as they are.
     */
    String mLongitude, mLatitude;

    private SearchHomeAdapter mSearchHomeAdapter;
    String queryType, title, orgId;
    String deptId;
    private SearchTask searchTask;
    String regDeptId;

    LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);

        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Any of these extras may be absent. queryType falls back to a default list, title
        // replaces the hint only when non-empty, and deptId and regDeptId are later sent as empty
        // strings when missing.
        queryType=getIntent().getStringExtra("queryType");
        title=getIntent().getStringExtra("title");
        orgId=getIntent().getStringExtra("orgId");
        deptId=getIntent().getStringExtra("deptId");
        regDeptId=getIntent().getStringExtra("regDeptId");
        if(TextUtils.isEmpty(queryType)){
            queryType="04,01,02";
        }
        // findView must run first because setClick and showKeyHistory use the views it binds.
        // checkGps runs last since its callback may call search().
        findView();
        setClick();
        showKeyHistory();
        checkGps();

    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        lay_his = (LinearLayout) findViewById(R.id.lay_his);
        flowlayout = (NewFlowLayout) findViewById(R.id.flowlayout);
        delete = (TextView) findViewById(R.id.delete);

        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        edt_appoint_search.setImeOptions(3);

        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        viewHelper = new LoadViewHelper(loadLay);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mSearchHomeAdapter = new SearchHomeAdapter();
        recyclerview.setAdapter(mSearchHomeAdapter);
        // The adapter is attached before the layout manager is set up through RecyclerViewUtil.
        // Rows appear once a search delivers data.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview);
        if(!TextUtils.isEmpty(title)){
            edt_appoint_search.setHint(title);
        }
    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                onBackPressed();
            }
        });
        // Only toggles the clear button: it is shown while the field holds any text and hidden
        // when it is empty.
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_appoint_search.setText("");
            }
        });
        // Handles any editor action, whatever the actionId. It hides the keyboard and reads the
        // text. Empty input is consumed without a search. Otherwise the keyword is saved to
        // history slot 12 before searching, so it stays in history even if the request fails.
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideKeyboard();
                key = edt_appoint_search.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    return true;
                }
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 12);
                search();
                return true;
            }
        });

        // Clears every stored keyword in slot 12 and hides the history panel. The tags already in
        // the flow layout are hidden with it rather than removed.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalDataUtil.getInstance().removeAllKeys(12);
                lay_his.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A null or empty history list hides the panel. Otherwise the panel is shown and filled with
     * one tag per stored keyword.
     */
    public void showKeyHistory() {
        List<String> keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 12);
        if (keys == null || keys.size() == 0) {
            lay_his.setVisibility(View.GONE);
            return;
        }
        lay_his.setVisibility(View.VISIBLE);
        setView(keys);
    }

    private void setView(List<String> keys) {
        // Capped at four lines. Existing tags are removed first so that repeated calls do not
        // duplicate them.
        flowlayout.setMaxLine(4);
        flowlayout.removeAllViews();
        for (String vo : keys) {
            flowlayout.addView(getItem(flowlayout, vo));
        }
    }

    /**
     * Inflates a tag with attachToRoot false, so the caller adds it to the layout. Tapping it
     * fills the field, sets key and searches without writing the keyword to history again.
     */
    public View getItem(NewFlowLayout flowLayout, String vo) {

        TagView view = (TagView) LayoutInflater.from(baseContext)
                .inflate(R.layout.fitem_peson_text3, flowLayout, false);
        TextView tv = (TextView) view.getTagView();
        tv.setText(vo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_appoint_search.setText(vo);
                key = vo;
                search();
            }
        });
        return view;
    }

    /**
     * Cancels any earlier task through AsyncTaskUtil, then starts a new one and keeps it in task.
     * search() must run on the main thread, since onPreExecute shows a dialog.
     */
    private void search() {
        AsyncTaskUtil.cancelTask(task);
        task = new SearchTask();
        task.execute();
    }

    /**
     * Ignores its params and reads all inputs from the activity's fields at run time. It returns
     * the parsed list of HomeSearchVo wrapped in a ResultModel.
     */
    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<HomeSearchVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HomeSearchVo>> doInBackground(String... params) {
            // The remote method takes a list of arguments, so the single parameter map is wrapped
            // in a one-element list.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("areaCode", "");
            map.put("pageNo", pageNo + "");
            map.put("longitude", mLongitude);
            map.put("pageSize", pageSize + "");
            map.put("queryType", queryType);
            map.put("keyword", key);
            map.put("latitude", mLatitude);
            map.put("orgId", orgId);
            // deptId and regDeptId are always present as keys, with empty strings standing in for
            // missing filters.
            if(!TextUtils.isEmpty(deptId)){
                map.put("deptId", deptId);
            }else{
                map.put("deptId", "");
            }
            if(!TextUtils.isEmpty(regDeptId)){
                map.put("regDeptId", regDeptId);
            }else{
                map.put("regDeptId", "");
            }
            map.put("consultFlag", "1");
            list.add(map);
            // Calls searchTypeResource on hcn.hospitalResourceManager and parses the response
            // array into HomeSearchVo items.
            return HttpApi2.parserArray(HomeSearchVo.class, "*.jsonRequest", "hcn.hospitalResourceManager", "searchTypeResource", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HomeSearchVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // With statue 1 and a non-empty list, the normal view is restored, history is hidden
            // and the key is handed to the adapter along with the rows. With statue 1 and a null
            // or empty list, an empty view is shown. A null result shows the error view and a
            // failure toast.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        lay_his.setVisibility(View.GONE);
                        mSearchHomeAdapter.setKey(key);
                        mSearchHomeAdapter.setDatas(result.list);
                    } else {
                        lay_his.setVisibility(View.GONE);
                        showEmptyView(createView());
                    }
                }
            } else {
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Request code that links the location-settings screen launched in checkGps to
     * onActivityResult.
     */
    private final int GPS_SETTING = 1;

    /**
     * 检查gps是否开启
     */
    public void checkGps() {
        //1.判断gps是否开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isGpsEnabled()) {
            showDialog(null, "定位服务尚未开启，是否去开启", "确定", "取消", v -> {
                //去打开定位服务界面
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                // Launched for a result so that returning from settings runs checkGps again.
                startActivityForResult(intent, GPS_SETTING);
            }, null);
        } else if (PermissionUtil.checkLocationPermission(baseContext)) {
            PositionUtil mPos = new PositionUtil(baseContext);
            mPos.setCallback(new PositionUtil.positionCallback() {
                @Override
                public void getLatitudeAndLLongitude(double latitude, double longitude) {
                    Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                    // Coordinates are saved to SessionData as strings and also kept in the fields
                    // that the next search request reads.
                    SessionData.setObject(baseContext, "SP_LATITUDE", latitude + "");
                    SessionData.setObject(baseContext, "SP_LONGITUDE", longitude + "");
                    mLatitude=String.valueOf(latitude);
                    mLongitude=String.valueOf(longitude);
                    // Moved to the main thread because search() starts an AsyncTask and shows a
                    // dialog. It repeats the search only if a keyword was already submitted, so
                    // earlier results are refreshed with the new coordinates.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (key != null) {
                                search();
                            }

                        }
                    });

                }

                @Override
                public void getPoi(List<Poi> pois) {

                }

                @Override
                public void getAddress(Address address) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            });
            mPos.getPosition();

        } else {
            showToast("请授权app定位功能权限");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs checkGps again whatever the result code. If GPS is still off, the dialog appears
        // again.
        if (requestCode == GPS_SETTING) {
            checkGps();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running search so that a result does not arrive after the activity is gone.
        AsyncTaskUtil.cancelTask(task);
    }
    /**
     * Builds a new empty-state view on each call, with a fixed message for searches that return no
     * rows.
     */
    private  View createView(){
        View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
        TextView tv = (TextView) view.findViewById(R.id.textViewMessage);
        tv.setText("暂无您所需的信息");
        return view;
    }
}
