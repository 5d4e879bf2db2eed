/*
 * Inflates the first page of the close-account flow, whose next button calls nextStep() on the
 * hosting activity. onAttach casts that activity to CloseAccountStepOneNextClickListener, so a
 * host that does not implement it throws a ClassCastException on attach.
 */
package com.dallavan.hcn.pub.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.fragment.BaseFragment;

/**
 * First step of closing the account: what closing means, and the way on to the reasons.
 */
public class CloseAccountStepOneFragment extends BaseFragment {

    CloseAccountStepOneNextClickListener mNextClickListener;

    public interface CloseAccountStepOneNextClickListener {
        void nextStep();
    }

    /**
     * startHint and endHint are required by BaseFragment and do nothing on this page.
     */
    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mNextClickListener = (CloseAccountStepOneNextClickListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_close_account_step_one, container, false);
        mainView.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNextClickListener.nextStep();
            }
        });
        return mainView;
    }
}
