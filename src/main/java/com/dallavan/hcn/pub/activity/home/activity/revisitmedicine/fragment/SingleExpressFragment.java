/*
 * Shows one shipment's details from an ExpressListVo passed in the arguments under "param_data":
 * status text, carrier name, carrier phone and a list of tracking entries. Tapping the phone
 * number asks for the CALL_PHONE permission and dials only if it is granted. onActivityCreated
 * fills the views that initView bound, then builds the tracking list.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.revisit.MyExpressDtailAdapter;
import com.dallavan.hcn.pub.activity.home.model.revisit.ExpressListVo;
import com.dallavan.hcn.pub.newbase.XBaseFragment;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

/**
 * 单个物流列表
 */

public class SingleExpressFragment extends XBaseFragment {

    /**
     * Read from the arguments in onActivityCreated; stays null if "param_data" holds nothing.
     */
    ExpressListVo mExpressListVo;// 物流数据
    private TextView tv_state;
    private TextView tv_express_name;
    private TextView tv_tel;
    private RecyclerView recyclerView;

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs an arguments bundle; with a null payload the text views keep their layout text and
        // the phone gets no click handler.
        mExpressListVo = (ExpressListVo) getArguments().getSerializable("param_data");
        if (mExpressListVo != null) {
            tv_state.setText(mExpressListVo.getExportStatusText());
            tv_express_name.setText(mExpressListVo.getExpressName());
            tv_tel.setText(mExpressListVo.getExpressPhone());
            tv_tel.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onClick(View v) {
                    // The phone is checked when tapped, not when bound, so an empty number toasts
                    // instead of dialing.
                    if (StringUtil.isEmpty(mExpressListVo.getExpressPhone())) {
                        ToastUtil.showShort("电话不能为空");
                        return;
                    }
                    // Asks for CALL_PHONE at tap time; a denied request toasts a failure and
                    // places no call.
                    rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(granted -> {
                        if (granted) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + mExpressListVo.getExpressPhone());
                            intent.setData(data);
                            startActivity(intent);
                        } else {
                            ToastUtil.showShort("电话权限获取失败");
                        }
                    });
                }
            });
        }
        // Runs even when no data arrived, so the list is always given an adapter, which may stay
        // empty.
        initRecyclerView();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.revisit_fragment_medicine_express_detail;
    }

    @Override
    protected void initView(View mainView) {
        tv_state = (TextView) mainView.findViewById(R.id.tv_state);
        tv_express_name = (TextView) mainView.findViewById(R.id.tv_express_name);
        tv_tel = (TextView) mainView.findViewById(R.id.tv_tel);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerView);
    }


    private void initRecyclerView() {
        MyExpressDtailAdapter adapter = new MyExpressDtailAdapter(baseContext, R.layout.revisit_item_medicine_express_detail);
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.white, R.dimen.dp_0, R.dimen.dp_0, R.dimen.dp0);
        recyclerView.setAdapter(adapter);
        // Data and status are set only for a non-empty tracking list; otherwise the adapter keeps
        // no rows.
        if (mExpressListVo != null && mExpressListVo.getExpressInfoList() != null && mExpressListVo.getExpressInfoList().size() > 0) {
            adapter.setDatas(mExpressListVo.getExpressInfoList());
            adapter.setStatus(mExpressListVo.getExpressStatus());
        }
    }


}
