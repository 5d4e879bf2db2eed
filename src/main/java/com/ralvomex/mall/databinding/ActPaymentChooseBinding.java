/*
 * Binds the payment-choose screen to an OrderCreateModel and a single click listener. The
 * constructor finds every view once by its index in the layout and stores it in a final field.
 * setShop and setClick store a value, set a dirty bit under the object lock and request a rebind.
 * executeBindings then copies the order's order numbers, goods names and total fees into three
 * TextViews and attaches the one listener to the three buttons. Bit 0x1 marks shop, 0x2 marks
 * click and 0x4 forces a full refresh.
 */
package com.ralvomex.mall.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.OrderCreateModel;
import com.ralvomex.xlibs.widget.md.MaterialTextView;

public class ActPaymentChooseBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each plain view id to its slot in the bindings array, slots 7 to 15. Slots 0 to 6 hold
     * the root and the views that binding expressions write to.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.contentView, 7);
        sViewsWithIds.put(R.id.order_total_price_str, 8);
        sViewsWithIds.put(R.id.time_count, 9);
        sViewsWithIds.put(R.id.good_name_str, 10);
        sViewsWithIds.put(R.id.order_code_str, 11);
        sViewsWithIds.put(R.id.mall_pay_ali_icon, 12);
        sViewsWithIds.put(R.id.pay_divider, 13);
        sViewsWithIds.put(R.id.mall_pay_wx_icon, 14);
        sViewsWithIds.put(R.id.pay_now_layout, 15);
    }
    @NonNull
    private final LinearLayout mboundView0;
    @Nullable
    private OrderCreateModel mShop;
    @Nullable
    private View.OnClickListener mClick;

    @NonNull
    public final LinearLayout contentView;
    @NonNull
    public final TextView goodName;
    @NonNull
    public final TextView goodNameStr;
    @NonNull
    public final ImageView mallPayAliIcon;
    @NonNull
    public final MaterialTextView mallPayAlipay;
    @NonNull
    public final MaterialTextView mallPayWechat;
    @NonNull
    public final ImageView mallPayWxIcon;
    @NonNull
    public final TextView orderCode;
    @NonNull
    public final TextView orderCodeStr;
    @NonNull
    public final TextView orderTotalPrice;
    @NonNull
    public final TextView orderTotalPriceStr;
    @NonNull
    public final View payDivider;
    @NonNull
    public final MaterialTextView payNow;
    @NonNull
    public final LinearLayout payNowLayout;
    @NonNull
    public final TextView timeCount;
    /**
     * Holds one bit per pending change, and every read or write of it happens inside
     * synchronized(this). The constructor's invalidateAll replaces this initial value before any
     * binding runs.
     */
    private long mDirtyFlags = -1L;

    public ActPaymentChooseBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings walks the inflated tree once and fills all 16 slots, so each cast below
        // relies on the layout placing that view type at that index.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.contentView = (LinearLayout) bindings[7];
        this.goodName = (TextView) bindings[2];
        // The binding tag is cleared once the view is captured, for each view that an expression
        // writes to.
        this.goodName.setTag(null);
        this.goodNameStr = (TextView) bindings[10];
        this.mallPayAliIcon = (ImageView) bindings[12];
        this.mallPayAlipay = (MaterialTextView) bindings[4];
        this.mallPayAlipay.setTag(null);
        this.mallPayWechat = (MaterialTextView) bindings[5];
        this.mallPayWechat.setTag(null);
        this.mallPayWxIcon = (ImageView) bindings[14];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.orderCode = (TextView) bindings[3];
        this.orderCode.setTag(null);
        this.orderCodeStr = (TextView) bindings[11];
        this.orderTotalPrice = (TextView) bindings[1];
        this.orderTotalPrice.setTag(null);
        this.orderTotalPriceStr = (TextView) bindings[8];
        this.payDivider = (View) bindings[13];
        this.payNow = (MaterialTextView) bindings[6];
        this.payNow.setTag(null);
        this.payNowLayout = (LinearLayout) bindings[15];
        this.timeCount = (TextView) bindings[9];
        setRootTag(root);
        // Makes the first executeBindings write every text and listener, even while shop and click
        // are still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 overlaps both executeBindings masks (0x5 and 0x6), so a full invalidation
                // reruns every block.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable ids 4 and 2 stand for shop and click. Any other id leaves the binding unchanged
        // and returns false so the caller can tell that the variable was not accepted.
        if (4 == variableId) {
            setShop((OrderCreateModel) variable);
        }
        else if (2 == variableId) {
            setClick((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setShop(@Nullable OrderCreateModel Shop) {
        this.mShop = Shop;
        // The bit is set under the lock before the rebind is requested, so the pending pass is
        // sure to see it.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public OrderCreateModel getShop() {
        return mShop;
    }
    public void setClick(@Nullable View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Neither variable is registered for observation, so changes inside an OrderCreateModel
        // after it is set show only when setShop is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock. A setter called while the
        // bindings run then marks a fresh pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String shopOrderSns = null;
        java.lang.String shopGoodsNames = null;
        com.ralvomex.mall.model.OrderCreateModel shop = mShop;
        java.lang.String shopTotalFees = null;
        android.view.View.OnClickListener click = mClick;

        // 0x5 means either the shop bit or the full refresh. Example: after only setClick,
        // dirtyFlags is 0x2 and 0x2 & 0x5 is 0, so the texts are left alone, while 0x2 & 0x6 is 2,
        // so the listeners are set again.
        if ((dirtyFlags & 0x5L) != 0) {



                // When shop is null, all three strings stay null and the three TextViews are set
                // to null text.
                if (shop != null) {
                    // read shop.orderSns
                    shopOrderSns = shop.orderSns;
                    // read shop.goodsNames
                    shopGoodsNames = shop.goodsNames;
                    // read shop.totalFees
                    shopTotalFees = shop.totalFees;
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodName, shopGoodsNames);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderCode, shopOrderSns);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderTotalPrice, shopTotalFees);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // All three buttons share one listener, so the handler tells them apart through the
            // View it receives.
            this.mallPayAlipay.setOnClickListener(click);
            this.mallPayWechat.setOnClickListener(click);
            this.payNow.setOnClickListener(click);
        }
    }

    @NonNull
    public static ActPaymentChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActPaymentChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout resource comes from another package's R class. DataBindingUtil builds this
        // binding class from the inflated root.
        return DataBindingUtil.<ActPaymentChooseBinding>inflate(inflater, com.dallavan.hcn.pub.R.layout.act_payment_choose, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActPaymentChooseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActPaymentChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The view is inflated with no parent, and bind() then checks its root tag.
        return bind(inflater.inflate(com.dallavan.hcn.pub.R.layout.act_payment_choose, null, false), bindingComponent);
    }
    @NonNull
    public static ActPaymentChooseBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActPaymentChooseBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag. A view from any other layout, or one with
        // no tag, throws instead of being cast by index.
        if (!"layout/act_payment_choose_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActPaymentChooseBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): shop
        flag 1 (0x2L): click
        flag 2 (0x4L): null
    flag mapping end*/
}
