/*
 * Offers a single next step: a button that opens HospitalizationAppointmentPaperCardActivity. The
 * user info received under key "UserInfo" is read once while the view is built, held in a field,
 * and forwarded by the click handler.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

public class HospitalizationAppointmentEmptyFragment extends BaseFragment {

    View mainView;

    /**
     * Stays null when there are no arguments; it is forwarded as is in that case.
     */
    UserInfoVo mUserInfoVo = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_hospitalization_appointment_empty, container, false);
        findView();
        return mainView;
    }

    private void findView() {

        // The arguments are read here, before the listener is attached, so the field is already
        // set by the time a tap can happen.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserInfoVo = (UserInfoVo) bundle.getSerializable("UserInfo");
        }

        TextView nextBtn = mainView.findViewById(R.id.hospitalization_appointment_next_btn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HospitalizationAppointmentPaperCardActivity.class);
                // Uses the same "UserInfo" key this fragment received, so the next screen gets the
                // object unchanged.
                intent.putExtra("UserInfo", mUserInfoVo);
                getActivity().startActivity(intent);

            }
        });
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

}
