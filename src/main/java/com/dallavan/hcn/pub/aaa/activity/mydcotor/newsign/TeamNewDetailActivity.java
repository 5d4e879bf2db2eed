/*
 * Shows one signing team's details, meaning its header, member doctors and service packages, and
 * lets the user pick packages before moving on to a signing screen. onCreate and onNewIntent read
 * the intent extras, bind the views and start GetDoctorDetailInfoTask. On success that task picks
 * teamInfoBean, fills the header, and then starts GetTeamInfoTask for the members and
 * GetServiceInfoTask2 for the packages. Members are reordered so the leader comes first. Packages
 * are marked selectable against mFamilymenberVo and pre-checked from signApplyVo. Each tick
 * recomputes total and the confirm button, whose click opens either the resident chooser for the
 * QR-code flow or NewSignDetailActivity, carrying mTeamsBean and the chosen packages.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorDetailVo;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamMenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.dialog.ShowBottomDialog;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.ExpandTextView;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamNewDetailActivity extends XBaseActivity {
    private RecyclerView recyclerView_doctors;
    private TextView tv_team_name;
    private TextView tv_organ;
    private TextView tv_money;
    private TextView tv_num;
    private TextView tv_team_num;
    private TextView tv_service_num;
    private RecyclerView recyclerView_service;
    private TextView tv_confirm_sign;
    private ExpandTextView expandTextView;
    private ImageView iv_showq;
    private ImageView iv_tel;

    /**
     * Replaced by a fresh instance on every setData call, through initRecyclerDoc.
     */
    private MyDocAdapter adapter;
    private MySerBagAdapter mySerBagAdapter;
    /**
     * Team passed as extra "item". It is null when the screen is opened from a QR code, and in
     * that flow setData replaces it with a bean that holds only the leader id parsed from mQrCode.
     */
    private TeamsBean mTeamsBean;
    /**
     * A non-empty value selects the QR-code flow in setData and in the confirm click. Its
     * "doctorId" value is read with StringUtils.getValueByKey.
     */
    private String mQrCode;
    private NewAddressVo mNewAddressVo;

    /**
     * Comes from extra "signVo". Its pcnApplyPack pre-checks matching packages in handleSelected,
     * and the confirm click overwrites that pack list with the current selection.
     */
    private SignApplyVo signApplyVo;
    /**
     * Starts as an empty bean so the getter calls made before the server answers have an object to
     * call on. GetDoctorDetailInfoTask replaces it with a team from the server.
     */
    private DoctorDetailVo.TeamInfoBean teamInfoBean;
    /**
     * Read from extra "flag" and forwarded unchanged to NewSignDetailActivity.
     */
    private boolean flage;
    DoctorDetailVo doctorDetailVo;
    private FamilymenberVo mFamilymenberVo; // 用于判断应显示（适用）仅限应用场景的服务包列表，如性别

    /**
     * Written as a side effect of MySerBagAdapter.getSelectedData and read by setConfirmTxt for
     * the price label.
     */
    double total;

    /**
     * Extras "Key1" and "Key2", default 0, are forwarded as-is in the non-QR confirm flow.
     */
    private int whereFrom;
    private int signId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_new_detail);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        // initView creates the service adapter, initData reads the extras and findView binds the
        // header icons. The task starts last because its doInBackground reads mTeamsBean and
        // mQrCode, which initData sets.
        initView();
        initData();
        findView();

        getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
        getDoctorDetailInfoTask.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, initData would keep reading the extras the activity was first created
        // with.
        setIntent(intent);
        initView();
        initData();
        findView();

        // The whole load chain restarts for the new intent: detail first, then members and
        // packages.
        getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
        getDoctorDetailInfoTask.execute();
    }

    private void initData() {
        flage = getIntent().getBooleanExtra("flag", false);
        mTeamsBean = (TeamsBean) getIntent().getSerializableExtra("item");
        mQrCode = getIntent().getStringExtra("qrcode");
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
        whereFrom = getIntent().getIntExtra("Key1", 0);
        signId = getIntent().getIntExtra("Key2", 0);

        // Resets the server team so that no team from an earlier intent survives onNewIntent.
        teamInfoBean = new DoctorDetailVo.TeamInfoBean();

        //用于判断应显示（适用）仅限应用场景的服务包列表，如性别
        if (signApplyVo != null && signApplyVo.getFamilymenberVo() != null) {
            mFamilymenberVo = signApplyVo.getFamilymenberVo();
        }
    }

    @Override
    public void findView() {
        ImageView ivback = (ImageView) findViewById(R.id.ivback);
        iv_showq = (ImageView) findViewById(R.id.iv_showq);
        iv_tel = (ImageView) findViewById(R.id.iv_tel);

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Builds a dialog showing a QR code for the team leader, with the leader's name, the team and
     * the organization under it.
     */
    private void showQrcode() {
        final Dialog dialog = new Dialog(baseContext, R.style.alertDialogTheme);
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_showqrcode_new, null);
        // The dialog is 85% of screen width. For a 1080 px screen that is 1080 * 85 / 100 = 918
        // px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(viewDialog, layoutParams);
        TextView tvName = (TextView) viewDialog.findViewById(R.id.tv_name);
        TextView tvTeam = (TextView) viewDialog.findViewById(R.id.tv_team);
        TextView tvOrganization = (TextView) viewDialog.findViewById(R.id.tv_organization);
        final ImageView ivQrcode = (ImageView) viewDialog.findViewById(R.id.iv_qrcode);

        // The QR content is a link built from teamInfoBean's organization id and team leader id.
        // It reflects whichever team GetDoctorDetailInfoTask picked.
        String qrCodeStr = "https://h5.hospital.example/hcn-web/appDownload.html?type=doctorQRCode&orgId=" + teamInfoBean.getOrgId() + "&doctorId="
                + teamInfoBean.getTeamLeaderId() + "&qrVersion=1.0";
        Log.e("qrCodeStr", qrCodeStr);
        try {
            // The string is URL-decoded and then drawn as a square code 80% of screen width, 864
            // px on a 1080 px screen. Any exception is only printed, and the image view stays
            // empty.
            Bitmap bitmap = GenerateBarcodes.Create2DCodeutf8(URLDecoder.decode(qrCodeStr, "UTF-8"), AppApplication.getWidthPixels() * 80 / 100, AppApplication.getWidthPixels() * 80 / 100);
            ivQrcode.setImageBitmap(bitmap);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        tvName.setText("团队长  " + teamInfoBean.getTeamLeaderName());

        if (teamInfoBean != null) {
            tvOrganization.setText(teamInfoBean.getOrgName());
            tvTeam.setText(teamInfoBean.getTeamName());
        }
        // Each label is hidden when its text is empty. For example, a team with no organization
        // name shows no organization line.
        if (TextUtils.isEmpty(tvName.getText().toString())) {
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(tvTeam.getText().toString())) {
            tvTeam.setVisibility(View.GONE);
        } else {
            tvTeam.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(tvOrganization.getText().toString())) {
            tvOrganization.setVisibility(View.GONE);
        } else {
            tvOrganization.setVisibility(View.VISIBLE);
        }

        dialog.show();
    }

    private void initView() {
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_organ = (TextView) findViewById(R.id.tv_organ);
        expandTextView = (ExpandTextView) findViewById(R.id.expandTextView);

        tv_team_num = (TextView) findViewById(R.id.tv_team_num);
        recyclerView_doctors = (RecyclerView) findViewById(R.id.recyclerView_doctors);

        tv_service_num = (TextView) findViewById(R.id.tv_service_num);
        recyclerView_service = (RecyclerView) findViewById(R.id.recyclerView_service);

        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_confirm_sign = (TextView) findViewById(R.id.tv_confirm_sign);

        // The package list gets its adapter here, before any data exists, so handleSelected only
        // has to swap the list later.
        initRecyclerSerBag();
    }

    private void initRecyclerSerBag() {
        mySerBagAdapter = new MySerBagAdapter();
        mySerBagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
                // The object is the package bound in MySerBagAdapter.convert, because both click
                // listeners there pass it through.
                ServicePackageBean item = (ServicePackageBean) o;

                switch (view.getId()) {
                    case R.id.iv_check:
                        // Only packages with isclick set can be toggled. A tap on any other
                        // package changes nothing, but it still refreshes the confirm area.
                        if (item.isclick) {
                            item.check = !item.check;
                            mySerBagAdapter.update(position);
                        }
                        setConfirmTxt();
                        break;
                    case R.id.mainView:
                        // Tapping anywhere else on the row opens the package detail screen with
                        // the bean as extra "service".
                        Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                        intent.putExtra("service", item);
                        TeamNewDetailActivity.this.startActivity(intent);
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, recyclerView_service, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerView_service.setAdapter(mySerBagAdapter);
    }

    public class MySerBagAdapter extends CommonAdapter<ServicePackageBean> {
        String teamLeaderId;

        public MySerBagAdapter() {
            // Starts with no data; the list arrives through handleSelected.
            super(R.layout.item_new_service_bag, null);
        }

        @Override
        protected void convert(final ViewHolder viewHolder, final ServicePackageBean item, final int position) {
            ImageView iv_check = viewHolder.getView(R.id.iv_check);
            TextView tv_name = viewHolder.getView(R.id.tv_name);
            TextView tv_desc = viewHolder.getView(R.id.tv_desc);
            TextView tv_money = viewHolder.getView(R.id.tv_money);
            NewFlowLayout flowlayout = viewHolder.getView(R.id.flowlayout);
            RelativeLayout mainView = viewHolder.getView(R.id.mainView);

            tv_money.setText("" + item.price);
            tv_name.setText(StringUtil.notNull(item.getSpPackName()));

            // btn_checked_n marks a checked package and btn_checked_p an unchecked one.
            iv_check.setImageResource(item.isCheck() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
            // INVISIBLE keeps the checkbox's space, so rows of selectable and non-selectable
            // packages stay aligned.
            if (item.isclick) {
                iv_check.setVisibility(View.VISIBLE);
            } else {
                iv_check.setVisibility(View.INVISIBLE);
            }

            // Holders are recycled, so old tags must be removed before new ones are added.
            // Otherwise tags from a previous package would pile up.
            flowlayout.setMaxLine(1);
            flowlayout.removeAllViews();
            if (item.getSuitableObject() != null) {
                // suitableObject is a comma-separated list of codes. With three or more, only the
                // first two become tags followed by a "•••" tag: "01,02,03,04" shows two tags and
                // then "•••". With fewer codes, every code becomes a tag.
                String[] group = item.getSuitableObject().split(",");
                if (group.length >= 3) {
                    for (int i = 0; i < group.length; i++) {
                        if (i == 2) {
                            flowlayout.addView(TeamNewDetailActivity.this.getItem(flowlayout, "•••"));
                            break;
                        } else {
                            flowlayout.addView(TeamNewDetailActivity.this.getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(group[i])));
                        }
                    }
                } else {
                    for (int i = 0; i < group.length; i++) {
                        flowlayout.addView(TeamNewDetailActivity.this.getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(group[i])));
                    }
                }
            }

            // Both clicks go to the activity's listener, which tells them apart by view id. The
            // position is passed as both position and tPos.
            iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });
        }

        /**
         * Returns null when the adapter has no data. Otherwise it returns the checked packages,
         * which may be an empty list, and stores the sum of their prices in the activity's total.
         * For example, checked prices "10" and "25.5" give total 35.5. A null return leaves total
         * unchanged.
         */
        public ArrayList<ServicePackageBean> getSelectedData() {
            List<ServicePackageBean> datas = getDatas();
            if (datas == null || datas.isEmpty()) {
                return null;
            }

            double total = 0;

            ArrayList<ServicePackageBean> temp = new ArrayList<>();
            for (ServicePackageBean vo : datas) {
                if (vo.isCheck()) {
                    temp.add(vo);
                    total = total + Double.valueOf(vo.price);
                }
            }

            TeamNewDetailActivity.this.total = total;
            return temp;
        }
    }

    private void setConfirmTxt() {
        ArrayList<ServicePackageBean> selectedList = mySerBagAdapter.getSelectedData();
        // When nothing is checked, the button turns grey and is disabled and the count is hidden.
        // For an empty list getSelectedData has already set total to 0, so the label reads zero.
        if (selectedList == null || selectedList.isEmpty()) {
            tv_confirm_sign.setBackgroundResource(R.drawable.gray_corners);
            tv_confirm_sign.setEnabled(false);
            tv_num.setVisibility(View.INVISIBLE);
        } else {
            tv_confirm_sign.setBackgroundResource(R.drawable.green_corners_n);
            tv_confirm_sign.setEnabled(true);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText("" + selectedList.size());
            // The listener is set again on every call, and only the latest one is kept.
            tv_confirm_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The QR-code flow builds a fresh SignApplyVo and copies every team field from
                    // teamInfoBean. mTeamsBean is created here when setData has not replaced it.
                    if (!StringUtil.isEmpty(mQrCode)) {
                        Intent intent = new Intent(baseContext, NewChooseResidentActivity.class);
                        if (mTeamsBean == null) {
                            mTeamsBean = new TeamsBean();
                        }
                        mTeamsBean.setTeamLeaderId(teamInfoBean.getTeamLeaderId());
                        mTeamsBean.setTeamLeaderName(teamInfoBean.getTeamLeaderName());
                        mTeamsBean.setLeaderOrgName(teamInfoBean.getOrgName());
                        mTeamsBean.setTeamId(teamInfoBean.getTeamId());
                        mTeamsBean.setLeaderOrgId(teamInfoBean.getOrgId());
                        mTeamsBean.setTeamName(teamInfoBean.getTeamName());
                        intent.putExtra("item", mTeamsBean);
                        // The "source" extra tells the next screen that the signing came from a QR
                        // code.
                        intent.putExtra("source", "intent.qrcode.sign"); //来源为二维码签约
                        signApplyVo = new SignApplyVo();

                        // getSelectedData runs again at click time, so the packages sent are the
                        // ones checked at that moment.
                        signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());

                        intent.putExtra("signVo", signApplyVo);
                        startActivity(intent);
                    } else {
                        // Each server team field overrides the intent's value only when it is
                        // non-empty. The signApplyVo from the intent is reused, and only its
                        // package list is replaced.
                        Intent intent = new Intent(baseContext, NewSignDetailActivity.class);
                        mTeamsBean.setTeamLeaderId(StringUtil.isEmpty(teamInfoBean.getTeamLeaderId()) ? mTeamsBean.getTeamLeaderId() : teamInfoBean.getTeamLeaderId());
                        mTeamsBean.setTeamLeaderName(StringUtil.isEmpty(teamInfoBean.getTeamLeaderName()) ? mTeamsBean.getTeamLeaderName() : teamInfoBean.getTeamLeaderName());
                        mTeamsBean.setLeaderOrgName(StringUtil.isEmpty(teamInfoBean.getOrgName()) ? mTeamsBean.getOrgName() : teamInfoBean.getOrgName());
                        mTeamsBean.setTeamName(StringUtil.isEmpty(teamInfoBean.getTeamName()) ? mTeamsBean.getTeamName() : teamInfoBean.getTeamName());
                        intent.putExtra("item", mTeamsBean);

                        signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());

                        intent.putExtra("signVo", signApplyVo);
                        intent.putExtra("flag", flage);
                        intent.putExtra("Key2",signId);
                        intent.putExtra("Key1",whereFrom);
                        startActivity(intent);
                    }
                }
            });
        }
        // The price label is refreshed in both branches, from the total that getSelectedData has
        // just set.
        tv_money.setText("¥ " + NumUtil.numberFormatString(total));
    }

    /**
     * The leader id comes from the intent's team when there is one, and otherwise from the server
     * team. It may be null, in which case no row shows the leader badge.
     */
    private void initRecyclerDoc() {
        adapter = new MyDocAdapter();
        adapter.setTeamLeaderId(mTeamsBean != null ? mTeamsBean.getTeamLeaderId() : teamInfoBean.getTeamLeaderId());
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Tapping a doctor opens a bottom dialog for that member, which also gets the
                // whole doctorDetailVo.
                TeamMenberVo mTeamDocsBean = (TeamMenberVo) datas.get(position);
                new ShowBottomDialog(baseContext, mTeamDocsBean, doctorDetailVo);
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        // Only the horizontal layout is set here. setData attaches the adapter once the member
        // list has been sorted.
        RecyclerViewUtil.initLinearH(baseContext, recyclerView_doctors, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
    }


    public class MyDocAdapter extends CommonAdapter<TeamMenberVo> {
        String teamLeaderId;

        public MyDocAdapter() {
            super(R.layout.item_doc_list, null);
        }

        public void setTeamLeaderId(String teamLeaderId) {
            this.teamLeaderId = teamLeaderId;
        }

        @Override
        protected void convert(final ViewHolder viewHolder, TeamMenberVo mTeamDocsBean, int position) {
            RoundImageView imageview = (RoundImageView) viewHolder.getView(R.id.imageview);
            TextView tv_state = (TextView) viewHolder.getView(R.id.tv_state);
            TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
            TextView indexText = (TextView) viewHolder.getView(R.id.indexText);

            // The avatar address is built from the member's file id. avatar_none_doctor is passed
            // as the default image.
            String AvdatarUrl = "https://h5.hospital.example/hcn-web/upload/" + mTeamDocsBean.getAvatarFileId();
            BitmapUtil.showNetWorkImage(baseContext, imageview, AvdatarUrl, R.drawable.avatar_none_doctor);

            if (teamLeaderId != null && teamLeaderId.equals(mTeamDocsBean.getDoctorId())) {
                tv_state.setVisibility(View.VISIBLE);
            } else {
                tv_state.setVisibility(View.INVISIBLE);
            }
            // The displayed name is limited with StringUtil.getTextLimit at 4.
            tv_name.setText(StringUtil.getTextLimit(mTeamDocsBean.getName(), 4));
            indexText.setText(DictionariesUtil.getDoctorType(mTeamDocsBean.getDocType()));
        }
    }

    private GetTeamInfoTask mGetTeamInfoTask;

    private class GetTeamInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TeamMenberVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<TeamMenberVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            //teamId  doctorId
            list.add(mTeamsBean != null ? mTeamsBean.getTeamId() : teamInfoBean.getTeamId());
            // doctorDetailVo is already set, because this task is started only from
            // GetDoctorDetailInfoTask.onPostExecute after it is assigned.
            if (doctorDetailVo.getDocInfo() != null) {
                list.add(doctorDetailVo.getDocInfo().getDoctorId());
            }
            return HttpApi2.parserArray(TeamMenberVo.class, "*.jsonRequest", "fds.residentSignService", "querySignDoctor", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TeamMenberVo>> result) {
            super.onPostExecute(result);
            // A successful but empty list changes nothing and shows no message. Only a failed
            // status or a null list shows the error toast.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    setData(doctorDetailVo, result.list);
                }
            } else {
                Toast.makeText(baseContext, "查询团队信息失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setHeader(DoctorDetailVo.TeamInfoBean teamInfoBean) {
        // With no team, the header stays blank and the QR and phone icons get no click listeners.
        if (teamInfoBean == null) {
            return;
        }

        if (!StringUtil.isEmpty(teamInfoBean.getInfo())) {
            // The intro line is a bold label followed by the trimmed team info, or by a fixed
            // placeholder when the info is empty.
            expandTextView.setText(new SpanUtils().append("简介  ").setBold().append(teamInfoBean.getInfo().trim()).create());
        } else {
            expandTextView.setText(new SpanUtils().append("简介  ").setBold().append("暂无").create());
        }
        iv_showq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrcode();
            }
        });
        iv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone icon does nothing when the detail has no docInfo. Otherwise it asks
                // for confirmation and then opens the dialer with the number prefilled through
                // ACTION_DIAL.
                if (doctorDetailVo.getDocInfo() == null) {
                    return;
                }
                showDialog("提示", "是否拨打" + doctorDetailVo.getDocInfo().getPhoneNo(), "拨打", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + doctorDetailVo.getDocInfo().getPhoneNo());
                        intent.setData(data);
                        startActivity(intent);
                    }
                }, null);
            }
        });

        tv_team_name.setText(StringUtil.notNull(teamInfoBean.getTeamName()));
        tv_organ.setText(StringUtil.notNull(teamInfoBean.getOrgName()));
    }

    /**
     * Builds the member list and attaches it to the doctor list. The leader is matched by
     * mTeamsBean's leader id.
     */
    private void setData(DoctorDetailVo doctorDetailVo, List<TeamMenberVo> result) {
        // Creates a new adapter on each call. Its leader id is read before the QR branch below
        // replaces mTeamsBean.
        initRecyclerDoc();
        // In the QR flow, mTeamsBean becomes a new bean holding only the doctorId from the QR
        // string. The confirm click later fills in the remaining team fields.
        if (!StringUtil.isEmpty(mQrCode)) {
            mTeamsBean = new TeamsBean();
            mTeamsBean.setTeamLeaderId(StringUtils.getValueByKey(mQrCode, "doctorId"));
        }

        List<TeamMenberVo> leaderList = new ArrayList<>();
        List<TeamMenberVo> tempList = new ArrayList<>();
        List<TeamMenberVo> docList = new ArrayList<>();
        // Members are split by whether they are the leader. The leader goes first and the rest
        // keep the server's order, so [A, B (leader), C] becomes [B, A, C].
        for (TeamMenberVo item : result) {
            if (mTeamsBean.getTeamLeaderId().equals(item.getDoctorId())) {
                leaderList.add(item);
            } else {
                tempList.add(item);
            }
        }
        if (leaderList != null && leaderList.size() > 0) {
            docList.addAll(leaderList);
        }
        docList.addAll(tempList);
        adapter.setDatas(docList);
        recyclerView_doctors.setAdapter(adapter);
        // The count comes from doctorDetailVo.getDocNum, not from the size of the returned list.
        tv_team_num.setText("共计" + doctorDetailVo.getDocNum() + "人");
    }


    GetDoctorDetailInfoTask getDoctorDetailInfoTask;

    private class GetDoctorDetailInfoTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<DoctorDetailVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The first argument is a fixed string. It is followed by the team id and leader id
            // from the intent team, or by "0" and the QR doctorId. With neither source, only the
            // first argument is sent.
            list.add("hcn.hlbe");
            if (mTeamsBean != null) {
                list.add(mTeamsBean.getTeamId());//团队id  teamId
                list.add(mTeamsBean.getTeamLeaderId());//团队长id  doctorId
            } else if (mQrCode != null) {
                list.add("0");
                list.add(StringUtils.getValueByKey(mQrCode, "doctorId"));
            }
            return HttpApi2.parserData(DoctorDetailVo.class, "*.jsonRequest", "fds.residentSignService", "getDoctorDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<DoctorDetailVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1 && result.data != null) {
                doctorDetailVo = result.data;

                // A single team is used only when its info text is non-empty. Otherwise
                // teamInfoBean keeps its previous value, which may be the empty bean.
                if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().size() == 1) {
                    if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().get(0) != null && !StringUtil.isEmpty(doctorDetailVo.getTeamInfo().get(0).getInfo())) {
                        teamInfoBean = doctorDetailVo.getTeamInfo().get(0);
                    }
                } else if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().size() > 1) {
                    // With several teams, the first one whose leader id equals the detail's team
                    // leader id is used. If none matches, teamInfoBean stays as it was.
                    for (DoctorDetailVo.TeamInfoBean item : doctorDetailVo.getTeamInfo()) {
                        if (item.getTeamLeaderId().equals(doctorDetailVo.getTeamLeaderId())) {
                            teamInfoBean = item;
                            break;
                        }
                    }
                }

                // The member and package requests start only here, after doctorDetailVo and
                // teamInfoBean are set, because both tasks read them.
                setHeader(teamInfoBean);
                mGetTeamInfoTask = new GetTeamInfoTask();
                mGetTeamInfoTask.execute();

                getServiceInfoTask = new GetServiceInfoTask2();
                getServiceInfoTask.execute();

            } else {
                result.showToast(baseContext);
            }
        }
    }

    //服务包开始
    List serviceBagList = new ArrayList<>();
    GetServiceInfoTask2 getServiceInfoTask;

    private class GetServiceInfoTask2 extends AsyncTask<Void, Void, ResultModel<ArrayList<ServicePackageBean>>> {
        private Object spId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The team id is resolved on the UI thread before the request. The intent team is
            // preferred and the server team is the fallback.
            spId = mTeamsBean != null ? mTeamsBean.getTeamId() : teamInfoBean.getTeamId();
        }

        @Override
        protected ResultModel<ArrayList<ServicePackageBean>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // The request body is one map holding the team id as spId and a fixed spType.
            map.put("spId", spId);
            map.put("spType", 2);
            list.add(map);
            return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSpPackService", "spPackList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ServicePackageBean>> result) {
            super.onPostExecute(result);
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    ArrayList<ServicePackageBean> mDataList = new ArrayList<>();
                    mDataList.clear();
                    for (ServicePackageBean mVo : result.list
                    ) {
                        // serviceId is copied from spPackId because handleSelected matches
                        // pre-selected packages by serviceId.
                        mVo.serviceId = mVo.spPackId;
                        mDataList.add(mVo);
                    }
                    handleSelected(mDataList);
                    // The count covers every returned package, including ones that cannot be
                    // selected.
                    tv_service_num.setText("共计" + result.list.size() + "个");
                } else {
                    Toast.makeText(baseContext, "服务包信息为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Inflates one tag for the package flow layout. The "•••" overflow marker gets a plain white
     * background instead of the tag style.
     */
    public View getItem(NewFlowLayout flowLayout, String vo) {

        TagView view = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text, flowLayout, false);
        TextView tv = (TextView) view.getTagView();

        if (vo.equals("•••")) {
            view.setBackgroundResource(R.color.white);
        }
        tv.setText(vo);
        return view;
    }


    /**
     * Decides for each package whether it can be selected and whether it starts checked, then
     * orders the list so selectable packages come first.
     */
    private void handleSelected(ArrayList<ServicePackageBean> list) {
        List serviceBagclickList = new ArrayList<>();
        List serviceBagunclickList = new ArrayList<>();
        for (ServicePackageBean item : list) {
            if (item.getSuitableObject() != null) {
                // With no family member every package that has codes becomes selectable. With a
                // member, isclick otherwise keeps the value already on the bean.
                if (mFamilymenberVo == null) {
                    item.isclick = true;
                } else {

                    String group[] = item.getSuitableObject().split(",");
                    // Applies only when suitableObject holds exactly one code. A lone "05" with
                    // isMan(), "06" with isChildren() or "07" with isOlderPerson() makes the
                    // package unselectable, while "05,06" is left as it is.
                    if (!(group == null)&&! (group.length != 1) ) {

                        if (mFamilymenberVo.isMan()&&group[0].equals("05")) {
                            item.isclick = false;
                        }
                        if (mFamilymenberVo.isChildren()&&group[0].equals("06")) {
                            item.isclick = false;
                        }
                        if (mFamilymenberVo.isOlderPerson()&&group[0].equals("07")) {
                            item.isclick = false;
                        }

                    }
                }
            }
            //****************判断是否被选中****************
            if (signApplyVo != null && signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
                for (ServicePackageBean vo : signApplyVo.getPcnApplyPack()
                ) {
                    // A package starts checked when its serviceId equals that of any package
                    // already in signApplyVo's pack list.
                    if (item.serviceId == vo.serviceId) {
                        item.check = true;
                    }
                }
            }
            // **********************结束**********************

            if (item.isclick) {
                serviceBagclickList.add(item);
            } else {
                serviceBagunclickList.add(item);

            }
        }

        // Selectable packages come first and non-selectable ones after, each group keeping the
        // server's order.
        serviceBagList.clear();
        serviceBagList.addAll(serviceBagclickList);
        serviceBagList.addAll(serviceBagunclickList);
        mySerBagAdapter.setDatas(serviceBagList);
        // The confirm area is refreshed here only when something is already checked. Otherwise the
        // button stays in its initial state until the first tick.
        if (!(mySerBagAdapter.getSelectedData() == null) && !(mySerBagAdapter.getSelectedData().size() <= 0)) {
            setConfirmTxt();

        }
    }

//服务包结束

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all three loading tasks when the screen is destroyed.
        AsyncTaskUtil.cancelTask(getServiceInfoTask);
        AsyncTaskUtil.cancelTask(getDoctorDetailInfoTask);
        AsyncTaskUtil.cancelTask(mGetTeamInfoTask);
    }

}
