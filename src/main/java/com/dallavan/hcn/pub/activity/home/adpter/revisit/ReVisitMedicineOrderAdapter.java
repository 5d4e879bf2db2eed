/*
 * Binds one medicine order per list row: order time, colored status, delivery type, one child row
 * per drug or herbal prescription, item count, total fee and up to two action buttons whose labels
 * depend on the order status. When the order has remaining pay time, a CountDownTimer updates the
 * time label every second; when it finishes it hides the label and sets the status text to closed.
 * Timers are kept in countDownCounters keyed by the time view, so binding a recycled row first
 * cancels that view's earlier timer. cancelAllTimers stops every stored timer at once. Both
 * buttons report clicks through mOnItemClickListener, which tells them apart by the clicked view.
 */
package com.dallavan.hcn.pub.activity.home.adpter.revisit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.revisit.ChineseMedicineListBean;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineDrugVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ReVisitMedicineOrderAdapter extends CommonAdapter<MedicineOrderVo> {
    String mType;
    LayoutInflater mLayoutInflater;
    /**
     * Keyed by the hashCode of the row's time TextView, so a row view that is reused for another
     * order maps to the same key and its old timer can be found and cancelled.
     */
    private SparseArray<CountDownTimer> countDownCounters;//使用一个数组管理所有的倒计时，便于统一取消
    /**
     * Takes the inflater from the AppContext application context and always uses the order item
     * layout.
     */
    public ReVisitMedicineOrderAdapter() {
        super(R.layout.revisit_item_medicine_order,null);
        this.mLayoutInflater = LayoutInflater.from(AppContext.getContext());
        countDownCounters = new SparseArray<>();
    }
    /**
     * The context is used only to get the inflater for the drug child rows. Both constructors
     * create countDownCounters.
     */
    public ReVisitMedicineOrderAdapter(Context mContext,int layoutResId) {
        super(layoutResId);
        this.mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        countDownCounters = new SparseArray<>();
    }

    @Override
    protected void convert(ViewHolder holder, final MedicineOrderVo item, final int position) {
        // layItem holds the dynamically inflated drug rows and is rebuilt on every bind.
        LinearLineWrapLayout layItem = (LinearLineWrapLayout) holder.getView(R.id.layItem);
        TextView tv_date = (TextView) holder.getView(R.id.tv_date);
        TextView tv_stateText = (TextView) holder.getView(R.id.tv_stateText);
        TextView tv_count = (TextView) holder.getView(R.id.tv_count);
        TextView tv_total_price = (TextView) holder.getView(R.id.tv_total_price);
        TextView tv_type = (TextView) holder.getView(R.id.tv_type);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        TextView tv_delet = (TextView) holder.getView(R.id.tv_delet);
        TextView tv_pay = (TextView) holder.getView(R.id.tv_pay);
        tv_date.setText("订单时间: " + StringUtil.notNull(item.getCreateTime()));
        // The pair carries the status text (first) and a color resource id (second) that is
        // resolved here.
        final Pair<String, Integer> state = item.getPair();
        tv_stateText.setText(state.first);
        tv_stateText.setTextColor(holder.getContext().getResources().getColor(state.second));
        Drawable drawableL = null;
        // The icon is chosen by takeWay == 1 (logistics icon, otherwise pickup icon), while the
        // label below is chosen by takeWay == 2 (pickup text, otherwise logistics text).
        if(item.getTakeWay()==1){
            drawableL = holder.getContext().getResources().getDrawable(R.drawable.icon_ypdd_wlps);
        }else{
            drawableL = holder.getContext().getResources().getDrawable(R.drawable.icon_ypdd_dyzq);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so without these bounds the
        // icon would have zero size and not appear.
        drawableL.setBounds(0, 0, drawableL.getMinimumWidth(), drawableL.getMinimumHeight());
        tv_type.setCompoundDrawables(drawableL, null, null, null);
        tv_type.setText(item.getTakeWay()==2 ? "到院自取" : "物流配送" );



        // With the zone set to UTC, a duration in milliseconds formats as minutes and seconds with
        // no offset, e.g. 125000 ms becomes 02分05秒.
        SimpleDateFormat minforamt=new SimpleDateFormat("mm分ss秒");
        minforamt.setTimeZone(TimeZone.getTimeZone("UTC"));
        //取消该视图上旧的计时器
        CountDownTimer countDownTimer = countDownCounters.get(tvTime.hashCode());
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        long timer = item.getPayRemainingSeconds();
        if (item.getPayRemainingSeconds() > 0) {
            //开启一个新的计时器
            final TextView timeView = tvTime;
            // The value from getPayRemainingSeconds is passed directly as the CountDownTimer
            // duration, which counts in milliseconds, and ticks every 1000 ms.
            CountDownTimer newTimer = new CountDownTimer(timer, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeView.setText("(剩余" + minforamt.format(millisUntilFinished)+ ")");
                    timeView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    timeView.setText("");
                    timeView.setVisibility(View.GONE);
                    // tv_stateText is captured from this bind, so the closed text lands on
                    // whatever order the row shows when the timer ends, unless a rebind cancelled
                    // it.
                    tv_stateText.setText("已关闭");
                }
            };
            newTimer.start();
            // Replaces any entry under the same key, so there is at most one live timer per time
            // view.
            countDownCounters.put(timeView.hashCode(), newTimer);
        } else {
            // No remaining time (zero or negative) hides the label and starts no timer.
            tvTime.setText("");
            tvTime.setVisibility(View.GONE);
        }

        int count = 0;
        // Required because the holder is reused; without clearing, child rows from earlier binds
        // would pile up.
        layItem.removeAllViews();
        if (item.getDrugList() != null && item.getDrugList().size() > 0) {
              // count adds one per drug row and one per herbal prescription, e.g. 2 drugs and 1
              // herbal list give 3.
              count += item.getDrugList().size();

            for (MedicineDrugVo vo : item.getDrugList()) {
                RelativeLayout view = (RelativeLayout) mLayoutInflater.inflate(R.layout.revisit_item_medicine_order_child, null);
                TextView tv_medicine_des = (TextView) view.findViewById(R.id.tv_medicine_des);
                TextView tv_total_price_in = (TextView) view.findViewById(R.id.tv_total_price);
                tv_medicine_des.setMaxLines(1);
                // The name/spec text is set only when both are non-empty; otherwise the freshly
                // inflated row keeps its layout's default text.
                if(!StringUtil.isEmpty(vo.getDrugName()) && !StringUtil.isEmpty(vo.getSpecification())){
                    tv_medicine_des.setText(new SpanUtils().append(vo.getDrugName()).setForegroundColor(holder.getContext().getResources()
                            .getColor(R.color.black_text_3))
                            .append("  ")
                            .append(vo.getSpecification()).setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_99))
                            .append("  ").create());
                }
                // Shows unit price times quantity, with the quantity passed through
                // NumUtil.doubleTrans before display.
                tv_total_price_in.setText("￥"+vo.getPrice() + "*" + NumUtil.doubleTrans(vo.getQuantity()) );
                layItem.addView(view);
            }
        }
        if (item.getChineseMedicineList() != null && item.getChineseMedicineList().size() > 0) {
            count +=item.getChineseMedicineList().size();
            for (ChineseMedicineListBean vo : item.getChineseMedicineList()) {
                RelativeLayout view = (RelativeLayout) mLayoutInflater.inflate(R.layout.revisit_item_zy_medicine_order_child_list, null);
                NewFlowLayout fl_medicine_des = (NewFlowLayout) view.findViewById(R.id.fl_medicine_des);
                TextView tv_total_price_in = (TextView) view.findViewById(R.id.tv_total_price);
                // Each herbal prescription becomes one row whose flow layout holds one tag per
                // ingredient, limited to a single line.
                fl_medicine_des.setMaxLine(1);
                for (ChineseMedicineListBean.MedicineListBean medicine : vo.getMedicineList()) {
                    fl_medicine_des.addView(getItem(fl_medicine_des, medicine));
                }
                tv_total_price_in.setText("￥"+vo.getMedicinePrice() + "*" + vo.getNumberOfPackets() );
                layItem.addView(view);
            }
        }

        tv_count.setText("共" + count + "件");
        tv_total_price.setText(new SpanUtils().append("合计  ").setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_99)).append("  ￥" + item.getTotalFee()).setForegroundColor(holder.getContext().getResources().getColor(R.color.black_text_3)).create());
        // getOrderStatus must be non-null, since equals is called on it directly.
        if(item.getOrderStatus().equals("0")){
            // Status 0 with pay way "0" hides the pay button; any other pay way shows a go-to-pay
            // button. Delete is hidden either way.
            if(!StringUtil.isEmpty(item.getPayWay()) && "0".equals(item.getPayWay())){
                tv_pay.setVisibility(View.GONE);
            }else{
                tv_pay.setText("去支付");
                tv_pay.setVisibility(View.VISIBLE);
            }
            tv_delet.setVisibility(View.GONE);
        }else if(item.getOrderStatus().equals("1")){
            tv_delet.setVisibility(View.GONE);
            tv_pay.setVisibility(View.VISIBLE);
            tv_pay.setText("订单详情");
            // Under status 1, a confirm-receipt button appears only when pay way is "1" and the
            // order is for pickup (takeWay 2).
            if("1".equals(item.getPayWay())&&item.getTakeWay()==2){
                tv_delet.setVisibility(View.VISIBLE);
                tv_delet.setBackgroundResource(R.drawable.white_green_corners_8dp);
                tv_delet.setTextColor(holder.getContext().getResources().getColor(R.color.actionbar_bg));
                tv_delet.setText("确认收货");
            }else{
                tv_delet.setVisibility(View.GONE);
            }
        }else if (item.getOrderStatus().equals("2")){
            tv_delet.setVisibility(View.VISIBLE);
            tv_pay.setVisibility(View.VISIBLE);
            tv_delet.setBackgroundResource(R.drawable.white_green_corners_8dp);
            tv_delet.setTextColor(holder.getContext().getResources().getColor(R.color.actionbar_bg));
            tv_pay.setText("确认收货");
            tv_delet.setText("查看物流");
        }else if (item.getOrderStatus().equals("5")){
            tv_delet.setVisibility(View.VISIBLE);
            tv_pay.setVisibility(View.VISIBLE);
            tv_delet.setBackgroundResource(R.drawable.orange_stroke_corners_selector);
            tv_delet.setTextColor(holder.getContext().getResources().getColor(R.color.orangeTextcolor));
            tv_delet.setText("删除订单");
            tv_pay.setText("查看物流");
        }else{
            tv_pay.setVisibility(View.GONE);
            tv_delet.setVisibility(View.VISIBLE);
            tv_delet.setBackgroundResource(R.drawable.orange_stroke_corners_selector);
            tv_delet.setTextColor(holder.getContext().getResources().getColor(R.color.orangeTextcolor));
            tv_delet.setText("删除订单");
        }

        // Both buttons pass position twice and the same item, so the listener must use the clicked
        // view v to decide which action was taken.
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });

        tv_delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
    }

    /**
     * Inflates with the flow layout as parent but without attaching, so it gets that parent's
     * layout params, and the caller adds the returned tag.
     */
    public View getItem(NewFlowLayout fl_medicine_des ,ChineseMedicineListBean.MedicineListBean vo) {
        TagView view = (TagView) LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_zy_medicine_text, fl_medicine_des, false);
        TextView tv = (TextView) (view ).getTagView();
        tv.setText(new SpanUtils().append(vo.getDrugName())
                .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.black_text_3))
                .append("  ")
                .append(vo.getSpecification()).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99))
                .append("  ").create());
        return view;
    }

    public void setType(String type) {
        this.mType = type;
    }

    /**
     * 取消所有倒计时
     */
    public void cancelAllTimers() {
        // Cancels every stored timer but leaves the entries in the array; a later bind on the same
        // view cancels again and overwrites its entry.
        int length = countDownCounters.size();
        for (int i = 0; i < length; i++) {
            CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

}
