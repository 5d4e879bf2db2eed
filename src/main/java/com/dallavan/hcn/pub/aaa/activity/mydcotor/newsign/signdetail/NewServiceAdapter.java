/*
 * Binds each ServicePackageBean to a list row: the package name, a line of suitable-object labels,
 * and a click that opens NewServiceDetailActivity with the bean.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceDetailActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.util.DictionariesUtil;

public class NewServiceAdapter extends CommonAdapter<ServicePackageBean> {
    /**
     * Kept because the base constructor takes only the layout id, and the click handler needs a
     * context to start the activity.
     */
    Context context;

    public NewServiceAdapter(Context context, int layoutId) {
        super(layoutId);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final ServicePackageBean servicePackageBean, int position) {
        TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
        TextView tv_desc = (TextView) viewHolder.getView(R.id.tv_desc);
        RelativeLayout mainView = (RelativeLayout) viewHolder.getView(R.id.mainView);

        tv_name.setText(servicePackageBean.getSpPackName());
        // suitableObject is a comma-separated list of codes: each code is mapped to text and the
        // results are rejoined with commas, e.g. "1,3" gives text(1) + "," + text(3). An empty
        // string splits into one empty code that is still mapped, and null leaves only the prefix.
        if (servicePackageBean.getSuitableObject() != null) {
            String[] group = servicePackageBean.getSuitableObject().split(",");
            String people = "";
            for (int j = 0; j < group.length; j++) {
                if (j == group.length - 1) {
                    people = people + DictionariesUtil.getServicePackagePerson2Text(group[j]);
                } else {
                    people = people + DictionariesUtil.getServicePackagePerson2Text(group[j]) + ",";
                }
            }
            tv_desc.setText("签约适合对象: " + people);
        } else {
            tv_desc.setText("签约适合对象: ");
        }
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewServiceDetailActivity.class);
                intent.putExtra("service", servicePackageBean);
                // "spbag" is true only when the package has a nonzero spServiceId.
                intent.putExtra("spbag", (servicePackageBean.getSpServiceId() != 0));
                context.startActivity(intent);
            }
        });
    }
}
