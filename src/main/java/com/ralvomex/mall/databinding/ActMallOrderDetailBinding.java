/*
 * Fills the order detail screen from an OrderModel, copying text and visibility from the order,
 * its first goods item, its single shop and its common extra data into fixed views. Pending work
 * is a bitmask. setBean, invalidateAll and field-change callbacks set bits and call requestRebind,
 * and executeBindings later takes a copy of the mask, clears it and rewrites only the view groups
 * whose bits are set. Three observed objects sit in numbered slots: goods[0] in slot 0, singleShop
 * in slot 1 and the bean in slot 2, marking bits 0x1, 0x2 and 0x4. Bit 0x8 forces a full refresh.
 * The static inflate and bind factories build instances, and bind first checks the root view's
 * tag.
 */
package com.ralvomex.mall.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.widget.DeleteEditText;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.md.MaterialTextView;

/**
 * Holds typed references to the layout's views and the current OrderModel. All view writes happen
 * in executeBindings, never directly in the setters.
 */
public class ActMallOrderDetailBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no included layouts, so nothing is resolved through sIncludes.
        sIncludes = null;
        // Maps the resource ids of views that have an id but no binding expression to their slot
        // in the bindings array. Slots 19 to 25 come after the tagged views, which fill 0 to 18.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.order_state_layout, 19);
        sViewsWithIds.put(R.id.order_exp_img, 20);
        sViewsWithIds.put(R.id.order_address, 21);
        sViewsWithIds.put(R.id.order_address_img, 22);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.order_img, 23);
        sViewsWithIds.put(R.id.note_description_layout, 24);
        sViewsWithIds.put(R.id.note_description, 25);
    }
    @NonNull
    public final DeleteEditText buyValidity;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.view.View mboundView6;
    @NonNull
    public final TextView noteDescription;
    @NonNull
    public final LinearLayout noteDescriptionLayout;
    @NonNull
    public final RelativeLayout orderAddress;
    @NonNull
    public final ImageView orderAddressImg;
    @NonNull
    public final TextView orderAddressNo;
    @NonNull
    public final TextView orderAddressTitle;
    @NonNull
    public final RelativeLayout orderExp;
    @NonNull
    public final ImageView orderExpImg;
    @NonNull
    public final TextView orderExpNo;
    @NonNull
    public final TextView orderExpTitle;
    @NonNull
    public final TextView orderExtar;
    @NonNull
    public final NetImageView orderImg;
    @NonNull
    public final TextView orderInvoce;
    @NonNull
    public final MaterialTextView orderLeftBtn;
    @NonNull
    public final MaterialTextView orderRightBtn;
    @NonNull
    public final TextView orderShopName;
    @NonNull
    public final TextView orderShopNum;
    @NonNull
    public final TextView orderShopPrice;
    @NonNull
    public final TextView orderState;
    @NonNull
    public final LinearLayout orderStateLayout;
    @NonNull
    public final TextView orderSurplusTime;
    @NonNull
    public final TextView packageName;
    @Nullable
    private OrderModel mBean;

    /**
     * Starts with every bit set, so a binding is pending from construction. The constructor then
     * narrows it to 0x8 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ActMallOrderDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observer slots, 0 to 2, used by updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 3);
        // Walks the view tree once and collects 26 views into slots 0 to 25, by tag for bound
        // views and by id through sViewsWithIds for the rest.
        final Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
        this.buyValidity = (DeleteEditText) bindings[14];
        // Tagged views have their tag cleared once found. Views found only by id, such as
        // noteDescription or orderImg, are stored without touching their tags.
        this.buyValidity.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        this.noteDescription = (TextView) bindings[25];
        this.noteDescriptionLayout = (LinearLayout) bindings[24];
        this.orderAddress = (RelativeLayout) bindings[21];
        this.orderAddressImg = (ImageView) bindings[22];
        this.orderAddressNo = (TextView) bindings[9];
        this.orderAddressNo.setTag(null);
        this.orderAddressTitle = (TextView) bindings[8];
        this.orderAddressTitle.setTag(null);
        this.orderExp = (RelativeLayout) bindings[3];
        this.orderExp.setTag(null);
        this.orderExpImg = (ImageView) bindings[20];
        this.orderExpNo = (TextView) bindings[5];
        this.orderExpNo.setTag(null);
        this.orderExpTitle = (TextView) bindings[4];
        this.orderExpTitle.setTag(null);
        this.orderExtar = (TextView) bindings[16];
        this.orderExtar.setTag(null);
        this.orderImg = (NetImageView) bindings[23];
        this.orderInvoce = (TextView) bindings[7];
        this.orderInvoce.setTag(null);
        this.orderLeftBtn = (MaterialTextView) bindings[17];
        this.orderLeftBtn.setTag(null);
        this.orderRightBtn = (MaterialTextView) bindings[18];
        this.orderRightBtn.setTag(null);
        this.orderShopName = (TextView) bindings[10];
        this.orderShopName.setTag(null);
        this.orderShopNum = (TextView) bindings[13];
        this.orderShopNum.setTag(null);
        this.orderShopPrice = (TextView) bindings[12];
        this.orderShopPrice.setTag(null);
        this.orderState = (TextView) bindings[1];
        this.orderState.setTag(null);
        this.orderStateLayout = (LinearLayout) bindings[19];
        this.orderSurplusTime = (TextView) bindings[2];
        this.orderSurplusTime.setTag(null);
        this.packageName = (TextView) bindings[11];
        this.packageName.setTag(null);
        setRootTag(root);
        // Guarantees a first executeBindings even with no bean. Every bound text is then written
        // as null, and the left button, the express block and the VAT views are set to GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x8 lies inside every group mask (0xf, 0xd, 0xe and
                // 0xc), so one pass rewrites all views whatever was pending.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work whenever any bit is set, including bits from observed child
            // objects.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one accepted. Any other id returns false and stores nothing.
        if (1 == variableId) {
            setBean((OrderModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBean(@Nullable OrderModel Bean) {
        // Moves the slot-2 observer from the previous bean to the new one. A null bean leaves the
        // slot empty, and later bindings then show empty texts and hidden optional views.
        updateRegistration(2, Bean);
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Announces the change under id 1, the same id setVariable accepts, before scheduling a
        // rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public OrderModel getBean() {
        return mBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot, so the cast for each case matches the object type
        // registered in that slot. Unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeBeanGoods0((com.ralvomex.mall.model.ShopModel) object, fieldId);
            case 1 :
                return onChangeBeanSingleShop((com.ralvomex.mall.model.ShopModel) object, fieldId);
            case 2 :
                return onChangeBean((OrderModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBeanGoods0(ShopModel BeanGoods0, int fieldId) {
        // Only fieldId 0 marks goods[0] dirty. Any other property id returns false, sets no bit
        // and leads to no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBeanSingleShop(ShopModel BeanSingleShop, int fieldId) {
        // Same rule as onChangeBeanGoods0 but sets 0x2, which refreshes only the shop name, count
        // and price.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBean(OrderModel Bean, int fieldId) {
        // Sets 0x4, the same bit setBean uses, so a whole-bean notification rewrites all views
        // tied to the bean.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means any change reported while the views are
            // being written sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean beanLeftBtnVisible = false;
        boolean beanNeedExp = false;
        java.util.List<ShopModel> beanGoods = null;
        java.lang.String beanSurplusTime = null;
        java.lang.String beanGoods0GoodsSpecName = null;
        java.lang.String beanCommonAddress = null;
        java.lang.String beanCommonShippingExpressName = null;
        java.lang.String beanOrderStateTxt = null;
        java.lang.String beanOrderDescription = null;
        java.lang.String beanOrderAmount = null;
        com.ralvomex.mall.model.ShopModel beanGoods0 = null;
        java.lang.String beanCommonOrderMessage = null;
        java.lang.String beanSingleShopGoodsPrice = null;
        java.lang.String beanSingleShopGoodsName = null;
        java.lang.String beanSingleShopGoodsNum = null;
        java.lang.String beanShippingCode = null;
        com.ralvomex.mall.model.OrderExtraModel beanCommon = null;
        com.ralvomex.mall.model.ShopModel beanSingleShop = null;
        java.lang.String beanLeftBtn = null;
        boolean beanCommonGoodsVat = false;
        java.lang.String beanCommonInvoiceInfo = null;
        int beanLeftBtnVisibleViewVISIBLEViewGONE = 0;
        java.lang.String beanRightBtn = null;
        java.lang.String beanCommonReciverTitle = null;
        int beanNeedExpViewVISIBLEViewGONE = 0;
        int beanCommonGoodsVatViewVISIBLEViewGONE = 0;
        // Reads mBean once so the whole pass works on one bean even if setBean runs meanwhile.
        com.ralvomex.mall.model.OrderModel bean = mBean;

        // 0xf covers all four bits, so this block runs whenever anything at all is dirty.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x8, 0x4 and 0x1. For example, a change in goods[0] sets only 0x1: this mask
            // matches, while 0xe and 0xc do not, so only packageName is rewritten.
            if ((dirtyFlags & 0xdL) != 0) {
                        if (bean != null) {
                            // read bean.goods
                            beanGoods = bean.goods;
                        }

                        // getFromList gives null for a null list or an index beyond its end. An
                        // order with no goods therefore leaves the spec name null rather than
                        // throwing.
                        if (beanGoods != null) {
                            // read beanGoods.get(0)
                            beanGoods0 = getFromList(beanGoods, 0);
                        }
                    // Re-registers slot 0 on whatever goods[0] is now, moving the observer off a
                    // replaced item. Null just empties the slot.
                    updateRegistration(0, beanGoods0);


                        if (beanGoods0 != null) {
                            // read beanGoods.get(0).goodsSpecName
                            beanGoods0GoodsSpecName = beanGoods0.getGoodsSpecName();
                        }
            }
            // 0xe is 0x8, 0x4 and 0x2: a full refresh, a bean change, or a change in the single
            // shop.
            if ((dirtyFlags & 0xeL) != 0) {
                        if (bean != null) {
                            // read bean.singleShop
                            beanSingleShop = bean.getSingleShop();
                        }
                    // Keeps slot 1 observing the shop the bean currently returns, so later changes
                    // in it mark bit 0x2.
                    updateRegistration(1, beanSingleShop);


                        if (beanSingleShop != null) {
                            // read beanSingleShop.goodsName
                            beanSingleShopGoodsName = beanSingleShop.getGoodsName();
                            // read beanSingleShop.goodsNum
                            beanSingleShopGoodsNum = beanSingleShop.getGoodsNum();
                            // read beanSingleShop.goodsPrice
                            beanSingleShopGoodsPrice = beanSingleShop.getGoodsPrice();
                        }
            }
            // 0xc is 0x8 and 0x4. The order's own fields and its common data are read again only
            // on a full refresh or a bean-level change.
            if ((dirtyFlags & 0xcL) != 0) {



                        // With a null bean every local keeps its default. Texts stay null, and
                        // leftBtnVisible and needExp stay false, which later hides those views.
                        if (bean != null) {
                            // read bean.common
                            beanCommon = bean.getCommon();
                            // read bean.shippingCode
                            beanShippingCode = bean.getShippingCode();
                            // read bean.orderAmount
                            beanOrderAmount = bean.getOrderAmount();
                            // read bean.orderStateTxt
                            beanOrderStateTxt = bean.getOrderStateTxt();
                            // read bean.rightBtn
                            beanRightBtn = bean.getRightBtn();
                            // read bean.leftBtn
                            beanLeftBtn = bean.getLeftBtn();
                            // read bean.surplusTime
                            beanSurplusTime = bean.getSurplusTime();
                            // read bean.leftBtnVisible
                            beanLeftBtnVisible = bean.getLeftBtnVisible();
                            // read bean.needExp()
                            beanNeedExp = bean.needExp();
                            // read bean.orderDescription
                            beanOrderDescription = bean.getOrderDescription();
                        }
                    if((dirtyFlags & 0xcL) != 0) {
                        if(beanLeftBtnVisible) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }
                    if((dirtyFlags & 0xcL) != 0) {
                        if(beanNeedExp) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                        // A null common object leaves goodsVat false, which hides the VAT divider
                        // and the invoice text.
                        if (beanCommon != null) {
                            // read bean.common.invoiceInfo
                            beanCommonInvoiceInfo = beanCommon.getInvoiceInfo();
                            // read bean.common.shippingExpressName
                            beanCommonShippingExpressName = beanCommon.getShippingExpressName();
                            // read bean.common.orderMessage
                            beanCommonOrderMessage = beanCommon.getOrderMessage();
                            // read bean.common.goodsVat
                            beanCommonGoodsVat = beanCommon.getGoodsVat();
                            // read bean.common.address
                            beanCommonAddress = beanCommon.getAddress();
                            // read bean.common.reciverTitle
                            beanCommonReciverTitle = beanCommon.getReciverTitle();
                        }
                    if((dirtyFlags & 0xcL) != 0) {
                        if(beanCommonGoodsVat) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }


                    // read bean.leftBtnVisible ? View.VISIBLE : View.GONE
                    beanLeftBtnVisibleViewVISIBLEViewGONE = ((beanLeftBtnVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read bean.needExp() ? View.VISIBLE : View.GONE
                    beanNeedExpViewVISIBLEViewGONE = ((beanNeedExp) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read bean.common.goodsVat ? View.VISIBLE : View.GONE
                    beanCommonGoodsVatViewVISIBLEViewGONE = ((beanCommonGoodsVat) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Writes every view tied to the bean and its common data. mboundView6 and orderInvoce
        // share the goodsVat visibility, orderExp follows needExp, and the left button follows
        // leftBtnVisible.
        if ((dirtyFlags & 0xcL) != 0) {

            // The TextView binding adapter skips the write when the text is unchanged, so
            // refreshes do not reset an unchanged edit field.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.buyValidity, beanCommonOrderMessage);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, beanOrderAmount);
            this.mboundView6.setVisibility(beanCommonGoodsVatViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderAddressNo, beanCommonAddress);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderAddressTitle, beanCommonReciverTitle);
            this.orderExp.setVisibility(beanNeedExpViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderExpNo, beanShippingCode);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderExpTitle, beanCommonShippingExpressName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderExtar, beanOrderDescription);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderInvoce, beanCommonInvoiceInfo);
            this.orderInvoce.setVisibility(beanCommonGoodsVatViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderLeftBtn, beanLeftBtn);
            this.orderLeftBtn.setVisibility(beanLeftBtnVisibleViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderRightBtn, beanRightBtn);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderState, beanOrderStateTxt);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderSurplusTime, beanSurplusTime);
        }
        // Shop texts are written only under the 0xe mask, so they follow singleShop changes
        // without touching the order views.
        if ((dirtyFlags & 0xeL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderShopName, beanSingleShopGoodsName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderShopNum, beanSingleShopGoodsNum);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderShopPrice, beanSingleShopGoodsPrice);
        }
        // Only packageName depends on goods[0], so it alone is written under the 0xd mask.
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.packageName, beanGoods0GoodsSpecName);
        }
    }
    @NonNull
    public static ActMallOrderDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static ActMallOrderDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which creates this binding class for the layout and
        // attaches the view to root only when attachToRoot is true.
        return (ActMallOrderDetailBinding)android.databinding.DataBindingUtil.inflate(inflater, com.dallavan.hcn.pub.R.layout.act_mall_order_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActMallOrderDetailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static ActMallOrderDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so layout params from a parent are not applied, then runs the
        // same tag check as bind.
        return bind(inflater.inflate(com.dallavan.hcn.pub.R.layout.act_mall_order_detail, null, false), bindingComponent);
    }
    @NonNull
    public static ActMallOrderDetailBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static ActMallOrderDetailBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. A view from another layout, or one already
        // stripped of its tag, throws here instead of failing later in the casts.
        if (!"layout/act_mall_order_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActMallOrderDetailBinding(bindingComponent, view);
    }
}
