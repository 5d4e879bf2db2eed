/*
 * Step two of account closing: five image toggles each add or remove a reason code "1" to "5" in a
 * shared list. The next button turns green while at least one code is selected and grey when none
 * are. On click, the next button joins the codes in selection order with commas and passes them to
 * the host's nextStep(String). The host is cast to the listener in onAttach, so it must implement
 * the interface.
 */
package com.dallavan.hcn.pub.activity.my;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CloseAccountStepTwoFragment extends BaseFragment {

    /**
     * Each code appears at most once, because every toggle removes a present code instead of
     * adding it again. The order follows the order of selection.
     */
    List<String> reasonList = new ArrayList<>();
    CloseAccountStepTwoNextClickListener mNextClickListener;

    public interface CloseAccountStepTwoNextClickListener {
        void nextStep(String reason);
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // CloseAccountStepTwoNextClickListener.
        mNextClickListener = (CloseAccountStepTwoNextClickListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_close_account_step_two, container, false);

        final ImageView iv_reason_1 = (ImageView) mainView.findViewById(R.id.iv_reason_1);
        final ImageView iv_reason_2 = (ImageView) mainView.findViewById(R.id.iv_reason_2);
        final ImageView iv_reason_3 = (ImageView) mainView.findViewById(R.id.iv_reason_3);
        final ImageView iv_reason_4 = (ImageView) mainView.findViewById(R.id.iv_reason_4);
        final ImageView iv_reason_5 = (ImageView) mainView.findViewById(R.id.iv_reason_5);
        final TextView btn_next = (TextView) mainView.findViewById(R.id.btn_next);

        iv_reason_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument is a String, so List.remove(Object) is chosen. It removes the
                // matching element, not an index.
                if (reasonList.contains("1")) {
                    reasonList.remove("1");
                    iv_reason_1.setImageResource(R.drawable.duoxuan_common_nor);
                } else {
                    reasonList.add("1");
                    iv_reason_1.setImageResource(R.drawable.duoxuan_common_sel);
                }

                // The colour is only a visual cue. The next handler checks the list size itself.
                if (reasonList.size() > 0) {
                    btn_next.setBackgroundColor(Color.parseColor("#ff2abc6d"));
                } else {
                    btn_next.setBackgroundColor(Color.parseColor("#ffcccccc"));
                }
            }
        });

        iv_reason_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonList.contains("2")) {
                    reasonList.remove("2");
                    iv_reason_2.setImageResource(R.drawable.duoxuan_common_nor);
                } else {
                    reasonList.add("2");
                    iv_reason_2.setImageResource(R.drawable.duoxuan_common_sel);
                }

                if (reasonList.size() > 0) {
                    btn_next.setBackgroundColor(Color.parseColor("#ff2abc6d"));
                } else {
                    btn_next.setBackgroundColor(Color.parseColor("#ffcccccc"));
                }
            }
        });

        iv_reason_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonList.contains("3")) {
                    reasonList.remove("3");
                    iv_reason_3.setImageResource(R.drawable.duoxuan_common_nor);
                } else {
                    reasonList.add("3");
                    iv_reason_3.setImageResource(R.drawable.duoxuan_common_sel);
                }

                if (reasonList.size() > 0) {
                    btn_next.setBackgroundColor(Color.parseColor("#ff2abc6d"));
                } else {
                    btn_next.setBackgroundColor(Color.parseColor("#ffcccccc"));
                }
            }
        });

        iv_reason_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonList.contains("4")) {
                    reasonList.remove("4");
                    iv_reason_4.setImageResource(R.drawable.duoxuan_common_nor);
                } else {
                    reasonList.add("4");
                    iv_reason_4.setImageResource(R.drawable.duoxuan_common_sel);
                }

                if (reasonList.size() > 0) {
                    btn_next.setBackgroundColor(Color.parseColor("#ff2abc6d"));
                } else {
                    btn_next.setBackgroundColor(Color.parseColor("#ffcccccc"));
                }
            }
        });

        // All five toggle handlers differ only in their code and their image view. A change to one
        // needs the same change in the other four.
        iv_reason_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonList.contains("5")) {
                    reasonList.remove("5");
                    iv_reason_5.setImageResource(R.drawable.duoxuan_common_nor);
                } else {
                    reasonList.add("5");
                    iv_reason_5.setImageResource(R.drawable.duoxuan_common_sel);
                }

                if (reasonList.size() > 0) {
                    btn_next.setBackgroundColor(Color.parseColor("#ff2abc6d"));
                } else {
                    btn_next.setBackgroundColor(Color.parseColor("#ffcccccc"));
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard is needed because the button stays clickable while grey.
                if (reasonList.size() < 1) {
                    ToastUtil.showShort("请选择原因");
                    return;
                }

                // Joins the codes with commas between them and none after the last. Selecting 3
                // then 1 gives "3,1", and selecting only 2 gives "2".
                StringBuilder toServerStr = new StringBuilder();
                for (int i = 0; i < reasonList.size(); i++) {
                    toServerStr.append(reasonList.get(i));
                    if (i != reasonList.size() - 1) {
                        toServerStr.append(",");
                    }
                }

                // The host answers by showing step three with this string as its reason.
                mNextClickListener.nextStep(toServerStr.toString());
            }
        });

        return mainView;
    }

}
