/*
 * Backs a message list whose rows are FlingRightView wrappers around an inflated item layout, each
 * with a delete checkbox. refresh swaps in the MessageDetailVo list, and getView binds each row. A
 * tap either toggles the row's checkbox (selection mode) or opens a screen chosen by the item's
 * businessType and its JSON extras. Some types first load a family member through GetInfoTask, and
 * others go through ChatHelper. Row views are cached per position in converMap, so showCheckBox,
 * hideCheckBox2 and findIndex can act on every row built so far, not only those on screen.
 */
package com.dallavan.hcn.pub.adapter.message;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignHistoryListActivity;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointDetailActivity;
import com.dallavan.hcn.pub.activity.app.report.LisMicroReportActivity;
import com.dallavan.hcn.pub.activity.home.activity.OutHospital.NewOutHosSettlementActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.wait.WaitClinicListActivity;
import com.dallavan.hcn.pub.activity.home.activity.newreport.WebReportCheckDeatilActivity;
import com.dallavan.hcn.pub.activity.home.activity.newreport.WebReportExamineDeatilActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.queue.QueueMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineConsultDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.WebLookPrescriptionActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.message.DoctorNoticeAct;
import com.dallavan.hcn.pub.activity.message.NewMessageDetailActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.hospitalization.activity.HospitalizationAppointmentMainActivity;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.helper.HLWPmPayMainActivity;
import com.dallavan.hcn.pub.view.FlingRightView;
import com.dallavan.operationsearch.OperationSearchHomeActivity;
import com.dallavan.operationsearch.callback.organization.OnMultiOrganizationListener;
import com.dallavan.operationsearch.callback.organization.SelectOrganizationCallback;
import com.dallavan.operationsearch.model.OrganizationInfoVo;
import com.dallavan.operationsearch.model.PatientInfoVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 消息列表适配器
 */
public class NewMessageDetailAdapter extends BaseAdapter{
	private LayoutInflater mLayoutInflater;
	private List<MessageDetailVo> dataList = new ArrayList<>();
	/**
	 * Kept as the concrete NewMessageDetailActivity rather than a plain Context, because the "042"
	 * click path calls its getConsulationInfo method.
	 */
	private NewMessageDetailActivity context;
	private MessageVo messageVo;
	private LongClick longClickListener;
	private List<FlingRightView> flingRightViewList;//可滑动的左侧选择框集合
	private List<Object> deleIndex;//要删除的选项集合
	/**
	 * Maps a list position to the FlingRightView built for it. Entries are never removed, so a
	 * position keeps the same view for the adapter's whole life, across refreshes.
	 */
	private Map<Integer,View> converMap;//可复用的条目view的集合
	/**
	 * Controls only whether rows show the checkbox; getView applies it on every bind through
	 * checkBoxShow or checkBoxGone.
	 */
	private boolean ifCheckBox = false;//是否显示复选框
	/**
	 * Controls what a tap does: when true a tap toggles the checkbox, when false it navigates. It
	 * is set only through setIfCheckBox, separately from the visibility flag above.
	 */
	private boolean isIfCheckBox = false;
	/**
	 * Horizontal padding in pixels, applied to the text of a long-pressed row.
	 */
	private int paddingLR;//长按padding
	/**
	 * Replaced with a new ChatHelper each time a chat path is taken, just before handleUriToChat
	 * reads it.
	 */
	private ChatHelper mChatHelper;

