/*
 * Binds the shop-detail screen to a ShopModel and an EvaluatModel and nests the binding of the
 * included act_evaluat_list layout. The shop model is observed: when it reports a whole-object
 * change, its bit is set again and its five text fields are redrawn. The evaluation value is only
 * forwarded to the nested binding. Invalidation, the pending-work check, the lifecycle owner and
 * each bind pass are all passed down to that nested binding, so the two stay in step. Bit 0x1
 * marks shop, 0x2 marks the nested binding, 0x4 marks eva and 0x8 forces a full refresh.
 */
package com.ralvomex.mall.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.widget.AdvertLayout;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.StateBarView;

public class ActShopDetailBinding extends ViewDataBinding {
    /**
     * Sized to the 24 binding slots. The static block records that the container in slot 6
     * includes act_evaluat_list, whose binding goes into slot 7.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(24);
    /**
     * Maps plain view ids to slots 8 to 23, including ids taken from other packages' R classes.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sIncludes.setIncludes(6, 
            new String[] {"act_evaluat_list"},
            new int[] {7},
            new int[] {com.ralvomex.mall.R.layout.act_evaluat_list});
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.advertLayout, 8);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.share, 9);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.good_price, 10);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.mall_detail_origin_price, 11);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.sale_num, 12);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.mall_eva_nodata, 13);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.mall_eva_all, 14);
        sViewsWithIds.put(R.id.tabIntro, 15);
        sViewsWithIds.put(com.app.tanklib.R.id.webview, 16);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.good_qr_code, 17);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.buyNow, 18);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.shop_back, 19);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.mall_mask, 20);
        sViewsWithIds.put(R.id.mall_support_bar, 21);
        sViewsWithIds.put(R.id.mall_state_bar, 22);
        sViewsWithIds.put(R.id.share_icon, 23);
    }
    @NonNull
    public final AdvertLayout advertLayout;
    @NonNull
    public final com.ralvomex.xlibs.widget.md.MaterialTextView buyNow;
    @NonNull
    public final TextView goodPrice;
    @NonNull
    public final ImageView goodQrCode;
    @NonNull
    public final FrameLayout layout;
    @NonNull
    public final TextView mallDetailOriginPrice;
    @NonNull
    public final com.ralvomex.xlibs.widget.md.MaterialTextView mallEvaAll;
    @Nullable
    public final com.ralvomex.mall.databinding.ActEvaluatListBinding mallEvaLayout;
    @NonNull
    public final TextView mallEvaNodata;
    @NonNull
    public final View mallMask;
    @NonNull
    public final StateBarView mallStateBar;
    @NonNull
    public final LinearLayout mallSupportBar;
    @Nullable
    private ShopModel mShop;
    @Nullable
    private EvaluatModel mEva;

    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final LinearLayout mboundView6;
    @NonNull
    public final TextView saleNum;
    @NonNull
    public final ImageView share;
    @NonNull
    public final NetImageView shareIcon;
    @NonNull
    public final ImageView shopBack;
    @NonNull
    public final TextView shopUseAddressTitle;
    @NonNull
    public final TextView shopUseTitle;
    @NonNull
    public final TextView tabIntro;
    @NonNull
    public final WebView webview;
    /**
     * Holds one bit per pending change and is read or written only inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public ActShopDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 reserves two observable slots: 0 for the shop model and 1 for the nested
        // binding, matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds);
        this.advertLayout = (AdvertLayout) bindings[8];
        this.buyNow = (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[18];
        this.goodPrice = (TextView) bindings[10];
        this.goodQrCode = (ImageView) bindings[17];
        this.layout = (FrameLayout) bindings[0];
        this.layout.setTag(null);
        this.mallDetailOriginPrice = (TextView) bindings[11];
        this.mallEvaAll = (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[14];
        this.mallEvaLayout = (com.ralvomex.mall.databinding.ActEvaluatListBinding) bindings[7];
        // Attaches the nested binding to this one, so its rebind requests are routed through this
        // binding.
        setContainedBinding(this.mallEvaLayout);
        this.mallEvaNodata = (TextView) bindings[13];
        this.mallMask = (View) bindings[20];
        this.mallStateBar = (StateBarView) bindings[22];
        this.mallSupportBar = (LinearLayout) bindings[21];
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.saleNum = (TextView) bindings[12];
        this.share = (ImageView) bindings[9];
        this.shareIcon = (NetImageView) bindings[23];
        this.shopBack = (ImageView) bindings[19];
        this.shopUseAddressTitle = (TextView) bindings[4];
        this.shopUseAddressTitle.setTag(null);
        this.shopUseTitle = (TextView) bindings[5];
        this.shopUseTitle.setTag(null);
        this.tabIntro = (TextView) bindings[15];
        this.webview = (WebView) bindings[16];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 overlaps both masks 0x9 and 0xc. The nested binding is also invalidated so
                // that its own views refresh in the same pass.
                mDirtyFlags = 0x8L;
        }
        mallEvaLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work when either this binding or the nested one has changes not yet
        // applied.
        if (mallEvaLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable ids 4 and 3 stand for shop and eva. Any other id returns false.
        if (4 == variableId) {
            setShop((ShopModel) variable);
        }
        else if (3 == variableId) {
            setEva((EvaluatModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setShop(@Nullable ShopModel Shop) {
        // Moves observable slot 0 from the previous model to the new one, so change notifications
        // come only from the model now set. A null value removes the registration.
        updateRegistration(0, Shop);
        this.mShop = Shop;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public ShopModel getShop() {
        return mShop;
    }
    public void setEva(@Nullable EvaluatModel Eva) {
        this.mEva = Eva;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public EvaluatModel getEva() {
        return mEva;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner is forwarded so that the nested binding's lifecycle-aware observers follow the
        // same lifecycle.
        mallEvaLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given at registration: 0 for the shop model and 1 for the
        // nested binding.
        switch (localFieldId) {
            case 0 :
                return onChangeShop((ShopModel) object, fieldId);
            case 1 :
                return onChangeMallEvaLayout((com.ralvomex.mall.databinding.ActEvaluatListBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShop(ShopModel Shop, int fieldId) {
        // fieldId 0 is the data-binding id for a whole-object change. A notification for a single
        // property has a non-zero id, returns false and does not cause a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMallEvaLayout(com.ralvomex.mall.databinding.ActEvaluatListBinding MallEvaLayout, int fieldId) {
        // Returning true schedules a rebind. 0x2 is in neither executeBindings mask, so that pass
        // only runs executeBindingsOn for the nested binding.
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
        // Takes a snapshot of the flags and clears them under the lock, so a change that arrives
        // during binding schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String shopGoodsName = null;
        java.lang.String shopGoodsFreight = null;
        java.lang.String shopGoodsSaleNum = null;
        com.ralvomex.mall.model.ShopModel shop = mShop;
        java.lang.String shopSupplierName = null;
        java.lang.String shopUcList = null;
        com.ralvomex.mall.model.EvaluatModel eva = mEva;

        // 0x9 means the shop bit or the full refresh. Example: when the shop reports a change,
        // dirtyFlags is 0x1, so 0x1 & 0x9 redraws the texts while 0x1 & 0xc is 0 and eva is not
        // pushed again.
        if ((dirtyFlags & 0x9L) != 0) {



                // When shop is null, all five strings stay null and their TextViews are set to
                // null text.
                if (shop != null) {
                    // read shop.goodsName
                    shopGoodsName = shop.getGoodsName();
                    // read shop.goodsFreight
                    shopGoodsFreight = shop.getGoodsFreight();
                    // read shop.goodsSaleNum
                    shopGoodsSaleNum = shop.getGoodsSaleNum();
                    // read shop.supplierName
                    shopSupplierName = shop.getSupplierName();
                    // read shop.ucList
                    shopUcList = shop.getUcList();
                }
        }
        // 0xc means the eva bit or the full refresh. A null eva is passed to the nested binding as
        // it is.
        if ((dirtyFlags & 0xcL) != 0) {

            mallEvaLayout.setEva(eva);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, shopGoodsName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, shopGoodsSaleNum);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, shopGoodsFreight);
            // The address title shows ucList and the use title shows supplierName. Slots 1, 2 and
            // 3 show the goods name, the sale count and the freight.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.shopUseAddressTitle, shopUcList);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.shopUseTitle, shopSupplierName);
        }
        // Runs the nested binding's pending work in this same pass, after it has received eva.
        executeBindingsOn(mallEvaLayout);
    }

    @NonNull
    public static ActShopDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActShopDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout resource comes from another package's R class. DataBindingUtil builds this
        // binding class from the inflated root.
        return DataBindingUtil.<ActShopDetailBinding>inflate(inflater, com.dallavan.hcn.pub.R.layout.act_shop_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActShopDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActShopDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dallavan.hcn.pub.R.layout.act_shop_detail, null, false), bindingComponent);
    }
    @NonNull
    public static ActShopDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActShopDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag, otherwise the view is rejected before any
        // slot is cast.
        if (!"layout/act_shop_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActShopDetailBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): shop
        flag 1 (0x2L): mallEvaLayout
        flag 2 (0x4L): eva
        flag 3 (0x8L): null
    flag mapping end*/
}
