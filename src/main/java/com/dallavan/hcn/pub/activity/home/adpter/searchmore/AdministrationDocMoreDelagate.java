/*
 * Binds doctor search results into the list. The adapter sends any item flagged as an
 * administration doctor or an appointment-department doctor to this delegate. convert fills the
 * doctor card, and a tap copies the item into a DeptModelVo and opens DoctorActivity1 with it. The
 * key shared through setKey is used only for the hospital and department text, and it stays null
 * until setKey is called.
 */
package com.dallavan.hcn.pub.activity.home.adpter.searchmore;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;

public class AdministrationDocMoreDelagate implements ItemViewDelegate<SearchItemVo> {
    private String key;
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setKey(String key) {
        this.key = key;
    }

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_doc_layout_child;
    }

    @Override
    public boolean isForViewType(SearchItemVo item, int position) {
        // Either flag qualifies, so both kinds of doctor share one layout and one click path.
        return item.isAdministrationDoc() || item.isApointDepartDoc();
    }

    @Override
    public void convert(final ViewHolder holder, final SearchItemVo item, int position) {
        TextView tv_doc_name = holder.getView(R.id.tv_doc_name);
        TextView tv_doc_level = holder.getView(R.id.tv_doc_level);
        TextView tv_hos_name = holder.getView(R.id.tv_hos_name);
        TextView tv_depart = holder.getView(R.id.tv_depart);

        ConstraintLayout mainView = holder.getView(R.id.mainView);
        View iv = holder.getView(R.id.iv);
        // The red colour goes to SearchSpanUtil.getSS along with the key, for the hospital and
        // department names only.
        int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);
        // Doctor name and title go through StringUtil.notNull with the same placeholder, not
        // through the span helper.
        tv_doc_name.setText(StringUtil.notNull(item.getDoctorName(), "无"));
        tv_doc_level.setText(StringUtil.notNull(item.getTitleText(), "无"));
        tv_hos_name.setText(SearchSpanUtil.getSS(item.getHospitalName(), key, color));
        tv_depart.setText(SearchSpanUtil.getSS(item.getDepartmentName(), key, color));

        // INVISIBLE hides iv but, unlike GONE, keeps its space in the layout.
        iv.setVisibility(View.INVISIBLE);

        // Each bind sets a new listener, which replaces the one left from the row's previous item.
        // item and holder are final so that the anonymous class can capture them.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.getContext(), DoctorActivity1.class);
                DeptModelVo mDeptModelVo = new DeptModelVo();
                mDeptModelVo.name = item.getDoctorName();
                mDeptModelVo.orgName = item.getHospitalName();
                mDeptModelVo.regDeptName = item.getDepartmentName();
                mDeptModelVo.regDeptId = item.getRegDeptId();
                mDeptModelVo.doctorId = item.getDoctorId();
                mDeptModelVo.orgId = item.getHospitalId();
                // hospitalName gets the same value as orgName. putExtra can take the object under
                // the key "data" only because DeptModelVo is Serializable or Parcelable.
                mDeptModelVo.hospitalName = item.getHospitalName();
                intent.putExtra("data", mDeptModelVo);
                holder.getContext().startActivity(intent);
            }
        });
    }
}
