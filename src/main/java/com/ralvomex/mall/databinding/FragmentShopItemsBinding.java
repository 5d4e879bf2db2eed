/*
 * Binds a shop item layout to a ShopModel and an image URL string. setShop and setUrl store their
 * values and set separate dirty bits. executeBindings then writes the goods name, price and sale
 * count into three text views and passes the URL with the image view to
 * DataBindingUtils.imageLoder. Only the shop is observed, under local id 0, so a change it reports
 * marks just the texts dirty; the URL is a plain value that is refreshed only when setUrl or
 * invalidateAll is called. mDirtyFlags is guarded by synchronizing on this and is cleared in
 * executeBindings before any view is written.
 */
package com.ralvomex.mall.databinding;

import android.view.View;

import com.ralvomex.mall.model.ShopModel;

public class FragmentShopItemsBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is located by id alone; every view, the image included, is found through its
        // binding tag.
        sViewsWithIds = null;
    }
    // views
    @android.support.annotation.NonNull
    public final com.ralvomex.xlibs.widget.NetImageView mallItemImg;
    // variables
    @android.support.annotation.Nullable
    private ShopModel mShop;
    @android.support.annotation.Nullable
    private java.lang.String mUrl;

    // bit 0: shop changed, bit 1: url changed, bit 2: rebind everything
    private long mDirtyFlags = -1L;
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;
    @android.support.annotation.NonNull
    private final android.widget.TextView mboundView2;
    @android.support.annotation.NonNull
    private final android.widget.TextView mboundView3;
    @android.support.annotation.NonNull
    private final android.widget.TextView mboundView4;

    public FragmentShopItemsBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // 1 is the count of observed local fields (the shop), and 5 sizes the bindings array for
        // views 0 to 4.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mallItemImg = (com.ralvomex.xlibs.widget.NetImageView) bindings[1];
        // Each mapped view has its binding tag cleared once it has been found.
        this.mallItemImg.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Swaps the initial all-ones flags for bit 2, which lies in both the 0x5 and 0x6 masks, so
        // the first pass loads the image and all three texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        boolean variableSet = true;
            // Ids 4 and 5 select shop and url; any other id changes nothing and returns false.
            if (4 == variableId) {
                setShop((ShopModel) variable);
            }
            else if (5 == variableId) {
                setUrl((java.lang.String) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setShop(@android.support.annotation.Nullable ShopModel Shop) {
        // Moves the change listener from the previous shop to this one, so its later notifications
        // reach onChangeShop.
        updateRegistration(0, Shop);
        this.mShop = Shop;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public ShopModel getShop() {
        return mShop;
    }
    public void setUrl(@android.support.annotation.Nullable java.lang.String Url) {
        // No registration here, because a String cannot report changes; the image updates only
        // through this setter or invalidateAll.
        this.mUrl = Url;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public java.lang.String getUrl() {
        return mUrl;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only local id 0 is ever registered, by setShop, so any other id returns false.
                return onChangeShop((com.ralvomex.mall.model.ShopModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShop(com.ralvomex.mall.model.ShopModel Shop, int fieldId) {
        // A shop change with field id 0 sets the same bit as setShop, which refreshes the three
        // texts but not the image.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String shopGoodsName = null;
        com.ralvomex.mall.model.ShopModel shop = mShop;
        java.lang.String shopGoodsSaleNum = null;
        java.lang.String shopGoodsPrice = null;
        java.lang.String url = mUrl;

        // Snapshot and clear under the lock, so a change arriving while views are written sets new
        // bits for another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Bits 0 or 2: read the shop; a null shop leaves all three strings null, which clears the
        // texts.
        if ((dirtyFlags & 0x5L) != 0) {


                if (shop != null) {
                    // read shop.goodsName
                    shopGoodsName = shop.getGoodsName();
                    // read shop.goodsSaleNum
                    shopGoodsSaleNum = shop.getGoodsSaleNum();
                    // read shop.goodsPrice
                    shopGoodsPrice = shop.getGoodsPrice();
                }
        }
        // Example: setUrl alone gives flags 0x2, which passes this 0x6 test but fails both 0x5
        // tests, so only the image is reloaded and the texts stay as they are.
        if ((dirtyFlags & 0x6L) != 0) {

            com.ralvomex.xlibs.utils.DataBindingUtils.imageLoder(this.mallItemImg, url);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, shopGoodsName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, shopGoodsPrice);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, shopGoodsSaleNum);
        }
    }
    @android.support.annotation.NonNull
    public static FragmentShopItemsBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component; with attachToRoot true the inflated item is added to root.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static FragmentShopItemsBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentShopItemsBinding>inflate(inflater, com.ralvomex.mall.R.layout.fragment_shop_items, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static FragmentShopItemsBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static FragmentShopItemsBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then applies the same tag check as bind.
        return bind(inflater.inflate(com.ralvomex.mall.R.layout.fragment_shop_items, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static FragmentShopItemsBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static FragmentShopItemsBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root tag must name this layout; any other view throws before a binding is built.
        if (!"layout/fragment_shop_items_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentShopItemsBinding(bindingComponent, view);
    }
}