	public NewMessageDetailAdapter(MessageVo messageVo,NewMessageDetailActivity baseActivity) {
		mLayoutInflater = (LayoutInflater) baseActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.messageVo = messageVo;
		context = baseActivity;
		flingRightViewList = new ArrayList<>();
		deleIndex = new ArrayList<>();
		converMap = new HashMap<>();
		// Converts 15dp to whole pixels: at a density of 2.0 this gives 30, and at 1.5 it gives
		// 22.5, which Math.round makes 23.
		paddingLR = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics()));
	}

	/**
	 * Clears selection and rebinds; converMap is kept, so cached row views are reused for the new
	 * items.
	 */
	public void refresh(List<MessageDetailVo> list){
		// Unchecks every cached checkbox first, so a tick cannot carry over to the new item now
		// bound at the same position.
		for (View cached : converMap.values()) {
			((CheckBox) cached.findViewById(R.id.cb_delete)).setChecked(false);
		}
		// The list is held by reference, not copied, so later changes made by the caller show up
		// on the next rebind.
		dataList = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return dataList.size();
	}

	public MessageDetailVo getItem(int position) {
		return dataList.get(position);
	}

	/**
	 * Ids are simply positions, so they carry no identity across refresh.
	 */
	public long getItemId(int position) {
		return position;
	}

    /**
     * Ignores convertView and serves rows from converMap instead, building a view only the first
     * time a position is asked for.
     */
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

		final FlingRightView flingRightView;
		final ViewHolder holder;
		// A cache miss inflates the item layout, wraps it in a new FlingRightView and stores the
		// holder as that view's tag. A hit reuses both.
		if(converMap.get(position) == null) {
			holder = new ViewHolder();
			View viewItem = mLayoutInflater.inflate(R.layout.new_message_detail_itemx, null);
			flingRightView = new FlingRightView(context);
			holder.text = (TextView) viewItem.findViewById(R.id.text);
			holder.tv_textType = (TextView) viewItem.findViewById(R.id.tv_textType);
			holder.time = (TextView) viewItem.findViewById(R.id.time);
			// The checkbox is looked up on the FlingRightView wrapper rather than on the inflated
			// item, so it belongs to the wrapper's own layout.
			holder.cb_delete = (CheckBox) flingRightView.findViewById(R.id.cb_delete);
			holder.rl_holder = (RelativeLayout) viewItem.findViewById(R.id.rl_holder);
			holder.rel_fwjl = (RelativeLayout) viewItem.findViewById(R.id.rel_fwjl);
			flingRightView.setContentView(viewItem);
			// Keeps the holder on the wrapper so a later bind of this position can fetch the child
			// views without findViewById.
			flingRightView.setTag(holder);
			int finalP = position;
			converMap.put(finalP,flingRightView);
		}else {
			flingRightView = (FlingRightView)  converMap.get(position);
			holder = (ViewHolder) flingRightView.getTag();
		}
		final MessageDetailVo item = dataList.get(position);
		// Stores the notification id on the checkbox; findIndex later reads these tags to collect
		// the ids of ticked rows.
		holder.cb_delete.setTag(item.notificationId);
		holder.time.setText(item.sendTime);

		holder.tv_textType.setText(item.getStateText());
		holder.text.setText(item.content.replace("\n",""));
		// The long-click handler reads the item back from this tag.
		holder.text.setTag(dataList.get(position));
		// Rows whose businessType is in this set show rel_fwjl, and all others hide it. Both
		// branches are needed because a cached view may have been bound to an item of another type
		// before.
		if(item.businessType.equals("014")||item.businessType.equals("016")||item.businessType.equals("008")
				||item.businessType.equals("031")||item.businessType.equals("042")||item.businessType.equals("049")
				|| item.businessType.equals("056")||item.businessType.equals("067")|| item.businessType.equals("065")
				|| item.businessType.equals("062")|| item.businessType.equals("059")
				|| item.businessType.equals("070")|| item.businessType.equals("071")|| item.businessType.equals("074")
				|| item.businessType.equals("069")|| item.businessType.equals("073")|| item.businessType.equals("075")
				|| item.businessType.equals("076")|| item.businessType.equals("077")|| item.businessType.equals("078")
				|| item.businessType.equals("079")|| item.businessType.equals("081")){
			holder.rel_fwjl.setVisibility(View.VISIBLE);
		}else{
			holder.rel_fwjl.setVisibility(View.GONE);
		}
		//长按事件监听
		flingRightView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Passes the text view, the bound item and the rl_holder view to the registered
				// LongClick, so setLongClickListener must have been called before any long press.
				View view = v.findViewById(R.id.text);
				View viewCheckBox = v.findViewById(R.id.rl_holder);
				longClickListener.longClick(view,(MessageDetailVo) holder.text.getTag(),viewCheckBox);
				// Checked after the listener runs, so it sees any visibility change the listener
				// made. The row is highlighted only while the checkbox holder is still hidden.
				if (viewCheckBox.getVisibility() == View.GONE){
					holder.text.setBackgroundResource(R.drawable.select_message);
					// Padding is set after the background because setting a background resource
					// can replace the view's padding with the drawable's own.
					holder.text.setPadding(paddingLR,0,paddingLR,0);//设置背景，保留一些边距
				}
				return true;
			}
		});
		// The tap handler is set again on every bind, so it always uses the item and holder of the
		// current bind.
		flingRightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In selection mode a tap only flips this row's checkbox, and none of the
				// navigation below runs.
				if(isIfCheckBox){
					holder.cb_delete.setChecked(!holder.cb_delete.isChecked());
				}else {
					String path = "";
					// Each branch below checks businessType against fixed codes. A type that
					// matches no branch does nothing on tap.
					if("016".equals(item.businessType)){
						// A missing extras string or an empty "{}" object shows a toast instead of
						// opening a report.
						if (item.extras == null ||  "{}".equals(item.extras)){
							Toast.makeText(context, "暂无可查询的报告", Toast.LENGTH_SHORT).show();
						}else {
							// Reads reportType and recordId from the extras with fastjson.
							// reportType "1" and "2" open web detail screens, "3" opens
							// LisMicroReportActivity, and any other value does nothing.
							com.alibaba.fastjson.JSONObject jsStr = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
							String type = jsStr.getString("reportType");
							String id = jsStr.getString("recordId");
							// For types "1" and "2" the page address is built from the extras'
							// orgId plus the record id, and is passed to the web activity as "url"
							// together with a "title".
							if(type.equals("1")){
								ReportListVo listVo = new ReportListVo();
								listVo.odsId = id;
								listVo.reportType = type;
								listVo.readFlag = "0";//未读
								// Clears all of the app's notifications shown by JPush before
								// opening the report.
								JPushInterface.clearAllNotifications(context);
								//检查
								Intent intent = new Intent(NewMessageDetailAdapter.this.context, WebReportExamineDeatilActivity.class);
								path = "https://portal.example/dist-sz/#/report/detail?type=1&orgId="+jsStr.getString("orgId")+"&inspectId=" + id;
								intent.putExtra("url", path);
								intent.putExtra("title","检查详情");
								NewMessageDetailAdapter.this.context.startActivity(intent);
							}else if(type.equals("2")){
								ReportListVo listVo = new ReportListVo();
								listVo.odsId = id;
								listVo.reportType = type;
								listVo.readFlag = "0";//未读
								JPushInterface.clearAllNotifications(context);
								//检验
								Intent intent = new Intent(NewMessageDetailAdapter.this.context, WebReportCheckDeatilActivity.class);
								path = "https://portal.example/dist-sz/#/report/detail?type=2&orgId="+jsStr.getString("orgId")+"&checkId=" + id;
								intent.putExtra("url", path);
								intent.putExtra("title","检验详情");
								NewMessageDetailAdapter.this.context.startActivity(intent);
							}else if(type.equals("3")){
								ReportListVo listVo = new ReportListVo();
								listVo.odsId = id;
								listVo.reportType = "2";
								listVo.readFlag = "0";//未读
								JPushInterface.clearAllNotifications(context);
								//微生物检验
								Intent intent =new Intent(NewMessageDetailAdapter.this.context, LisMicroReportActivity.class);
								intent.putExtra("listVo", listVo);
								NewMessageDetailAdapter.this.context.startActivity(intent);
							}
						}
					}else if(item.businessType.equals("031")){
						// Opens the sign history list without reading any extras.
						Intent intent = new Intent(NewMessageDetailAdapter.this.context, NewSignHistoryListActivity.class);
						NewMessageDetailAdapter.this.context.startActivity(intent);
					}else if(item.businessType.equals("042")){
							// Passes only serviceRecordId to the activity; when the extras do not
							// parse to an object, the tap does nothing.
							JSONObject extrasObj = JSONObject.parseObject(item.extras);
							if (extrasObj != null) {
								String serviceRecordId = extrasObj.getString("serviceRecordId");
								context.getConsulationInfo(serviceRecordId);
							}
					}else if(item.businessType.equals("049")){
						Intent intent = new Intent(NewMessageDetailAdapter.this.context, DoctorNoticeAct.class);
						intent.putExtra("content", item.content);
						NewMessageDetailAdapter.this.context.startActivity(intent);
					}else if(item.businessType.equals("008")){
						// The appointment detail screen is started even when the extras do not
						// parse; in that case no "id" extra is attached.
						Intent intent = new Intent(NewMessageDetailAdapter.this.context, NewAppointDetailActivity.class);
						com.alibaba.fastjson.JSONObject jsStr = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
						if (jsStr!=null){
							String registrationId = jsStr.getString("registrationId");
							intent.putExtra("id",registrationId);
						}
						NewMessageDetailAdapter.this.context.startActivity(intent);
					}else if(item.businessType.equals("014")){
						Intent intent = new Intent(NewMessageDetailAdapter.this.context, QueueMainActivity.class);
						NewMessageDetailAdapter.this.context.startActivity(intent);
					}else if(item.businessType.equals("059")||item.businessType.equals("065")||item.businessType.equals("062")){
						com.alibaba.fastjson.JSONObject jsStr = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
						if(jsStr !=null){
							String orgId = jsStr.getString("orgId");//医院编码
							String fullName =jsStr.getString("hospitalName");
							String mpiId = jsStr.getString("mpiId");
							// For "065" a non-empty hospitalCode replaces orgId. For example,
							// orgId "A" with hospitalCode "B" sends "B" to the task.
							if(item.businessType.equals("065")){
								if(!TextUtils.isEmpty(jsStr.getString("hospitalCode"))){
									orgId = jsStr.getString("hospitalCode");
								}
							}
							// Without an mpiId no lookup is made and a long toast is shown
							// instead.
							if(!TextUtils.isEmpty(mpiId)){
								GetInfoTask mGetInfoTask =new GetInfoTask(item.businessType,orgId,fullName,mpiId);
								mGetInfoTask.execute();
							}else {
									ToastUtil.showLong("暂无此人信息");
							}
						}
						//缴费信息
					}else if(item.businessType.equals("015")){
						// Builds the payment screen inputs from the extras: PMSelectHospitalVo
						// gets orgId and orgName, and FamilyVo gets name, mpiId and the
						// certificate number and type.
						com.alibaba.fastjson.JSONObject jsStr = com.alibaba.fastjson.JSONObject.parseObject(item.extras);

						PMSelectHospitalVo pmSelectHospitalVo = new PMSelectHospitalVo();
						FamilyVo familyVo;
						if(jsStr !=null){
							pmSelectHospitalVo.orgId = jsStr.getString("orgId");//医院编码
							pmSelectHospitalVo.fullName =jsStr.getString("orgName");
							String name = jsStr.getString("name");//姓名
							String mpidId = jsStr.getString("mpiId");//mpi
							String certificateNo =jsStr.getString("certificateNo");//证件号
							String certificateType =jsStr.getString("certificateType");//证件类型

							familyVo = new FamilyVo();
							familyVo.personName = name;
							familyVo.mpiId = mpidId;
							familyVo.certificate.certificateNo = certificateNo;
							familyVo.certificate.certificateType = certificateType;

							// Both objects go to HLWPmPayMainActivity as "family" and "hos"; when
							// the extras do not parse, nothing opens.
							Intent intent = new Intent(NewMessageDetailAdapter.this.context, HLWPmPayMainActivity.class);
							intent.putExtra("family", familyVo);
							intent.putExtra("hos", pmSelectHospitalVo);
							NewMessageDetailAdapter.this.context.startActivity(intent);
						}
					}else if(item.businessType.equals("056")||item.businessType.equals("067")){
						// Missing extras or an empty consultStatus end the tap here with no
						// feedback.
						com.alibaba.fastjson.JSONObject jsStr = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
						if (jsStr == null) {
							return;
						}
						if(TextUtils.isEmpty(jsStr.getString("consultStatus"))){
							return;
						}
						// Status "10", "14" or "21" opens a consult detail screen, and any other
						// non-empty status goes to chat. For example, status "14" with consultType
						// "returnVisit" opens ReVisitMedicineConsultDetailActivity.
						if(jsStr.getString("consultStatus").equals("10") || jsStr.getString("consultStatus").equals("14") || jsStr.getString(
																				"consultStatus").equals("21")) {
							String consultType = jsStr.getString("consultType");
							if(!TextUtils.isEmpty(consultType) && consultType.equals("returnVisit")){
								Intent intent = new Intent(context, ReVisitMedicineConsultDetailActivity.class);
								ConsultDetailVo vo = new ConsultDetailVo();
								vo.setConsultId(jsStr.getString("consultId"));
								intent.putExtra("consultDetial", vo);
								context.startActivity(intent);
							}else{
								Intent intent = new Intent(context, OnLineConsultDetailActivity.class);
								ConsultDetailVo vo = new ConsultDetailVo();
								vo.setConsultId(jsStr.getString("consultId"));
								intent.putExtra("consultDetial", vo);
								context.startActivity(intent);
							}
						}else{
							// The helper has to exist before handleUriToChat, which calls it
							// directly.
							mChatHelper = new ChatHelper(context);
							handleUriToChat(com.alibaba.fastjson.JSONObject.parseObject(item.extras));
						}

					}else if(item.businessType.equals("057")){
						// Unlike the branch above, an empty consultStatus here does not return; it
						// falls through to the chat path.
						com.alibaba.fastjson.JSONObject jsStr = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
						if (jsStr == null) {
							return;
						}
						// Statuses "10", "14" and "21" always open OnLineConsultDetailActivity
						// here, whatever the consultType.
						if(!TextUtils.isEmpty(jsStr.getString("consultStatus"))
								&& (jsStr.getString("consultStatus").equals("10") || jsStr.getString("consultStatus").equals("14")
								|| jsStr.getString("consultStatus").equals("21"))) {
							Intent intent = new Intent(NewMessageDetailAdapter.this.context, OnLineConsultDetailActivity.class);
							ConsultDetailVo vo = new ConsultDetailVo();
							vo.setConsultId(jsStr.getString("consultId"));
							intent.putExtra("consultDetial", vo);
							NewMessageDetailAdapter.this.context.startActivity(intent);
						}else{
							mChatHelper = new ChatHelper(context);
							handleUriToChat(com.alibaba.fastjson.JSONObject.parseObject(item.extras));
						}
					}else if(item.businessType.equals("070")||item.businessType.equals("071")||item.businessType.equals("074")){
						Intent intent = new Intent(NewMessageDetailAdapter.this.context, WaitClinicListActivity.class);
						NewMessageDetailAdapter.this.context.startActivity(intent);
					}else if(item.businessType.equals("069")||item.businessType.equals("073")||item.businessType.equals("075")){
						com.alibaba.fastjson.JSONObject jsStr = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
						// The history tab opens only when the extras parse, even though none of
						// their fields are used.
						if (jsStr == null){
							return;
						}
						Intent intent = new Intent(NewMessageDetailAdapter.this.context, OnLineHistoryTabActivity.class);
						NewMessageDetailAdapter.this.context.startActivity(intent);
					}else if(item.businessType.equals("076")||item.businessType.equals("078")||item.businessType.equals("079")
							||item.businessType.equals("081")){
						// Opens the prescription web view, built from consultId, consultMpiId,
						// orgId and prescriptionStatus in the extras.
						com.alibaba.fastjson.JSONObject jsStr = com.alibaba.fastjson.JSONObject.parseObject(item.extras);

						if (jsStr == null) {
							return;
						}

						// Holds exactly one prescriptionInfoId, which becomes the
						// ConsultDetailVo's prescription id list.
						ArrayList<String> tempList = new ArrayList<>();
						tempList.clear();
						tempList.add(jsStr.getString("prescriptionInfoId"));
						JSONArray array = new JSONArray(tempList);

						Intent intent = new Intent(context, WebLookPrescriptionActivity.class);
						// The query string carries consultId, consultMpiId and the current access
						// token from LocalDataUtil, so the page is built for the signed-in user at
						// tap time.
						path = "https://portal.example/dist-sz/#/onlineConsultation/recipe?" +
								"type=2&" +
								"dcid=&" +
								"localOrgId=&" +
								"queryType=1&" +
								"consultId="+jsStr.getString("consultId")+"&" +
								"patientMpiId="+jsStr.getString("consultMpiId")+"&" +
								"token="+ LocalDataUtil.getInstance().getAccessToken()+"&" +
								"from=app";

						intent.putExtra("url", path);
						intent.putExtra("title","电子处方");

						// Besides the url and title, the screen also gets this ConsultDetailVo as
						// "item", plus the fixed extras "arouter" and "source".
						ConsultDetailVo mConsultDetailVo = new ConsultDetailVo();
						List<ConsultDetailVo.PatientVisitInfoVo> mPatientVisitInfoVoList = new ArrayList<>();
						mConsultDetailVo.setConsultId(jsStr.getString("consultId"));
						mConsultDetailVo.setConsultMpiId(jsStr.getString("consultMpiId"));
						mConsultDetailVo.setOrgId(jsStr.getString("orgId"));
						mConsultDetailVo.setPrescriptionStatus(jsStr.getString("prescriptionStatus"));
						mConsultDetailVo.setPrescriptionIdList(tempList);

						intent.putExtra("item", mConsultDetailVo);
						intent.putExtra("arouter", "1");
						intent.putExtra("source", "1");
						context.startActivity(intent);
					}else if(item.businessType.equals("077")){
						// Opens the history tab directly, with no check on extras.
						Intent intent = new Intent(NewMessageDetailAdapter.this.context, OnLineHistoryTabActivity.class);
						NewMessageDetailAdapter.this.context.startActivity(intent);
					}
				}
			}
		});
		flingRightViewList.add(flingRightView);
		// 根据ifCheckBox状态，显示复选框
		if(ifCheckBox){
			// Applied on every bind, so after a flag change plus notifyDataSetChanged each row on
			// screen updates to match.
			flingRightView.checkBoxShow();
		}else{
			flingRightView.checkBoxGone();
		}
		// Returns the cached wrapper itself, so the same view object always stands for this
		// position.
		return flingRightView;
    }

	/**
	 * Fills an OrderInfoVo from the message extras and hands it to mChatHelper. Nothing happens
	 * when consultId is empty. A missing evaluationId is skipped; otherwise it goes through
	 * Integer.valueOf, which throws NumberFormatException if it is not numeric.
	 */
	private void handleUriToChat(com.alibaba.fastjson.JSONObject jsStr) {
		// The object is built and consultId is filled in before the empty check, but it reaches
		// the helper only if that check passes.
		OrderInfoVo mOrderInfo = new OrderInfoVo();
		mOrderInfo.consultId = jsStr.getString("consultId");

		if(TextUtils.isEmpty(jsStr.getString("consultId"))){
			return;
		}
		// String concatenation turns a missing consultStatus into the text "null" rather than a
		// null reference.
		mOrderInfo.status = ""+jsStr.getString("consultStatus");
		mOrderInfo.doctorId  = jsStr.getString("doctorId");
		mOrderInfo.doctorCode = jsStr.getString("localDoctorId");
		mOrderInfo.doctorName = jsStr.getString("doctorName");
		mOrderInfo.consultType = jsStr.getString("consultType");
		if (!TextUtils.isEmpty(jsStr.getString("evaluationId"))) {
			mOrderInfo.evaluateId = Integer.valueOf(jsStr.getString("evaluationId"));
		}
		mOrderInfo.consultId = jsStr.getString("consultId");

		// "returnVisit" sets isFzpy, "cloudClinic" sets both isFzpy and isCloud, and any other
		// type leaves both at their defaults.
		if(!TextUtils.isEmpty(mOrderInfo.consultType) && mOrderInfo.consultType.equals("returnVisit")) {
			mOrderInfo.isFzpy = true;
		}else if(!TextUtils.isEmpty(mOrderInfo.consultType) && mOrderInfo.consultType.equals("cloudClinic")){
			mOrderInfo.isFzpy = true;
			mOrderInfo.isCloud = true;
		}

		// The consult id and the filled order are handed to the helper before checkLocalIMUserInfo
		// is called on it.
		mChatHelper.setConsultId(jsStr.getString("consultId"));
		mChatHelper.setOrderInfoVo(mOrderInfo);
		mChatHelper.checkLocalIMUserInfo();
	}

	/**
	 * Stored as the tag of each FlingRightView, so a cached row can be rebound without looking up
	 * its child views again.
	 */
	public static class ViewHolder{
		public TextView name;
		public LinearLayout lin_jkhd;
		public TextView tv_jkhd_title;
		public TextView tv_jkhd_content;
		public LinearLayout lin_public;
		public TextView text;
		public TextView tv_textType;
		public TextView time;
		public CheckBox cb_delete;
		public TextView tv_fwjl;
		public LinearLayout lin_fwjl;
		public RelativeLayout rel_fwjl;
		public RelativeLayout rl_holder;
	}

	/**
	 * Gets the row's text view, the item bound to it and its rl_holder view. It is called before
	 * the adapter decides whether to highlight the row.
	 */
	public interface LongClick{
		void longClick(View view,MessageDetailVo item,View holderView);
	}

	/**
	 * Must be set before a long press happens, because the long-click handler calls it without a
	 * null check.
	 */
	public void setLongClickListener(LongClick longClickListener){
		this.longClickListener = longClickListener;
	}

	/**
	 * Sets the flag and notifies the list, so every row shown is rebound and shows its checkbox.
	 */
	public void showCheckBox(){
		ifCheckBox = true;
		notifyDataSetChanged();
	}

	/**
	 * Only clears the flag without notifying, so rows change only at their next rebind, and ticks
	 * are kept.
	 */
	public void hideCheckBox(){
		ifCheckBox = false;
	}

	//彻底隐藏复选框
	public void hideCheckBox2() {
		// Unlike hideCheckBox, this also unticks every cached row and then notifies, so selection
		// and visibility are both reset at once.
		ifCheckBox = false;
		// Goes through all cached rows, not only the visible ones, because off-screen rows may
		// still be ticked.
		for (Map.Entry<Integer, View> entry : converMap.entrySet()) {
			CheckBox cb = (CheckBox) entry.getValue().findViewById(R.id.cb_delete);
			if(cb.isChecked()) {
				cb.setChecked(false);
			}
		}

		notifyDataSetChanged();
	}

	//遍历选中的cb，并返回所对应的通知id集合
	public List<Object> findIndex(){
		// Reuses one list field: each call clears it, so a list returned earlier changes when this
		// is called again.
		deleIndex.clear();
		// Covers every position built so far, so ticked rows that have scrolled off screen are
		// still collected.
		for (Map.Entry<Integer, View> entry : converMap.entrySet()) {
			CheckBox cb = (CheckBox) entry.getValue().findViewById(R.id.cb_delete);
			if(cb.isChecked()) {
				// Adds the checkbox tag, which is the notificationId of the item last bound to
				// that row.
				deleIndex.add(cb.getTag());
			}
		}
		return deleIndex;
	}

	/**
	 * Turns selection mode on or off for taps only; checkbox visibility is still controlled by
	 * showCheckBox and the hide methods.
	 */
	public void setIfCheckBox(boolean ifCheckBox) {
		isIfCheckBox = ifCheckBox;
	}

	/**
	 * An inner (non-static) class, so it reaches the adapter's context to start activities. It
	 * carries the message type and hospital fields through to onPostExecute.
	 */
	class GetInfoTask extends AsyncTask<Void, Object, ResultModel<UserInfoVo>> {

		String orgId;  //医院编码
		String fullName; //医院名称
		String mpiId;
		String type;

		public GetInfoTask(String type, String orgId, String fullName, String mpiId) {
			this.orgId = orgId;
			this.fullName =fullName;
			this.mpiId = mpiId;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<UserInfoVo> doInBackground(
				Void... params) {

			// Runs off the main thread: it requests getFamilyMember from the hcn.person service
			// with the mpiId as the only argument.
			String tag = "*.jsonRequest";
			String service = "hcn.person";
			String method = "getFamilyMember";
			List<Object> list = new ArrayList<>();
			list.add(mpiId);
			// The response is parsed with FamilyVo as the data class, while the result is typed as
			// ResultModel of UserInfoVo.
			return HttpApi2.parserData(FamilyVo.class, tag, service, method, list);
		}

		@Override
		protected void onPostExecute(
				ResultModel<UserInfoVo> result) {
			// Continues only when a result exists, its statue is 1 and it carries data. Otherwise
			// nothing happens and no message is shown.
			if (result!=null&&result.statue==1){
				if(result.data != null){
					// An empty orgId shows a toast instead of opening anything; otherwise the
					// screen depends on the type saved in the constructor.
					if(!TextUtils.isEmpty(orgId)) {
						if(type.equals("059")){
							Intent intent = new Intent(NewMessageDetailAdapter.this.context, HospitalizationAppointmentMainActivity.class);
							intent.putExtra("orgId", orgId);
							intent.putExtra("orgName", fullName);
							intent.putExtra("UserInfoVo", result.data);
							NewMessageDetailAdapter.this.context.startActivity(intent);
						}else if(type.equals("062")){
							Intent intent = new Intent(NewMessageDetailAdapter.this.context, NewOutHosSettlementActivity.class);
							intent.putExtra("orgId", orgId);
							intent.putExtra("orgName", fullName);
							intent.putExtra("UserInfoVo", result.data);
							// The settlement screen also gets isMsg true, which the appointment
							// screen for "059" does not get.
							intent.putExtra("isMsg", true);
							NewMessageDetailAdapter.this.context.startActivity(intent);
						}else if(type.equals("065")){
							// The token and the organization listener are set on the shared
							// OpSearchConfig before the search screen starts, so they outlast this
							// task.
							OpSearchConfig.setToken(LocalDataUtil.getInstance().getAccessToken());
							// The listener gives back this message's hospital code and name as the
							// default organization; its select callback does nothing.
							OpSearchConfig.getInstance().setOnSelectOrganizationListener(new OnMultiOrganizationListener() {
								@Override
								public OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
									OrganizationInfoVo infoVo = new OrganizationInfoVo();
									infoVo.setOrgCode(orgId);//当前医院编码
									infoVo.setOrgName(fullName);//医院名称
									return infoVo;
								}

								@Override
								public void onMultiOrganizationSelect(SelectOrganizationCallback selectOrganizationCallback) {

								}
							});

							// Copies the person's name, certificate type and number, and mpiId
							// from the loaded data into the PatientInfoVo passed to
							// OpSearchConfig.
							UserInfoVo mUserInfoVo = result.data;
							PatientInfoVo patientInfoVo = new PatientInfoVo();
							patientInfoVo.setPatientName(mUserInfoVo.personName);
							patientInfoVo.setPatientIdCardType(mUserInfoVo.certificate.certificateType);
							patientInfoVo.setPatientIdCardNumber(mUserInfoVo.certificate.certificateNo);
							patientInfoVo.setPatientCodeList(mUserInfoVo.mpiId);
							OpSearchConfig.setPatientInfoVo(patientInfoVo);

							// Started last, after the config holds the token, the organization
							// listener and the patient.
							Intent intent = new Intent(NewMessageDetailAdapter.this.context, OperationSearchHomeActivity.class);
							NewMessageDetailAdapter.this.context.startActivity(intent);
						}
					}else {
						// Shown when the lookup succeeded but the message gave no hospital code.
						ToastUtil.showLong("orgId为空");
					}
				}
			}
		}
	}

}
