/*
 * Lists the signed-in user's family members and deletes them on request. onResume starts
 * GetFamilyTask every time the screen shows, so the adapter is fed from the server after each
 * return from another screen. del is the entry point for a row: it confirms in a dialog and only
 * then runs DelTask. Both tasks show the loading dialog before their call and close it afterwards.
 * A successful delete drops the row from the adapter by its position instead of reading the list
 * again.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.MyFamilyAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.my.FamilyVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's family (hcn.person getFamilyMemberList), one MyFamilyAdapter row each; a
 * member other than the user (relation "0") is removed through hcn.person removeFamilyMember.
 * The list is read again whenever the screen comes back, so members added or changed elsewhere show.
 */
public class MyFamilyActivity extends BaseActivity {

    private ListView listView;
    /**
     * Created once in findView and shared by both tasks, which write into it from onPostExecute on
     * the main thread.
     */
    private MyFamilyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily);
        findView();
    }

    /**
     * Runs after onCreate and again on every return to this screen, so each return starts a fresh
     * server request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new GetFamilyTask().execute();
    }

    @Override
    public void findView() {
        addActionBar("我的家人");
        // The action bar's text button opens the add screen by class name; no result is awaited
        // because onResume reads the list again when the screen comes back.
        actionBar.setRefreshTextView("添加", new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                startActivity(new Intent().setClassName(baseContext, "com.dallavan.hcn.pub.activity.my.family.MyFamilyAddActivity"));
            }
        });
        listView = (ListView) findViewById(R.id.lv_family);
        adapter = new MyFamilyAdapter(this);
        listView.setAdapter(adapter);
    }

    /** Asks first, then removes the member at this position of the list. */
    public void del(final FamilyVo item, final int position, final String mpiId) {
        // Nothing is removed until the confirm button is pressed; the cancel button gets no
        // listener.
        showDialog(null, "确定删除家人" + item.personName + "?", "删除", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and mpiId are the ones captured when the dialog opened, so on success
                // the removal drops exactly that row.
                new DelTask(position).execute(mpiId);
            }
        }, null);
    }

    private class GetFamilyTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The request's only argument is the boolean true, sent as its first positional
            // parameter.
            list.add(true);
            return HttpApi2.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            closeLoadingDialog();
            // statue 1 is the only result treated as success; any other non-null result shows its
            // own message, and a null result shows a generic load-failure toast.
            if (result != null && result.statue == 1) {
                adapter.addData(result.list);
            } else if (result != null) {
                result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class DelTask extends AsyncTask<String, Void, ResultModel<NullModel>> {
        private final int position;

        DelTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // The member's mpiId is the single argument of the removal call.
            list.add(params[0]);
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "hcn.person", "removeFamilyMember", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            if (result != null && result.statue == 1) {
                // Only the local row is dropped; the list is not requested again until the screen
                // next resumes.
                adapter.remove(position);
                Toast.makeText(baseContext, "删除成功", Toast.LENGTH_SHORT).show();
            } else if (result != null) {
                result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
