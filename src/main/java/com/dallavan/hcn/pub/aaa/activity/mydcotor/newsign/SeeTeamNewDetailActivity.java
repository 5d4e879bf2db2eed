/*
 * Shows a care team's detail screen: a header, the team's doctors in a horizontal list and its
 * service packages, from which the user picks packages before going on to signing. onCreate binds
 * views, reads the launching intent and starts GetDoctorDetailInfoTask. Only when that request
 * succeeds does it choose teamInfoBean, fill the header and start the member and package requests,
 * which read the state it stored. The team comes from a TeamsBean extra or, when a qrcode extra is
 * present, from the doctorId parsed out of that string, and this choice changes the request
 * parameters and the screen opened on confirm. Check state lives in each ServicePackageBean, and
 * getSelectedData both collects the checked packages and refreshes the shared total shown beside
 * the confirm button.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.app.Dialog;
import android.content.Intent;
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

public class SeeTeamNewDetailActivity extends XBaseActivity {
	private RecyclerView recyclerView_doctors;
	private TextView tv_team_num;
	private TextView tv_service_num;
	private TextView tv_num;
	private TextView tv_money;
	private TextView tv_confirm_sign;
	private TextView tv_team_name;
	private TextView tv_organ;
	private ExpandTextView expandTextView;
	private LinearLayout ll_butom;
	private RecyclerView recyclerView_service;
	private GetTeamInfoTask mGetTeamInfoTask;
	private MyDocAdapter adapter;
	private MySerBagAdapter mySerBagAdapter;//服务包列表适配器
	List serviceBagList = new ArrayList();
	private ImageView iv_showq;
	private TeamsBean mTeamsBean;
	private SignApplyVo signApplyVo;
	private FamilymenberVo mFamilymenberVo;
	/**
	 * Starts as an empty placeholder so the tasks, the QR dialog and the confirm handler always
	 * have an object to read. GetDoctorDetailInfoTask replaces it with the chosen team when one
	 * qualifies; otherwise the placeholder stays.
	 */
	private DoctorDetailVo.TeamInfoBean teamInfoBean;
	private ImageView iv_tel;
	/**
	 * Response of the detail request. GetTeamInfoTask, setData and the member dialog read it, so
	 * they must run only after GetDoctorDetailInfoTask has stored it.
	 */
	DoctorDetailVo doctorDetailVo;
	/**
	 * When non-empty the screen runs in QR mode. The detail request sends "0" plus the doctorId
	 * taken from this string, setData builds a fresh TeamsBean for that doctor, and confirm opens
	 * NewChooseResidentActivity instead of NewSignDetailActivity.
	 */
	private String mQrCode;
	private NewAddressVo mNewAddressVo;
	/**
	 * Sum of the checked package prices. getSelectedData rewrites it and setConfirmTxt shows it.
	 */
	double total;
	/**
	 * Value of the "flag" extra, passed on unchanged to NewSignDetailActivity.
	 */
	private boolean flage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_new_detail);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
		initView();
		// initView creates the package adapter before any task can fill it. initData reads the
		// extras before the detail task starts, because that task's doInBackground reads
		// mTeamsBean and mQrCode.
		initData();
		findView();
		getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
        getDoctorDetailInfoTask.execute();
    }

	private void initData() {
		flage = getIntent().getBooleanExtra("flag",false);
		mTeamsBean = (TeamsBean) getIntent().getSerializableExtra("item");
		mQrCode = getIntent().getStringExtra("qrcode");
		signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
		teamInfoBean = new DoctorDetailVo.TeamInfoBean();
		if (signApplyVo != null) {
            if (signApplyVo.getFamilymenberVo() != null) {
                mFamilymenberVo = signApplyVo.getFamilymenberVo();
            }
        }
	}

	@Override
	public void findView() {
		ImageView ivback = findViewById(R.id.ivback);
		iv_showq = findViewById(R.id.iv_showq);
		iv_tel = findViewById(R.id.iv_tel);
		ivback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showQrcode() {
		final Dialog dialog = new Dialog(
				baseContext, R.style.alertDialogTheme);
		View viewDialog = LayoutInflater.from(baseContext)
				.inflate(R.layout.dialog_showqrcode_new, null);
		// The dialog is 85% of the screen width and the QR bitmap below is 80%, so the code fits
		// inside with a margin. On a 1080-pixel-wide screen that gives 918 and 864 pixels.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(viewDialog, layoutParams);
		TextView tvName = (TextView) viewDialog.findViewById(R.id.tv_name);
		TextView tvTeam = (TextView) viewDialog.findViewById(R.id.tv_team);
		TextView tvOrganization = (TextView) viewDialog
				.findViewById(R.id.tv_organization);
		ImageView ivQrcode = (ImageView) viewDialog.findViewById(R.id.iv_qrcode);
		String qrCodeStr = "https://weixin.health.example/hcn-web/appDownload.html?type=doctorQRCode&orgId=" + teamInfoBean.getOrgId() + "&doctorId=" + teamInfoBean.getTeamLeaderId() + "&qrVersion=" + "1.0";
		Log.e("qrCodeStr", qrCodeStr);
		try {
			// Any failure while decoding the string or generating the bitmap is only printed, and
			// the dialog still opens without a generated code.
			ivQrcode.setImageBitmap(GenerateBarcodes.Create2DCodeutf8(URLDecoder.decode(qrCodeStr, "UTF-8"),AppApplication.getWidthPixels() * 80 / 100, AppApplication.getWidthPixels() * 80 / 100));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvName.setText("团队长  " + teamInfoBean.getTeamLeaderName());
		if (teamInfoBean != null) {
			tvOrganization.setText(teamInfoBean.getOrgName());
			tvTeam.setText(teamInfoBean.getTeamName());
		}
		// The name label carries a fixed prefix, so its text is never empty and this check keeps
		// it visible. The team and organization lines hide when their values are empty.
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
		tv_team_name = findViewById(R.id.tv_team_name);
		tv_organ = findViewById(R.id.tv_organ);
		expandTextView = findViewById(R.id.expandTextView);
		tv_team_num = findViewById(R.id.tv_team_num);
		recyclerView_doctors = findViewById(R.id.recyclerView_doctors);
		tv_service_num = findViewById(R.id.tv_service_num);
		recyclerView_service = findViewById(R.id.recyclerView_service);
		tv_num = findViewById(R.id.tv_num);
		tv_money = findViewById(R.id.tv_money);
		tv_confirm_sign = findViewById(R.id.tv_confirm_sign);
		ll_butom = findViewById(R.id.ll_butom);
		ll_butom.setVisibility(View.GONE);
		initRecyclerSerBag();
	}

	/**
	 * 团队服务包列表
	 */
	private void initRecyclerSerBag() {
		mySerBagAdapter = new MySerBagAdapter();
		mySerBagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List mDatas, int position) {
			}

			@Override
			public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List mDatas, int position) {
				return false;
			}

			@Override
			public void onItemViewClick(View view, ViewHolder holder, Object item2, int pos, int tPos) {
				ServicePackageBean vo = (ServicePackageBean) item2;
				switch (view.getId()) {
					case R.id.iv_check:
						// Only packages whose isclick flag is set can be toggled. setConfirmTxt
						// runs in both cases, so the count, the button state and the price follow
						// the current selection.
						if (vo.isclick) {
							vo.check = !vo.check;
							mySerBagAdapter.update(pos);
						}
						setConfirmTxt();
						break;
					case R.id.mainView:
						// Tapping the row body opens the package's detail screen, with the bean
						// passed as the "service" extra.
						Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
						intent.putExtra("service", vo);
						startActivity(intent);
						break;
				}
			}
		});
		RecyclerViewUtil.initLinearV(baseContext, recyclerView_service, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
		recyclerView_service.setAdapter(mySerBagAdapter);
	}

	private void setConfirmTxt() {
		// A null result (the adapter holds no data) and an empty result (nothing is checked) both
		// gray out and disable the button.
		List selectedList = mySerBagAdapter.getSelectedData();
		if (selectedList == null || selectedList.isEmpty()) {
			tv_confirm_sign.setBackgroundResource(R.drawable.gray_corners);
			tv_confirm_sign.setEnabled(false);
			tv_num.setVisibility(View.INVISIBLE);
		} else {
			tv_confirm_sign.setBackgroundResource(R.drawable.green_corners_n);
			tv_confirm_sign.setEnabled(true);
			tv_num.setVisibility(View.VISIBLE);
			tv_num.setText("" + selectedList.size());
			// A new listener is installed each time a selection exists. It calls getSelectedData
			// again at tap time, so it reads the selection as it is when tapped.
			tv_confirm_sign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// QR route: mTeamsBean is the object setData built from the QR string, so
					// setData must have run first. It is filled from teamInfoBean, and a new
					// SignApplyVo carries only the chosen packages.
					if (!StringUtil.isEmpty(mQrCode)) {
						Intent intent = new Intent(baseContext, NewChooseResidentActivity.class);
						mTeamsBean.setTeamLeaderId(teamInfoBean.getTeamLeaderId());
						mTeamsBean.setTeamLeaderName(teamInfoBean.getTeamLeaderName());
						mTeamsBean.setLeaderOrgName(teamInfoBean.getOrgName());
						mTeamsBean.setTeamId(teamInfoBean.getTeamId());
						mTeamsBean.setLeaderOrgId(teamInfoBean.getOrgId());
						mTeamsBean.setTeamName(teamInfoBean.getTeamName());
						intent.putExtra("item", mTeamsBean);
						intent.putExtra("source", "intent.qrcode.sign");
						signApplyVo = new SignApplyVo();
						signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());
						intent.putExtra("signVo", signApplyVo);
						startActivity(intent);
					} else {
						// Normal route: reuses the signVo extra, which must be non-null here, adds
						// the chosen packages to it, and forwards the flag extra.
						Intent intent = new Intent(baseContext, NewSignDetailActivity.class);
						mTeamsBean.setTeamLeaderId(teamInfoBean.getTeamLeaderId());
						mTeamsBean.setTeamLeaderName(teamInfoBean.getTeamLeaderName());
						mTeamsBean.setLeaderOrgName(teamInfoBean.getOrgName());
						mTeamsBean.setTeamName(teamInfoBean.getTeamName());
						intent.putExtra("item", mTeamsBean);
						signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());
						intent.putExtra("signVo", signApplyVo);
						intent.putExtra("flag",flage);
						startActivity(intent);
					}
				}

			});
		}
		// Example: checked packages priced 120 and 30 give a total of 150, which NumUtil formats
		// after the yuan sign.
		tv_money.setText("¥ " + NumUtil.numberFormatString(total));
	}

	private void initRecyclerDoc() {
		adapter = new MyDocAdapter();
		// The leader id for the badge comes from the TeamsBean extra when present, else from
		// teamInfoBean. In QR mode without that extra, setData calls this before it builds its own
		// TeamsBean, so the id comes from teamInfoBean.
		adapter.setTeamLeaderId(mTeamsBean != null ? mTeamsBean.getTeamLeaderId() : teamInfoBean.getTeamLeaderId());
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List mDatas, int position) {
				// Tapping a doctor opens a bottom dialog for that member, together with the whole
				// detail response.
				TeamMenberVo mTeamDocsBean = (TeamMenberVo) mDatas.get(position);
				new ShowBottomDialog(baseContext, mTeamDocsBean,doctorDetailVo);
			}

			@Override
			public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List mDatas, int position) {
				return false;
			}

			@Override
			public void onItemViewClick(View view, ViewHolder holder, Object item2, int pos, int tPos) {

			}
		});
		RecyclerViewUtil.initLinearH(baseContext, recyclerView_doctors, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
	}

	public View getItem(NewFlowLayout flowLayout, String vo) {
		TagView view = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text, flowLayout, false);
		TextView tv = (TextView) view.getTagView();
		// The overflow marker that MySerBagAdapter adds gets a white background in place of the
		// tag's layout background.
		if (vo.equals("•••")) {
			view.setBackgroundResource(R.color.white);
		}
		tv.setText(vo);
		return view;
	}

	private void handleSelected(ArrayList<ServicePackageBean> list) {
		List serviceBagclickList = new ArrayList();
		List serviceBagunclickList = new ArrayList();
		for (ServicePackageBean item : list) {
			if (item.getSuitableObject() != null) {
				if (mFamilymenberVo==null){
					item.isclick = true;
				}else{
					String[] group = item.getSuitableObject().split(",");
					if (group != null && group.length == 1) {
						if (mFamilymenberVo.isMan() && group[0].equals("05"))
							item.isclick = false;
						if (mFamilymenberVo.isChildren() && group[0].equals("06"))
							item.isclick = false;
						if (mFamilymenberVo.isOlderPerson() && group[0].equals("07"))
							item.isclick = false;
					}
				}

			}
			if (item.isclick) {
				serviceBagclickList.add(item);
			} else {
				serviceBagunclickList.add(item);
			}
		}
		serviceBagList.addAll(serviceBagclickList);
		serviceBagList.addAll(serviceBagunclickList);
		mySerBagAdapter.setDatas(serviceBagList);
	}

	private void setHeader(DoctorDetailVo.TeamInfoBean teamInfoBean) {
		// teamInfoBean is at least the placeholder from initData; that placeholder's empty info
		// shows the fallback text below.
		if (teamInfoBean == null) return;
		if (!StringUtil.isEmpty(teamInfoBean.getInfo())) {
			expandTextView.setText(new SpanUtils()
					.append("简介  ")
					.setBold()
					.append(teamInfoBean.getInfo().trim())
					.create());
		} else {
			expandTextView.setText(new SpanUtils()
					.append("简介  ")
					.setBold()
					.append("暂无")
					.create());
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
				// The dialog shows the team's number, the one that is dialled.
				showDialog("提示", "是否拨打" + teamInfoBean.getPhoneNo(), "拨打", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:" + teamInfoBean.getPhoneNo());
						intent.setData(data);
						startActivity(intent);
					}
				}, null);
			}
		});
		tv_team_name.setText(StringUtil.notNull(teamInfoBean.getTeamName()));
		tv_organ.setText(StringUtil.notNull(teamInfoBean.getOrgName()));
	}

	private void setData(DoctorDetailVo doctorDetailVo, List<TeamMenberVo> data) {
		// The adapter is rebuilt on every call, and it is bound to the RecyclerView only after its
		// data is set below.
		initRecyclerDoc();
		// In QR mode the TeamsBean is replaced by one that holds only the leader id parsed from
		// the QR string. The loop below needs a non-null mTeamsBean, and without a TeamsBean extra
		// this branch is what supplies one.
		if (!StringUtil.isEmpty(mQrCode)) {
			mTeamsBean = new TeamsBean();
			mTeamsBean.setTeamLeaderId(StringUtils.getValueByKey(mQrCode, "doctorId"));
		}
		List<TeamMenberVo> leaderList = new ArrayList<>();
		List<TeamMenberVo> tempList = new ArrayList<>();
		List<TeamMenberVo> docList = new ArrayList<>();
		// Members whose doctorId equals the leader id move to the front, and the others keep their
		// order. For members A, B and C with B as leader, the list shows B, A, C.
		for (TeamMenberVo item : data) {
			if (mTeamsBean.getTeamLeaderId().equals(item.getDoctorId())) {
				leaderList.add(item);
			} else {
				tempList.add(item);
			}
		}
		if (leaderList != null && leaderList.size() > 0)
			docList.addAll(leaderList);
		docList.addAll(tempList);
		adapter.setDatas(docList);
		recyclerView_doctors.setAdapter(adapter);
		// The count comes from the detail response's docNum, not from the size of this list.
		tv_team_num.setText("共计" + doctorDetailVo.getDocNum() + "人");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Asks AsyncTaskUtil to cancel all three requests. The member and package tasks exist only
		// if the detail request succeeded, so either may never have been created.
		AsyncTaskUtil.cancelTask(getServiceInfoTask);
		AsyncTaskUtil.cancelTask(getDoctorDetailInfoTask);
		AsyncTaskUtil.cancelTask(mGetTeamInfoTask);
	}

	//查询团队成员
	private class GetTeamInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TeamMenberVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ArrayList<TeamMenberVo>> doInBackground(Void... params) {
			List param = new ArrayList();
			// The team id comes from the TeamsBean extra when present, else from the team the
			// detail request chose. The doctor id is appended only when the detail response
			// carries docInfo.
			param.add(mTeamsBean != null ? mTeamsBean.getTeamId() : teamInfoBean.getTeamId());
			if (doctorDetailVo.getDocInfo() != null) {
				param.add(doctorDetailVo.getDocInfo().getDoctorId());
			}
			return HttpApi2.parserArray(TeamMenberVo.class, "*.jsonRequest", "fds.residentSignService", "querySignDoctor", param);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<TeamMenberVo>> result) {
			super.onPostExecute(result);
			// A successful but empty list leaves the doctor list and its count unset, and shows no
			// message.
			if (result.statue != 1 || result.list == null) {
				Toast.makeText(baseContext, "查询团队信息失败,请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				if (result.list.size() > 0)
					setData(doctorDetailVo, result.list);
			}
		}
	}

	GetDoctorDetailInfoTask getDoctorDetailInfoTask;
	private class GetDoctorDetailInfoTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<DoctorDetailVo> doInBackground(Void... params) {

			List param = new ArrayList();
			// The first parameter is a fixed value. Then come either the extra's team id and
			// leader id, or "0" and the doctorId from the QR string. With neither source, only the
			// fixed value is sent.
			param.add("hcn.hlbe");
			if (mTeamsBean!=null){
				param.add(mTeamsBean.getTeamId());
				param.add(mTeamsBean.getTeamLeaderId());
			} else if (mQrCode!=null){
				param.add("0");
				param.add(StringUtils.getValueByKey(mQrCode, "doctorId"));
			}
			return HttpApi2.parserData(DoctorDetailVo.class, "*.jsonRequest", "fds.residentSignService", "getDoctorDetail", param);
		}

		@Override
		protected void onPostExecute(ResultModel<DoctorDetailVo> result) {
			super.onPostExecute(result);
			if (result.statue != 1 || result.data == null) {
				result.showToast(baseContext);
			} else {
				doctorDetailVo = result.data;
				// With a single team, it is taken only if its info text is non-empty; otherwise
				// the placeholder stays. With several teams, the first whose leader id equals the
				// response's teamLeaderId wins, and if none matches the placeholder stays.
				if (doctorDetailVo.getTeamInfo()!=null&&doctorDetailVo.getTeamInfo().size()==1){
					if (doctorDetailVo.getTeamInfo()!=null&&doctorDetailVo.getTeamInfo().get(0)!=null&&!StringUtil.isEmpty(doctorDetailVo.getTeamInfo().get(0).getInfo())){
						teamInfoBean = doctorDetailVo.getTeamInfo().get(0);
					}
				}else if(doctorDetailVo.getTeamInfo()!=null&&doctorDetailVo.getTeamInfo().size()>1){
					for (DoctorDetailVo.TeamInfoBean item:doctorDetailVo.getTeamInfo()){
						if (item.getTeamLeaderId().equals(doctorDetailVo.getTeamLeaderId())){
							teamInfoBean = item;
							break;
						}
					}
				}
				// The member and package requests start only after doctorDetailVo and teamInfoBean
				// are set, because their doInBackground reads them.
				setHeader(teamInfoBean);
				mGetTeamInfoTask = new GetTeamInfoTask();
				mGetTeamInfoTask.execute();
				//获取服务包列表
				getServiceInfoTask = new GetServiceInfoTask2();
				getServiceInfoTask.execute();
			}
		}
	}



	GetServiceInfoTask2 getServiceInfoTask;

	//获取服务包列表
	private class GetServiceInfoTask2 extends AsyncTask<Void, Void, ResultModel<ArrayList<ServicePackageBean>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ArrayList<ServicePackageBean>> doInBackground(Void... params) {
			List param = new ArrayList();
			Map map = new HashMap();
			// spId is the team id, from the extra when present, else from teamInfoBean. spType is
			// sent as 2.
			map.put("spId", mTeamsBean != null ? mTeamsBean.getTeamId() : teamInfoBean.getTeamId());
			map.put("spType", 2);
			param.add(map);
			return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSpPackService", "spPackList", param);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<ServicePackageBean>> result) {
			super.onPostExecute(result);
			if (result.statue != 1 || result.list == null) {
				result.showToast(baseContext);
			} else {
				if (result.list.size() > 0) {
					// The received list replaces the adapter data directly. The confirm area is
					// not refreshed here; it changes only when setConfirmTxt runs after a toggle.
					mySerBagAdapter.setDatas(result.list);
					 tv_service_num.setText("共计" + result.list.size() + "个");
				} else {
					Toast.makeText(baseContext, "服务包信息为空", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public class MyDocAdapter extends CommonAdapter<TeamMenberVo> {
		/**
		 * Doctor id of the team leader; rows whose doctorId equals it show the tv_state badge.
		 */
		String teamLeaderId;

		public MyDocAdapter() {
			super(R.layout.item_doc_list, null);
		}

		public void setTeamLeaderId(String teamLeaderId) {
			this.teamLeaderId = teamLeaderId;
		}

		@Override
		protected void convert(ViewHolder viewHolder, final TeamMenberVo mTeamDocsBean, int position) {
			RoundImageView imageview = (RoundImageView) viewHolder.getView(R.id.imageview);
			TextView tv_state = (TextView) viewHolder.getView(R.id.tv_state);
			TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
			TextView indexText = (TextView) viewHolder.getView(R.id.indexText);
			// The avatar URL is the upload path followed by the file id, with avatar_none_doctor
			// passed as the default image.
			BitmapUtil.showNetWorkImage(baseContext,
					imageview, "https://weixin.health.example/hcn-web/upload/" + mTeamDocsBean.getAvatarFileId(),
					R.drawable.avatar_none_doctor);
			if (teamLeaderId != null && teamLeaderId.equals(mTeamDocsBean.getDoctorId())) {
				tv_state.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the badge's space, so leader and non-leader
				// rows share the same layout.
				tv_state.setVisibility(View.INVISIBLE);
			}
			tv_name.setText(StringUtil.getTextLimit(mTeamDocsBean.getName(), 4));
			indexText.setText(DictionariesUtil.getDoctorType(mTeamDocsBean.getDocType()));
		}
	}


	public class MySerBagAdapter extends CommonAdapter<ServicePackageBean> {
		String teamLeaderId;

		public MySerBagAdapter() {
			super(R.layout.item_new_service_bag, null);
		}

		@Override
		protected void convert(final ViewHolder viewHolder, final ServicePackageBean item, final int position) {
			ImageView iv_check = (ImageView) viewHolder.getView(R.id.iv_check);
			TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
			TextView view = (TextView) viewHolder.getView(R.id.tv_desc);
			TextView tv_money = (TextView) viewHolder.getView(R.id.tv_money);
			NewFlowLayout flowlayout = (NewFlowLayout) viewHolder.getView(R.id.flowlayout);
			RelativeLayout mainView = (RelativeLayout) viewHolder.getView(R.id.mainView);
			tv_money.setText("" + item.price);
			tv_name.setText(StringUtil.notNull(item.getSpPackName()));
			iv_check.setImageResource(item.isCheck() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
			// The checkbox image is chosen from the check state, but the view itself is kept
			// invisible in every row.
			iv_check.setVisibility(View.INVISIBLE);
			flowlayout.setMaxLine(1);
			// Rows are recycled, so the old tags are removed before new ones are added. Otherwise
			// tags from earlier items would pile up.
			flowlayout.removeAllViews();
			if (item.getSuitableObject() != null) {
				String[] group = item.getSuitableObject().split(",");

				// At most two suitable-object tags are shown, followed by the marker: "a,b,c,d"
				// yields text tags for a and b and then "•••". With one or two values, each value
				// gets its own tag, its code turned into text by DictionariesUtil.
				if (group.length >= 3) {
					for (int i = 0; i < group.length; i++) {
						if (i == 2) {
							flowlayout.addView(getItem(flowlayout, "•••"));
							break;
						} else
							flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(group[i])));
					}
				} else {
					for (int i = 0; i < group.length; i++) {
						flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(group[i])));
					}				}
			}
			iv_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both clicks go to the activity's listener with position passed as both pos
					// and tPos; the listener tells them apart by view id.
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
		 * Side effect: total is overwritten with the sum of the checked prices, so checking 120
		 * and 30 gives 150.0. With no data it returns null before the loop and leaves total as it
		 * was.
		 */
		public ArrayList<ServicePackageBean> getSelectedData() {
			List<ServicePackageBean> datas = getDatas();
			if (datas == null || datas.isEmpty()) return null;
			ArrayList<ServicePackageBean> temp = new ArrayList<>();
			double cost = 0;
			for (ServicePackageBean vo : datas)
				if (vo.isCheck()) {
					temp.add(vo);
					cost += Double.valueOf(vo.price);
				}
			total = cost;
			return temp;
		}
	}

}
