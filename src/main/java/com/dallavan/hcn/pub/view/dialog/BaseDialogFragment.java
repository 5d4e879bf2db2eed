package com.dallavan.hcn.pub.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog fragment whose subclass gives its content (setView) and is made by a Builder: the
 * subclass's newInstance puts the builder's values into the arguments bundle (getArgumentBundle),
 * so they survive the fragment being recreated.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return setView(inflater, container, savedInstanceState);
    }

    /** The arguments bundle that a subclass's newInstance fills with its builder's values. */
    protected static Bundle getArgumentBundle(Builder<?, ?> builder) {
        return new Bundle();
    }

    public abstract static class Builder<B extends Builder<B, F>, F extends BaseDialogFragment> {
        public abstract F build();
    }
}
