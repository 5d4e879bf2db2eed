/*
 * Binds the add-address layout to a GoodsAddressModel and a click listener through one long of
 * dirty bits, which setters, field-change callbacks and invalidateAll set under a lock. Each
 * setter marks its bit and asks for a rebind. executeBindings later snapshots and clears the bits,
 * reads only the bean parts whose bits are set, and writes them into the three edit fields and the
 * area text. The mobile, name and area ObservableFields are registered as local slots 0–2, so
 * their changes arrive through onFieldChange without a new setBean. Every static inflate and bind
 * overload ends in the constructor, after bind checks the root's layout tag.
 */
package com.ralvomex.mall.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.R;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.xlibs.widget.DeleteEditText;
import com.ralvomex.xlibs.widget.ShSwitchView;

public class ActAddNewGoodsAddressBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.temp, 5);
        sViewsWithIds.put(R.id.goods_address_set_default, 6);
        sViewsWithIds.put(R.id.default_address, 7);
    }

    @NonNull
    public final TextView addGoodsAddressArea;
    @NonNull
    public final DeleteEditText addGoodsAddressDetail;
    @NonNull
    public final DeleteEditText addGoodsAddressMobile;
    @NonNull
    public final DeleteEditText addGoodsAddressName;
    @NonNull
    public final ShSwitchView defaultAddress;
    @NonNull
    public final LinearLayout goodsAddressSetDefault;
    @NonNull
    public final TextView temp;
    /**
     * Bits follow the flag mapping at the end of the class: 0x1 mobile, 0x2 name, 0x4 area, 0x8
     * click, 0x10 bean, 0x20 everything. The starting -1 is replaced by 0x20 when the constructor
     * calls invalidateAll.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private View.OnClickListener mClick;
    @Nullable
    private GoodsAddressModel mBean;
    @NonNull
    private final LinearLayout mboundView0;

    public ActAddNewGoodsAddressBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observable slots that updateRegistration can fill, matching the
        // ids 0–2 handled in onFieldChange.
        super(bindingComponent, root, 3);
        // 8 is the size of the view array; the bound views below get their tag cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.addGoodsAddressArea = (TextView) bindings[3];
        this.addGoodsAddressArea.setTag(null);
        this.addGoodsAddressDetail = (DeleteEditText) bindings[4];
        this.addGoodsAddressDetail.setTag(null);
        this.addGoodsAddressMobile = (DeleteEditText) bindings[2];
        this.addGoodsAddressMobile.setTag(null);
        this.addGoodsAddressName = (DeleteEditText) bindings[1];
        this.addGoodsAddressName.setTag(null);
        // defaultAddress, goodsAddressSetDefault and temp are id-only views, so they keep their
        // tags and executeBindings never writes to them.
        this.defaultAddress = (ShSwitchView) bindings[7];
        this.goodsAddressSetDefault = (LinearLayout) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.temp = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 lies inside every mask tested in executeBindings, so the next pass rereads the
            // bean and rewrites every bound view.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit still set, including 0x20 from invalidateAll, means executeBindings has not
            // yet consumed it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids other than click and bean are reported by returning false, so the caller can tell
        // this layout has no such variable.
        boolean variableSet = true;
        if (BR.click == variableId) {
            setClick((android.view.View.OnClickListener) variable);
        } else if (BR.bean == variableId) {
            setBean((com.ralvomex.mall.model.GoodsAddressModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the listener and marks bit 0x8; only the area text's click listener depends on it,
     * through mask 0x28.
     */
    public void setClick(@Nullable View.OnClickListener Click) {
        this.mClick = Click;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Nullable
    public android.view.View.OnClickListener getClick() {
        return mClick;
    }

    /**
     * Replacing the bean marks 0x10, which is part of every bean mask, so all four values are
     * reread and the three observables re-registered against the new bean's fields; with a null
     * bean every read value stays null and the texts are set to null.
     */
    public void setBean(@Nullable GoodsAddressModel Bean) {
        this.mBean = Bean;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    @Nullable
    public com.ralvomex.mall.model.GoodsAddressModel getBean() {
        return mBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 mobile, 1
        // name, 2 area; returning true tells the base class the change matters.
        switch (localFieldId) {
            case 0:
                return onChangeBeanMobile((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeBeanName((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeBeanArea((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeBeanMobile(ObservableField<String> BeanMobile, int fieldId) {
        // Only a whole-value change (fieldId 0, BR._all), as ObservableField.set reports it, marks
        // the mobile bit; other ids are ignored.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBeanName(ObservableField<String> BeanName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBeanArea(ObservableField<String> BeanArea, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits inside the lock means a change arriving while views are
        // being written sets fresh bits for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String beanAddress = null;
        java.lang.String beanAreaGet = null;
        android.databinding.ObservableField<java.lang.String> beanMobile = null;
        java.lang.String beanNameGet = null;
        android.view.View.OnClickListener click = mClick;
        android.databinding.ObservableField<java.lang.String> beanName = null;
        java.lang.String beanMobileGet = null;
        com.ralvomex.mall.model.GoodsAddressModel bean = mBean;
        android.databinding.ObservableField<java.lang.String> beanArea = null;

        // 0x37 is every bit except click (0x8); if none of them is set, no bean value needs
        // reading.
        if ((dirtyFlags & 0x37L) != 0) {


            // bean.address is a plain field, not an observable, so it is reread only when the bean
            // is replaced or everything is invalidated (0x30).
            if ((dirtyFlags & 0x30L) != 0) {

                    if (bean != null) {
                        // read bean.address
                        beanAddress = bean.address;
                    }
            }
            // Example: after only bean.mobile.set(...) the flags are 0x1; 0x31 matches while 0x30,
            // 0x32 and 0x34 do not, so only the mobile value is read and only the mobile field is
            // rewritten.
            if ((dirtyFlags & 0x31L) != 0) {


                    // read bean.mobile
                    if (bean != null) {
                        beanMobile = bean.mobile;
                    }
                    // Re-registering slot 0 on each pass moves the listener to whatever field the
                    // current bean holds, or to null when there is no bean.
                    updateRegistration(0, beanMobile);


                if (beanMobile != null) {
                    // read bean.mobile.get()
                    beanMobileGet = beanMobile.get();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {


                    // read bean.name
                    if (bean != null) {
                        beanName = bean.name;
                    }
                    // Same pattern for slot 1, so later name changes come back through
                    // onChangeBeanName.
                    updateRegistration(1, beanName);


                if (beanName != null) {
                    // read bean.name.get()
                    beanNameGet = beanName.get();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {


                    // read bean.area
                    if (bean != null) {
                        beanArea = bean.area;
                    }
                    // Slot 2 tracks the area, which feeds the area TextView rather than an edit
                    // field.
                    updateRegistration(2, beanArea);


                if (beanArea != null) {
                    // read bean.area.get()
                    beanAreaGet = beanArea.get();
                }
            }
        }
        // The area text gets its listener on a click change or a full rebind; a null click passes
        // null to setOnClickListener.
        if ((dirtyFlags & 0x28L) != 0) {

            this.addGoodsAddressArea.setOnClickListener(click);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            TextViewBindingAdapter.setText(this.addGoodsAddressArea, beanAreaGet);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // Address is written from the plain field read under 0x30.
            TextViewBindingAdapter.setText(this.addGoodsAddressDetail, beanAddress);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            TextViewBindingAdapter.setText(this.addGoodsAddressMobile, beanMobileGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            TextViewBindingAdapter.setText(this.addGoodsAddressName, beanNameGet);
        }
    }

    @NonNull
    public static ActAddNewGoodsAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActAddNewGoodsAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates act_add_new_goods_address and builds this binding for the
        // inflated root.
        return DataBindingUtil.<ActAddNewGoodsAddressBinding>inflate(inflater, com.dallavan.hcn.pub.R.layout.act_add_new_goods_address, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActAddNewGoodsAddressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActAddNewGoodsAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and hands the root to bind, which runs the tag check.
        return bind(inflater.inflate(com.dallavan.hcn.pub.R.layout.act_add_new_goods_address, null, false), bindingComponent);
    }

    @NonNull
    public static ActAddNewGoodsAddressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActAddNewGoodsAddressBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must be tagged layout/act_add_new_goods_address_0; a view with any other tag or
        // none fails with a RuntimeException naming the tag found.
        if (!"layout/act_add_new_goods_address_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActAddNewGoodsAddressBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): bean.mobile
        flag 1 (0x2L): bean.name
        flag 2 (0x4L): bean.area
        flag 3 (0x8L): click
        flag 4 (0x10L): bean
        flag 5 (0x20L): null
    flag mapping end*/
}
