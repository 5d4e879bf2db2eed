/*
 * Lists departments that the caller passes in as the serialized extra "dataList"; nothing is
 * fetched over the network. Tapping a row opens OnLineDepartConsultActivity with that department
 * as the "item" extra, and the action bar's search button opens OnLineConsultSearchActivity.
 * Because onRefresh is empty, pull-to-refresh never changes the list, and isEmpty reports only
 * whether the adapter holds rows. onCreate reads the list before building the adapter, because
 * initRcyclerView hands deptList straight to it.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDepartDepartVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.List;

/***
 * 更多科室
 */
public class OnLineMoreDepartActivity extends BaseRecyclerViewActivity {
    private RecyclerView recyclerview;
    private MyDepartAdapter adapter;
    private List<ConsultDepartDepartVo> deptList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        // This is an unchecked cast of whatever the caller serialized under "dataList"; if the
        // extra is missing, deptList stays null and that null is what reaches setDatas.
        deptList = (List<ConsultDepartDepartVo>) getIntent().getSerializableExtra("dataList");
        findView();
        initPtrFrameLayout();
        // Depends on both recyclerview from findView and deptList read above, so it must come
        // after them.
        initRcyclerView();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
        // Reports empty both before the adapter exists and when it holds no rows.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void findView() {
        findActionBar();
        recyclerview = findViewById(R.id.recyclerview);
        actionBar.setTitle("更多科室");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // A second action-bar button, separate from the back action, opens the consult search
        // screen.
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext,OnLineConsultSearchActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_common_search;
            }
        });
    }

    private void initRcyclerView() {
        // Sets up a vertical list; the colour and dimension resources configure the row dividers
        // and insets.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        adapter = new MyDepartAdapter(baseActivity, R.layout.item_hos_depart);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ConsultDepartDepartVo>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder viewHolder, List<ConsultDepartDepartVo> datas, int position) {
                // The row's department object itself is passed on under "item", so the next screen
                // receives the whole record rather than just an id.
                ConsultDepartDepartVo item = datas.get(position);
                Intent intent = new Intent(baseContext,OnLineDepartConsultActivity.class);
                intent.putExtra("item",item);
                startActivity(intent);
            }

            @Override
            public void onItemViewClick(View view, ViewHolder viewHolder, ConsultDepartDepartVo consultDepartDepartVo, int position, int viewId) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder viewHolder, List<ConsultDepartDepartVo> datas, int position) {
                return false;
            }
        });
        recyclerview.setAdapter(adapter);
        adapter.setDatas(deptList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    //---------------------------科室---------------------------------------------
    class MyDepartAdapter extends CommonAdapter<ConsultDepartDepartVo> {

        public MyDepartAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, ConsultDepartDepartVo item, int position) {
            // Each row only binds the department name to tv_name.
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            tvName.setText(StringUtil.notNull(item.getConsultDeptName()));
        }
    }

}
