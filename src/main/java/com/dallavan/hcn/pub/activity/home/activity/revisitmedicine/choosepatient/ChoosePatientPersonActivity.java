/*
 * Shows the family members the user can pick as the patient for a service and reports the choice
 * back. onCreate reads the intent extras and wires the views. It then runs GetAuthDataTask, whose
 * completion starts GetPatientDataTask; pull-to-refresh reruns only the patient request. handData
 * marks preselected rows by the stored patient id or by the stored card number, depending on the
 * support flag, and then hands the list and the isAuth switch to the adapter. Choosing a row posts
 * a ReVisitPatientEvent, saves the patient id under the "choosePatient" preference and closes the
 * screen, first opening the revisit list when a route extra was given.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.adapter.wrapper.HeaderAndFooterWrapper;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineListActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 就诊人选择列表
 */
public class ChoosePatientPersonActivity extends BaseRecyclerViewActivity{
    public static final String FZPYLIST_TO_PERSON="4";
    private PMSelectHospitalVo pmSelectHospitalVo;
    /**
     * Read from the "support" extra and false by default. It picks the preselection rule in
     * handData and the request arguments in GetPatientDataTask, and it is also passed to the
     * adapter.
     */
    private boolean support;
    /**
     * 服务编码
     */
    private String serviceCode;
    /**
     * 从哪个界面跳转过来
     */
    private String route;
    /**
     * 使用可认证
     */
    private ArrayList<PMServicePropertysVo> mPropertysVoList;
    /**
     * Header label built by createHeaderView; GetSupportCardTypeTask writes the supported card
     * names into it.
     */
    private TextView textView;
    private ChoosePatientAdapter adapter;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    /**
     * Both views are looked up in initView, so initRcyclerView and setOnClick must run after it.
     */
    TextView tvCHooseMyFamily;
    RecyclerView recyclerview;
    @Override
    public void findView() {

    }
    @Override
    public void onRefresh() {
        // A refresh repeats only the patient request; the auth switch from the first load stays in
        // mPropertysVoList.
        mGetPatientDataTask = new GetPatientDataTask();
        mGetPatientDataTask.execute();
    }
    @Override
    public boolean isEmpty() {
        // True before initRcyclerView creates the adapter, or when the adapter reports no rows.
        return adapter==null||adapter.isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultra_recyclerview_choose_patient);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        // Order matters: initData fills serviceCode and support before the tasks read them, and
        // initView assigns recyclerview before initRcyclerView sets its layout and adapter.
        initData();
        initView();
        initPtrFrameLayout();
        initRcyclerView();
        setOnClick();
        // Loading starts with the auth switch; the patient list is requested from its
        // onPostExecute, so isAuth can be applied to the rows.
        mGetAuthDataTask = new GetAuthDataTask();
        mGetAuthDataTask.execute();

    }

    private void setOnClick() {
        tvCHooseMyFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyFamilyActivity as a plain start, without waiting for a result.
                Intent intent = new Intent(baseContext, MyFamilyActivity.class);
                startActivity(intent);
            }
        });

    }
    private void initData()
    {
        // Any extra may be absent: pmSelectHospitalVo and serviceCode then stay null, support
        // defaults to false, and a null or empty route means the screen just finishes after a
        // pick.
        pmSelectHospitalVo= (PMSelectHospitalVo) getIntent().getSerializableExtra("pmSelectHospitalVo");
        serviceCode=getIntent().getStringExtra("serviceCode");
        support=getIntent().getBooleanExtra("support", false);
        route=getIntent().getStringExtra("route");
    }

    private void initRcyclerView(){
        RecyclerViewUtil.initLinearV(baseContext,recyclerview,R.color.bg,R.dimen.dp_15,R.dimen.dp0,R.dimen.dp0);
        // The adapter gets support at construction; its rows arrive later through handData.
        adapter=new ChoosePatientAdapter(baseActivity,support,R.layout.item_choose_patient);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
               PatientVo item= (PatientVo) o;
                FamilyVo familyVo = new FamilyVo();
                familyVo.personName=item.getPersonName();
                familyVo.mpiId=item.getMpiId();
                familyVo.certificate=item.getCertificate();
                // With a route set, the pick is forwarded to ReVisitMedicineListActivity together
                // with the same route before this screen closes; both branches post the same event
                // and store the same preference first.
                if(!StringUtil.isEmpty(route)){
                    // Subscribers receive the patient with an empty CardsInfoVo, since no card is
                    // chosen on this screen.
                    EventBus.getDefault().post(new ReVisitPatientEvent(item,new CardsInfoVo()));
                    // Storing the mpiId lets handData preselect this patient on the next load when
                    // support is true.
                    TPreferences.getInstance().setStringData("choosePatient",item.getMpiId());
                    LocalDataUtil.getInstance().setLatestPatient(item);
                    Intent intent=new Intent(baseContext, ReVisitMedicineListActivity.class);
                    intent.putExtra("choosePatient",item);
                    intent.putExtra("route",route);
                    startActivity(intent);
                    finish();
                }else {
                    EventBus.getDefault().post(new ReVisitPatientEvent(item,new CardsInfoVo()));
                    TPreferences.getInstance().setStringData("choosePatient",item.getMpiId());
                    LocalDataUtil.getInstance().setLatestPatient(item);
                    finish();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        recyclerview.setAdapter(adapter);
    }

    /**
     * 创建支持的卡类型HeaderView
     * @return
     */
    private View createHeaderView()
    {
        // Builds a centered, full-width banner with 7dp vertical padding, converted to pixels by
        // DensityUtil. Its default text may be replaced by GetSupportCardTypeTask.
        textView=new TextView(this);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(0, DensityUtil.dip2px(baseContext, 7),0,DensityUtil.dip2px(baseContext, 7));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(getResources().getColor(R.color.orange_bg));
        textView.setTextColor(getResources().getColor(R.color.orangeTextcolor));
        textView.setText("该服务支持有效证件");
        return textView;
    }
    private void initView() {
        findActionBar();
        recyclerview= (RecyclerView) findViewById(R.id.recyclerview);
        tvCHooseMyFamily=(TextView) findViewById(R.id.tvCHooseMyFamily);
        actionBar.setTitle("选择就诊人");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

    /**
     * Sets isVisible on rows to preselect them, then hands the list to the adapter.
     */
    private void handData(ArrayList<PatientVo> list){
        // With support, a stored "choosePatient" id wins: only the first row with that mpiId is
        // marked, and the loop stops. With no stored id, every row whose mpiId equals the
        // logged-in user's is marked.
        if(support)
        {
            for (PatientVo item:list)
            {
                if(!StringUtil.isEmpty(TPreferences.getInstance().getStringData("choosePatient")))
                {
                    if(item.getMpiId().equals(TPreferences.getInstance().getStringData("choosePatient")))
                    {
                        item.isVisible=true;
                        break;
                    }
                }else
                {
                    if(item.getMpiId().equals(AppApplication.userInfoVo.mpiId))
                    {
                        item.isVisible=true;
                    }
                }
            }

        }else
        {
            for (PatientVo vo:list)
            {
                // Without support, a stored "cardNum" is matched against each patient's cards. The
                // first matching card and its owner are marked, but the break leaves only the card
                // loop, so other patients holding the same number are marked too. With no stored
                // number, the code falls back to the user's mpiId.
                if(!StringUtil.isEmpty(TPreferences.getInstance().getStringData("cardNum")))
                {
                    if(vo.getCards()!=null&&vo.getCards().size()>0)
                    {
                        for (CardsInfoVo vo1:vo.getCards())
                        {
                            if(vo1.getCardNo().equals(TPreferences.getInstance().getStringData("cardNum")))
                            {
                                vo1.isChildVisible=true;
                                vo.isVisible=true;
                                break;
                            }
                        }
                    }
                }else
                {
                    if(vo.getMpiId().equals(AppApplication.userInfoVo.mpiId))
                    {
                        vo.isVisible=true;
                    }
                }
            }
        }
        // The auth flag is recomputed from mPropertysVoList on every load.
        adapter.setDatas(list);
        adapter.setAuth(isAuth());
    }
    /**
     * 判断是否使用可认证
     * @return
     */
    private boolean isAuth()
    {
        // Only the first property counts. An exPropertyData of "1" gives true, while null, empty
        // or any other value, or no list yet, gives false; for example, a list whose values are
        // ["0","1"] yields false.
        if(mPropertysVoList!=null&&mPropertysVoList.size()>0)
        {
            return StringUtil.isEmpty(mPropertysVoList.get(0).exPropertyData)?false:mPropertysVoList.get(0).exPropertyData.equals("1");
        }
        return false;
    }
    private GetAuthDataTask mGetAuthDataTask;
    /**
     * 获取认证开关的异步任务
     */
    private class GetAuthDataTask extends AsyncTask<Void,Void,ResultModel<ArrayList<PMServicePropertysVo>>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected ResultModel<ArrayList<PMServicePropertysVo>> doInBackground(Void... params) {
            List<Object> list=new ArrayList<>();
            // With no serviceCode, the request is sent with an empty argument list.
            if(!StringUtil.isEmpty(serviceCode))
            {
                list.add(serviceCode);
            }
            return HttpApi2.parserArray(PMServicePropertysVo.class, "*.jsonRequest", "hcn.serviceOpen", "queryVerifynameProperty", list);
        }
        @Override
        protected void onPostExecute(ResultModel<ArrayList<PMServicePropertysVo>> result) {
            super.onPostExecute(result);
            // A null result ends here, so the patient request is not started. Any status other
            // than 1 still loads patients and leaves mPropertysVoList unchanged.
            if(result!=null)
            {
                if(result.statue==1)
                {
                    // An empty list keeps the previous value, so isAuth stays false on a first
                    // load.
                    if(result.list!=null&&result.list.size()>0)
                    {
                        mPropertysVoList=result.list;
                    }
                    mGetPatientDataTask = new GetPatientDataTask();
                    mGetPatientDataTask.execute();

                }else
                {
                    mGetPatientDataTask = new GetPatientDataTask();
                    mGetPatientDataTask.execute();
                }
            }
        }
    }
    private GetPatientDataTask mGetPatientDataTask;
    /**
     * 获取就诊人的信息
     */
    private class GetPatientDataTask extends AsyncTask<Void,Void,ResultModel<ArrayList<PatientVo>>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is closed in onPostExecute on every outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<PatientVo>> doInBackground(Void... params) {
            List<Object> list=new ArrayList<>();
            // In support mode the call sends true plus three empty strings. Otherwise it sends
            // true, then orgId and serviceCode only when present, then a fixed code. Missing
            // values shift the later ones: with no hospital and serviceCode "S", the list is
            // [true, "S", "011211"].
            if(support)
            {
                list.add(true);
                list.add("");
                list.add("");
                list.add("");
            }
            else {
                list.add(true);
                if (pmSelectHospitalVo != null) {
                    list.add(pmSelectHospitalVo.orgId);
                }
                if (!StringUtil.isEmpty(serviceCode)) {
                    list.add(serviceCode);
                }
                list.add("011211");
            }
            return HttpApi2.parserArray(PatientVo.class, "*.jsonRequest", "hcn.person", "findFamilyMemberList", list);
        }
        @Override
        protected void onPostExecute(ResultModel<ArrayList<PatientVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if(result!=null){
                // refreshComplete runs on each branch, so the pull-to-refresh header is released
                // whatever the outcome.
                if(result.statue==1){
                  refreshComplete();
                    // A successful but empty list shows the empty view rather than an error.
                    if(result.list!=null&&result.list.size()>0){
                        restoreView();
                        handData(result.list);
                    }else{
                        showEmptyView();
                    }
                }else{
                    refreshComplete();
                    showErrorView(result.message);
                }
            }else
            {
                refreshComplete();
                showErrorView("请求失败");
            }

        }
    }

    /**
     * 获取支持的卡类型
     */
    private GetSupportCardTypeTask mGetSupportCardTypeTask;
    /**
     * Requests the supported card type codes for the hospital and service, and writes their
     * display names into the header label.
     */
    private class GetSupportCardTypeTask extends AsyncTask<String,Void,ResultModel<String>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }
        @Override
        protected ResultModel<String> doInBackground(String... params) {
            ArrayList<Object> list=new ArrayList<>();
            // Optional arguments are added only when present, so positions shift as in the patient
            // request.
            if(pmSelectHospitalVo!=null)
            {
                list.add(pmSelectHospitalVo.orgId);
            }
            if(!StringUtil.isEmpty(serviceCode))
            {
                list.add(serviceCode);
            }
            list.add("011209");
            return HttpApi2.parserData(String.class, "*.jsonRequest", "hcn.person", "supportCards", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if(result!=null){
                if(result.statue==1){
                    String[] strCode;
                    if(result.data!=null)
                    {
                        // The reply is a comma-separated code list. Each code is looked up in
                        // CardDictionaryCache, and the names are joined with "、" and no trailing
                        // separator, so "a,b" becomes name(a)、name(b).
                        strCode=result.data.split(",");
                        StringBuffer sb=new StringBuffer();
                        for(int i=0;i<strCode.length;i++)
                        {
                            if(strCode.length-1==i)
                            {
                                sb.append(CardDictionaryCache.getInstance().getSupportCardTypeStr(strCode[i]));
                            }else
                            {
                                sb.append(CardDictionaryCache.getInstance().getSupportCardTypeStr(strCode[i]));
                                sb.append("、");
                            }
                        }
                        // A null data field leaves the header text unchanged.
                        textView.setText("该服务支持"+sb.toString());
                    }
                }else{
                    showToast(result.message);
                }
            }else {
                Toast.makeText(baseContext,"请求失败",Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetPatientDataTask);
        AsyncTaskUtil.cancelTask(mGetSupportCardTypeTask);
        AsyncTaskUtil.cancelTask(mGetAuthDataTask);
    }
}
