/*
 * Lists the version update notes that apply to the installed app. UpdateExplainTask fetches all
 * versions from findVersions and uses compareVersion to drop entries newer than the installed
 * version name. The remaining list goes to UpdateExplainAdapter. The same list backs item clicks,
 * so a tapped position maps to the entry shown there and is passed to ExplainActivity as a
 * Serializable extra. A loading dialog covers the request, and onDestroy hands the task to
 * AsyncTaskUtil.cancelTask.
 */
package com.dallavan.hcn.pub.activity.my.set;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AppInfoUtil;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.set.UpdateExplainAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.update.UpdateVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @function 更新说明
 */
public class UpdateExplainActivity extends BaseActivity {
    private ListView lv_listview;
    private UpdateExplainTask updateExplainTask;
    private UpdateExplainAdapter updateExplainAdapter;
    private List<UpdateVo> updateVoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_explain);

        findView();
        initID();
        initData();
        // The click listener reads updateVoList, which stays null until the task succeeds. Before
        // then no adapter is set, so there are no rows to tap.
        initListener();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("更新说明");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
    }

    private void initID() {
        lv_listview = (ListView) findViewById(R.id.lv_listview);
    }

    private void initData() {
        updateExplainTask = new UpdateExplainTask();
        updateExplainTask.execute();
    }

    private void initListener() {
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UpdateExplainActivity.this, ExplainActivity.class);
                // updateVoList is the same list given to the adapter, so position picks the entry
                // that row shows; the cast requires UpdateVo to be Serializable.
                intent.putExtra("vo", (Serializable) updateVoList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Compares dotted version strings part by part as numbers, returning 1, -1 or 0. Non-digit
     * characters are stripped from each part, and a part that is missing or has no digits counts
     * as 0. For example, "1.10" vs "1.9" gives 1 since 10 > 9, "V2.0" vs "2" gives 0, and "2.0.1"
     * vs "2.0" gives 1.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int k = 0; k < Math.max(pa.length, pb.length); k++) {
            String da = k < pa.length ? pa[k].replaceAll("\\D", "") : "";
            String db = k < pb.length ? pb[k].replaceAll("\\D", "") : "";
            long va = da.isEmpty() ? 0 : Long.parseLong(da);
            long vb = db.isEmpty() ? 0 : Long.parseLong(db);
            // The first differing part decides the result; later parts are not looked at.
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(updateExplainTask);
    }

    class UpdateExplainTask extends AsyncTask<Void, Void, ResultModel<List<UpdateVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<UpdateVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add("hcn.hlbe.patient_android");

            return HttpApi2.parserArray(UpdateVo.class, "*.jsonRequest", "hcn.version",
                    "findVersions", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<UpdateVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue other than 1, or a missing or empty list, only shows the toast and leaves
            // the list view without an adapter.
            if (result.statue == 1 && result.list != null && result.list.size() > 0) {
                updateVoList = result.list;
                // drop versions newer than the installed one
                for (int i = 0; i < updateVoList.size(); i++) {
                    // Both sides are compared part by part as numbers. With "3.2" installed, "3.1"
                    // and "3.2" stay and "3.3" is removed.
                    if (compareVersion(updateVoList.get(i).version,
                            AppInfoUtil.getVersionName(baseContext)) > 0) {
                        updateVoList.remove(i);
                        // Stepping i back after a removal makes the next pass look at the element
                        // that shifted into index i. Without it, the second of two newer versions
                        // in a row would be skipped and kept.
                        i--;
                    }
                }

                // If every entry was newer than the installed version, the adapter is still set,
                // with an empty list.
                updateExplainAdapter = new UpdateExplainAdapter(UpdateExplainActivity.this, updateVoList);
                lv_listview.setAdapter(updateExplainAdapter);
            } else {
                Toast.makeText(UpdateExplainActivity.this, "暂无更新说明", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
