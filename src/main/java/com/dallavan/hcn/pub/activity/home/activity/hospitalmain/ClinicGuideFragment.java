/*
 * Shows one guide entry's image in a zoomable view. initView binds the image view, then initData
 * reads the entry from the argument "item" and calls startHint. startHint sends a single detail
 * request, only when the network is available. The task opens and closes the loading dialog of the
 * host ClinicGuideAcitivty through a cast, so this fragment must be hosted by that activity. On
 * success the reply's file id is appended to a fixed upload base address to form the image URL.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.baselib.view.ZoomImageView;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.ClinicGuideDetailVo;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.ClinicGuideTabVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseFragment;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ClinicGuideFragment extends XBaseFragment {
    private ZoomImageView iv_clinic;
    private ClinicGuideTabVo mClinicGuideTabVo;
    private GetDetailDataTask mGetDetailDataTask;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_clinic;
    }

    @Override
    protected void initView(View mainView) {
        iv_clinic = (ZoomImageView) mainView.findViewById(R.id.iv_clinic);
        initData();
    }

    private void initData() {
        if (getArguments() != null) {
            mClinicGuideTabVo = (ClinicGuideTabVo) getArguments().getSerializable("item");
        }
        startHint();
    }

    /**
     * 加载数据
     */
    @Override
    public void startHint() {
        // isLoaded limits each fragment instance to one request. It is set even when the network
        // is down, so this method never retries.
        if (isLoaded)
            return;
        if (CommonUtil.isNetworkAvailable(getActivity())) {
            mGetDetailDataTask = new GetDetailDataTask();
            mGetDetailDataTask.execute();
        }
        isLoaded = true;
    }

    @Override
    public void endHint() {

    }

    /**
     * The loading dialog is the host activity's. With several fragments preloaded, any task that
     * finishes closes the dialog, even while others are still running.
     */
    private class GetDetailDataTask extends AsyncTask<Void, Void, ResultModel<ClinicGuideDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ClinicGuideAcitivty) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ClinicGuideDetailVo> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            // Depends on the "item" argument, which ClinicGuideAcitivty always supplies. Without
            // it mClinicGuideTabVo stays null.
            params.add(mClinicGuideTabVo.getId());
            return HttpApi2.parserData(ClinicGuideDetailVo.class, "*.jsonRequest", "hcn.hospitalGuideService", "getConsultGuide", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ClinicGuideDetailVo> rm) {
            super.onPostExecute(rm);
            ((ClinicGuideAcitivty) getActivity()).closeLoadingDialog();
            // A null reply shows nothing. Status 1 with null data also leaves the image view
            // untouched.
            if (rm != null) {
                if (rm.statue == 1) {
                    if (rm.data != null) {
                        String url = "https://weixin.hospital.example/hcn-web/upload/" + rm.data.getGuideFileId();
                        BitmapUtil.showNetWorkImage(getContext(), iv_clinic, url, R.drawable.pic_default);
                        // FIT_XY stretches the image to fill the view and ignores its aspect
                        // ratio.
                        iv_clinic.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                } else {
                    ToastUtil.showLength(rm.message);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the detail request if it is still running when the fragment is destroyed.
        AsyncTaskUtil.cancelTask(mGetDetailDataTask);
    }
}
