/*
 * Lets the user pick a hospital offering the service whose code arrives in the "type" extra, then
 * hands that pick back. onCreate binds views, sets a heading and a row of recent hospitals, then
 * asks for the device location; once coordinates arrive, PMSelectHospitalTask sends them with the
 * keyword and service code and pages the results into the list. Pressing the editor action with a
 * keyword restarts at page 1, and reaching the list footer fetches the next page. pageNo, content,
 * mLatitude and mLongitude are set by the callbacks and read by the task when it runs in the
 * background.
 */
package com.dallavan.hcn.pub.activity.home.activity.queue;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.quene.OpenHosAdpter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NewPMSelectHospitalActivity extends XBaseActivity {
    /**
     * Extra key under which the chosen PMSelectHospitalVo is put, both on the broadcast and on the
     * result Intent.
     */
    public final static String RESULT_DATA = "orgVo";
    /**
     * Coordinates as strings, filled only by the location callback in checkGps; until then they
     * are null when a request is built.
     */
    String mLatitude,mLongitude;
    private EditText edt_appoint_search;
    private ImageView iv_clear, iv_back;

    /**
     * Request code for the system location settings screen; onActivityResult matches it to run
     * checkGps again.
     */
    private final int GPS_SETTING = 1;

    private BDLocation bdLocation;
    private LocationClient mLocClient;
    private TextView tv_open_hos_name;

    private LinearLineWrapLayout lay_hos;
    private LinearLayout ll_search, actionbg;
    private LinearLayout loadLay;
    private RecyclerView recyclerView;
    private OpenHosAdpter mOpenHosAdpter;
    private LoadMoreView loadView;
    /**
     * 相关选择医院参数
     */
    String content, type, serviceCode;

    private LoadMoreWrapper mLoadMoreWrapper;
    private RelativeLayout rl;

    private List<PMSelectHospitalVo> listHospital;
    private SharedPreferences sharedPreferences;
    private String sharePreType;
    /**
     * pmSelectHospitalVos, signHosData and queueHosData start empty and are not read or filled by
     * the methods here.
     */
    private List<PMSelectHospitalVo> pmSelectHospitalVos = new ArrayList<>();
    List<PMSelectHospitalVo> signHosData = new ArrayList<>();
    List<PMSelectHospitalVo> queueHosData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes to tv_open_hos_name, rl and
        // lay_hos. checkGps comes after initData so that type is already set when the location
        // callback starts the first request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmselecthospital_new);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initView();
        initData();
        checkGps();
        findView();
        setClick();
    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the box holds text, so clearing it via iv_clear
                // also hides the icon through this same callback.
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
            public void onClick(View view) {
                edt_appoint_search.setText("");
            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action lands here; an empty box only hides the keyboard and returns
                // true, so no request is sent and the current list stays.
                hideKeyboard();
                String keyword = edt_appoint_search.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    return true;
                }
                // The keyword is stored in content before the task runs because doInBackground
                // reads it as keyWord; pageNo goes back to 1 so onPostExecute replaces the rows
                // instead of appending.
                content = keyword;
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 12);
                pageNo = 1;
                search();
                return true;
            }
        });

    }

    private void search() {
        // A new task object is built each call because an AsyncTask instance can be executed only
        // once; the field keeps just the latest one, which is the one onDestroy cancels.
        pmSelectHospitalTask = new PMSelectHospitalTask();
        pmSelectHospitalTask.execute();

    }


    private void updateHis(PMSelectHospitalVo pmSelectHospitalVo) {
        LocalDataUtil.getInstance().saveVisitHos(pmSelectHospitalVo, sharePreType);
    }

    private void initData() {
        // content starts empty, so the first request started by the location callback sends an
        // empty keyWord.
        content = "";
        sharedPreferences = getSharedPreferences("visithospital", MODE_PRIVATE);
        type = getIntent().getStringExtra("type");
        // type is compared by value to pick the heading text; codes with no branch leave the
        // heading as the layout sets it, and "0109" also hides rl.
        if (type.equals("0108")) {
            tv_open_hos_name.setText("已开通门诊缴费医院");
        } else if (type.equals("0102")) {
            tv_open_hos_name.setText("已开通取号排队医院");
        } else if (type.equals("0107")) {
            tv_open_hos_name.setText("已开通签到取号医院");
        } else if (type.equals("0112")) {
            tv_open_hos_name.setText("已开通检查预约医院");
        } else if (type.equals("0113")) {
            tv_open_hos_name.setText("已开通出院带药医院");
        } else if (type.equals("0114")) {
            tv_open_hos_name.setText("已开通手术查询医院");
        } else if (type.equals("0117")) {
            tv_open_hos_name.setText("已开通病历复印医院");
        } else if (type.equals("0109")) {
            tv_open_hos_name.setText("支持电子健康卡应用的机构清单");
            rl.setVisibility(View.GONE);
        }
        // Recent hospitals are read from a fixed key, the same key the list click in initView
        // saves under, so each list pick shows up here on the next visit.
        List<PMSelectHospitalVo> his = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
        if (!StringUtils.isEmpty(his)) {
            for (int i = 0; i < his.size(); i++) {
                final PMSelectHospitalVo item = his.get(i);
                // One row is inflated per stored hospital and appended to lay_hos in list order;
                // item is captured per row so each click handler sees its own hospital.
                View view = LayoutInflater.from(baseContext).inflate(R.layout.item_quene_visit_hos, null);
                TextView tv_visit_hos = (TextView) view.findViewById(R.id.tv_visit_hos);
                tv_visit_hos.setText(StringUtil.notNull(item.fullName));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // A recent hospital is returned only if its serviceOpens contains the
                        // current type; unlike a list pick it does not call setResult, so the
                        // caller gets it only through the broadcast and the EventBus post.
                        if (!StringUtils.isEmpty(item.serviceOpens) && item.serviceOpens.contains(type)) {
                            Intent intent = new Intent();
                            intent.putExtra(RESULT_DATA, item);
                            intent.setAction("com.dallavan.mhealthp.visit.hos.his");
                            EventBus.getDefault().post(item);
                            sendBroadcast(intent);
                            finish();
                        } else {
                            showToast("所选医院暂不支持该服务");
                        }
                    }
                });
                lay_hos.addView(view);
            }
        }
    }

    @Override
    public void findView() {


    }

    /**
     * 检查gps
     */
    public void checkGps() {
        // On API 23 and up with GPS off, the user is offered the settings screen and nothing is
        // loaded until they return; below API 23 the GPS check is skipped and the flow goes
        // straight to the permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isGpsEnabled()) {
            showDialog(null, "定位服务尚未开启，是否去开启", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                public void getAddress(Address address) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void getLatitudeAndLLongitude(double latitude, double longitude) {
                    // Location arrives here; storing the coordinates before starting the task
                    // makes them part of the first request.
                    Logger.i("经纬度" + "(" + latitude + "，" + longitude + "）");
                    mLatitude=String.valueOf(latitude);
                    mLongitude=String.valueOf(longitude);
                    // The task is started on the UI thread because AsyncTask must be executed from
                    // the main thread and this callback may arrive elsewhere.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pmSelectHospitalTask = new PMSelectHospitalTask();
                            pmSelectHospitalTask.execute();

                        }
                    });
                }
            });
            mPos.getPosition();
        } else {

            // Without location permission no request is started here, so the list stays empty
            // until the user searches by keyword.
            showToast("请授权app定位功能权限");

        }

    }


    private void initView() {
        rl = findViewById(R.id.rl);
        iv_back = findViewById(R.id.iv_back);
        edt_appoint_search = findViewById(R.id.edt_appoint_search);
        iv_clear = findViewById(R.id.iv_clear);
        ll_search = findViewById(R.id.ll_search);
        actionbg = findViewById(R.id.actionbg);
        lay_hos = (LinearLineWrapLayout) findViewById(R.id.lay_hos);
        tv_open_hos_name = (TextView) findViewById(R.id.tv_open_hos_name);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        // viewHelper wraps loadLay and is what restore, the empty view and the error view act on
        // after a reply.
        viewHelper = new LoadViewHelper(loadLay);
        mOpenHosAdpter = new OpenHosAdpter();
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp0_6,
                R.dimen.dp0, R.dimen.dp0);
        loadView = new LoadMoreView(NewPMSelectHospitalActivity.this);
        // On a failed page the footer's retry sends the same pageNo again, since only the
        // load-more listener increments it.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                search();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper<Object>(mOpenHosAdpter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // canLoad gates paging so that a footer set to state 3 by onPostExecute stops
                // further page requests.
                if (loadView.canLoad()) {
                    pageNo++;
                    search();
                }
            }
        });

        // The wrapper, not mOpenHosAdpter, is the adapter on the RecyclerView, since it adds the
        // load-more footer row around the hospital rows.
        recyclerView.setAdapter(mLoadMoreWrapper);
        mOpenHosAdpter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
                PMSelectHospitalVo pmSelectHospitalVo = (PMSelectHospitalVo) o;
                switch (view.getId()) {
                    // Only a click on the row's mainView selects it: the hospital is saved to
                    // recent history, then sent by broadcast, activity result and EventBus before
                    // the screen closes.
                    case R.id.mainView:
                        LocalDataUtil.getInstance().saveVisitHos(pmSelectHospitalVo, "com.dallavan.mhealthp.visit.hos.his_key");
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_DATA, pmSelectHospitalVo);
                        intent.setAction("com.dallavan.mhealthp.visit.hos.his");
                        sendBroadcast(intent);
                        setResult(RESULT_OK, intent);
                        EventBus.getDefault().post(pmSelectHospitalVo);
                        finish();
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GPS_SETTING: {
                // Returning from location settings reruns the whole check, so if GPS is still off
                // the dialog appears again.
                checkGps();
                break;
            }

        }
    }

    /**
     * Rounds to at most two decimals and back through a double, so 3.14159 gives "3.14" and 2.0
     * formats as "2" but returns "2.0".
     */
    private String parseDouble2String(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String format = decimalFormat.format(num);
        return String.valueOf(Double.parseDouble(format));
    }

    private PMSelectHospitalTask pmSelectHospitalTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy stops the latest request from posting its result into views of a
        // closed screen.
        AsyncTaskUtil.cancelTask(pmSelectHospitalTask);
    }


    private class PMSelectHospitalTask extends AsyncTask<String, Void, ResultModel<List<PMSelectHospitalVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(String... params) {
            // The query map is wrapped as the single element of the argument list that
            // HttpApi2.parserArray sends to queryOrgByServiceCode on hcn.serviceOpen; the execute
            // params are ignored.
            List<Object> obj = new ArrayList<>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            map.put("longitude", mLongitude);
            map.put("keyWord", content);
            map.put("tenantId", "hcn.hlbe");
            map.put("latitude", mLatitude);
            map.put("serviceCode", type);  //String	服务编码
            obj.add(map);
            return HttpApi2.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen",
                    "queryOrgByServiceCode", obj);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            closeLoadingDialog();
            // A statue of 1 is success and any other value shows the error view. Page 1 replaces
            // the rows and later pages append. With pageSize 10, a reply of 10 rows sets state 1
            // and 7 rows sets state 3. An empty reply sets state 3, and on page 1 shows the empty view.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {

                    // Restoring clears any earlier empty or error view before rows are shown
                    // again.
                    viewHelper.restore();
                    // a full page means more may follow
                    loadView.setState(result.list.size() >= pageSize ? 1 : 3);
                    if (pageNo == 1) {
                        mOpenHosAdpter.setDatas(result.list);
                    } else {
                        mOpenHosAdpter.addDatas(result.list);
                    }
                    // The wrapper is notified rather than the inner adapter so the footer position
                    // is recomputed together with the rows.
                    mLoadMoreWrapper.notifyDataSetChanged();
                } else {
                    loadView.setState(3);
                    if (pageNo == 1) {
                        showEmptyView(createView());
                    }
                }
            } else {
                showErrorView();
            }
        }
    }

    private View createView() {
        // Empty-state view shown by onPostExecute when page 1 comes back with no hospitals.
        View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
        ((TextView) view.findViewById(R.id.textViewMessage)).setText("暂无您所需的信息");
        return view;
    }

}
