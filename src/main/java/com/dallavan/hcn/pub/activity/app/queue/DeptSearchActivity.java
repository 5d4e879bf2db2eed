/*
 * Searches the departments of one hospital as the user types. Each edit of the search field asks
 * the running SearchTask to stop. It then either clears the list, when the text is blank, or
 * starts a new search with the trimmed text. The request sends the "orgId" extra and that text to
 * searchDept. searchClick takes the chosen department, hides the keyboard and ends the screen with
 * RESULT_OK and the department under "data".
 */
package com.dallavan.hcn.pub.activity.app.queue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a department of the hospital in the "orgId" extra by the name typed in; the tapped one goes
 * back to the caller as the "data" result.
 */
public class DeptSearchActivity extends BaseActivity {
    private AppointDeptAdapter adapter;
    /**
     * The latest search started, kept so that the next edit can ask it to stop.
     */
    private SearchTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_search);
        addActionBar("搜索科室");
        adapter = new AppointDeptAdapter(baseContext, null, 7);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The previous search is stopped before the blank check, so clearing the field
                // does not leave an older search running.
                AsyncTaskUtil.cancelTask(searchTask);
                // Blank or whitespace-only text, such as "  " trimming to "", empties the list and
                // sends no request.
                if (s.toString().trim().isEmpty()) {
                    adapter.clear();
                    return;
                }
                searchTask = new SearchTask();
                searchTask.execute(s.toString().trim());
            }
        });
    }

    /** Hands the department found back to the caller. */
    public void searchClick(DeptModelVo item) {
        hidekybroad();
        setResult(RESULT_OK, new Intent().putExtra("data", item));
        finish();
    }

    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            // The hospital id is read from the intent on each search, and a missing extra is sent
            // as null.
            list.add(getIntent().getStringExtra("orgId"));
            list.add(params[0]);
            return HttpApi2.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department", "searchDept", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            // On status 1 the departments found are handed to the adapter.
            if (result.statue == 1) {
                adapter.addData(result.list);
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
