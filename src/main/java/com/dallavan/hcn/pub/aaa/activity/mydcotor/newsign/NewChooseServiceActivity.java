/*
 * Lists a doctor team's service packages, loaded in the background by one of four remote queries
 * chosen by the launch extras, and lets the user tick packages and broadcast the ticked ones.
 * onCreate reads the extras, wires the action bar and starts GetServiceInfoTask2. That task's
 * onPostExecute fills serviceList and calls setServiceList, which pre-ticks packages, shows the
 * tick count on the confirm label and installs the row adapter. Tick state lives on each
 * ServicePackageBean through setCheck and isCheck, so the rows, the count and the confirm action
 * all read the same objects. When showchoose is false there is no confirm button and no checkbox,
 * and rows only open the detail screen.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.model.NewServicePakageVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.view.MyActionbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewChooseServiceActivity extends BaseActivity {
    GetServiceInfoTask2 getServiceInfoTask;
    /**
     * Packages already chosen, from the servicelist extra; this is null when the extra is missing.
     * A fetched package starts ticked when its spPackId equals the serviceId or spPackId of any of
     * these.
     */
    private ArrayList<ServicePackageBean> mservicelist;
    /**
     * Age from the extras, default 0. A value from 1 to 6, or 65 and above, pre-ticks packages
     * whose suitableObject is the matching code.
     */
    private int age;
    ListView bj_listview;
    /**
     * Rebuilt on each confirm press from the ticked packages in serviceList, keeping list order.
     */
    ArrayList<ServicePackageBean> chooseService;
    ListView fj_listview;
    LayoutInflater inflater;
    MyActionbar myActionbar;
    /**
     * Packages from the server. This is null until the fetch finishes, and after that it is a
     * list, possibly empty.
     */
    ArrayList<ServicePackageBean> serviceList;
    /**
     * From the showchoose extra, default true. It decides whether the confirm button, the checkbox
     * icons and tap-to-toggle rows exist.
     */
    boolean showRightComfirm;
    String teamid;

    /**
     * Static, so the value from the latest onCreate is shared by every instance and read again
     * when a row opens the detail screen.
     */
    public static int whereYouFrom;
    public static final int SIGNING = 2;//付费签约
    public static final int UNSIGN = 1;//未签约
    public static final int SIGNED = 3;//重新签约或历史签约

    private String applyId;
    private String mpiId;//历史签约MpiId
    /**
     * From the Key2 extra. When true, the renew query is used whatever whereYouFrom holds.
     */
    private boolean isReSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_chooseservice_new);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        teamid = getIntent().getStringExtra("teamid");
        age = getIntent().getIntExtra("age", 0);
        showRightComfirm = getIntent().getBooleanExtra("showchoose", true);
        whereYouFrom = getIntent().getIntExtra("whereyoufrom", 0);
        applyId = getIntent().getStringExtra("applyId");
        mpiId = getIntent().getStringExtra("Key1");
        isReSign = getIntent().getBooleanExtra("Key2", false);
        mservicelist = (ArrayList<ServicePackageBean>) getIntent().getSerializableExtra("servicelist");
        findView();
        setClick();
        getServiceInfoTask = new GetServiceInfoTask2();
        // The fetch runs off the main thread, and the list view gets its adapter only once
        // onPostExecute has run.
        getServiceInfoTask.execute();
    }

    private void setClick() {
        myActionbar.setTitle("服务包");
        myActionbar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            public int getDrawable() {
                return R.drawable.back_p;
            }
        });
        // Only selection mode gets a confirm action; without it, the later label updates carry no
        // action of their own.
        if (showRightComfirm) {
            myActionbar.setRefreshTextView("确定", new DallavanActionBar.Action() {
                @Override
                public void performAction(View view) {
                    // Collects the ticked packages, sends them in a broadcast under the
                    // servicelist extra and then leaves. Any receiver registered for this action
                    // string gets the list.
                    chooseService = new ArrayList<ServicePackageBean>();
                    for (ServicePackageBean voo : serviceList) {
                        if (voo.isCheck()) {
                            chooseService.add(voo);
                        }
                    }
                    Intent intent = new Intent("com.dallavan.mhelthp.sign.chooseservice");
                    intent.putExtra("servicelist", chooseService);
                    sendBroadcast(intent);
                    back();
                }

                public int getDrawable() {
                    return 0;
                }
            });
        }
    }

    @Override
    public void findView() {
        myActionbar = (MyActionbar) findViewById(R.id.actionbar);
        myActionbar.setBackGround(getResources().getColor(getActionBarBg()));
        bj_listview = (ListView) findViewById(R.id.bj_listview);
        fj_listview = (ListView) findViewById(R.id.fj_listview);
    }


    /**
     * Runs after each fetch. The pre-tick rules only ever set the flag to true, so a package
     * ticked by any rule stays ticked. For example, age 4 ticks packages coded 06, age 70 ticks
     * those coded 07, and age 0 ticks neither by age.
     */
    private void setServiceList() {
        List<ServicePackageBean> mList = new ArrayList<ServicePackageBean>();
        for (ServicePackageBean servicePackageModel : serviceList) {
            if (servicePackageModel.isSelected == 1) {
                servicePackageModel.setCheck(true);

            }
            if (age > 0 && age <= 6) {
                if ("06".equals(servicePackageModel.suitableObject)) {
                    servicePackageModel.setCheck(true);
                }
            }
            if (age >= 65) {
                if ("07".equals(servicePackageModel.suitableObject)) {
                    servicePackageModel.setCheck(true);
                }
            }
        }
        // When there is no preselected list, nothing changes here. Otherwise every fetched package
        // is compared against every preselected one.
        for (ServicePackageBean vo : serviceList) {
            if (mservicelist != null && mservicelist.size() > 0) {
                if (serviceList != null && serviceList.size() > 0) {
                    for (ServicePackageBean voo : mservicelist) {
                        if (vo.spPackId == voo.serviceId || vo.spPackId == voo.spPackId) {
                            vo.setCheck(true);
                        }
                    }
                }
            }
        }
        // Counts the ticked packages for the confirm label; for example, two pre-ticked packages
        // show 确定(2).
        int i = 0;
        for (ServicePackageBean item : serviceList) {
            if (item.isCheck()) {
                i++;
            }
        }
        myActionbar.setRefreshTextView("确定(" + i + ")");

        // The adapter reads serviceList directly. getItem and getItemId carry no data, so each row
        // depends only on getView.
        bj_listview.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return serviceList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                ViewHold hold;
                final ServicePackageBean item = serviceList.get(position);
                // A recycled row keeps its ViewHold, so every view below must be set on each call,
                // or values from another package would remain.
                if (convertView == null) {
                    hold = new ViewHold();
                    view = inflater.inflate(R.layout.aaa_item_chooseservice_new, null);
                    hold.ivCheck = (ImageView) view.findViewById(R.id.iv_check);
                    hold.tvDesc = (TextView) view.findViewById(R.id.tv_desc);
                    hold.tvName = (TextView) view.findViewById(R.id.tv_name);
                    hold.tvDetail = (TextView) view.findViewById(R.id.tv_detail);
                    hold.mainView = (RelativeLayout) view.findViewById(R.id.mainView);
                    view.setTag(hold);
                } else {
                    view = convertView;
                    hold = (ViewHold) view.getTag();
                }
                // btn_checked_n marks a ticked row and btn_checked_p an unticked one.
                hold.ivCheck.setImageResource(item.isCheck() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
                hold.tvName.setText(item.getSpPackName());
                if (item.getSuitableObject() != null) {
                    // suitableObject is a comma-separated list of codes. Each code is turned into
                    // text by DictionariesUtil and the results are joined again with commas, with
                    // no comma after the last one.
                    String content[] = item.getSuitableObject().split(",");
                    String people2 = "";
                    for (int i = 0; i < content.length; i++) {
                        if (i == content.length - 1)
                            people2 = people2 + DictionariesUtil.getServicePackagePerson2Text(content[i]);
                        else
                            people2 = people2 + DictionariesUtil.getServicePackagePerson2Text(content[i]) + ",";
                    }
                    hold.tvDesc.setText("签约适合对象: " + people2);
                } else
                    hold.tvDesc.setText("签约适合对象: ");
                // Tapping the inner main layout opens the detail screen. isSigned is true only
                // when whereYouFrom equals SIGNED.
                hold.mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到新服务包详情界面
                        Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                        intent.putExtra("service", item);
                        if (whereYouFrom == SIGNED){
                            intent.putExtra("isSigned", true);
                        }else {
                            intent.putExtra("isSigned", false);
                        }
                        startActivity(intent);
                    }
                });
                // In selection mode the whole row toggles the tick. The listener is set again on
                // every bind so that it refers to this row's current item.
                if (!showRightComfirm) {
                    hold.ivCheck.setVisibility(View.GONE);
                } else {
                    hold.ivCheck.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.setCheck(!item.isCheck());
                            // Recounts all packages after each toggle and redraws, so the icons
                            // and the label stay in step with the beans.
                            int i = 0;
                            for (ServicePackageBean item : serviceList) {
                                if (item.isCheck()) {
                                    i++;
                                }
                            }
                            myActionbar.setRefreshTextView("确定(" + i + ")");
                            notifyDataSetChanged();
                        }
                    });
                }
                return view;
            }

            class ViewHold {
                ImageView ivCheck;
                TextView tvName, tvDesc, tvDetail;
                RelativeLayout mainView;
            }
        });

    }

    /**
     * The query is chosen in this order: renew when isReSign is true, history when whereYouFrom is
     * SIGNED, the paid application when it is SIGNING, and otherwise the team's package list.
     */
    private class GetServiceInfoTask2 extends AsyncTask<Void, Void, ResultModel<NewServicePakageVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NewServicePakageVo> doInBackground(Void... params) {
            // Arguments go as a positional list with one element. That element is a map, except in
            // the paid case, where it is the bare applyId.
            List<Object> list = new ArrayList<Object>();
            if (isReSign){
                //重新签约
                Map<String, String> map = new HashMap<String, String>();
                map.put("teamId", teamid);
                list.add(map);
                return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSignRenewService", "getSignRenewSpPack", list);

            }else {
                if (whereYouFrom == SIGNED){
                    //历史签约
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("mpiId", mpiId);
                    list.add(map);
                    return HttpApi2.parserArray(NewServicePakageVo.class, "*.jsonRequest", " pcn.pcnSignResidentPackService", "queryHistorySignPackAndService", list);
                }else if (whereYouFrom == SIGNING){
                    //付费签约
                    list.add(applyId);
                    return HttpApi2.parserData(ServicePackageBean.class, "*.jsonRequest", "fds.residentSignService", "querySignApplyPackage", list);

                }else {
                    //第一次签约
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("spId", teamid);
                    // The team id is sent as spId together with the fixed spType value 2.
                    map.put("spType", 2);
                    list.add(map);
                    return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSpPackService", "spPackList", list);
                }

            }
        }

        @Override
        protected void onPostExecute(ResultModel<NewServicePakageVo> result) {
            super.onPostExecute(result);

            // serviceList is replaced with an empty list before the result is checked. As a
            // result, setServiceList gets a non-null list even on failure and then shows no rows.
            serviceList = new ArrayList<ServicePackageBean>();
            // statue 1 with data means success. An empty or missing signPackList shows a toast
            // instead of rows.
            if (result.statue == 1 && result.data != null) {

                if (result.data.getSignPackList() == null || result.data.getSignPackList().size() <= 0) {
                    Toast.makeText(baseContext, "服务包信息为空", Toast.LENGTH_SHORT).show();
                } else {
                    serviceList.addAll(result.data.getSignPackList());
                }
            } else {
                result.showToast(baseContext);
            }
            setServiceList();
        }
    }
}
