/*
 * Shows the details of a service package or a single service. It takes a ServicePackageBean,
 * isSigned and spbag from the intent, then loads full details from the server with one of two
 * AsyncTasks, chosen by spbag. Both tasks handle the result the same way: they close the loading
 * dialog, pass the returned bean to setData on success, and always reset the adapter's list,
 * leaving it empty on failure. setData fills the name, both prices, the description, the
 * suitable-person tags built by getItem, and the visibility of scrollView. ItemAdapter renders
 * each program item with its service count.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.base.CommonAdapter;
import com.dallavan.hcn.pub.adapter.base.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.PriceBean;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.ServiceProgramBean;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.ExpandTextView;
import com.dallavan.hcn.pub.view.MaxListView;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.ArrayList;
import java.util.List;

public class NewServiceDetailActivity extends XBaseActivity {
    private MaxListView mlistview;
    private ItemAdapter itemAdapter;
    private TextView tvSignPeople;
    private TextView tvContent;
    private TextView tv_pack_name;
    private ExpandTextView expandTextView;
    private NewFlowLayout flowlayout;
    private ScrollView scrollView;
    private TextView tvPrice;
    private TextView tv_discount_price;


    /**
     * Bean from the intent; it supplies the request ids, and setData reads its spServiceId, not
     * the one in the loaded result.
     */
    ServicePackageBean servicePakage;
    GetServiceDetailTask getServiceDetailTask;
    private boolean isSigned;
    private GetSpServiceDetailTask mGetSpServiceDetailTask;
    /**
     * True loads a single service by spServiceId through pcnSpServiceService; false loads a
     * package by spPackId through spPackDetail.
     */
    private boolean spbag;
    private TextView tv_nonghe_price;
    private TextView tv_shebao_price;
    private TextView tv_other_price;
    LinearLayout llDiscount;
    private TextView tvNoDiscount;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.aaa_activity_servicedetail_new);
        // The root does not fit system windows and the status bar is transparent, so the layout
        // draws behind the status bar.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        servicePakage = (ServicePackageBean) getIntent().getSerializableExtra("service");
        isSigned = getIntent().getBooleanExtra("isSigned", false);
        spbag = getIntent().getBooleanExtra("spbag", false);

        // Views are bound before a task starts, since onPostExecute writes to them.
        findView();
        setClick();
        if (spbag) {
            mGetSpServiceDetailTask = new GetSpServiceDetailTask();
            mGetSpServiceDetailTask.execute();
        } else {
            getServiceDetailTask = new GetServiceDetailTask();
            getServiceDetailTask.execute();
        }

    }

    private void setClick() {
        // The back arrow is a view in the layout, not an action bar item.
        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A null or empty list shows the "no discount" label instead. Otherwise one row per PriceBean,
     * "name: " and "¥amount", is appended. Existing rows are not removed, so each call adds to
     * earlier ones.
     */
    private void addDiscountView(List<PriceBean> discount) {
        if (discount==null||discount.size()<1){//无数据
            tvNoDiscount.setVisibility(View.VISIBLE);
            llDiscount.setVisibility(View.GONE);
            return;
        }
        llDiscount.setVisibility(View.VISIBLE);
        tvNoDiscount.setVisibility(View.GONE);
        for (PriceBean priceBean : discount) {
            View inflate = LayoutInflater.from(baseContext).inflate(R.layout.item_discount, null);
            TextView name = (TextView) inflate.findViewById(R.id.name);
            TextView price = (TextView) inflate.findViewById(R.id.price);
            name.setText(priceBean.discountTypeName+": ");
            price.setText("¥" + priceBean.discountAmount);
            llDiscount.addView(inflate);
        }

    }

    @Override
    public void findView() {
        expandTextView = (ExpandTextView) findViewById(R.id.expandTextView);
        flowlayout = (NewFlowLayout) findViewById(R.id.flowlayout);
        tv_pack_name = (TextView) findViewById(R.id.tv_pack_name);
        // Fake bold draws the package name heavier without needing a bold font.
        tv_pack_name.getPaint().setFakeBoldText(true);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tv_discount_price = (TextView) findViewById(R.id.tv_discount_price);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mlistview = (MaxListView) findViewById(R.id.mlistview);
        itemAdapter = new ItemAdapter(baseContext, R.layout.item_service_deatails);
        mlistview.setAdapter(itemAdapter);
        double doubleValue = servicePakage.price;
    }




    /**
     * Inflates with flowlayout as parent but without attaching, so the layout params fit the flow
     * layout and the caller adds the view.
     */
    public View getItem(NewFlowLayout flowlayout, String str) {
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text2, flowlayout, false);
        TextView tv = (TextView) tagView.getTagView();
        tv.setText(str);
        return tagView;

    }

    private void setData(ServicePackageBean servicePakage) {
        // The title is the service name for single services and the package name for packages.
        tv_pack_name.setText(spbag ? servicePakage.serviceName : servicePakage.getSpPackName());
        // Whole values drop the decimals, e.g. 120.0 shows "¥ 120"; other values go through
        // NumUtil.numberFormatString.
        if (NumUtil.isIntegerForDouble(servicePakage.discountPrice)){
            tvPrice.setText("¥ " + new Double(servicePakage.discountPrice).intValue());
        }else {
            tvPrice.setText("¥ " + NumUtil.numberFormatString(servicePakage.discountPrice));
        }
        // tv_discount_price actually holds the original price and is struck through below, while
        // tvPrice shows the discounted one.
        if (NumUtil.isIntegerForDouble(servicePakage.price)){
            tv_discount_price.setText("¥ " + new Double(servicePakage.price).intValue());
        }else {
            tv_discount_price.setText("¥ " + NumUtil.numberFormatString(servicePakage.price));
        }
        tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        // Exact double comparison; INVISIBLE hides the struck price but keeps its space in the
        // layout.
        if (servicePakage.discountPrice == servicePakage.price) {
            tv_discount_price.setVisibility(View.INVISIBLE); //折扣一样，折扣价不显示
        }

        if (!StringUtil.isEmpty(servicePakage.packDesc)) {
            expandTextView.setText(new SpanUtils().append("简介  ").setBold().append(servicePakage.packDesc).create());
        }
        // Set after packDesc, so serviceDesc wins when both are present.
        if (!StringUtil.isEmpty(servicePakage.serviceDesc)) {
            expandTextView.setText(new SpanUtils().append("简介  ").setBold().append(servicePakage.serviceDesc).create());
        }
        // Reads the intent bean through this., not the parameter; any nonzero spServiceId there
        // hides scrollView.
        if (this.servicePakage.spServiceId != 0) {
            scrollView.setVisibility(View.GONE);
        }
        if (servicePakage != null) {
            // Old tags are removed first so repeated calls do not duplicate them.
            flowlayout.removeAllViews();
            if (servicePakage.getSuitableObject() != null) {
                // Comma-separated codes, each mapped to display text by DictionariesUtil; e.g.
                // "1,2" yields two tags.
                String[] split = servicePakage.getSuitableObject().split(",");
                for (int i = 0; i < split.length; i++) {
                    flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(split[i])));
                }
            }
        }

    }

    private class GetSpServiceDetailTask extends AsyncTask<Void, Void, ResultModel<ServicePackageBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ServicePackageBean> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<Object>();
            params.add(servicePakage.getSpServiceId());
            return HttpApi2.parserData(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSpServiceService", "getPcnSpService", params);

        }

        @Override
        protected void onPostExecute(ResultModel<ServicePackageBean> resultModel) {
            super.onPostExecute(resultModel);
            // Starts empty so the list is cleared when the request fails or returns no items.
            List<ServiceProgramBean> listservice = new ArrayList<>();
            closeLoadingDialog();
            if (resultModel.statue == 1 && resultModel.data != null) {
                if (resultModel.data.getItemList()!=null&&resultModel.data.getItemList().size()>0){
                    listservice = resultModel.data.getItemList();
                }
                setData(resultModel.data);
            } else {
                // On failure the result shows its own message and setData is skipped.
                resultModel.showToast(baseContext);
            }
            itemAdapter.setmList(listservice);
        }
    }

    /**
     * Renders one program item per row: its name (or a placeholder when null), its count, and its
     * description.
     */
    class ItemAdapter extends CommonAdapter<ServiceProgramBean> {
        public ItemAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, ServiceProgramBean item, int position) {
            holder.setText(R.id.tv_service_name, item.serviceName==null?"服务项目名为空": item.serviceName);
            TextView tv_times = (TextView) holder.getView(R.id.tv_times);
            // A count of 0 shows "按需执行" (on demand); otherwise "服务次数" is followed by the count,
            // colored with actionbar_bg.
            if (item.times != 0){
                tv_times.setText(new SpanUtils().append("服务次数  ").append(item.times+"").setForegroundColor(holder.getConvertView().getResources().getColor(R.color.actionbar_bg)).create());
            } else {
                tv_times.setText("按需执行");
            }
            holder.setText(R.id.tv_service_des, item.serviceDesc);
        }
    }

    private class GetServiceDetailTask extends AsyncTask<Void, Void, ResultModel<ServicePackageBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Both branches post the intent bean's spPackId to spPackDetail and return the parsed
         * bean.
         */
        @Override
        protected ResultModel<ServicePackageBean> doInBackground(Void... voids) {
            if (isSigned) {
                List<Object> params = new ArrayList<Object>();
                params.add(servicePakage.getSpPackId());
                return HttpApi2.parserData(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSpPackService", "spPackDetail", params);

            } else {
                List<Object> params = new ArrayList<Object>();
                params.add(servicePakage.getSpPackId());
                return HttpApi2.parserData(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSpPackService", "spPackDetail", params);

            }
        }

        @Override
        protected void onPostExecute(ResultModel<ServicePackageBean> resultModel) {
            super.onPostExecute(resultModel);
            // Same handling as GetSpServiceDetailTask: an empty list unless a successful result
            // has items.
            List<ServiceProgramBean> listservice = new ArrayList<>();
            closeLoadingDialog();
            if (resultModel.statue == 1 && resultModel.data != null) {
                if (resultModel.data.getItemList()!=null&&resultModel.data.getItemList().size()>0){
                    listservice = resultModel.data.getItemList();
                }
                setData(resultModel.data);
            } else {
                resultModel.showToast(baseContext);
            }
            itemAdapter.setmList(listservice);
        }
    }
}
