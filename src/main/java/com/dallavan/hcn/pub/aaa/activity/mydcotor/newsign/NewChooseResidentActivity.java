/*
 * Lets the user pick a family member as the resident for a family-doctor signing. onCreate and
 * onNewIntent both build a fresh SignApplyVo, read the optional QR-code extras, register a
 * receiver for five broadcast actions and start GetFamilyInfoTask. That task's result feeds
 * setAdapter, which splits members by status code into an unsigned grid, ending in an add cell,
 * and a signed grid with state labels. Tapping an unsigned member runs GetAddressTask, whose
 * result either opens showBottomDialog to pick an address or goes straight to the address-entry
 * screen. Picking an address copies it onto the member and passes the shared application to the
 * next signing screen.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignHistoryDetailsActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyAddActivity;
import com.dallavan.hcn.pub.adapter.newsign.MyAddressAadpter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MaxGridView;
import com.dallavan.hcn.pub.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewChooseResidentActivity extends BaseActivity {
    MaxGridView gv_unsign;//未申请签约居民 用于发起签约
    MaxGridView gv_signed;//已申请签约完成 显示签约状态
    /**
     * Family members from the last query. GetFamilyInfoTask.onPreExecute resets it to an empty
     * list, so when the query fails or returns nothing setAdapter sees an empty list rather than
     * older data.
     */
    ArrayList<FamilymenberVo> familymenberVoArrayList;
    GetFamilyInfoTask getFamilyInfoTask;//获取家庭信息
    /**
     * Only the value intent.qrcode.sign changes behaviour. Any other value, including null when
     * the extra is absent, takes the normal path in every branch below.
     */
    String intentSource;//用于区分跳转入口
    /**
     * Team passed in on the QR-code entry. On the normal entry it is never set, and it is only
     * forwarded to later screens, never read here.
     */
    private TeamsBean mTeamsBean;
    /**
     * Shared application object. Each click handler writes the chosen member, and sometimes
     * contact data, into this same instance before passing it on as an extra. It is rebuilt only
     * in onCreate and onNewIntent.
     */
    SignApplyVo signApplyVo;//封装签约书
    private GetAddressTask mGetAddressTask;//获取居民地址
    private MyAddressAadpter mMyAddressAadpter;
    private Dialog dialog;//地址dialog
    /**
     * cost and discount are read only on the QR-code entry, default to 0, and are forwarded
     * unchanged to NewestSignDetailActivity.
     */
    private double cost;
    private double discount;
    DelTask delTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aaa_activity_singdoctor_new);

        StatusBarUtil.setTranslucentStatus(this);

        // Default application: sign cycle "1", the fixed tenant id and an empty package list. On
        // the QR-code entry the signVo extra replaces this object, so these defaults apply only to
        // the normal entry.
        signApplyVo = new SignApplyVo();
        signApplyVo.setSignApply(new SignInfo());
        signApplyVo.setPcnApplyPack(new ArrayList<>());
        signApplyVo.getSignApply().setSignCycle("1");
        signApplyVo.getSignApply().setTenantId("hcn.hlbe");

        intentSource = getIntent().getStringExtra("source");

        // The null check comes first because the source extra is absent on the normal entry.
        if (intentSource != null && intentSource.equals("intent.qrcode.sign")) {//二维码跳转
            signApplyVo.setQrcode(true);
            mTeamsBean = (TeamsBean) getIntent().getSerializableExtra("item");
            signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
            cost = getIntent().getDoubleExtra("cost", 0);
            discount = getIntent().getDoubleExtra("discount", 0);
        }

        // findView must run before the family task finishes, because setAdapter uses the grids it
        // looks up.
        findView();
        setClick();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.family.add");//添加家人
        filter.addAction("com.dallavan.mhealthp.sign.choosedoctor.cancel");//取消签约
        filter.addAction("com.dallavan.mhealthp.sign.signcomplete");//签约完成
        filter.addAction("com.dallavan.mhealthp.sign.cancel");//取消签约
        filter.addAction("com.dallavan.mhealthp.sign.refresh");//刷新数据
        // Registered here and unregistered in onDestroy. Every listed action leads to a family
        // reload in the receiver.
        registerReceiver(receiver, filter);
        // A new task object is created here because an AsyncTask instance can be executed only
        // once.
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below read the extras of the new intent instead of
        // the ones seen in onCreate.
        setIntent(intent);
        // The application is reset the same way as in onCreate, so a member or address chosen on
        // an earlier visit does not carry over to the new entry.
        signApplyVo = new SignApplyVo();
        signApplyVo.setSignApply(new SignInfo());
        signApplyVo.setPcnApplyPack(new ArrayList<>());
        signApplyVo.getSignApply().setSignCycle("1");
        signApplyVo.getSignApply().setTenantId("hcn.hlbe");

        intentSource = getIntent().getStringExtra("source");

        if (intentSource != null && intentSource.equals("intent.qrcode.sign")) {//二维码跳转
            signApplyVo.setQrcode(true);
            mTeamsBean = (TeamsBean) getIntent().getSerializableExtra("item");
            signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
            cost = getIntent().getDoubleExtra("cost", 0);
            discount = getIntent().getDoubleExtra("discount", 0);

        }

        findView();
        setClick();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.family.add");//添加家人
        filter.addAction("com.dallavan.mhealthp.sign.choosedoctor.cancel");//取消签约
        filter.addAction("com.dallavan.mhealthp.sign.signcomplete");//签约完成
        filter.addAction("com.dallavan.mhealthp.sign.cancel");//取消签约
        filter.addAction("com.dallavan.mhealthp.sign.refresh");//刷新数据
        // The receiver was already registered in onCreate. Removing it first leaves a single
        // registration for onDestroy to undo.
        unregisterReceiver(receiver);
        registerReceiver(receiver, filter);
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();

    }

    /**
     * All five actions do the same thing: start a new GetFamilyInfoTask whose onPostExecute calls
     * setAdapter, so both grids reflect changes made on other screens.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context context, android.content.Intent intent) {
            if ("com.dallavan.mhealthp.my.family.add".equals(intent.getAction())) {
                getFamilyInfoTask = new GetFamilyInfoTask();
                getFamilyInfoTask.execute();
            } else if ("com.dallavan.mhealthp.sign.choosedoctor.cancel".equals(intent.getAction())) {//取消签约更新家庭成员信息
                getFamilyInfoTask = new GetFamilyInfoTask();
                getFamilyInfoTask.execute();
            } else if ("com.dallavan.mhealthp.sign.signcomplete".equals(intent.getAction())) {//签约后更新家庭成员信息
                getFamilyInfoTask = new GetFamilyInfoTask();
                getFamilyInfoTask.execute();
            } else if (intent.getAction().equals("com.dallavan.mhealthp.sign.cancel")) {//解约
                getFamilyInfoTask = new GetFamilyInfoTask();
                getFamilyInfoTask.execute();
            } else if (intent.getAction().equals("com.dallavan.mhealthp.sign.refresh")) {
                getFamilyInfoTask = new GetFamilyInfoTask();
                getFamilyInfoTask.execute();
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The family and address tasks may still be running when the activity goes away, so both
        // are handed to AsyncTaskUtil.cancelTask before the receiver is removed.
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        AsyncTaskUtil.cancelTask(mGetAddressTask);
        unregisterReceiver(receiver);
    }

    private void setClick() {
        findViewById(R.id.rl_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the header background opens SignFlowActivity. Nothing is passed along
                // with it.
                startActivity(new Intent(baseContext,SignFlowActivity.class));
            }
        });
    }

    @Override
    public void findView() {
        gv_signed = (MaxGridView) findViewById(R.id.gv_signed);
        gv_unsign = (MaxGridView) findViewById(R.id.gv_unsign);


        //设置字体加粗
        TextView tv_sign_title = (TextView) findViewById(R.id.tv_sign_title);
        tv_sign_title.getPaint().setFakeBoldText(true);

        TextView tv_unsign_title = (TextView) findViewById(R.id.tv_unsign_title);
        tv_unsign_title.getPaint().setFakeBoldText(true);

    }

    /**
     * Sets a grid's height by hand, assuming three columns: the measured heights of one item per
     * row plus the vertical spacing between rows. It returns without change when the grid has no
     * adapter, so it must be called after setAdapter.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setListViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;

        // Rows = ceil(count / 3). For example, 7 cells give ceil(2.33) = 3 rows, and 3 cells give
        // exactly 1 row.
        int linenumber = (int) Math.ceil(listAdapter.getCount() / (double) 3);
        for (int i = 0; i < linenumber; i++) {
            // Row i takes its height from the item at index i, so with 7 cells items 0, 1 and 2
            // are measured. measure(0, 0) asks for each item's unconstrained size.
            View listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Three rows of 100 px with 10 px spacing give 300 + 10 × (3 − 1) = 320 px. The spacing
        // counts only the gaps between rows, not above or below them.
        params.height = totalHeight + (gridView.getVerticalSpacing() * ((int) Math.ceil(listAdapter.getCount() / (double) 3) - 1));
        gridView.setLayoutParams(params);
    }

    /**
     * Rebuilds both grids from familymenberVoArrayList. Each finished family query calls it,
     * including failed ones, in which case the list is empty and only the add cell appears.
     */
    public void setAdapter() {
        final List<FamilymenberVo> unSignedmenbers = new ArrayList<>();
        final List<FamilymenberVo> signedmenbers = new ArrayList<>();
        for (FamilymenberVo item : familymenberVoArrayList) {
            // A member goes to the signed grid only when its status is one of the listed codes.
            // Any other code, or a status that StringUtil.isEmpty reports as empty, puts it in the
            // unsigned grid. For example, "12" goes to unsigned and "22" to signed.
            if (!StringUtil.isEmpty(item.getStatus())
                    && (item.getStatus().equals("11") || item.getStatus().equals("13") || item.getStatus().equals("16")
                    || item.getStatus().equals("41") || item.getStatus().equals("43")
                    || item.getStatus().equals("31") || item.getStatus().equals("32")
                    || item.getStatus().equals("21") || item.getStatus().equals("22") || item.getStatus().equals("23") || item.getStatus().equals("24")
                    || item.getStatus().equals("42") || item.getStatus().equals("34")
                    || item.getStatus().equals("205") || item.getStatus().equals("206")
                    || item.getStatus().equals("51") || item.getStatus().equals("52") || item.getStatus().equals("53") || item.getStatus().equals("54") || item.getStatus().equals("55") || item.getStatus().equals("44"))) {
                signedmenbers.add(item);
            } else {
                unSignedmenbers.add(item);
            }
        }

        gv_unsign.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The +1 reserves the last position for the add cell. With 2 unsigned members,
                // positions 0 and 1 are members and position 2 is the add cell.
                return unSignedmenbers.size() + 1;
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
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The last position is always the add cell. It opens MyFamilyAddActivity, and the
                // receiver's family.add action reloads the list.
                if (position == getCount() - 1) {
                    View view = View.inflate(baseContext, R.layout.aaa_item_signdoctor_add, null);
                    ImageView add = (ImageView) view.findViewById(R.id.imageview);
                    add.setImageResource(R.drawable.icon_family_more);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    tv_name.setText("添加");
                    // This second setImageResource replaces the first one, so the add cell shows
                    // add_qianyue_add.
                    add.setImageResource(R.drawable.add_qianyue_add);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(baseContext, MyFamilyAddActivity.class);
                            startActivity(intent);
                        }
                    });
                    return view;
                } else {
                    final FamilymenberVo familymenberVo = unSignedmenbers.get(position);
                    View view = View.inflate(baseContext, R.layout.aaa_item_signdoctor, null);
                    RoundImageView add = (RoundImageView) view.findViewById(R.id.imageview);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    // Names longer than the limit are cut by StringUtil.getTextLimit with a limit
                    // of 5, which keeps the grid cells narrow.
                    tv_name.setText((StringUtil.getTextLimit(familymenberVo.getPersonName(), 5)));
                    // The avatar URL is the server upload path plus the member's avatar value.
                    // avatar_none is shown while it loads or if it cannot load.
                    BitmapUtil.showNetWorkImage(baseContext, add, "https://hospital.example/hcn-web/upload/" + familymenberVo.getAvatar(), R.drawable.avatar_none);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The address query is keyed by the logged-in user's mpiId, not the
                            // tapped member's, and the tapped member travels inside the task. With
                            // no user or no mpiId the tap does nothing.
                            if (!(AppApplication.userInfoVo == null) && !(StringUtil.isEmpty(AppApplication.userInfoVo.mpiId))) {

                                mGetAddressTask = new GetAddressTask(familymenberVo);
                                mGetAddressTask.execute(AppApplication.userInfoVo.mpiId);
                            }
                        }
                    });

                    return view;
                }
            }

            class ViewHolder {
                RoundImageView imageview;
                TextView tv_name;
            }
        });

        gv_signed.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Unlike the unsigned grid, there is no extra cell, so an empty signed list shows
                // no items.
                return signedmenbers.size();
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
            public View getView(final int position, View convertView, ViewGroup parent) {
                final FamilymenberVo familymenberVoss = signedmenbers.get(position);
                View view = View.inflate(baseContext, R.layout.aaa_item_signdoctor, null);
                RoundImageView add = (RoundImageView) view.findViewById(R.id.imageview);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                final TextView tvState = (TextView) view.findViewById(R.id.tv_state);
                tvState.setVisibility(View.VISIBLE);
                tv_name.setText((StringUtil.getTextLimit(familymenberVoss.getPersonName(), 5)));
                BitmapUtil.showNetWorkImage(baseContext, add, "https://hospital.example/hcn-web/upload/" + familymenberVoss.getAvatar(), R.drawable.avatar_none);
                // Label rules: 11, 23 and 24 show 签约中 on yellow. Otherwise, 31 shows 解约中, 21 and
                // 22 show 待付款, 41 shows 续约中 on yellow, and every other signed code shows 已签约 on
                // green.
                if (!familymenberVoss.getStatus().equals("11") && !familymenberVoss.getStatus().equals("23") && !familymenberVoss.getStatus().equals("24")) {
                    if (familymenberVoss.getStatus().equals("31")) {
                        tvState.setText("解约中");
                        tvState.setBackgroundResource(R.drawable.green_bigcorners_n);
                    } else if (familymenberVoss.getStatus().equals("21") || familymenberVoss.getStatus().equals("22")) {
                        tvState.setText("待付款");
                        tvState.setBackgroundResource(R.drawable.green_bigcorners_n);
                    } else if (familymenberVoss.getStatus().equals("41")) {
                        tvState.setText("续约中");
                        tvState.setBackgroundResource(R.drawable.yellow_bigcorners_n);
                    } else {
                        tvState.setText("已签约");
                        tvState.setBackgroundResource(R.drawable.green_bigcorners_n);
                    }
                } else {
                    tvState.setText("签约中");
                    tvState.setBackgroundResource(R.drawable.yellow_bigcorners_n);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On the QR-code entry only unsigned residents can be picked, so tapping a
                        // signed member only shows a toast.
                        if (intentSource != null && intentSource.equals("intent.qrcode.sign")) {//二维码跳转
                            Toast.makeText(baseContext, "只能选择未签约居民", Toast.LENGTH_SHORT).show();
                        } else {
                            // This is the same member as familymenberVoss, fetched again by
                            // position.
                            FamilymenberVo familymenberVo = signedmenbers.get(position);
                            Intent intent = null;
                            // Codes 11, 41, 21, 22, 31, 23 and 24 open the history details with
                            // the shared application filled from this member. Every other signed
                            // code opens MyDoctorNewActivity with only the mpiId.
                            if (familymenberVoss.getStatus().equals("11") || familymenberVoss.getStatus().equals("41") || familymenberVoss.getStatus().equals("21") || familymenberVoss.getStatus().equals("22") || familymenberVoss.getStatus().equals("31") || familymenberVoss.getStatus().equals("23") || familymenberVoss.getStatus().equals("24")) {
                                intent = new Intent(baseContext, NewestSignHistoryDetailsActivity.class);
                                signApplyVo.getSignApply().setMpiId(familymenberVo.getMpiId());
                                // The member's phone number is written to both phoneNo and tel of
                                // the application.
                                signApplyVo.getSignApply().setPhoneNo(familymenberVo.getPhoneNo());
                                signApplyVo.getSignApply().setTel(familymenberVo.getPhoneNo());
                                signApplyVo.setFamilymenberVo(familymenberVo);
                                intent.putExtra("signApplyVo", signApplyVo);
                            } else {
                                intent = new Intent(baseContext, MyDoctorNewActivity.class);
                                intent.putExtra("mpiId", familymenberVo.getMpiId());
                            }
                            startActivity(intent);

                        }
                    }
                });


                return view;
            }

        });

        // Heights are set only after both adapters are attached, because the method reads each
        // grid's adapter to measure rows.
        setListViewHeightBasedOnChildren(gv_unsign);
        setListViewHeightBasedOnChildren(gv_signed);
    }

    /**
     * Shows a bottom sheet that lists the given addresses for one member. The dialog is kept in a
     * field so the close, add-address and item handlers can dismiss it.
     */
    private void showBottomDialog(ArrayList<NewAddressVo> list, final FamilymenberVo vo) {
        dialog = new Dialog(this, R.style.alertDialogTheme);
        View view = View.inflate(this, R.layout.dialog_custom_layout, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // These window changes, made after setContentView, turn the dialog into a full-width sheet
        // that slides in from the bottom.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);//添加动画
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        ImageView iv_dele = (ImageView) view.findViewById(R.id.iv_dele);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_addAddress = (TextView) view.findViewById(R.id.tv_addAddress);
        MaxHeightRecyclerView mRecyclerView = (MaxHeightRecyclerView) view.findViewById(R.id.recyclerView);
        iv_dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The title cuts the name to 4 characters, one fewer than the grid cells.
        tv_title.setText("请选择" + StringUtil.getTextLimit(vo.getPersonName(), 4) + "的居住地址");

        // Adding an address leaves the dialog for the address-entry screen with the member stored
        // in the application. The QR-code path also passes the team and the source marker, so the
        // next screen stays on that path.
        tv_addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (intentSource != null && intentSource.equals("intent.qrcode.sign")) {//二维码跳转
                    Intent intent = new Intent(baseContext, NewMyInfoAddarssActivity.class);
                    intent.putExtra("beam", mTeamsBean);
                    signApplyVo.setFamilymenberVo(vo);
                    intent.putExtra("item", signApplyVo);
                    intent.putExtra("source", "intent.qrcode.sign");
                    startActivity(intent);
                    dialog.dismiss();
                } else {
                    Intent intent = new Intent(baseContext, NewMyInfoAddarssActivity.class);
                    signApplyVo.setFamilymenberVo(vo);
                    intent.putExtra("item", signApplyVo);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        });

        RecyclerViewUtil.initLinearV(baseContext, mRecyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
        // The adapter is kept in a field so DelTask can remove a row from it after a successful
        // delete.
        mMyAddressAadpter = new MyAddressAadpter();
        mMyAddressAadpter.setDatas(list);
        mMyAddressAadpter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder holder, Object o, int position, int tPos) {
                NewAddressVo mNewAddressVo = (NewAddressVo) o;
                if (intentSource != null && intentSource.equals("intent.qrcode.sign")) {//二维码跳转
                    Intent intent = new Intent(baseContext, NewestSignDetailActivity.class);
                    vo.districtText = mNewAddressVo.districtText;
                    vo.provinceText = mNewAddressVo.provinceText;
                    vo.streetText = mNewAddressVo.streetText;
                    vo.cityText = mNewAddressVo.cityText;
                    vo.city = mNewAddressVo.city;
                    vo.district = mNewAddressVo.district;
                    vo.province = mNewAddressVo.province;
                    vo.street = mNewAddressVo.street;
                    vo.address = mNewAddressVo.address;
                    signApplyVo.setFamilymenberVo(vo);
                    intent.putExtra("item", mTeamsBean);
                    signApplyVo.setFamilymenberVo(vo);
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("cost", cost);
                    intent.putExtra("discount", discount);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(baseContext, CHooseMyDoctorTeamActivity.class);
                    intent.putExtra("item", mNewAddressVo);
                    vo.districtText = mNewAddressVo.districtText;
                    vo.provinceText = mNewAddressVo.provinceText;
                    vo.streetText = mNewAddressVo.streetText;
                    vo.cityText = mNewAddressVo.cityText;
                    vo.city = mNewAddressVo.city;
                    vo.district = mNewAddressVo.district;
                    vo.province = mNewAddressVo.province;
                    vo.street = mNewAddressVo.street;
                    vo.address = mNewAddressVo.address;
                    signApplyVo.setFamilymenberVo(vo);
                    intent.putExtra("signVo", signApplyVo);
                    startActivity(intent);

                }
                // The dialog is dismissed after either path has started its activity.
                dialog.dismiss();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder holder, List datas, int position) {
                // A long press only writes the member's mpiId onto that address and returns false.
                // It opens nothing.
                NewAddressVo mNewAddressVo = (NewAddressVo) datas.get(position);
                mNewAddressVo.mpiId = vo.getMpiId();
                return false;
            }

        });

        mRecyclerView.setAdapter(mMyAddressAadpter);

    }


    /**
     * Removes one address on the server by mpiId and address id. On success it drops the row at
     * the same position from the dialog's adapter.
     */
    private class DelTask extends AsyncTask<String, Void, ResultModel<ArrayList<NewAddressVo>>> {
        NewAddressVo vo;
        int position;

        public DelTask(NewAddressVo mAddressLeouvesVo, int position) {
            this.vo = mAddressLeouvesVo;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<NewAddressVo>> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            HashMap<String, String> map = new HashMap<>();
            // Arguments go in order: the address's mpiId, then its address id as an Integer.
            list.add(vo.mpiId);
            list.add(Integer.valueOf(vo.addressId));
            return HttpApi2.parserArray(NewAddressVo.class, "*.jsonRequest", "pcn.addressService", "removeAddressByMpiId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<NewAddressVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // statue == 1 is the success check used by every task in this class.
            if (result.statue == 1) {
                showToast("删除成功");
                mMyAddressAadpter.remove(position);
            } else {
                showToast("删除失败");
            }
            // setAdapter runs on both outcomes and rebuilds the grids from the current family
            // list.
            setAdapter();
        }
    }

    /**
     * Queries addresses for the mpiId passed to execute and carries the tapped member, so the
     * result can be tied to that member.
     */
    private class GetAddressTask extends AsyncTask<String, Void, ResultModel<ArrayList<NewAddressVo>>> {
        FamilymenberVo vo;

        public GetAddressTask(FamilymenberVo personName) {
            this.vo = personName;

        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<NewAddressVo>> doInBackground(String... params) {

            List<Object> list = new ArrayList<>();

            // Arguments go in order: the tenant id, then the mpiId given to execute.
            list.add("hcn.hlbe");
            list.add(params[0]);
            return HttpApi2.parserArray(NewAddressVo.class, "*.jsonRequest", "pcn.addressService", "queryAddressByMpiId", list);

        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<NewAddressVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // temp keeps each address once, as judged by NewAddressVo.equals, and skips those with
            // an empty detail address. For example, [A, A, B with an empty address] becomes [A].
            ArrayList<NewAddressVo> temp = new ArrayList<>();


            if (result.statue == 1 && result.list != null) {

                if (result.list.size() > 0) {
                    for (NewAddressVo mNewAddressVo : result.list) {

                        if (!temp.contains(mNewAddressVo) && !StringUtil.isEmpty(mNewAddressVo.address)) {
                            temp.add(mNewAddressVo);
                        }
                    }


                    // If no usable address is left, the user goes straight to the address-entry
                    // screen, the same as for an empty result.
                    if (temp.size() > 0) {
                        showBottomDialog(temp, vo);
                    } else {

                        if (intentSource != null && intentSource.equals("intent.qrcode.sign")) {//二维码跳转
                            Intent intent = new Intent(baseContext, NewMyInfoAddarssActivity.class);
                            intent.putExtra("beam", mTeamsBean);
                            signApplyVo.setFamilymenberVo(vo);
                            intent.putExtra("item", signApplyVo);
                            intent.putExtra("source", "intent.qrcode.sign");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(baseContext, NewMyInfoAddarssActivity.class);
                            signApplyVo.setFamilymenberVo(vo);
                            intent.putExtra("item", signApplyVo);
                            startActivity(intent);
                        }
                    }


                } else {

                    // An empty result list also leads to the address-entry screen, with the team
                    // and source marker added on the QR-code path.
                    if (intentSource != null && intentSource.equals("intent.qrcode.sign")) {//二维码跳转
                        Intent intent = new Intent(baseContext, NewMyInfoAddarssActivity.class);
                        intent.putExtra("beam", mTeamsBean);
                        signApplyVo.setFamilymenberVo(vo);
                        intent.putExtra("item", signApplyVo);
                        intent.putExtra("source", "intent.qrcode.sign");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, NewMyInfoAddarssActivity.class);
                        signApplyVo.setFamilymenberVo(vo);
                        intent.putExtra("item", signApplyVo);
                        startActivity(intent);
                    }
                }


            } else {
                // A failed query or a null list only shows a toast. No dialog or screen is opened.
                Toast.makeText(baseContext, "查询地址信息失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Loads the logged-in user's family members. Its completion is the only place that calls
     * setAdapter apart from DelTask.
     */
    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            // The list is cleared before the query, so a failure or an empty result leaves only
            // the add cell in the unsigned grid.
            familymenberVoArrayList = new ArrayList<FamilymenberVo>();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add("hcn.hlbe");
            // Arguments go in order: the tenant id, then the logged-in user's id.
            // AppApplication.loginUserVo must therefore be set before this task runs.
            list.add(AppApplication.loginUserVo.userId);
            return HttpApi2.parserArray(FamilymenberVo.class, "*.jsonRequest", "fds.residentSignService", "queryFamily", list);

        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    familymenberVoArrayList = result.list;
                } else {
                    Toast.makeText(baseContext, "没有家人信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "查询家人信息失败", Toast.LENGTH_SHORT).show();
            }
            // setAdapter runs on every outcome, so the grids always show the result of the latest
            // query.
            setAdapter();
        }
    }
}
