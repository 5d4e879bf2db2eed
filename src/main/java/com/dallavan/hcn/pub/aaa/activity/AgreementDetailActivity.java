/*
 * Sets the layout and title bar, then reads the bean from the intent. It fills five text views,
 * with the pack names joined on one line and the service names on the next.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.SignPersonBean;

import java.util.List;

/** The signing agreement filled with the resident's data ("Key4") and the chosen packages. */
public class AgreementDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.aaa_activity_agreement_detail);
        addActionBar("签约协议");
        SignPersonBean bean = (SignPersonBean) getIntent().getSerializableExtra("Key4");
        // Without the extra the screen keeps the layout's own texts.
        if (bean == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(bean.personName);
        ((TextView) findViewById(R.id.tv_idcard)).setText(bean.idCardType + " " + bean.idCard);
        ((TextView) findViewById(R.id.tv_phone)).setText(bean.phoneNo);
        ((TextView) findViewById(R.id.tv_address)).setText(bean.address);
        ((TextView) findViewById(R.id.tv_package)).setText(join(bean.signPackNameList) + "\n" + join(bean.signServiceNameList));
    }

    /**
     * A null list gives an empty line. Names are joined with "、", so ["A","B"] becomes "A、B".
     */
    private static String join(List<String> names) {
        return names == null ? "" : TextUtils.join("、", names);
    }
}
