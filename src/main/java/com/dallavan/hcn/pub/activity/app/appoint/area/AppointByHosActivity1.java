/*
 * Shows a paged list of hospitals that offer appointments, fetched from the server with the
 * current sort order, the chosen grade and type filters and the stored location. Loading starts in
 * onCreate. Pull-to-refresh, the sort drop-down and the filter panel's confirm button each restart
 * it through onRefresh, which goes back to page one. Scrolling to the end of the list fetches the
 * next page. GetHosDataTask builds each request off the main thread, and its result replaces or
 * extends the adapter's rows or switches to an empty or error view. sortType, gradeSelectList and
 * typeSelectList are state shared between the popups, which write them, and the task, which reads
 * them.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.ralvomex.ylibs.utils.DensityUtil;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.appoint.AppiontHosType;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MaxGridView;
import com.dallavan.hcn.pub.view.SimpleToolbar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointByHosActivity1 extends XBaseActivity {

    RecyclerView mRecyclerView;
    private LinearLayout loadLay;
    private PtrFrameLayout frame;
    TextView typeName;
    ImageView typeIcon;
    LinearLayout sxBtn;
    private View line_h;
    private View layoutView;

    private static final String loadingText = "Loading...";

    private PopupWindow sortPopView;
    private PopupWindow sxPopView;
    /**
     * Sort order sent with every request. The grade option sets "2", which is also the starting
     * value, and the distance option sets "1".
     */
    private String sortType = "2";

    private AppointByHosAdapter mAppointByHosAdapter;

    private SimpleToolbar simple_toolbar;

    /**
     * Display names of the chosen hospital grades and types. They outlive each filter panel and
     * are mapped back to server keys when a request is built.
     */
    private List<String> gradeSelectList = new ArrayList<>();
    private List<String> typeSelectList = new ArrayList<>();

    /**
     * Footer shown by mLoadMoreWrapper. Its state decides whether another page may be requested,
     * and its error listener retries the fetch.
     */
    private LoadMoreView loadView;


    private LoadMoreWrapper mLoadMoreWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_by_hos_1);

        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // findView must run first, because initRecyclerView, initPtrFrameLayout and setClick all
        // use the views it looks up.
        findView();

        initRecyclerView();
        initPtrFrameLayout();
        setClick();

        onRefresh();
    }


    /**
     * 标题栏标题
     */
    private void initActionBar() {
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle(StringUtil.getTextLimit("预约挂号", 12));
        simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_search);

        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //搜索
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AppointByHosActivity1.this, HomeSearchActivity.class);
                intent.putExtra("queryType", "03,04,05");
                intent.putExtra("title", "请输入医院、科室、医生搜索");
                startActivity(intent);
            }
        });
    }

    private void setClick() {
        typeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sort popup is built on every tap, so its highlighted option matches the
                // current label. The arrow flips, and layoutView shows as a half-transparent
                // overlay until the popup's dismiss listener hides it again.
                sortPopView = createSortPopWindow();
                sortPopView.showAsDropDown(line_h);
                typeIcon.setImageResource(R.drawable.arrow_common_close);
                layoutView.setAlpha(0.5f);
                layoutView.setVisibility(View.VISIBLE);
            }
        });

        sxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filter options are fetched from the server on each tap. The panel opens only
                // when that request succeeds with data.
                GetHosTypeDataTask task = new GetHosTypeDataTask();
                task.execute();
            }
        });
    }

    /**
     * 初始化 RecyclerView
     */
    private void initRecyclerView() {
        // This helper is replaced in initPtrFrameLayout by one that also has a retry click
        // listener.
        viewHelper = new LoadViewHelper(loadLay);
        mAppointByHosAdapter = new AppointByHosAdapter();
        RecyclerViewUtil.initLinearV(baseContext, mRecyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);

        loadView = new LoadMoreView(this);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // The retry fetches the same pageNo again, because pageNo was already advanced
                // before the failed request was made.
                getHosData();
            }
        });
        //带加载更多
        mLoadMoreWrapper = new LoadMoreWrapper(mAppointByHosAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is advanced only when the footer allows another load, and each advance is
                // followed by exactly one fetch.
                if (loadView.canLoad()) {
                    pageNo++;
                    getHosData();
                }
            }
        });
        // The wrapper is attached rather than the inner adapter, so the footer row is part of the
        // list and change notifications go through mLoadMoreWrapper.
        mRecyclerView.setAdapter(mLoadMoreWrapper);
        mAppointByHosAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object object, int position, int tPos) {
                // The adapter forwards this listener to its row delegate. The clicked object is
                // cast to PMSelectHospitalVo and passed whole as an extra to the department
                // screen.
                Intent intent = new Intent();
                intent.setClass(AppointByHosActivity1.this, DeptInHosActivity1.class);
                PMSelectHospitalVo vo = (PMSelectHospitalVo) object;
                intent.putExtra("PMSelectHospitalVo", vo);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
    }

    @Override
    public void findView() {
        // The toolbar is set up here, together with the other view lookups that onCreate depends
        // on.
        initActionBar();
        typeName = (TextView) findViewById(R.id.activity_appoint_by_hos_type_name);
        typeIcon = (ImageView) findViewById(R.id.activity_appoint_by_hos_type_icon);
        sxBtn = (LinearLayout) findViewById(R.id.activity_appoint_by_hos_sx_btn_container);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_appoint_by_hos_list);
        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        frame = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        line_h = findViewById(R.id.line_h);
        layoutView = findViewById(R.id.layoutView);
    }

    public void initPtrFrameLayout() {
        // Pull-to-refresh is wired only if the layout contains the frame.
        if (frame != null) {
            final StoreHouseHeader header = new StoreHouseHeader(baseContext);
            // The header gets a 15dp top padding, converted to pixels for the current screen
            // density.
            header.setPadding(0, DensityUtil.dip2px(baseContext, 15), 0, 0);
            header.setTextColor(getResources().getColor(R.color.gray));
            header.initWithString(loadingText);

            if (frame != null) {
                frame.addPtrUIHandler(new PtrUIHandler() {
                    @Override
                    public void onUIReset(PtrFrameLayout frame) {
                        // The header text is set again on each reset, so the next pull starts its
                        // animation from the loading text.
                        header.initWithString(loadingText);
                    }

                    @Override
                    public void onUIRefreshPrepare(PtrFrameLayout frame) {

                    }

                    @Override
                    public void onUIRefreshBegin(PtrFrameLayout frame) {

                    }

                    @Override
                    public void onUIRefreshComplete(PtrFrameLayout frame) {

                    }

                    @Override
                    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

                    }
                });

                // The header is registered both as the header view and as a UI handler, so it
                // receives the pull and refresh events that drive its animation.
                frame.setHeaderView(header);
                frame.addPtrUIHandler(header);

                frame.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        // A pull starts a refresh only when the list content is scrolled to its
                        // top.
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        onRefresh();
                    }
                });
            }
        }

        if (loadLay != null) {
            // This replaces the helper created in initRecyclerView. Its click listener retries the
            // fetch for the current pageNo.
            viewHelper = new LoadViewHelper(loadLay);
            viewHelper.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getHosData();
                        }
                    }
            );
        }
    }

    private void getHosData() {
        GetHosDataTask task = new GetHosDataTask();
        task.execute();
    }

    /**
     * 刷新结束
     */
    public void refreshComplete() {
        // Ends the pull-to-refresh indicator. GetHosDataTask calls this in each of its result
        // branches.
        if (frame != null)
            frame.refreshComplete();
    }

    public void onRefresh() {
        // Setting pageNo back to 1 makes onPostExecute replace the rows instead of appending to
        // them.
        pageNo = 1;
        getHosData();
    }

    /**
     * 自定义空布局
     */
    private View createView() {
        // Empty-state view, shown when the first page comes back without rows.
        View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
        TextView textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
        textViewMessage.setText("暂无您所需的信息");
        return view;
    }

    private class GetHosDataTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog appears for every page and is closed first thing in
            // onPostExecute.
            showLoadingDialog();
        }

        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            List<Object> objectList = new ArrayList<>();

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("tenantId", "hcn.hlbe");
            paramsMap.put("pageNo", pageNo + "");
            paramsMap.put("serviceCode", "0101");
            paramsMap.put("pageSize", pageSize + "");

            // The last known coordinates are read from the session cache and sent as strings.
            String mLatitude = SessionData.getObject(AppointByHosActivity1.this, "SP_LATITUDE", "").toString();
            String mLongitude = SessionData.getObject(AppointByHosActivity1.this, "SP_LONGITUDE", "").toString();
            paramsMap.put("longitude", mLongitude);
            paramsMap.put("latitude", mLatitude);
            paramsMap.put("sortType", sortType);

            StringBuilder gradeBuilder = new StringBuilder();
            StringBuilder typeBuilder = new StringBuilder();

            //拼接已选的医院等级
            if (gradeSelectList != null) {
                for (int i = 0; i < gradeSelectList.size(); i++) {
                    gradeBuilder.append(SxPopWindowGridAdapter.GRADE_HOS_KEY.get(gradeSelectList.get(i)));
                    gradeBuilder.append(",");
                }
            }

            //拼接已选的医院类型
            if (typeSelectList != null) {
                for (int i = 0; i < typeSelectList.size(); i++) {
                    typeBuilder.append(SxPopWindowGridAdapter.TYPE_HOS_KEY.get(typeSelectList.get(i)));
                    typeBuilder.append(",");
                }
            }

            paramsMap.put("level", gradeBuilder.toString());
            paramsMap.put("nature", typeBuilder.toString());
            // All fields go as one map, the single element of the argument list passed to the
            // service call.
            objectList.add(paramsMap);
            return HttpApi2.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgByServiceCodeByHasCode", objectList);
        }

        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            AppointByHosActivity1.this.closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // The pull indicator is closed before the branches below, so it ends whether
                    // the page has rows or not.
                    refreshComplete();
                    //添加数据
                    if (result.list != null && result.list.size() > 0 && result.list.get(0) != null) {
                        viewHelper.restore();
                        // A page shorter than pageSize puts the footer in state 3, and a full page
                        // puts it in state 1. For example, with a pageSize of 10, 7 rows give 3
                        // and 10 rows give 1.
                        loadView.setState(result.list.size() < pageSize ? 3 : 1);
                        if (pageNo == 1) {
                            mAppointByHosAdapter.setDatas(result.list);
                        } else {
                            mAppointByHosAdapter.addDatas(result.list);
                        }
                        // The wrapper is notified rather than the inner adapter, so the footer
                        // position updates along with the rows.
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo > 1) {
                        // An empty later page only changes the footer state and leaves the rows
                        // already shown.
                        loadView.setState(3);
                    } else {
                        // An empty first page clears the old rows, so a refresh that now matches
                        // nothing does not keep showing the previous results.
                        mAppointByHosAdapter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        //空布局
                        showEmptyView(AppointByHosActivity1.this.createView());
                    }
                } else {
                    refreshComplete();
                    // Any status other than 1 shows the error view. Its click listener, set in
                    // initPtrFrameLayout, retries getHosData.
                    showErrorView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(AppointByHosActivity1.this.baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetHosTypeDataTask extends AsyncTask<Void, Void, ResultModel<AppiontHosType>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppointByHosActivity1.this.showLoadingDialog();
        }

        @Override
        protected ResultModel<AppiontHosType> doInBackground(Void... params) {
            List<Object> objectList = new ArrayList<>();
            // The service is called with a single empty-string argument.
            objectList.add("");
            return HttpApi2.parserData(AppiontHosType.class, "*.jsonRequest", "hcn.serviceOpen", "checkLevelAndClassify", objectList);
        }

        @Override
        protected void onPostExecute(ResultModel<AppiontHosType> result) {
            AppointByHosActivity1.this.closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        // The filter panel is built only when categories were returned.
                        createSxPopWindow(result.data);
                    } else {
                        Toast.makeText(baseContext, "未获取到医院分类", Toast.LENGTH_SHORT).show();
                        // Without categories, the empty view replaces the list only if no rows are
                        // loaded, so rows already on screen stay visible.
                        if (mAppointByHosAdapter.getItemCount() == 0) {
                            showEmptyView(AppointByHosActivity1.this.createView());
                        }
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
                Toast.makeText(AppointByHosActivity1.this.baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    public PopupWindow createSortPopWindow() {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.activity_appoint_by_hos_sort_pop_layout, null);
        final TextView yydjTv = (TextView) view.findViewById(R.id.activity_appoint_by_hos_sort_pop_layout_yydj);
        final TextView lwzjTv = (TextView) view.findViewById(R.id.activity_appoint_by_hos_sort_pop_layout_lwzj);

        // The option matching the current label is highlighted. Any label other than the distance
        // text counts as grade order.
        if ("离我最近".equals(typeName.getText().toString())) {
            lwzjTv.setTextColor(Color.parseColor("#35b46f"));
            yydjTv.setTextColor(Color.parseColor("#333333"));
        } else {
            yydjTv.setTextColor(Color.parseColor("#35b46f"));
            lwzjTv.setTextColor(Color.parseColor("#333333"));
        }

        // The popup is focusable and has a transparent background drawable, so a tap outside it
        // dismisses it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismiss, whether by an option or an outside tap, and undoes the
                // arrow and overlay changes made when the popup opened.
                typeIcon.setImageResource(R.drawable.arrow_common_open);
                layoutView.setVisibility(View.GONE);
            }
        });

        yydjTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sortType changes even if the popup has already closed, but the label change and
                // the reload happen only while it is showing. Dismissing first runs the dismiss
                // listener before the refresh starts.
                sortType = "2";
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    typeName.setText("医院等级");
                    onRefresh();
                }
            }
        });

        lwzjTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the grade option, with "1" and the distance label.
                sortType = "1";
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    typeName.setText("离我最近");
                    onRefresh();
                }
            }
        });

        return popupWindow;
    }


    public void createSxPopWindow(AppiontHosType appiontHosType) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.activity_appoint_by_hos_sx_pop_layout, null);

        final MaxGridView gradeMaxGridView = (MaxGridView) view.findViewById(R.id.activity_appoint_by_hos_sx_pop_layout_grade);
        final MaxGridView typeMaxGridView = (MaxGridView) view.findViewById(R.id.activity_appoint_by_hos_sx_pop_layout_type);
        final TextView resetBtn = (TextView) view.findViewById(R.id.activity_appoint_by_hos_sx_pop_layout_reset_btn);
        final TextView confirmBtn = (TextView) view.findViewById(R.id.activity_appoint_by_hos_sx_pop_layout_confirm_btn);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);

        // The panel takes the full screen height and a width of 320dp, and is anchored to the
        // window's right edge when shown.
        int height = dm.heightPixels;//全屏高

        int width = DensityUtil.dip2px(this, 320);//弹窗宽

        final PopupWindow popupWindow = new PopupWindow(view, width, height, true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);

        //背景变暗
        setBackgroundAlpha(0.5f);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        final SxPopWindowGridAdapter adapter = new SxPopWindowGridAdapter(this);
        // Taps below edit gradeSelectList itself, and the adapter is then redrawn from it.
        adapter.setSelectTextList(gradeSelectList);
        List<String> sList = appiontHosType.level;
        List<String> filList = new ArrayList<>();
        if (sList != null && sList.size() > 0) {
            // Server level codes are turned into display names, and repeated names are dropped, so
            // several codes that share a name show as one cell.
            for (int i = 0; i < sList.size(); i++) {
                String s = SxPopWindowGridAdapter.GRADE_KEY_HOS.get(sList.get(i));
                if (!filList.contains(s)) {
                    filList.add(s);
                }
            }
        }
        adapter.setData(filList);
        gradeMaxGridView.setAdapter(adapter);
        gradeMaxGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap adds the cell's name if it is absent and removes it if present. No request
                // is sent until confirm.
                String name = adapter.getData().get(position);
                if (gradeSelectList.contains(name)) {
                    gradeSelectList.remove(name);
                } else {
                    gradeSelectList.add(name);
                }
                adapter.notifyDataSetChanged();
            }
        });

        final SxPopWindowGridAdapter adapter1 = new SxPopWindowGridAdapter(this);
        adapter1.setSelectTextList(typeSelectList);
        sList = appiontHosType.classify;
        filList = new ArrayList<>();
        if (sList != null && sList.size() > 0) {
            for (int i = 0; i < sList.size(); i++) {
                // Classification codes are turned into names and de-duplicated the same way as the
                // grades.
                String s = SxPopWindowGridAdapter.TYPE_KEY_HOS.get(sList.get(i));
                if (!filList.contains(s)) {
                    filList.add(s);
                }
            }
        }
        adapter1.setData(filList);
        typeMaxGridView.setAdapter(adapter1);
        typeMaxGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles typeSelectList the same way the grade grid toggles gradeSelectList.
                String name = adapter1.getData().get(position);
                if (typeSelectList.contains(name)) {
                    typeSelectList.remove(name);
                } else {
                    typeSelectList.add(name);
                }
                adapter1.notifyDataSetChanged();
            }
        });

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only clears both selections and redraws the grids. The list reloads on
                // confirm.
                gradeSelectList.clear();
                typeSelectList.clear();
                adapter.notifyDataSetChanged();
                adapter1.notifyDataSetChanged();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the panel and reloads from page one with the selections. Closing
                // by an outside tap keeps any toggled selections but does not reload, so they take
                // effect at the next refresh.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    onRefresh();
                }
            }
        });

        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not of a single view.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;                     //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private int getNavigationBarHeight() {
        Resources resources = this.getResources();
        // Looks up the platform's navigation_bar_height dimension by name and returns its size in
        // pixels.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
