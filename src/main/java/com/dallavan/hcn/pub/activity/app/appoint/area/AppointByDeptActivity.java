/*
 * Loads a two-level department list for booking by department and lets the user pick a child
 * department or search for one. On create, GetDataTask fetches the parent departments and showView
 * puts them in the left list, then immediately loads the children of the first parent through
 * GetSubDataTask. Tapping another parent cancels any pending child load and fetches that parent's
 * children. Tapping a child or a search result opens DeptInAreaActivity with the department and
 * the "area" region received in the launching intent. The search box has its own adapter and
 * SearchTask, and the back key closes an open search before leaving.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

public class AppointByDeptActivity extends BaseActivity {
    /**
     * Parent list adapter in mode 0, created on the first showView call; it tracks the selected
     * row through getCurrIndex and changeState.
     */
    AppointDeptAdapter adapter;
    ListView list_depts, list_sub_depts;
    LinearLayout hisLay;
    LinearLayout hisDeptLay;
    /**
     * Task references are kept so that onDestroy and parent clicks can cancel a running load.
     */
    GetDataTask getDataTask;
    GetSubDataTask getSubDataTask;
    /**
     * Child list adapter in mode 1, the same mode the search adapter uses; it is created on the
     * first successful child result.
     */
    AppointDeptAdapter subAdapter;
    LayoutInflater mLayoutInflater;
    BaseRegionVo currentCity;
    String title;

    SearchBox searchBox;
    AppointDeptAdapter searchAdapter;
    SearchTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_changdept);
        mLayoutInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // getSerializableExtra returns null when the extra is missing; the value is only forwarded
        // in the intents this screen starts.
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        title = "按科室预约";
        // findView must run before the task starts, because onPreExecute uses actionBar and
        // showView uses list_depts.
        findView();
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView() {
        // findActionBar has to come first so that actionBar is set before the title and actions
        // are added.
        findActionBar();
        actionBar.setTitle(StringUtil.getTextLimit(title, 12));
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                openSearch();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });
        list_depts = (ListView) findViewById(R.id.list_dept);
        list_sub_depts = (ListView) findViewById(R.id.list_subdept);
        hisLay = (LinearLayout) findViewById(R.id.hisLay);
        hisDeptLay = (LinearLayout) findViewById(R.id.hisDeptLay);
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        // Search results adapter starts with null data, uses mode 1 and is flagged as a search
        // list; the SearchBox shows whatever SearchTask adds to it.
        searchAdapter = new AppointDeptAdapter(baseContext, null, 1);
        searchAdapter.setSearch(true);
        searchBox.setSearchAdapter(searchAdapter);
    }

    public void openSearch() {
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        // These listeners are registered again on every open; only onSearchClosed and onSearch do
        // any work.
        searchBox.setMenuListener(new SearchBox.MenuListener() {
            @Override
            public void onMenuClick() {
            }
        });
        searchBox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearch(String searchTerm) {
                // An AsyncTask instance can execute only once, so each submitted search creates a
                // new task; it sends the box's current text, not the searchTerm argument.
                searchTask = new SearchTask();
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {
            }

        });
    }

    protected void closeSearch() {
        // Results are cleared before hiding so that the next open starts with an empty list.
        searchAdapter.clear();
        searchBox.hideCircularly(this);
        hideInput();
    }

    boolean isFirstLoad = true;

    void createHisView() {
        // Saved history departments come from LocalDataUtil; with null or an empty list nothing is
        // built and hisLay keeps its current visibility.
        List<DeptModelVo> deptList = LocalDataUtil.getInstance().getHistiryDepts(baseContext);
        if (deptList != null && deptList.size() > 0) {
            int i = AppApplication.getWidthPixels() / 4;
            int padding10 = getResources().getDimensionPixelOffset(R.dimen.padding10);
            for (final DeptModelVo vo : deptList) {
                // Each saved department becomes an inflated chip in hisDeptLay; tapping it opens
                // AppointChooseDoctorActivity, unlike child rows, which open DeptInAreaActivity.
                View convertView = mLayoutInflater.inflate(R.layout.city_popup_item, null);
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                convertView.setPadding(padding10 / 2, 0, padding10 / 2, 0);
                TextView text = (TextView) convertView.findViewById(R.id.text);
                text.setText(vo.regDeptName);
                text.setPadding(padding10 / 2, 0, padding10 / 2, 0);
                text.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                text.setBackgroundResource(R.drawable.appoint_green_his_item_selector1);
                text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseContext, AppointChooseDoctorActivity.class);
                        intent.putExtra("data", vo);
                        intent.putExtra("area", currentCity);
                        startActivity(intent);
                    }
                });
                hisDeptLay.addView(convertView);
            }
            hisLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Precondition: result is non-empty, because result.get(0) is read at the end. GetDataTask
     * only calls this when the list has at least one item.
     */
    public void showView(List<DeptModelVo> result) {
        // The click handler reads from dataList, so it must point at the same list the adapter was
        // given.
        dataList = result;
        if (adapter == null) {
            adapter = new AppointDeptAdapter(baseContext, result, 0);
            list_depts.setAdapter(adapter);
            list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Tapping the parent that is already selected does nothing, which avoids a
                    // duplicate child request.
                    if (adapter.getCurrIndex() == position) {
                        return;
                    }
                    adapter.changeState(position);
                    // Cancelling the earlier child load means that if parent 2 and then parent 3
                    // are tapped quickly, only parent 3's children reach setSubData, since a
                    // cancelled AsyncTask skips onPostExecute.
                    AsyncTaskUtil.cancelTask(getSubDataTask);
                    getSubDataTask = new GetSubDataTask();
                    getSubDataTask.execute(dataList.get(position).stardardDeptId);
                }
            });
        } else {
            adapter.addData(result);
        }
        // The first parent's children load automatically, so the right-hand list is filled without
        // a tap.
        getSubDataTask = new GetSubDataTask();
        getSubDataTask.execute(result.get(0).stardardDeptId);
    }

    /**
     * Called only from GetSubDataTask on success; the first call builds the adapter and click
     * handler, and later calls hand the list to addData.
     */
    public void setSubData(List<DeptModelVo> sublist) {
        if (subAdapter == null) {
            subAdapter = new AppointDeptAdapter(baseContext, sublist, 1);
            list_sub_depts.setAdapter(subAdapter);
            list_sub_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent intent = new Intent(baseContext, DeptInAreaActivity.class);
                    intent.putExtra("data", subAdapter.getItem(position));
                    intent.putExtra("area", currentCity);
                    startActivity(intent);
                }
            });
        } else {
            subAdapter.addData(sublist);
        }
        // Redraws the child list after either branch, so both the new and the reused adapter show
        // the latest children.
        subAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors the parent list last passed to showView; row positions index into it.
     */
    public List<DeptModelVo> dataList = new ArrayList<>();
    public List<DeptModelVo> subdataList = new ArrayList<>();

    DeptModelVo vo;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the parent load so that its onPostExecute does not run against a destroyed
        // screen.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    void hideInput() {
        searchBox.hideInput();
    }

    /**
     * Same navigation as a tapped child row, except that the soft keyboard is hidden first.
     */
    public void searchClick(DeptModelVo item) {
        hideInput();
        Intent intent = new Intent(baseContext, DeptInAreaActivity.class);
        intent.putExtra("data", item);
        intent.putExtra("area", currentCity);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen loses the foreground.
        hidekybroad();
    }

    private class SearchTask extends
            AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading indicator is turned off at the end of onPostExecute in every branch.
            searchBox.showLoading(true);
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(
                String... params) {
            // The request arguments are a single-element list holding the search text.
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(params[0]);
            return HttpApi2.parserArray(DeptModelVo.class, "*.jsonRequest",
                    "hcn.department", "searchStandardDept", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // A statue of 1 means success; other statuses show the response's own message, and
                // a null result is reported as a load failure.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        searchAdapter.addData(result.list);
                    } else {
                        // For an empty result, null is passed to addData and the user gets an
                        // "empty search" toast.
                        searchAdapter.addData(null);
                        Toast.makeText(baseContext, "搜索数据为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            searchBox.showLoading(false);
        }
    }

    private class GetSubDataTask extends
            AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The title refresh indicator starts here and ends at the close of onPostExecute on
            // every path.
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(
                String... params) {
            List<Object> list = new ArrayList<Object>();
            // The only argument is the parent's stardardDeptId.
            list.add(params[0]);
            return HttpApi2.parserArray(DeptModelVo.class, "*.jsonRequest",
                    "hcn.department", "getChildStandardDept", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    setSubData(result.list);
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            actionBar.endTitleRefresh();
        }
    }

    private class GetDataTask extends
            AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(
                String... params) {
            // Parent departments take no arguments, so null is passed as the argument list.
            return HttpApi2.parserArray(DeptModelVo.class, "*.jsonRequest",
                    "hcn.department", "getParentStandardDept", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // Only a non-empty list reaches showView, which needs element 0; an empty list
                    // shows a "no scheduled departments" toast.
                    if (result.list != null && result.list.size() > 0) {
                        showView(result.list);
                    } else {
                        Toast.makeText(baseContext, "无排班科室", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            actionBar.endTitleRefresh();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While search is open, back toggles it closed and consumes the key; otherwise the normal
        // back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            searchBox.toggleSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
