/*
 * Binds the activity_order_confirm layout to a ShopModel and a click listener. setShop and
 * setClick store their values and set dirty bits, and the observable parts of the shop (the model
 * itself, needInvoice, specModel, invoiceHead, note) report changes through onFieldChange as
 * further dirty bits. executeBindings then reads the bits, pulls only the needed values off the
 * shop and pushes text, visibility and listeners into the views. Two edit fields also bind the
 * other way: their text watchers copy typed text into shop.note and shop.invoiceHead. mDirtyFlags
 * is the shared state and is touched only while holding this object's lock, and the static inflate
 * and bind methods are the entry points that create an instance over the layout.
 */
package com.ralvomex.mall.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvomex.mall.R;

/**
 * Keeps one field per view that needs a Java handle: public fields for views other code may use,
 * and private mboundView fields for views only this class writes to.
 */
public class ActivityOrderConfirmBinding extends android.databinding.ViewDataBinding  {

    /**
     * Stays null, so no included layouts are passed to mapBindings.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 21 to 33 of the bindings array, for views that are found by id
        // rather than by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contentView, 21);
        sViewsWithIds.put(R.id.address_img, 22);
        // Some ids here come from R classes other than com.ralvomex.mall.R. Each slot must still match
        // the view of that id in the inflated layout, or the casts in the constructor fail.
        sViewsWithIds.put(com.dallavan.blfy.R.id.layout, 23);
        sViewsWithIds.put(R.id.address_user_name, 24);
        sViewsWithIds.put(R.id.address_mobile, 25);
        sViewsWithIds.put(R.id.address_detail, 26);
        sViewsWithIds.put(R.id.checked, 27);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.order_img, 28);
        sViewsWithIds.put(R.id.note_description_layout, 29);
        sViewsWithIds.put(R.id.note_description, 30);
        sViewsWithIds.put(R.id.mall_switch, 31);
        sViewsWithIds.put(R.id.get_invoice_header, 32);
        sViewsWithIds.put(R.id.buy_now_layout, 33);
    }
    // views
    @NonNull
    public final android.widget.TextView addressDetail;
    @NonNull
    public final android.widget.ImageView addressImg;
    @NonNull
    public final android.widget.TextView addressMobile;
    @NonNull
    public final android.widget.TextView addressUserName;
    @NonNull
    public final com.ralvomex.xlibs.widget.md.MaterialTextView buyNow;
    @NonNull
    public final android.widget.LinearLayout buyNowLayout;
    @NonNull
    public final com.ralvomex.xlibs.widget.DeleteEditText buyValidity;
    @NonNull
    public final android.widget.ImageView checked;
    @NonNull
    public final android.widget.LinearLayout contentView;
    @NonNull
    public final android.widget.TextView getInvoiceHeader;
    @NonNull
    public final android.widget.LinearLayout getInvoiceHeaderLayout;
    @NonNull
    public final com.ralvomex.xlibs.widget.DeleteEditText invoiceHeaderName;
    @NonNull
    public final android.widget.LinearLayout layout;
    @NonNull
    public final android.widget.LinearLayout layoutFreight;
    @NonNull
    public final com.ralvomex.xlibs.widget.md.MaterialTextView mallPayAlipay;
    @NonNull
    public final com.ralvomex.xlibs.widget.md.MaterialTextView mallPayWechat;
    @NonNull
    public final com.ralvomex.xlibs.widget.ShSwitchView mallSwitch;
    /**
     * Slot 0, the root view of the layout, which bind checks before the constructor runs.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.view.View mboundView13;
    @NonNull
    private final android.widget.RelativeLayout mboundView14;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.view.View mboundView8;
    @NonNull
    public final android.widget.TextView noteDescription;
    @NonNull
    public final android.widget.LinearLayout noteDescriptionLayout;
    @NonNull
    public final com.ralvomex.xlibs.widget.NetImageView orderImg;
    @NonNull
    public final android.widget.TextView orderName;
    @NonNull
    public final android.widget.TextView packageName;
    @NonNull
    public final com.ralvomex.xlibs.widget.md.MaterialRelativeLayout receiveAddress;
    @NonNull
    public final com.ralvomex.xlibs.widget.md.MaterialTextView selectAddress;
    @NonNull
    public final android.widget.TextView totalPrice;
    // variables
    @Nullable
    private com.ralvomex.mall.model.ShopModel mShop;
    /**
     * Not observed: only setClick marks it dirty, so replacing the listener's internals is never
     * seen by this binding.
     */
    @Nullable
    private android.view.View.OnClickListener mClick;
    // listeners
    private android.databinding.InverseBindingListener buyValidityandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Drops the typed text when no shop is bound or its note field is null. Otherwise the set
        // call fires onChangeShopNote, which sets bit 0x10 and schedules a pass that writes
        // shop.note back into buyValidity.
        @Override
        public void onChange() {
            // Writes the edited text back into shop.note
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(buyValidity);
            // localize variables for thread safety
            // shop
            com.ralvomex.mall.model.ShopModel shop = mShop;
            // shop.note
            android.databinding.ObservableField<java.lang.String> shopNote = null;
            // shop != null
            boolean shopJavaLangObjectNull = false;
            // shop.note != null
            boolean shopNoteJavaLangObjectNull = false;

            shopJavaLangObjectNull = (shop) != (null);
            if (shopJavaLangObjectNull) {

                shopNote = shop.note;

                shopNoteJavaLangObjectNull = (shopNote) != (null);
                if (shopNoteJavaLangObjectNull) {

                    shopNote.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Installed on invoiceHeaderName only during a full pass (bit 0x40). It works like the note
     * listener above but targets shop.invoiceHead, whose change sets bit 0x8.
     */
    private android.databinding.InverseBindingListener invoiceHeaderNameandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back into shop.invoiceHead
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(invoiceHeaderName);
            // localize variables for thread safety
            // shop
            com.ralvomex.mall.model.ShopModel shop = mShop;
            // shop.invoiceHead
            android.databinding.ObservableField<java.lang.String> shopInvoiceHead = null;
            // shop != null
            boolean shopJavaLangObjectNull = false;
            // shop.invoiceHead != null
            boolean shopInvoiceHeadJavaLangObjectNull = false;

            shopJavaLangObjectNull = (shop) != (null);
            if (shopJavaLangObjectNull) {

                shopInvoiceHead = shop.invoiceHead;

                shopInvoiceHeadJavaLangObjectNull = (shopInvoiceHead) != (null);
                if (shopInvoiceHeadJavaLangObjectNull) {

                    shopInvoiceHead.set(callbackArg_0);
                }
            }
        }
    };

    /**
     * The 5 given to the superclass is the number of observed slots, matching local field ids 0 to
     * 4 used by updateRegistration and onFieldChange.
     */
    public ActivityOrderConfirmBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 5);
        // mapBindings walks the view tree and fills a 34-slot array, indices 0 to 33; each cast
        // below assumes its slot holds a view of exactly that type.
        final Object[] bindings = mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds);
        this.addressDetail = (android.widget.TextView) bindings[26];
        this.addressImg = (android.widget.ImageView) bindings[22];
        this.addressMobile = (android.widget.TextView) bindings[25];
        this.addressUserName = (android.widget.TextView) bindings[24];
        this.buyNow = (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[20];
        // Slots 0 to 20 hold views located through layout tags, and each of those has its tag
        // cleared. Slots 21 to 33, filled through sViewsWithIds, keep their tags.
        this.buyNow.setTag(null);
        this.buyNowLayout = (android.widget.LinearLayout) bindings[33];
        this.buyValidity = (com.ralvomex.xlibs.widget.DeleteEditText) bindings[11];
        this.buyValidity.setTag(null);
        this.checked = (android.widget.ImageView) bindings[27];
        this.contentView = (android.widget.LinearLayout) bindings[21];
        this.getInvoiceHeader = (android.widget.TextView) bindings[32];
        this.getInvoiceHeaderLayout = (android.widget.LinearLayout) bindings[15];
        this.getInvoiceHeaderLayout.setTag(null);
        this.invoiceHeaderName = (com.ralvomex.xlibs.widget.DeleteEditText) bindings[16];
        this.invoiceHeaderName.setTag(null);
        this.layout = (android.widget.LinearLayout) bindings[23];
        this.layoutFreight = (android.widget.LinearLayout) bindings[9];
        this.layoutFreight.setTag(null);
        this.mallPayAlipay = (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[17];
        this.mallPayAlipay.setTag(null);
        this.mallPayWechat = (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[18];
        this.mallPayWechat.setTag(null);
        this.mallSwitch = (com.ralvomex.xlibs.widget.ShSwitchView) bindings[31];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.view.View) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.RelativeLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.noteDescription = (android.widget.TextView) bindings[30];
        this.noteDescriptionLayout = (android.widget.LinearLayout) bindings[29];
        this.orderImg = (com.ralvomex.xlibs.widget.NetImageView) bindings[28];
        this.orderName = (android.widget.TextView) bindings[4];
        this.orderName.setTag(null);
        this.packageName = (android.widget.TextView) bindings[5];
        this.packageName.setTag(null);
        this.receiveAddress = (com.ralvomex.xlibs.widget.md.MaterialRelativeLayout) bindings[2];
        this.receiveAddress.setTag(null);
        this.selectAddress = (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[1];
        this.selectAddress.setTag(null);
        this.totalPrice = (android.widget.TextView) bindings[19];
        this.totalPrice.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x40. Every mask in
        // executeBindings includes that bit, so the first pass binds every view and installs the
        // text watchers.
        invalidateAll();
    }

    /**
     * 0x40 is the full-rebind bit. Assigning it rather than OR-ing drops any finer bits, which
     * loses nothing because 0x40 alone selects every block in executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Checks only this binding's own dirty bits; it returns true from construction until
     * executeBindings clears them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable ids arrive as ints: 4 goes to setShop and 2 to setClick. Each value is cast without
     * a type check, so a wrong type for those ids throws ClassCastException. Any other id returns
     * false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setShop((com.ralvomex.mall.model.ShopModel) variable);
        }
        else if (2 == variableId) {
            setClick((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration moves observation in slot 0 from the previous shop to this one, so later
     * changes on it reach onFieldChange with local id 0. Bit 0x1 is part of every shop-dependent
     * mask (0x41, 0x45, 0x49, 0x51, 0x43), so a new shop refreshes all shop-driven views.
     */
    public void setShop(@Nullable com.ralvomex.mall.model.ShopModel Shop) {
        updateRegistration(0, Shop);
        this.mShop = Shop;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that variable id 4 changed, before the rebind is
        // requested.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public com.ralvomex.mall.model.ShopModel getShop() {
        return mShop;
    }
    /**
     * Bit 0x20 is read only by the listener block (mask 0x60), so changing the listener rebinds no
     * text or visibility.
     */
    public void setClick(@Nullable android.view.View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public android.view.View.OnClickListener getClick() {
        return mClick;
    }

    /**
     * localFieldId is the slot given to updateRegistration: 0 shop, 1 needInvoice, 2 specModel, 3
     * invoiceHead, 4 note. Returning true asks for a rebind, and an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeShop((com.ralvomex.mall.model.ShopModel) object, fieldId);
            case 1 :
                return onChangeShopNeedInvoice((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeShopSpecModel((com.ralvomex.mall.model.ShopSpecificationModel) object, fieldId);
            case 3 :
                return onChangeShopInvoiceHead((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeShopNote((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the shop dirty. A change reported under any other property id returns
     * false, so no rebind follows from it.
     */
    private boolean onChangeShop(com.ralvomex.mall.model.ShopModel Shop, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x2 feeds mask 0x43, which re-reads needInvoice and updates getInvoiceHeaderLayout's
     * visibility.
     */
    private boolean onChangeShopNeedInvoice(android.databinding.ObservableField<java.lang.Boolean> ShopNeedInvoice, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x4 feeds mask 0x45, which re-reads the spec name and price for packageName and
     * mboundView6.
     */
    private boolean onChangeShopSpecModel(com.ralvomex.mall.model.ShopSpecificationModel ShopSpecModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x8 feeds mask 0x49, which re-reads invoiceHead and sets invoiceHeaderName's text.
     */
    private boolean onChangeShopInvoiceHead(android.databinding.ObservableField<java.lang.String> ShopInvoiceHead, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x10 feeds mask 0x51, which re-reads note and sets buyValidity's text.
     */
    private boolean onChangeShopNote(android.databinding.ObservableField<java.lang.String> ShopNote, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Copies and clears mDirtyFlags under the lock before reading anything. A change that arrives
     * while views are being written therefore sets fresh bits and causes another pass instead of
     * being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // localize variables for thread safety
        // shop.note
        android.databinding.ObservableField<java.lang.String> shopNote = null;
        // shop
        com.ralvomex.mall.model.ShopModel shop = mShop;
        // shop.goodsFreight
        java.lang.String shopGoodsFreight = null;
        // shop.goodsName
        java.lang.String shopGoodsName = null;
        // shop.goodsVat == 1
        boolean shopGoodsVatInt1 = false;
        // shop.goodsNum
        java.lang.String shopGoodsNum = null;
        // shop.specModel
        com.ralvomex.mall.model.ShopSpecificationModel shopSpecModel = null;
        // shop.goodsVat
        int shopGoodsVat = 0;
        // shop.specModel.goodsSpecName
        java.lang.String shopSpecModelGoodsSpecName = null;
        // shop.needInvoice.get() ? View.VISIBLE : View.GONE
        int shopNeedInvoiceViewVISIBLEViewGONE = 0;
        // safeUnbox(shop.needInvoice.get())
        boolean needInvoiceBoolean = false;
        // shop.finalPrice
        java.lang.String shopFinalPrice = null;
        // click
        android.view.View.OnClickListener click = mClick;
        // shop.totalPrice
        java.lang.String shopTotalPrice = null;
        // shop.needInvoice.get()
        java.lang.Boolean shopNeedInvoiceGet = null;
        // shop.invoiceHead
        android.databinding.ObservableField<java.lang.String> shopInvoiceHead = null;
        // shop.goodsVat == 1 ? View.VISIBLE : View.GONE
        int shopGoodsVatInt1ViewVISIBLEViewGONE = 0;
        // shop.goodsDelivery > 0 ? View.VISIBLE : View.GONE
        int shopGoodsDeliveryInt0ViewVISIBLEViewGONE = 0;
        // shop.supplierNameNoHead
        java.lang.String shopSupplierNameNoHead = null;
        // shop.needInvoice
        android.databinding.ObservableField<java.lang.Boolean> shopNeedInvoice = null;
        // shop.goodsDelivery
        int shopGoodsDelivery = 0;
        // shop.specModel.goodsPrice
        java.lang.String shopSpecModelGoodsPrice = null;
        // shop.invoiceHead.get()
        java.lang.String shopInvoiceHeadGet = null;
        // shop.note.get()
        java.lang.String shopNoteGet = null;

        // 0x5f covers every model bit (0x1 to 0x10) plus 0x40, so a click-only change (0x20) skips
        // all model reads. For example, if only shop.note changed, dirtyFlags is 0x10: this test
        // passes, but of the inner masks only 0x51 matches, so only shop.note is read and only
        // buyValidity's text is set.
        if ((dirtyFlags & 0x5fL) != 0) {

            if ((dirtyFlags & 0x41L) != 0) {

                // With a null shop, all strings stay null and goodsVat and goodsDelivery stay 0.
                // The freight views and the vat views then end up GONE.
                if (shop != null) {
                    // read shop.goodsFreight
                    shopGoodsFreight = shop.getGoodsFreight();
                    // read shop.goodsNum
                    shopGoodsNum = shop.getGoodsNum();
                    // read shop.goodsName
                    shopGoodsName = shop.getGoodsName();
                    // read shop.totalPrice
                    shopTotalPrice = shop.getTotalPrice();
                    // read shop.supplierNameNoHead
                    shopSupplierNameNoHead = shop.getSupplierNameNoHead();
                    // read shop.finalPrice
                    shopFinalPrice = shop.getFinalPrice();
                    // read shop.goodsVat
                    shopGoodsVat = shop.goodsVat;
                    // read shop.goodsDelivery
                    shopGoodsDelivery = shop.getGoodsDelivery();
                }

                    // read shop.goodsVat == 1
                shopGoodsVatInt1 = (shopGoodsVat) == (1);
                if((dirtyFlags & 0x41L) != 0) {
                    if(shopGoodsVatInt1) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if((dirtyFlags & 0x41L) != 0) {
                    if(shopGoodsDelivery > 0) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }

                    // read shop.goodsDelivery > 0 ? View.VISIBLE : View.GONE
                shopGoodsDeliveryInt0ViewVISIBLEViewGONE = ((shopGoodsDelivery) > (0)) ? View.VISIBLE : View.GONE;

                    // read shop.goodsVat == 1 ? View.VISIBLE : View.GONE
                shopGoodsVatInt1ViewVISIBLEViewGONE = (shopGoodsVatInt1) ? View.VISIBLE : View.GONE;
            }
                // specModel is re-read and re-registered in slot 2 on every pass that touches the
                // shop, so a replaced shop.specModel is the one observed. A null specModel leaves
                // name and price null.
                if ((dirtyFlags & 0x45L) != 0) {

                    if (shop != null) {
                        // read shop.specModel
                        shopSpecModel = shop.specModel;
                    }

                    updateRegistration(2, shopSpecModel);

                    if (shopSpecModel != null) {
                        // read shop.specModel.goodsSpecName
                        shopSpecModelGoodsSpecName = shopSpecModel.getGoodsSpecName();
                        // read shop.specModel.goodsPrice
                        shopSpecModelGoodsPrice = shopSpecModel.getGoodsPrice();
                    }
                }
                if ((dirtyFlags & 0x49L) != 0) {

                    if (shop != null) {
                        // read shop.invoiceHead
                        shopInvoiceHead = shop.invoiceHead;
                    }

                    // Registers the current invoiceHead in slot 3; with a null shop or field, the
                    // text set below is null.
                    updateRegistration(3, shopInvoiceHead);

                    if (shopInvoiceHead != null) {
                        // read shop.invoiceHead.get()
                        shopInvoiceHeadGet = shopInvoiceHead.get();
                    }
                }
                if ((dirtyFlags & 0x51L) != 0) {

                    if (shop != null) {
                        // read shop.note
                        shopNote = shop.note;
                    }

                    // Registers the current note in slot 4, so a set from the buyValidity listener
                    // comes back through onChangeShopNote.
                    updateRegistration(4, shopNote);

                    if (shopNote != null) {
                        // read shop.note.get()
                        shopNoteGet = shopNote.get();
                    }
                }
                if ((dirtyFlags & 0x43L) != 0) {

                    if (shop != null) {
                        // read shop.needInvoice
                        shopNeedInvoice = shop.needInvoice;
                    }

                    // Registers the current needInvoice in slot 1.
                    updateRegistration(1, shopNeedInvoice);

                    if (shopNeedInvoice != null) {
                        // read shop.needInvoice.get()
                        shopNeedInvoiceGet = shopNeedInvoice.get();
                    }

                    // safeUnbox turns a null Boolean into false, so a missing or unset needInvoice
                    // hides getInvoiceHeaderLayout.
                    needInvoiceBoolean = android.databinding.ViewDataBinding.safeUnbox(shopNeedInvoiceGet);
                    if((dirtyFlags & 0x43L) != 0) {
                        if(needInvoiceBoolean) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }

                        // read shop.needInvoice.get() ? View.VISIBLE : View.GONE
                        shopNeedInvoiceViewVISIBLEViewGONE = (needInvoiceBoolean) ? View.VISIBLE : View.GONE;
                }
        }
        // All five clickable views share one listener, and a null click removes the listener from
        // each of them.
        if ((dirtyFlags & 0x60L) != 0) {

            this.buyNow.setOnClickListener(click);
            this.mallPayAlipay.setOnClickListener(click);
            this.mallPayWechat.setOnClickListener(click);
            this.receiveAddress.setOnClickListener(click);
            this.selectAddress.setOnClickListener(click);
        }
        // Also runs after a write-back from the buyValidity watcher, because that write sets bit
        // 0x10.
        if ((dirtyFlags & 0x51L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.buyValidity, shopNoteGet);
        }
        // Text watchers are attached only on a full pass (0x40), that is, after construction or
        // invalidateAll, not on each model change.
        if ((dirtyFlags & 0x40L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.buyValidity, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, buyValidityandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.invoiceHeaderName, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, invoiceHeaderNameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            // GONE, not INVISIBLE, so the layout takes no space when needInvoice is false.
            this.getInvoiceHeaderLayout.setVisibility(shopNeedInvoiceViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.invoiceHeaderName, shopInvoiceHeadGet);
        }
        // These values come from plain getters on the shop, which are not observed. They refresh
        // only when the shop is replaced, when it reports fieldId 0, or on a full pass.
        if ((dirtyFlags & 0x41L) != 0) {

            this.layoutFreight.setVisibility(shopGoodsDeliveryInt0ViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, shopGoodsFreight);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, shopTotalPrice);
            // mboundView13 and mboundView14 share the goodsVat visibility: both are VISIBLE only
            // when goodsVat is exactly 1, so a value of 0 or 2 hides them.
            this.mboundView13.setVisibility(shopGoodsVatInt1ViewVISIBLEViewGONE);
            this.mboundView14.setVisibility(shopGoodsVatInt1ViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, shopSupplierNameNoHead);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, shopGoodsNum);
            // mboundView8 shares layoutFreight's visibility: it is shown only when goodsDelivery
            // is above 0, so 0 or a negative count hides both.
            this.mboundView8.setVisibility(shopGoodsDeliveryInt0ViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderName, shopGoodsName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.totalPrice, shopFinalPrice);
        }
        // Both values are null when specModel is null, which clears packageName and mboundView6.
        if ((dirtyFlags & 0x45L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, shopSpecModelGoodsPrice);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.packageName, shopSpecModelGoodsSpecName);
        }
    }

    /**
     * Uses the default DataBindingComponent.
     */
    @NonNull
    public static ActivityOrderConfirmBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The layout resource comes from a different R class. The cast assumes DataBindingUtil maps
     * that layout to this binding class.
     */
    @NonNull
    public static ActivityOrderConfirmBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityOrderConfirmBinding) android.databinding.DataBindingUtil.inflate(inflater, com.dallavan.hcn.pub.R.layout.activity_order_confirm, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityOrderConfirmBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and no attaching, then goes through bind, so the root tag check
     * still applies.
     */
    @NonNull
    public static ActivityOrderConfirmBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dallavan.hcn.pub.R.layout.activity_order_confirm, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityOrderConfirmBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws RuntimeException with the tag it found when the root tag is not this layout's marker.
     * This keeps a view from another layout away from the constructor's casts.
     */
    @NonNull
    public static ActivityOrderConfirmBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_order_confirm_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityOrderConfirmBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shop
        flag 1 (0x2L): shop.needInvoice
        flag 2 (0x4L): shop.specModel
        flag 3 (0x8L): shop.invoiceHead
        flag 4 (0x10L): shop.note
        flag 5 (0x20L): click
        flag 6 (0x40L): null
        flag 7 (0x80L): shop.goodsVat == 1 ? View.VISIBLE : View.GONE (false)
        flag 8 (0x100L): shop.goodsVat == 1 ? View.VISIBLE : View.GONE (true)
        flag 9 (0x200L): shop.needInvoice.get() ? View.VISIBLE : View.GONE (false)
        flag 10 (0x400L): shop.needInvoice.get() ? View.VISIBLE : View.GONE (true)
        flag 11 (0x800L): shop.goodsDelivery > 0 ? View.VISIBLE : View.GONE (false)
        flag 12 (0x1000L): shop.goodsDelivery > 0 ? View.VISIBLE : View.GONE (true)
    flag mapping end*/
}
