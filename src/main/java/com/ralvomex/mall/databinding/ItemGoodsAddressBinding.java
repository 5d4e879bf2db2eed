/*
 * Binds one address list row to a GoodsAddressModel, copying its two plain fields and five
 * observable fields into the row's text views and visibility. Each change is recorded as a bit in
 * mDirtyFlags: setBean, invalidateAll and each observed field set their own bit. The next
 * executeBindings pass snapshots and clears that mask, then refreshes only the views whose bits
 * were set. The static inflate and bind methods build an instance from the row layout, and the
 * constructor maps the views and calls invalidateAll, so the first pass fills every view.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.GoodsAddressModel;

public class ItemGoodsAddressBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps three view ids to slots 8 to 10 of the bindings array. These views take no bound value,
     * so they are found by id rather than by tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final TextView goodsAddressAddress;
    @NonNull
    public final TextView goodsAddressAddress1;
    @NonNull
    public final TextView goodsAddressAddress2;
    @NonNull
    public final TextView goodsAddressDefault;
    @NonNull
    public final RelativeLayout goodsAddressItem;
    @NonNull
    public final TextView goodsAddressMobile;
    @NonNull
    public final TextView goodsAddressName;
    @NonNull
    public final ImageView goodsIschoosed;
    @NonNull
    public final TextView itemDelete;
    @NonNull
    public final LinearLayout itemLayout;
    @NonNull
    public final View line;
    /**
     * Bit mask of pending work: 1 isDefault, 2 mobile, 4 name, 8 isChoosed, 16 area, 32 model
     * replaced, 64 full refresh. It starts with every bit set until the constructor's
     * invalidateAll sets it to 64.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private GoodsAddressModel mBean;

    static {
        sViewsWithIds.put(R.id.goods_address_item, 8);
        sViewsWithIds.put(R.id.line, 9);
        sViewsWithIds.put(com.dallavan.hcn.pub.R.id.item_delete, 10);
    }

    public ItemGoodsAddressBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the number of observable fields this binding can subscribe to, matching local field
        // ids 0 to 4 in onFieldChange.
        super(bindingComponent, root, 5);
        // Fills 11 slots: 0 to 7 are bound views located by their tags, and 8 to 10 come from
        // sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.goodsAddressAddress = (TextView) bindings[3];
        // Bound views carry a tag only so they can be located. It is cleared once the view is held
        // in a field.
        this.goodsAddressAddress.setTag(null);
        this.goodsAddressAddress1 = (TextView) bindings[4];
        this.goodsAddressAddress1.setTag(null);
        this.goodsAddressAddress2 = (TextView) bindings[5];
        this.goodsAddressAddress2.setTag(null);
        this.goodsAddressDefault = (TextView) bindings[6];
        this.goodsAddressDefault.setTag(null);
        this.goodsAddressItem = (RelativeLayout) bindings[8];
        this.goodsAddressMobile = (TextView) bindings[2];
        this.goodsAddressMobile.setTag(null);
        this.goodsAddressName = (TextView) bindings[1];
        this.goodsAddressName.setTag(null);
        this.goodsIschoosed = (ImageView) bindings[7];
        this.goodsIschoosed.setTag(null);
        this.itemDelete = (TextView) bindings[10];
        this.itemLayout = (LinearLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.line = (View) bindings[9];
        setRootTag(root);
        // Sets the full-refresh bit, so the first pass writes every view even before a model is
        // set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs the mask. Every section of executeBindings tests bit 64
            // (for example 97 & 64 = 64), so one pass rewrites all views.
            this.mDirtyFlags = 64;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Only variable id 1 is accepted and routed to setBean. Any other id returns false and changes
     * nothing. A value of the wrong type fails the cast with ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setBean((GoodsAddressModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The reference is stored outside the lock, and only the flag update is synchronized. Bit 32
     * is tested by every section, so all views are refreshed and each field subscription is moved
     * to the new model's fields.
     */
    public void setBean(@Nullable GoodsAddressModel Bean) {
        this.mBean = Bean;
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public GoodsAddressModel getBean() {
        return this.mBean;
    }

    /**
     * localFieldId is the slot given to updateRegistration in executeBindings. A return of true
     * marks a rebind as needed, and an unknown slot returns false.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeBeanIsDefault((ObservableField) object, fieldId);
            case 1:
                return onChangeBeanMobile((ObservableField) object, fieldId);
            case 2:
                return onChangeBeanName((ObservableField) object, fieldId);
            case 3:
                return onChangeBeanIsChoosed((ObservableField) object, fieldId);
            case 4:
                return onChangeBeanArea((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeBeanIsDefault(ObservableField<Integer> BeanIsDefault, int fieldId) {
        // Only notifications with id 0 mark the field dirty. Any other id returns false and leaves
        // the flags unchanged.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeBeanMobile(ObservableField<String> BeanMobile, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeBeanName(ObservableField<String> BeanName, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeBeanIsChoosed(ObservableField<Boolean> BeanIsChoosed, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeBeanArea(ObservableField<String> BeanArea, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    protected void executeBindings() {
        String beanMobileGet;
        long dirtyFlags;
        ObservableField<Integer> beanIsDefault;
        ObservableField<String> beanMobile;
        Integer beanIsDefaultGet;
        Boolean beanIsChoosedGet;
        String beanAreaGet;
        // The snapshot and clear happen under the lock, so a change arriving mid-pass sets a fresh
        // bit for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        int beanIsDefaultInt1ViewVISIBLEViewGONE = 0;
        int beanIsChoosedViewVISIBLEViewGONE = 0;
        String beanDetail = null;
        String beanAddress = null;
        beanMobileGet = null;
        String beanNameGet = null;
        beanAreaGet = null;
        beanIsDefaultGet = null;
        beanIsChoosedGet = null;
        ObservableField<String> beanArea = null;
        ObservableField<Boolean> beanIsChoosed = null;
        ObservableField<String> beanName = null;
        GoodsAddressModel bean = this.mBean;
        // 127 covers all seven pending bits, so reads are skipped entirely when nothing is dirty.
        if ((dirtyFlags & 127) != 0) {
            // 96 is 32 | 64. address and getDetail() are plain values with no listener, so only a
            // new model or full refresh updates them. A null model leaves both null and clears the
            // text.
            if ((dirtyFlags & 96) != 0 && bean != null) {
                beanAddress = bean.address;
                beanDetail = bean.getDetail();
            }
            // 97 adds isDefault's bit 1. After isDefault.set(...) only bit 1 is set: 1 & 97 = 1
            // runs this block, while 1 & 96 = 0 skips the address block.
            if ((dirtyFlags & 97) != 0) {
                if (bean != null) {
                    beanIsDefault = bean.isDefault;
                } else {
                    beanIsDefault = null;
                }
                // Points slot 0's listener at the current model's field, or drops it when there is
                // none, so a replaced model's field no longer triggers rebinds.
                updateRegistration(0, beanIsDefault);
                if (beanIsDefault != null) {
                    beanIsDefaultGet = beanIsDefault.get();
                }
                // safeUnbox turns a null value into 0, so a missing isDefault hides the label.
                // Only exactly 1 shows it.
                int androidDatabindingViewDataBindingSafeUnboxBeanIsDefaultGet = ViewDataBinding.safeUnbox(beanIsDefaultGet);
                boolean beanIsDefaultInt1 = androidDatabindingViewDataBindingSafeUnboxBeanIsDefaultGet == 1;
                if ((dirtyFlags & 97) != 0) {
                    if (beanIsDefaultInt1) {
                        dirtyFlags |= 256;
                    } else {
                        dirtyFlags |= 128;
                    }
                }
                if (beanIsDefaultInt1) {
                    beanIsDefaultInt1ViewVISIBLEViewGONE = 0;
                } else {
                    // 8 is View.GONE and 0 is View.VISIBLE.
                    beanIsDefaultInt1ViewVISIBLEViewGONE = 8;
                }
            }
            // 98 is mobile's bit 2 | 96. It is re-read on its own change, a new model, or a full
            // refresh.
            if ((dirtyFlags & 98) != 0) {
                if (bean != null) {
                    beanMobile = bean.mobile;
                } else {
                    beanMobile = null;
                }
                updateRegistration(1, beanMobile);
                if (beanMobile != null) {
                    beanMobileGet = beanMobile.get();
                }
            }
            // 100 is name's bit 4 | 96.
            if ((dirtyFlags & 100) != 0) {
                if (bean != null) {
                    beanName = bean.name;
                } else {
                    beanName = null;
                }
                updateRegistration(2, beanName);
                if (beanName != null) {
                    beanNameGet = beanName.get();
                }
            }
            // 104 is isChoosed's bit 8 | 96. A null model or null value unboxes to false, which
            // hides the check image.
            if ((dirtyFlags & 104) != 0) {
                if (bean != null) {
                    beanIsChoosed = bean.isChoosed;
                } else {
                    beanIsChoosed = null;
                }
                updateRegistration(3, beanIsChoosed);
                if (beanIsChoosed != null) {
                    beanIsChoosedGet = beanIsChoosed.get();
                }
                boolean androidDatabindingViewDataBindingSafeUnboxBeanIsChoosedGet = ViewDataBinding.safeUnbox(beanIsChoosedGet);
                if ((dirtyFlags & 104) != 0) {
                    if (androidDatabindingViewDataBindingSafeUnboxBeanIsChoosedGet) {
                        dirtyFlags |= 1024;
                    } else {
                        dirtyFlags |= 512;
                    }
                }
                beanIsChoosedViewVISIBLEViewGONE = androidDatabindingViewDataBindingSafeUnboxBeanIsChoosedGet ? 0 : 8;
            }
            // 112 is area's bit 16 | 96. beanArea stays null when there is no model, so slot 4's
            // registration is removed.
            if ((dirtyFlags & 112) != 0) {
                if (bean != null) {
                    beanArea = bean.area;
                }
                updateRegistration(4, beanArea);
                if (beanArea != null) {
                    beanAreaGet = beanArea.get();
                }
            }
        }
        // View writes come after all reads. Each write is gated by the same mask as the read that
        // produced its value, so a view is touched only when that value was recomputed.
        if ((dirtyFlags & 96) != 0) {
            // The computed detail goes to goodsAddressAddress and the raw address field to
            // goodsAddressAddress2. Area text goes to goodsAddressAddress1 below.
            TextViewBindingAdapter.setText(this.goodsAddressAddress, beanDetail);
            TextViewBindingAdapter.setText(this.goodsAddressAddress2, beanAddress);
        }
        if ((dirtyFlags & 112) != 0) {
            TextViewBindingAdapter.setText(this.goodsAddressAddress1, beanAreaGet);
        }
        if ((dirtyFlags & 97) != 0) {
            this.goodsAddressDefault.setVisibility(beanIsDefaultInt1ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 98) != 0) {
            TextViewBindingAdapter.setText(this.goodsAddressMobile, beanMobileGet);
        }
        if ((dirtyFlags & 100) != 0) {
            TextViewBindingAdapter.setText(this.goodsAddressName, beanNameGet);
        }
        if ((104 & dirtyFlags) != 0) {
            this.goodsIschoosed.setVisibility(beanIsChoosedViewVISIBLEViewGONE);
        }
    }

    @NonNull
    public static ItemGoodsAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemGoodsAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The generic DataBindingUtil path returns a ViewDataBinding, so the result is cast to
        // this type.
        return (ItemGoodsAddressBinding) DataBindingUtil.inflate(inflater, R.layout.item_goods_address, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemGoodsAddressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemGoodsAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attach, then goes through bind, so the layout's tag check
        // still applies.
        return bind(inflater.inflate(R.layout.item_goods_address, null, false), bindingComponent);
    }

    @NonNull
    public static ItemGoodsAddressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemGoodsAddressBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The row layout's root carries this tag. A view inflated from any other layout, or an
        // untagged one, throws RuntimeException showing the tag found.
        if ("layout/item_goods_address_0".equals(view.getTag())) {
            return new ItemGoodsAddressBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
