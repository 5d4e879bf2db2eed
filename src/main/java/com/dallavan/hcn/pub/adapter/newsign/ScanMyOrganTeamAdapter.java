/*
 * Binds each team record to a card showing the team name, organisation and introduction, and
 * builds a nested RecyclerView of the team's doctors inside it. Taps on the card's detail area go
 * to the item click listener when one is set, and a tap on a doctor constructs a ShowBottomDialog2
 * for that doctor and team. The doctor list is reordered so the team leader comes first, and the
 * nested MyAdapter makes tv_state visible for the doctor whose id matches the same leader id. The
 * Context given through setContext is used by the nested list setup, avatar loading and the doctor
 * dialog, so rows bound before it is set pass null to all three.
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

public class ScanMyOrganTeamAdapter extends CommonAdapter<TeamsBean> {

    Context context;
    public void setContext(Context mcontext){
        this.context = mcontext;
    }
    public ScanMyOrganTeamAdapter() {
        super(R.layout.item_organ_team, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final TeamsBean mOrganTeamVo, final int position) {
        TextView tv_team_name = viewHolder.getView(R.id.tv_team_name);
        TextView tvSign = viewHolder.getView(R.id.tv_sign);
        TextView tv_organ = viewHolder.getView(R.id.tv_organ);
        TextView tv_introduce = viewHolder.getView(R.id.tv_introduce);
        LinearLayout ll_detail = viewHolder.getView(R.id.ll_detail);
        RecyclerView recyclerView = viewHolder.getView(R.id.recyclerView);

        tv_team_name.setText(StringUtil.notNull(mOrganTeamVo.getTeamName()));
        tv_organ.setText(StringUtil.notNull(mOrganTeamVo.getOrgName()));
        tv_introduce.setText("简介:  "+StringUtil.notNull(mOrganTeamVo.getInfo()));
        // The listener is looked up when the click happens, not when the row binds, so a listener
        // set after binding still receives clicks. It is given the position captured at bind time
        // and 0 as the last argument.
        ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemViewClick(v,viewHolder, mOrganTeamVo, position, 0);
                }
            }
        });

        //设置适配器
        MyAdapter mMyAdapter = new MyAdapter();
        // A fresh nested adapter is built on every bind. The leader id is set on it before
        // setDatas and setAdapter, so its first bind already knows which doctor to mark.
        mMyAdapter.setTeamLeaderId(mOrganTeamVo.getTeamLeaderId());
        mMyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Here position is the index within the nested list, which is the reordered
                // docList, so index 0 is the leader whenever one matched.
                TeamDocsBean mTeamDocsBean = (TeamDocsBean) datas.get(position);
                // The dialog gets the outer adapter's context field, the tapped doctor and the
                // whole team; the new instance is not stored.
                new ShowBottomDialog2(context,mTeamDocsBean,mOrganTeamVo);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View v, ViewHolder holder, Object o, int position, int XPosition) {

            }
        });
        RecyclerViewUtil.initLinearH(context, recyclerView, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        // team leader first, then the other doctors
        List<TeamDocsBean> docList = new ArrayList<>();
        // Example: doctors [A, B, C], with the leader id equal to B's id, become [B, A, C]. A null
        // or empty doctor list leaves docList empty, so the nested list shows no doctors.
        if(mOrganTeamVo.getTeamDocs() != null && mOrganTeamVo.getTeamDocs().size() > 0){
            List<TeamDocsBean> leaderList = new ArrayList<>();
            List<TeamDocsBean> tempList = new ArrayList<>();
            for (TeamDocsBean item : mOrganTeamVo.getTeamDocs()){
                // With no team leader id set, no doctor moves ahead. Every doctor
                // matching it moves ahead of the rest, and each group keeps its original order.
                if(mOrganTeamVo.getTeamLeaderId() != null && mOrganTeamVo.getTeamLeaderId().equals(item.getDocId())){
                    leaderList.add(item);
                }else{
                    tempList.add(item);
                }
            }
            if(leaderList != null && leaderList.size()>0){
                docList.addAll(leaderList);
            }
            docList.addAll(tempList);
        }
        mMyAdapter.setDatas(docList);
        recyclerView.setAdapter(mMyAdapter);

    }

    /**
     * An inner, non-static class, so convert can reach the outer adapter's context through
     * ScanMyOrganTeamAdapter.this.
     */
    public class MyAdapter extends CommonAdapter<TeamDocsBean> {

        String teamLeaderId;

        public void setTeamLeaderId(String teamLeaderId) {
            this.teamLeaderId = teamLeaderId;
        }

        public MyAdapter() {
            super(R.layout.item_doc_list, null);
        }

        @Override
        protected void convert(ViewHolder viewHolder, TeamDocsBean mTeamDocsBean, int position) {
            ImageView imageview  =  viewHolder.getView(R.id.imageview);
            TextView tv_state  =  viewHolder.getView( R.id.tv_state);
            TextView tv_name  =  viewHolder.getView( R.id.tv_name);
            TextView indexText  =  viewHolder.getView(R.id.indexText);

            // The avatar address is a fixed upload prefix plus the avatar file id, with
            // avatar_none_doctor passed as the fallback drawable. A null id is appended as the
            // text "null".
            BitmapUtil.showNetWorkImage(ScanMyOrganTeamAdapter.this.context,imageview,"https://app.hospital.example/hcn-web/upload/"+mTeamDocsBean.getAvatarFileId(),R.drawable.avatar_none_doctor);
            if(teamLeaderId != null && teamLeaderId.equals(mTeamDocsBean.getDocId())){
                tv_state.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE, unlike GONE, keeps the view's space, so rows with and without the
                // leader mark keep the same layout.
                tv_state.setVisibility(View.INVISIBLE);
            }
            tv_name.setText(StringUtil.getTextLimit(mTeamDocsBean.getDocName(),4));
            indexText.setText(DictionariesUtil.getDoctorType(mTeamDocsBean.getDocType()));
        }
    }



}
