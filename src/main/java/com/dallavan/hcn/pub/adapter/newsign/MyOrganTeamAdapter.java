/*
 * Shows each team of an organization as a row with its name, organization and introduction, plus a
 * horizontal nested list of its doctors with the team leader moved first and badged. Each bind
 * builds a new inner adapter over a fresh sorted copy of the team's doctors. Tapping a doctor
 * opens a bottom dialog for that doctor and team, and tapping the detail area forwards to the
 * outer item listener. The context must be supplied through setContext before binding, because the
 * constructor takes none and image loading, list setup and the dialog all use this field.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamDocsBean;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.dialog.ShowBottomDialog2;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构团队
 */
public class MyOrganTeamAdapter extends CommonAdapter<TeamsBean> {
    /**
     * Read by both this adapter and the inner MyAdapter; it stays null until setContext is called.
     */
    Context context;

    public void setContext(Context mcontext) {
        this.context = mcontext;
    }

    public MyOrganTeamAdapter() {
        // The data passed with the layout is null; rows arrive later through setDatas.
        super(R.layout.item_organ_team, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final TeamsBean mOrganTeamVo, final int position) {
        TextView tv_team_name = viewHolder.getView(R.id.tv_team_name);
        TextView tv_sign = viewHolder.getView(R.id.tv_sign);
        TextView tv_organ = viewHolder.getView(R.id.tv_organ);
        TextView tv_introduce = viewHolder.getView(R.id.tv_introduce);
        LinearLayout ll_detail = viewHolder.getView(R.id.ll_detail);
        RecyclerView recyclerView = viewHolder.getView(R.id.recyclerView);
        tv_team_name.setText(StringUtil.notNull(mOrganTeamVo.getTeamName()));
        tv_organ.setText(StringUtil.notNull(mOrganTeamVo.getOrgName()));
        tv_introduce.setText("简介:  " + StringUtil.notNull(mOrganTeamVo.getInfo()));
        // Forwards a tap on the detail area to the registered item listener with the team and
        // position; tPos is fixed at 0.
        ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemViewClick(view, viewHolder, mOrganTeamVo, position, 0);
                }
            }
        });

        // A new adapter per bind means a recycled row never shows the previous team's doctors.
        MyAdapter adapter = new MyAdapter();
        adapter.setTeamLeaderId(mOrganTeamVo.getTeamLeaderId());//设置组长
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // position indexes the inner list, which is the leader-first copy, so the dialog
                // gets the doctor actually shown at that spot.
                TeamDocsBean mTeamDocsBean = (TeamDocsBean) datas.get(position);
                new ShowBottomDialog2(context, mTeamDocsBean, mOrganTeamVo);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        RecyclerViewUtil.initLinearH(context, recyclerView, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        //对组长身份的医生排序
        List<TeamDocsBean> docList = new ArrayList<>();
        // A stable split: doctors whose id equals the leader id go first and the rest follow in
        // their original order, so [A, L, B] with leader L becomes [L, A, B]. A null leader id
        // leaves the order unchanged, and a null or empty doctor list yields an empty list.
        if (mOrganTeamVo.getTeamDocs() != null && mOrganTeamVo.getTeamDocs().size() > 0) {
            List<TeamDocsBean> leaderList = new ArrayList<>();
            List<TeamDocsBean> tempList = new ArrayList<>();
            for (TeamDocsBean item : mOrganTeamVo.getTeamDocs()) {
                if (mOrganTeamVo.getTeamLeaderId() != null && mOrganTeamVo.getTeamLeaderId().equals(item.getDocId())) {
                    leaderList.add(item);
                } else {
                    tempList.add(item);
                }
            }
            if (leaderList != null && leaderList.size() > 0) {
                docList.addAll(leaderList);
            }
            docList.addAll(tempList);
        }
        adapter.setDatas(docList);
        recyclerView.setAdapter(adapter);
    }

    public class MyAdapter extends CommonAdapter<TeamDocsBean> {
        //组长id
        String teamLeaderId;

        public MyAdapter() {
            super(R.layout.item_doc_list, null);
        }

        public void setTeamLeaderId(String teamLeaderId) {
            this.teamLeaderId = teamLeaderId;
        }

        @Override
        protected void convert(final ViewHolder viewHolder, final TeamDocsBean mTeamDocsBean, int position) {
            ImageView imageview = viewHolder.getView(R.id.imageview);
            TextView tv_state = viewHolder.getView(R.id.tv_state);
            TextView tv_name = viewHolder.getView(R.id.tv_name);
            TextView indexText = viewHolder.getView(R.id.indexText);
            BitmapUtil.showNetWorkImage(context, imageview, "https://upload.example/hcn-web/upload/" + mTeamDocsBean.getAvatarFileId(), R.drawable.avatar_none_doctor);
            //是否为组长 为组长则显示
            if (teamLeaderId != null && teamLeaderId.equals(mTeamDocsBean.getDocId()) ) {
                tv_state.setVisibility(View.VISIBLE);
            } else {
                tv_state.setVisibility(View.INVISIBLE);
            }
            //名称
            tv_name.setText(StringUtil.getTextLimit(mTeamDocsBean.getDocName(), 4));
            //职称
            indexText.setText(DictionariesUtil.getDoctorType(mTeamDocsBean.getDocType()));
        }
    }

}
