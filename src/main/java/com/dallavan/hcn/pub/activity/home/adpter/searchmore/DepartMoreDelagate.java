/*
 * Binds department search results. Items flagged as admin departments or appointment departments
 * show the department name, the department type text and the hospital name. A tap opens one of two
 * screens, chosen by the item's business type. Type "02" opens DeptActivity with a DeptModelVo and
 * a HotHospitalVo. Type "03" opens DeptInHosActivity1 with a PMSelectHospitalVo that describes the
 * hospital. The key from setKey is shared by every bind and goes to the span helper together with
 * the red colour.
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
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity1;
import com.dallavan.hcn.pub.activity.app.map.DeptActivity;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;

public class DepartMoreDelagate implements ItemViewDelegate<SearchItemVo> {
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
        return R.layout.item_depart_layout_child;
    }

    @Override
    public boolean isForViewType(SearchItemVo item, int position) {
        // Either department flag sends the item here.
        return item.isAdminDepart() || item.isApointDepart();
    }

    @Override
    public void convert(final ViewHolder holder, final SearchItemVo item, int position) {

        TextView tv_hos_name = holder.getView(R.id.tv_hos_name);
        TextView tv_dtype = holder.getView(R.id.tv_dtype);
        TextView tv_depart = holder.getView(R.id.tv_depart);

        ConstraintLayout mainView = holder.getView(R.id.mainView);
        View iv = holder.getView(R.id.iv);

        int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);
        tv_depart.setText(SearchSpanUtil.getSS(item.getDepartmentName(), key, color));
        // The department type text falls back to the placeholder through StringUtil.notNull. The
        // two names go through the span helper with the key instead.
        tv_dtype.setText(StringUtil.notNull(item.getKeyDeptCodeText(), "无"));
        tv_hos_name.setText(SearchSpanUtil.getSS(item.getHospitalName(), key, color));

        iv.setVisibility(View.INVISIBLE);

        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBizType must not be null here, because equals is called on it. Any value
                // other than "02" or "03" makes the tap do nothing.
                if (item.getBizType().equals("02")) {
                    Intent intent = new Intent(holder.getContext(), DeptActivity.class);
                    DeptModelVo deptVo = new DeptModelVo();
                    deptVo.deptId = item.getDepartmentId();
                    deptVo.name = item.getDepartmentName();
                    deptVo.orgId = item.getHospitalId();
                    // Only this branch sets isSearch. The department goes under the extra "vo" and
                    // its hospital under "hotHospitalVo", and both are built from the same item's
                    // ids.
                    deptVo.isSearch = true;
                    intent.putExtra("vo", deptVo);
                    HotHospitalVo hotHospitalVo = new HotHospitalVo();
                    hotHospitalVo.orgId = item.getHospitalId();
                    hotHospitalVo.fullName = item.getHospitalName();
                    intent.putExtra("hotHospitalVo", hotHospitalVo);
                    holder.getContext().startActivity(intent);
                } else if (item.getBizType().equals("03")) {
                    // This branch passes the hospital, not the department. It adds address and
                    // level, and it copies avatarField straight from the field instead of through
                    // a getter.
                    PMSelectHospitalVo vo = new PMSelectHospitalVo();
                    vo.orgId = item.getHospitalId();
                    vo.fullName = item.getHospitalName();
                    vo.address = item.getAddress();
                    vo.level = item.getLevel();
                    vo.avatarField = item.avatarField;

                    // A single extra, "PMSelectHospitalVo", is sent, and no department id travels
                    // on this path.
                    Intent intent = new Intent(holder.getContext(), DeptInHosActivity1.class);
                    intent.putExtra("PMSelectHospitalVo", vo);
                    holder.getContext().startActivity(intent);
                }
            }
        });
    }


}
