/*
 * Binds one evaluation row layout to an EvaluatModel. setEva stores the model and marks bit 0x1,
 * invalidateAll marks 0x2, and executeBindings snapshots and clears those bits, then copies the
 * buyer name, content, time and level into three TextViews and a RatingBar. No observable fields
 * are registered, so changes inside the model show only after setEva or invalidateAll. Every
 * static inflate and bind overload reaches the constructor through the root tag check in bind.
 */
package com.ralvomex.mall.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.RatingBarBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.xlibs.widget.NetImageView;
import com.dallavan.hcn.pub.R;

public class ActEvaluatListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.eva_avatar, 5);
    }

    @NonNull
    public final NetImageView evaAvatar;
    @NonNull
    public final TextView evaContent;
    @NonNull
    public final TextView evaName;
    @NonNull
    public final TextView evaTime;
    @NonNull
    public final RatingBar ratingBar1;
    /**
     * Bit 0x1 means a new eva and 0x2 a full rebind; the constructor's invalidateAll call replaces
     * the starting -1.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private EvaluatModel mEva;
    @NonNull
    private final RelativeLayout mboundView0;

    public ActEvaluatListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        // 6 is the size of the view array: five tagged views plus the id-only avatar.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.evaAvatar = (NetImageView) bindings[5];
        this.evaContent = (TextView) bindings[2];
        this.evaContent.setTag(null);
        this.evaName = (TextView) bindings[1];
        this.evaName.setTag(null);
        this.evaTime = (TextView) bindings[3];
        this.evaTime.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ratingBar1 = (RatingBar) bindings[4];
        this.ratingBar1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 lies within the 0x3 mask, so the next executeBindings refreshes all four bound
            // views.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than BR.eva returns false, so the caller knows this binding has no such
        // variable.
        if (BR.eva == variableId) {
            setEva((com.ralvomex.mall.model.EvaluatModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Marks bit 0x1 and requests a rebind; the views change in a later executeBindings, not here.
     */
    public void setEva(@Nullable EvaluatModel Eva) {
        this.mEva = Eva;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.eva);
        super.requestRebind();
    }

    @Nullable
    public com.ralvomex.mall.model.EvaluatModel getEva() {
        return mEva;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no local field id can arrive and every change is
        // declined.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setEva racing with binding leaves its bit for
        // the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int evaEvaluationLevel = 0;
        java.lang.String evaEvaluationTime = null;
        java.lang.String evaBuyerName = null;
        com.ralvomex.mall.model.EvaluatModel eva = mEva;
        java.lang.String evaEvaluationInfo = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null eva the four values keep their defaults, so the texts become null
                // and the rating 0.
                if (eva != null) {
                    // read eva.evaluationLevel
                    evaEvaluationLevel = eva.getEvaluationLevel();
                    // read eva.evaluationTime
                    evaEvaluationTime = eva.getEvaluationTime();
                    // read eva.buyerName
                    evaBuyerName = eva.getBuyerName();
                    // read eva.evaluationInfo
                    evaEvaluationInfo = eva.getEvaluationInfo();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.evaContent, evaEvaluationInfo);
            TextViewBindingAdapter.setText(this.evaName, evaBuyerName);
            TextViewBindingAdapter.setText(this.evaTime, evaEvaluationTime);
            // The int level widens to the float rating, so a level of 4 is set as 4.0.
            RatingBarBindingAdapter.setRating(this.ratingBar1, evaEvaluationLevel);
        }
    }

    @NonNull
    public static ActEvaluatListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActEvaluatListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates act_evaluat_list and builds this binding for the inflated root.
        return DataBindingUtil.<ActEvaluatListBinding>inflate(inflater, com.ralvomex.mall.R.layout.act_evaluat_list, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActEvaluatListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActEvaluatListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, then passed to bind for the tag check.
        return bind(inflater.inflate(com.ralvomex.mall.R.layout.act_evaluat_list, null, false), bindingComponent);
    }

    @NonNull
    public static ActEvaluatListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActEvaluatListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a root whose tag is not layout/act_evaluat_list_0, including an untagged view,
        // with a RuntimeException showing the tag found.
        if (!"layout/act_evaluat_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActEvaluatListBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): eva
        flag 1 (0x2L): null
    flag mapping end*/
}
