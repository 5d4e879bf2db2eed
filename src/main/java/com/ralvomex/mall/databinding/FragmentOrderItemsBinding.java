/*
 * Binds an order row layout to an OrderModel: the constructor maps the layout's eleven views,
 * setBean stores the order and marks it dirty, and executeBindings later copies the order's text
 * fields, the left-button visibility and the first goods item's spec name onto the views. Two
 * objects are observed: the bean under local id 1 and its first goods entry under local id 0. A
 * change reported by either one sets a dirty bit through onFieldChange and schedules a rebind.
 * mDirtyFlags is shared state guarded by synchronizing on this; setters and change callbacks only
 * set bits, and executeBindings takes and clears them in one step before writing views.
 */
package com.ralvomex.mall.databinding;

import android.view.View;

import com.dallavan.hcn.pub.R;

public class FragmentOrderItemsBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The four views listed here are never written in executeBindings, so they are found by
        // resource id and placed at fixed slots 7 to 10 of the bindings array read in the
        // constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.order_img, 7);
        sViewsWithIds.put(R.id.order_shop_name, 8);
        sViewsWithIds.put(R.id.order_shop_price, 9);
        sViewsWithIds.put(R.id.order_shop_num, 10);
    }
    // views
    @android.support.annotation.NonNull
    public final com.ralvomex.xlibs.widget.NetImageView orderImg;
    @android.support.annotation.NonNull
    public final com.ralvomex.xlibs.widget.md.MaterialTextView orderLeftBtn;
    @android.support.annotation.NonNull
    public final com.ralvomex.xlibs.widget.md.MaterialTextView orderRightBtn;
    @android.support.annotation.NonNull
    public final android.widget.TextView orderShopName;
    @android.support.annotation.NonNull
    public final android.widget.TextView orderShopNum;
    @android.support.annotation.NonNull
    public final android.widget.TextView orderShopPrice;
    @android.support.annotation.NonNull
    public final android.widget.TextView orderState;
    @android.support.annotation.NonNull
    public final android.widget.TextView packageName;
    // variables
    @android.support.annotation.Nullable
    private com.ralvomex.mall.model.OrderModel mBean;

    // bit 0: bean.goods[0] changed, bit 1: bean changed, bit 2: rebind everything
    private long mDirtyFlags = -1L;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;
    @android.support.annotation.NonNull
    private final android.widget.TextView mboundView1;
    @android.support.annotation.NonNull
    private final android.widget.TextView mboundView4;

    /**
     * Expects a root view that passed the tag check in bind; the 2 passed up is the number of
     * observed local fields (ids 0 and 1), and 11 sizes the bindings array for indexes 0 to 10.
     */
    public FragmentOrderItemsBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Views found through a binding tag have that tag cleared once mapped; the id-located
        // views at slots 7 to 10 are left as they are.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.orderImg = (com.ralvomex.xlibs.widget.NetImageView) bindings[7];
        this.orderLeftBtn = (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[5];
        this.orderLeftBtn.setTag(null);
        this.orderRightBtn = (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[6];
        this.orderRightBtn.setTag(null);
        this.orderShopName = (android.widget.TextView) bindings[8];
        this.orderShopNum = (android.widget.TextView) bindings[10];
        this.orderShopPrice = (android.widget.TextView) bindings[9];
        this.orderState = (android.widget.TextView) bindings[2];
        this.orderState.setTag(null);
        this.packageName = (android.widget.TextView) bindings[3];
        this.packageName.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones flags with the rebind-everything bit, so the first
        // executeBindings writes every view even before setBean is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, because bit 2 alone already falls inside both the
                // 0x6 and 0x7 masks and so selects every branch of executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one from a change that has not been bound
            // yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
            // Only variable id 1 is known here; any other id leaves state unchanged and returns
            // false, and a value of the wrong type fails at the cast.
            if (1 == variableId) {
                setBean((com.ralvomex.mall.model.OrderModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setBean(@android.support.annotation.Nullable com.ralvomex.mall.model.OrderModel Bean) {
        // Moves the listener for local field 1 from the previous bean to this one, so later change
        // notifications from the new order reach onChangeBean.
        updateRegistration(1, Bean);
        this.mBean = Bean;
        synchronized(this) {
            // Bit 1 makes the next pass re-read every order field and also the goods list, because
            // both the 0x6 and 0x7 masks include it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        // Binding is deferred: the views change only when executeBindings runs on the scheduled
        // pass, so reading a view right after setBean can still show the old text.
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public com.ralvomex.mall.model.OrderModel getBean() {
        return mBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by the local id given at registration: 0 is the first goods item registered
        // in executeBindings, 1 is the bean registered in setBean; the result tells the caller
        // whether a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeBeanGoods0((com.ralvomex.mall.model.ShopModel) object, fieldId);
            case 1 :
                return onChangeBean((com.ralvomex.mall.model.OrderModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBeanGoods0(com.ralvomex.mall.model.ShopModel BeanGoods0, int fieldId) {
        // Only field id 0 counts; setting bit 0 alone later rebinds just packageName and leaves
        // the order's other views untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeBean(com.ralvomex.mall.model.OrderModel Bean, int fieldId) {
        // Same field id 0 filter as for the goods item, but bit 1 triggers a full re-read of the
        // order.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int beanLeftBtnVisibleViewVISIBLEViewGONE = 0;
        boolean beanLeftBtnVisible = false;
        java.lang.String beanGoods0GoodsSpecName = null;
        java.lang.String beanOrderAmount = null;
        java.lang.String beanOrderStateTxt = null;
        java.lang.String beanRightBtn = null;
        java.util.List<com.ralvomex.mall.model.ShopModel> beanGoods = null;
        com.ralvomex.mall.model.ShopModel beanGoods0 = null;
        java.lang.String beanLeftBtn = null;
        com.ralvomex.mall.model.OrderModel bean = mBean;
        java.lang.String beanCompanyName = null;

        // Flags are copied and cleared under the lock before any view is touched, so a change
        // arriving mid-pass sets fresh bits and earns another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x7L) != 0) {

            // Example: a goods-only change gives flags 0x1, so the 0x7 test passes but this 0x6
            // test fails and the order fields are not re-read; flags 0x2 or 0x4 enter this block.
            if ((dirtyFlags & 0x6L) != 0) {

                // With a null bean every string stays null and beanLeftBtnVisible stays false, so
                // the texts are cleared and the left button becomes GONE.
                if (bean != null) {
                    // read bean.orderAmount
                    beanOrderAmount = bean.getOrderAmount();
                    // read bean.orderStateTxt
                    beanOrderStateTxt = bean.getOrderStateTxt();
                    // read bean.rightBtn
                    beanRightBtn = bean.getRightBtn();
                    // read bean.leftBtn
                    beanLeftBtn = bean.getLeftBtn();
                    // read bean.companyName
                    beanCompanyName = bean.getCompanyName();
                    // read bean.leftBtnVisible
                    beanLeftBtnVisible = bean.getLeftBtnVisible();
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(beanLeftBtnVisible) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                // read beanLeftBtnVisible ? View.VISIBLE : View.GONE
                beanLeftBtnVisibleViewVISIBLEViewGONE = ((beanLeftBtnVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }


                // The goods list is read whenever any of bits 0 to 2 is set, since both a new bean
                // and a change in its first item can alter the spec name shown.
                if (bean != null) {
                    // read bean.goods
                    beanGoods = bean.goods;
                }


                // getFromList returns null for an index outside the list, so an empty goods list
                // leaves beanGoods0 null and packageName is then set to null.
                if (beanGoods != null) {
                    // read bean.goods.get(0)
                    beanGoods0 = getFromList(beanGoods, 0);
                }
            // Re-registers local field 0 on whichever item is first now, so a bean carrying a
            // different list stops reporting through the old item; a null item is registered when
            // there is none.
            updateRegistration(0, beanGoods0);
            if (beanGoods0 != null) {
                // read bean.goods.get(0).goodsSpecName
                beanGoods0GoodsSpecName = beanGoods0.getGoodsSpecName();
            }
        }
        // Bits 1 or 2: write every order-level view from the values read above, null ones
        // included.
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, beanCompanyName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, beanOrderAmount);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderLeftBtn, beanLeftBtn);
            this.orderLeftBtn.setVisibility(beanLeftBtnVisibleViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderRightBtn, beanRightBtn);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderState, beanOrderStateTxt);
        }
        // Runs for any dirty bit, so packageName is refreshed on goods changes as well as on bean
        // changes.
        if ((dirtyFlags & 0x7L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.packageName, beanGoods0GoodsSpecName);
        }
    }
    @android.support.annotation.NonNull
    public static FragmentOrderItemsBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component; with attachToRoot true the inflated row is added to root.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static FragmentOrderItemsBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentOrderItemsBinding>inflate(inflater, com.ralvomex.mall.R.layout.fragment_order_items, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static FragmentOrderItemsBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static FragmentOrderItemsBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from one, then runs the same
        // tag check as bind.
        return bind(inflater.inflate(com.ralvomex.mall.R.layout.fragment_order_items, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static FragmentOrderItemsBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static FragmentOrderItemsBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root tag must name this layout variant; a view from any other layout, or one whose
        // tag was already cleared, throws instead of being bound.
        if (!"layout/fragment_order_items_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentOrderItemsBinding(bindingComponent, view);
    }
}
