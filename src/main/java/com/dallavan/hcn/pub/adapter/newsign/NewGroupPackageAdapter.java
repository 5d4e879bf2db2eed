/*
 * Renders expandable service-package groups. Each row shows a package name and, when the package's
 * isCheck flag is set, a nested list of service entries built from the package's list. A tap on a
 * group header is passed to the item click listener inherited from CommonAdapter, which decides
 * what changes. A tap on a service entry starts CheckTask, which asks the server whether the
 * service may be booked and then either opens the appointment confirmation screen or shows a
 * toast. setItemData must run before any row is bound, because convert inflates child rows with
 * the inflater it stores, and CheckTask uses its context and team.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServicePackageNewVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceAppointConfirmActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewGroupPackageAdapter extends CommonAdapter<ServicePackageNewVo> {
    /**
     * Created from the context in setItemData, so it must be set before convert runs.
     */
    LayoutInflater mLayoutInflater;
    /**
     * Starts the confirmation activity from CheckTask.
     */
    Context baseContext;
    /**
     * Resident id sent with every status query started from this adapter.
     */
    String mpiId;
    /**
     * Passed along as the teaminfo extra when the confirmation screen opens.
     */
    TeamModel teamModel;

    public NewGroupPackageAdapter() {
        super(R.layout.item_service_group, null);

    }

    private List<ServiceVo> serviceVoList;

    @Override
    protected void convert(ViewHolder viewHolder, final ServicePackageNewVo servicePackageVo, final int position) {
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        final LinearLineWrapLayout layitem = viewHolder.getView(R.id.layitem);
        ImageView iv_arrow = viewHolder.getView(R.id.iv_arrow);
        RelativeLayout groupView = viewHolder.getView(R.id.groupView);
        tv_name.setText(servicePackageVo.spPackName);
        // convert only reads isCheck, which sets both the arrow icon and whether the child
        // container is shown. The flag has to be changed by whoever handles the group click,
        // followed by a rebind.
        if (servicePackageVo.isCheck) {
            iv_arrow.setImageResource(R.drawable.arrow_common_close);
            layitem.setVisibility(View.VISIBLE);
        } else {
            iv_arrow.setImageResource(R.drawable.arrow_common_open);
            layitem.setVisibility(View.GONE);
        }
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same position is passed for both index arguments.
                mOnItemClickListener.onItemViewClick(v, viewHolder, servicePackageVo, position, position);
            }
        });
        // Rows are reused, so old child views are cleared before rebuilding.
        layitem.removeAllViews();
        if (servicePackageVo.list != null && servicePackageVo.list.size() > 0) {
            for (int i = 0; i < servicePackageVo.list.size(); i++) {
                // Each child entry gets its own inflated view and its own listener that captures
                // that entry, so a tap always queries the service it was built for.
                LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.item_service_child, null);
                RelativeLayout mainView = (RelativeLayout) view.findViewById(R.id.mainView);
                TextView tv_nameT = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_countT = (TextView) view.findViewById(R.id.tv_count);
                TextView tv_contentT = (TextView) view.findViewById(R.id.tv_content);
                final ServiceVo item = servicePackageVo.list.get(i);
                tv_nameT.setText(StringUtil.notNull(item.serviceName));
                // Shows the remaining uses: remainTimes 3 gives "剩余3次".
                tv_countT.setText("剩余" + item.remainTimes + "次");
                tv_contentT.setText(StringUtil.notNull(item.serviceDesc));
                mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewGroupPackageAdapter.CheckTask checkTask = new NewGroupPackageAdapter.CheckTask(item, mpiId);
                        checkTask.execute();
                    }
                });
                // Visibility depends on times, not remainTimes. An entry with times 0 is still
                // added to the container with its clickable area hidden, while an entry with
                // remainTimes 0 but non-zero times stays visible and tappable.
                if (item.times == 0) {
                    mainView.setVisibility(View.GONE);
                }
                layitem.addView(view);
            }

        }
    }

    public void setItemData(String mpiId, TeamModel teamModel, Context context) {
        this.mpiId = mpiId;
        this.teamModel = teamModel;

        this.baseContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Checks one service's status off the main thread, then navigates or warns on the main thread.
     * A new instance is made for every tap, since an AsyncTask can run only once.
     */
    private class CheckTask extends AsyncTask<String, Void, ResultModel<Integer>> {
        ServiceVo item;
        String mpiId;


        public CheckTask(ServiceVo item, String mpiId) {
            this.item = item;
            this.mpiId = mpiId;


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected ResultModel<Integer> doInBackground(String... strings) {
            // The request body is a list holding one map with the resident id and the service's
            // signServiceId.
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("mpiId", mpiId);
            map.put("signServiceId", item.signServiceId);

            list.add(map);

            return HttpApi2.parserData(Integer.class, "*.jsonRequest", "pcn.pcnApptFamilyDoctorService", "queryServiceStatus", list);
        }

        @Override
        protected void onPostExecute(final ResultModel<Integer> result) {
            super.onPostExecute(result);

            // A statue of 1 marks a successful call; any other value shows a short failure toast
            // and nothing opens.
            if (result.statue == 1) {

                // Only a returned value of 1 allows booking. Integer 1 becomes "1" and matches,
                // while 0 or null shows the long toast warning against picking a service that is
                // already being booked.
                if (result.data != null && "1".equals(String.valueOf(result.data))) {
                    Intent intent = new Intent(baseContext, NewServiceAppointConfirmActivity.class);
                    intent.putExtra("item", item);
                    intent.putExtra("teaminfo", teamModel);
                    baseContext.startActivity(intent);


                } else {
                    ToastUtil.showLong("预约中的服务请勿重复选择!");
                }
            } else {
                ToastUtil.showShort("请求失败");

            }
        }
    }

}
