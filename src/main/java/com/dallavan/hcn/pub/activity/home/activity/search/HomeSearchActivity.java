/*
 * Searches hospital resources by keyword. onCreate reads query filters from the intent, wires the
 * views, shows the stored keyword history as tags and then checks location. A search starts from
 * the keyboard action, from a history tag or from a location fix that lands after a keyword was
 * set. Each path goes through search(), which runs SearchTask with the keyword, paging,
 * coordinates and filter ids. Results fill the adapter, and otherwise an empty view or an error
 * view is shown. The history is read, added to and cleared through LocalDataUtil with the same
 * list id, 12.
 */
package com.dallavan.hcn.pub.activity.home.activity.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.dallavan.hcn.pub.activity.home.adpter.searchhome.SearchHomeAdapter;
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

public class HomeSearchActivity extends XBaseActivity {

    private ImageView iv_back;
    private ImageView iv_clear;
    /**
     * Keyword of the latest search. It stays null until the first search, so a location fix alone
     * does not start one.
     */
    private String key;
    private EditText edt_appoint_search;
    private NewFlowLayout flowlayout;
    private LinearLayout lay_his;
    private RecyclerView recyclerview;
    private LinearLayout loadLay;
    private SearchHomeAdapter mSearchHomeAdapter;
    private SearchTask task;
    TextView delete;
    String queryType;
    String title;
    String orgId;
    String deptId;
    String regDeptId;
    private SearchTask searchTask;
    /**
     * Both coordinates stay null until the location callback sets them. A search made before that
     * sends them as null values.
     */
    String mLatitude;
    String mLongitude;
    /**
     * Request code that lets onActivityResult recognize the return from the location settings
     * screen.
     */
    private final int GPS_SETTING = 1;
    LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        queryType = getIntent().getStringExtra("queryType");
        title = getIntent().getStringExtra("title");
        orgId = getIntent().getStringExtra("orgId");
        deptId = getIntent().getStringExtra("deptId");
        regDeptId = getIntent().getStringExtra("regDeptId");
        // A missing or empty queryType extra falls back to this fixed value.
        if (TextUtils.isEmpty(queryType)) {
            queryType = "04,03,05";
        }
        // findView must run before setClick and showKeyHistory, which use the views it assigns.
        // checkGps runs last because its callback may call search.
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
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        // viewHelper wraps loadLay. SearchTask calls restore on it when rows arrive.
        viewHelper = new LoadViewHelper(loadLay);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mSearchHomeAdapter = new SearchHomeAdapter();
        recyclerview.setAdapter(mSearchHomeAdapter);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview);
        if (!TextUtils.isEmpty(title)) {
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

        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the box holds text. Its tap empties the box,
                // which hides the icon again.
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
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Handles any editor action, not only search. An empty keyword consumes the event
            // without searching or saving to history.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideKeyboard();
                key = edt_appoint_search.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    return true;
                }
                // The keyword is saved to history before the search starts. The next
                // showKeyHistory will list it.
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 12);
                search();
                return true;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored keys and hides the panel. The tags already added stay in the
                // hidden layout.
                LocalDataUtil.getInstance().removeAllKeys(12);
                lay_his.setVisibility(View.GONE);
            }
        });
    }

    public void showKeyHistory() {
        List<String> list = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 12);
        // A null or empty history hides the panel, and then no tags are built.
        if (list == null || list.size() == 0) {
            lay_his.setVisibility(View.GONE);
        } else {
            lay_his.setVisibility(View.VISIBLE);
            setView(list);
        }
    }

    private void setView(List<String> keys) {
        // Limits the tag area to four lines and removes the old tags first, so repeated calls do
        // not duplicate them.
        flowlayout.setMaxLine(4);
        flowlayout.removeAllViews();
        for (String vo : keys) {
            flowlayout.addView(getItem(flowlayout, vo));
        }
    }

    public View getItem(NewFlowLayout flowLayout, String vo) {
        // Inflated with attachToRoot false so it takes the parent's layout params, and setView
        // adds it itself.
        TagView view = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text3, flowLayout, false);
        TextView tv = (TextView) view.getTagView();
        tv.setText(vo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tapped tag fills the box, becomes the keyword and searches at once. It is not
                // added to history again.
                edt_appoint_search.setText(vo);
                key = vo;
                search();
            }
        });
        return view;
    }

    private void search() {
        // Each call cancels the previous task, starts a new one and keeps it in task, which is the
        // one onDestroy cancels.
        AsyncTaskUtil.cancelTask(task);
        task = new SearchTask();
        task.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen reruns the whole check, so the dialog reappears if
        // GPS is still off.
        if (requestCode == GPS_SETTING) {
            checkGps();
        }
    }

    public void checkGps() {
        // The GPS prompt applies only on API 23 and later, and older devices go straight to the
        // permission check. The order is: GPS off gives the dialog, permission granted starts
        // locating, and otherwise a toast is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isGpsEnabled()) {
            showDialog(null, "定位服务尚未开启，是否去开启", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GPS_SETTING);
                }
            }, null);
        } else if (PermissionUtil.checkLocationPermission(baseContext)) {
            PositionUtil mPos = new PositionUtil(baseContext);
            mPos.setCallback(new PositionUtil.positionCallback() {

                @Override
                public void getPoi(List<Poi> pio) {
                }

                @Override
                public void getLatitudeAndLLongitude(double latitude, double longitude) {
                    Logger.i("经纬度(" + latitude + "，" + longitude + "）");

                    /******保存定位**********/
                    SessionData.setObject(baseContext, "SP_LATITUDE", latitude + "");
                    SessionData.setObject(baseContext, "SP_LONGITUDE", longitude + "");

                    mLatitude = String.valueOf(latitude);
                    mLongitude = String.valueOf(longitude);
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


    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<HomeSearchVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HomeSearchVo>> doInBackground(String... strings) {
            ArrayList list = new ArrayList();
            Map<String, String> map = new HashMap<String, String>();
            // areaCode is always sent as an empty string.
            map.put("areaCode", "");
            map.put("pageNo", pageNo + "");
            map.put("longitude", mLongitude);//经度
            map.put("pageSize", pageSize + "");
            map.put("queryType", queryType);
            map.put("keyword", key);//搜索关键字
            map.put("latitude", mLatitude);
            map.put("orgId", orgId);
            // deptId and regDeptId are sent as empty strings when absent rather than left out.
            // orgId is sent as read from the intent.
            if (!TextUtils.isEmpty(deptId)) {
                map.put("deptId", deptId);
            } else {
                map.put("deptId", "");
            }
            if (!TextUtils.isEmpty(regDeptId)) {
                map.put("regDeptId", regDeptId);
            } else {
                map.put("regDeptId", "");
            }
            list.add(map);
            return HttpApi2.parserArray(HomeSearchVo.class, "*.jsonRequest", "hcn.hospitalResourceManager",
                    "searchTypeResource",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HomeSearchVo>> resultList) {
            super.onPostExecute(resultList);
            closeLoadingDialog();
            // There are four outcomes. A null result gives an error view and a toast. A status
            // other than 1 changes nothing after the dialog closes. Rows restore the list. No rows
            // gives the empty view.
            if (resultList != null) {
                if (resultList.statue == 1) {
                    if (resultList.list != null && resultList.list.size() > 0) {
                        viewHelper.restore();
                        lay_his.setVisibility(View.GONE);
                        // The adapter gets the keyword together with the rows.
                        mSearchHomeAdapter.setKey(key);
                        mSearchHomeAdapter.setDatas(resultList.list);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the task that search() stored, so a response that comes late does not update the
        // screen after it is destroyed.
        AsyncTaskUtil.cancelTask(task);
    }

    /**
     * Builds the empty-state view that SearchTask shows when the server returns no rows.
     */
    private View createView() {
        View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
        TextView textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
        textViewMessage.setText("暂无您所需的信息");
        return view;
    }

}
