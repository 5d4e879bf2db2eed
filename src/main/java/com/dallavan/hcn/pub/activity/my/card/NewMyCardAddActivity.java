/*
 * Adds a card for a family member: a treatment card ("02"), a social security card ("01") or an
 * inpatient number ("06"). The user picks the person, the card type and a source, which is a
 * hospital or a region, then enters or picks a number and saves. The shared cardBean gathers the
 * type, source and number, and every path writes into it. hosVo and cityResult hold the chosen
 * source: hosVo arrives only through the broadcast receiver registered in onCreate, after the
 * hospital picker opened from layout2 sends it. Saving calls the server's addCard, broadcasts the
 * new card and closes the screen.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.view.common.CustomButtomDialog;
import com.dallavan.hcn.pub.view.common.DialogVo;
import com.dallavan.hcn.pub.activity.common.HosByAreaActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.NewCardVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.dallavan.hcn.pub.view.wheelview.SureOrCancel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the one click listener for every tappable view and dispatches on view id in onClick.
 */
public class NewMyCardAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * ll_card holds the typed number field and ll_tv_card the picked-number row; changCardType and
     * the hospital broadcast show exactly one of them.
     */
    private LinearLayout ll_card, ll_tv_card, layout2;
    private FamilyVo familyVo;
    private EditText card;
    private ImageView cardclear, iv_arrow_2;
    /**
     * tv_card shows a number chosen from a server list, while the card EditText holds a typed one;
     * save reads from one or the other depending on card type and hospital.
     */
    private TextView tv_card_address, tv_card, tv_jiuzhen, tv_shebao, tv_zhuyuan, address, tv_name, tv_add;

    private CommmitTask commmitTask;


    /**
     * Carries only the person name, and it is sent only inside the success broadcast.
     */
    private NewCardVo.MpiDemographicinfoBean mpiDemographicinfoBean;

    private NewCardVo vo;
    /**
     * Mutable draft of the card being added, filled step by step by changCardType, the receiver,
     * the picker dialog and save.
     */
    private NewCardVo.CardBean cardBean;
    /**
     * Set by social security mode or by a city broadcast; save requires it when the card type is
     * "01".
     */
    private BaseRegionVo cityResult;
    /**
     * Set only by the hospital broadcast; it stays null until the user picks a hospital, so every
     * hospital-dependent path checks it first.
     */
    private HosVo hosVo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mycard_add);
        // May be null when the caller passes no person; findView then builds one from the
        // logged-in user.
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");

        findView();
        // The receiver must be registered before the hospital picker can answer, and onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.card.add.city");
        filter.addAction("com.dallavan.mhealthp.my.card.add.hos");
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                // Hides the soft keyboard before leaving, if any focused view still holds a window
                // token.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });


        ll_card = (LinearLayout) findViewById(R.id.ll_card);
        ll_tv_card = (LinearLayout) findViewById(R.id.ll_tv_card);
        ll_tv_card.setOnClickListener(this);
        findViewById(R.id.layout0).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout2.setOnClickListener(this);

        card = (EditText) findViewById(R.id.card);
        StringUtils.setEditTextInhibitInputSpeChat(card);
        card.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the field has text; cardclear is assigned below,
                // before any user input can trigger this watcher.
                if (card.getText().toString().length() == 0) {
                    cardclear.setVisibility(View.INVISIBLE);
                } else {
                    cardclear.setVisibility(View.VISIBLE);
                }
            }
        });
        cardclear = (ImageView) findViewById(R.id.cardclear);
        cardclear.setOnClickListener(this);
        tv_card_address = (TextView) findViewById(R.id.tv_card_address);
        tv_card = (TextView) findViewById(R.id.tv_card);
        tv_jiuzhen = (TextView) findViewById(R.id.tv_jiuzhen);
        tv_jiuzhen.setOnClickListener(this);
        tv_shebao = (TextView) findViewById(R.id.tv_shebao);
        tv_shebao.setOnClickListener(this);
        tv_zhuyuan = (TextView) findViewById(R.id.tv_zhuyuan);
        tv_zhuyuan.setOnClickListener(this);
        address = (TextView) findViewById(R.id.address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        iv_arrow_2 = (ImageView) findViewById(R.id.iv_arrow_2);

        actionBar.setTitle("添加卡");
        // New empty draft objects for each creation of the screen, so nothing carries over from an
        // earlier card.
        vo = new NewCardVo();
        cardBean = new NewCardVo.CardBean();
        mpiDemographicinfoBean = new NewCardVo.MpiDemographicinfoBean();


        // Starts in treatment-card mode; hosVo is still null here, so the hospital source and
        // address are blanked.
        changCardType(1);

        // Falls back to the logged-in user's details; the certificate fields are copied only when
        // the user has one.
        if (familyVo == null) {
            familyVo = new FamilyVo();
            if (AppApplication.userInfoVo != null) {
                familyVo.mpiId = AppApplication.userInfoVo.mpiId;
                familyVo.personName = AppApplication.userInfoVo.personName;
                familyVo.sex = AppApplication.userInfoVo.sex;
                familyVo.phoneNo = AppApplication.userInfoVo.phoneNo;
                familyVo.dob = AppApplication.userInfoVo.dob;
                if (AppApplication.userInfoVo.certificate != null) {
                    familyVo.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
                    familyVo.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
                }
            }
        }
        tv_name.setText(familyVo.personName);
        mpiDemographicinfoBean.setPersonName(familyVo.personName);
    }

    /**
     * Maps 1, 2 and 3 to card types "02", "01" and "06", updates hints, labels, tab selection and
     * cardBean source; any other value changes nothing.
     */
    private void changCardType(int cardtype) {
        switch (cardtype) {
            case 1:
                // Cards of this hospital are picked from a queried list instead of typed in
                if (hosVo != null && "d97b8aaf-4df3-43b9-8632-9301f3560914".equals(hosVo.orgId)) {
                    ll_card.setVisibility(View.GONE);
                    ll_tv_card.setVisibility(View.VISIBLE);
                }
                // The hospital row is tappable again here because social security mode disables
                // it.
                layout2.setEnabled(true);
                card.setHint("请输入诊疗卡卡号");
                iv_arrow_2.setVisibility(View.VISIBLE);
                cardBean.setCardType("02");
                cardBean.setCardTypeText("诊疗卡");
                tv_jiuzhen.setSelected(true);
                tv_shebao.setSelected(false);
                tv_zhuyuan.setSelected(false);
                tv_card_address.setText("医院");
                // Reuses an already chosen hospital as the source; otherwise it clears the source
                // so a city from social security mode does not stay on a hospital card.
                if (hosVo != null) {
                    address.setText(hosVo.fullName);
                    cardBean.setSource(hosVo.orgId);
                    cardBean.setSourceText(hosVo.fullName);
                } else {
                    address.setText("");
                    cardBean.setSource("");
                    cardBean.setSourceText("");
                }

                break;
            case 2:
                ll_card.setVisibility(View.VISIBLE);
                ll_tv_card.setVisibility(View.GONE);
                // Social security cards get a fixed region rather than a picked one, so the row is
                // disabled and its arrow hidden.
                layout2.setEnabled(false);
                iv_arrow_2.setVisibility(View.INVISIBLE);
                // The region is looked up by a fixed city name in the cache; its regionCode and
                // city become the card source.
                cityResult = RegionCache.getInstance().getCityVoByName("呼伦贝尔");
                cardBean.setSource(cityResult.regionCode);
                cardBean.setSourceText(cityResult.city);
                address.setText(cityResult.city);
                cardBean.setCardType("01");
                cardBean.setCardTypeText("社保卡");
                card.setHint("请输入社保卡卡号");
                tv_jiuzhen.setSelected(false);
                tv_shebao.setSelected(true);
                tv_zhuyuan.setSelected(false);
                tv_card_address.setText("归属地");
                break;
            case 3:
                ll_card.setVisibility(View.VISIBLE);
                ll_tv_card.setVisibility(View.GONE);
                layout2.setEnabled(true);
                card.setHint("请输入住院号");
                iv_arrow_2.setVisibility(View.VISIBLE);
                cardBean.setCardType("06");
                cardBean.setCardTypeText("住院号");
                tv_jiuzhen.setSelected(false);
                tv_shebao.setSelected(false);
                tv_zhuyuan.setSelected(true);
                tv_card_address.setText("医院");
                if (hosVo != null) {
                    address.setText(hosVo.fullName);
                    cardBean.setSource(hosVo.orgId);
                    cardBean.setSourceText(hosVo.fullName);
                } else {
                    address.setText("");
                    cardBean.setSource("");
                    cardBean.setSourceText("");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so backing out of the person picker keeps the
        // current person.
        if (resultCode == RESULT_OK) {
            // 199 is the person picker started from layout0; both number fields are cleared
            // because any shown number belonged to the previous person.
            if (requestCode == 199 && data != null) {
                familyVo = (FamilyVo) data.getSerializableExtra("data");
                tv_card.setText("");
                card.setText("");
                if (familyVo != null) {
                    tv_name.setText(familyVo.personName);
                    mpiDemographicinfoBean.setPersonName(familyVo.personName);

                    // At the listed hospital in treatment-card mode the new person's first card is
                    // queried and filled in automatically, which is why execute gets true.
                    if (hosVo != null && "d97b8aaf-4df3-43b9-8632-9301f3560914".equals(hosVo.orgId) && "02".equals(cardBean.getCardType())) {
                        AsyncTaskUtil.cancelTask(getCardByRmOrFyHosTask);
                        getCardByRmOrFyHosTask = new GetCardByRmOrFyHosTask();
                        getCardByRmOrFyHosTask.execute(true);
                    }
                }
            } else if (requestCode == 169) {
                // Closes this screen as well when the screen started with 169 returns OK.
                back();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending tasks so their callbacks do not update views after destruction.
        AsyncTaskUtil.cancelTask(commmitTask);
        AsyncTaskUtil.cancelTask(getCardByHosTask);
        AsyncTaskUtil.cancelTask(getCardByRmOrFyHosTask);
        if (dialog != null)
            dialog.dismiss();

        // Set to null after unregistering so a second pass cannot unregister it twice.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout0:// 人员
                // The current person is passed along, and the result comes back to
                // onActivityResult under request code 199.
                Intent intent = new Intent(baseContext, AppointChangePatientActivity.class);
                intent.putExtra("vo", familyVo);
                intent.putExtra("type", 444);
                startActivityForResult(intent, 199);
                break;
            case R.id.tv_jiuzhen:
                changCardType(1);
                break;
            case R.id.tv_shebao:
                changCardType(2);
                break;
            case R.id.tv_zhuyuan:
                changCardType(3);
                break;
            case R.id.cardclear:
                card.setText("");
                break;
            case R.id.tv_save:
                save();
                break;
            case R.id.layout2:
                // The hospital picker replies by broadcasting the given action to the receiver
                // here, not through onActivityResult; the card type lets it filter hospitals.
                Intent hosIntent = new Intent(baseContext, HosByAreaActivity.class);
                hosIntent.putExtra("cardType", cardBean.getCardType());
                hosIntent.putExtra("action", "com.dallavan.mhealthp.my.card.add.hos");
                startActivity(hosIntent);
                break;
            case R.id.tv_add:
                String cardtype = familyVo.certificate.certificateType;
                if (hosVo == null) {
                    ToastSingle.showToast(baseContext, "请先选择医院");
                    return;
                }

                // Any earlier lookup is cancelled first so only one result reaches the UI.
                AsyncTaskUtil.cancelTask(getCardByHosTask);
                getCardByHosTask = new GetCardByHosTask();
                getCardByHosTask.execute();
                break;
            case R.id.ll_tv_card:
                if (hosVo == null) {
                    ToastSingle.showToast(baseContext, "请先选择医院");
                    return;
                }

                // execute(false) means the result list opens the selection dialog instead of
                // auto-filling the first card.
                AsyncTaskUtil.cancelTask(getCardByRmOrFyHosTask);
                getCardByRmOrFyHosTask = new GetCardByRmOrFyHosTask();
                getCardByRmOrFyHosTask.execute(false);
                break;
            default:
                break;
        }
    }

    /**
     * Checks in order: the source for the card type, a non-empty number, then its length, and
     * stops at the first failure with a toast.
     */
    private void save() {
        if ("01".equals(cardBean.getCardType())) {
            if (cityResult == null) {
                Toast.makeText(baseContext, "归属地为空，请选择", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if ("02".equals(cardBean.getCardType()) || "06".equals(cardBean.getCardType())) {
            if (hosVo == null) {
                Toast.makeText(baseContext, "所属医院为空，请选择", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String cardNo;
        // hosVo cannot be null here, because type "02" already returned above when no hospital was
        // chosen.
        if ("02".equals(cardBean.getCardType()) && hosVo.orgId.equals("d97b8aaf-4df3-43b9-8632-9301f3560914")){
            cardNo = tv_card.getText().toString();
        }else{
            cardNo = card.getText().toString();
        }
        if (StringUtil.isEmpty(cardNo)) {
            Toast.makeText(baseContext, "卡号为空，请输入", Toast.LENGTH_SHORT).show();
            return;
        }

        // Bounds are inclusive: "123" (3 chars) is rejected, "1234" passes, and 51 chars are
        // rejected.
        if (cardNo.length() < 4 || cardNo.length() > 50) {
            Toast.makeText(baseContext, "卡号数范围必须在4到50位之间", Toast.LENGTH_SHORT).show();
            return;
        }
        // The number is stored in cardBean, and the task builds its request from cardBean fields,
        // not from the string passed to execute.
        cardBean.setCardNo(cardNo);
        commmitTask = new CommmitTask();
        commmitTask.execute(card.getText().toString());
    }

    /**
     * Posts the new card to the server behind a loading dialog and, on status 1, broadcasts it and
     * leaves.
     */
    class CommmitTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // Request arguments are positional: the person's mpiId first, then a map of the card
            // fields.
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(familyVo.mpiId);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("cardNo", cardBean.getCardNo());
            map.put("source", cardBean.getSource());
            map.put("sourceText", cardBean.getSourceText());
            map.put("cardType", cardBean.getCardType());
            map.put("cardTypeText", cardBean.getCardTypeText());
            list.add(map);
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "hcn.person", "addCard", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            // A null result only closes the dialog, with no message.
            if (result != null) {
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "保存卡成功", Toast.LENGTH_SHORT).show();
                    // The broadcast carries vo with the card and person name; this screen's own
                    // receiver also lists this action and finishes on it.
                    Intent intent = new Intent("com.dallavan.mhealthp.my.card.add");

                    vo.setCard(cardBean);
                    vo.setMpiDemographicinfo(mpiDemographicinfoBean);

                    intent.putExtra("familyVo", vo);
                    sendBroadcast(intent);
                    back();
                } else {
                    result.showToast(baseContext);
                }
            }
        }
    }

    private GetCardByHosTask getCardByHosTask;

    /**
     * Asks the server for cards the person already has at the chosen hospital; a non-empty list
     * only shows a warning, and an empty list or a non-1 status shows nothing.
     */
    private class GetCardByHosTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CardVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CardVo>> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(familyVo.mpiId);
            // hosVo is non-null here because the tv_add click returns early without a hospital.
            list.add(hosVo.orgId);
            return HttpApi2.parserArray(CardVo.class, "*.jsonRequest", "hcn.person", "getCardsByorgId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CardVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        ToastSingle.showToast(baseContext, "已关联诊疗卡，不能在线建卡");
                    }
                }
            } else {
                ToastSingle.showToast(baseContext, "网络异常，请稍后再试");
            }
        }
    }

    /**
     * Dialog state for picking one of the queried cards; cardDialogList is kept so the sure
     * callback can index into it.
     */
    private CustomButtomDialog payTypeDialog;
    private List<DialogVo> cardDialogList;

    /**
     * Builds dialog rows from the cards and pre-selects the one matching tv_card; for example with
     * numbers [A, B, C] and tv_card "B", choice_tag is 1, and with no match it stays 0.
     */
    private void setPayTypeDialog(List<CardVo> list) {
        cardDialogList = new ArrayList<DialogVo>();
        int choice_tag = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).cardNo.equals(tv_card.getText().toString().trim())) {
                choice_tag = i;
                // DialogVo gets the card type as its id and the card number as its name, which the
                // sure callback reads back.
                cardDialogList.add(new DialogVo(true, list.get(i).cardType, list.get(i).cardNo));
            } else {
                cardDialogList.add(new DialogVo(false, list.get(i).cardType, list.get(i).cardNo));
            }
        }
        payTypeDialog = new CustomButtomDialog(baseContext, cardDialogList, "选择就诊卡", choice_tag);
        payTypeDialog.setSureOrCancel(new SureOrCancel() {
            @Override
            public void sure(int position) {
                // Copies the chosen number into both the display and the draft, and replaces the
                // draft's card type with the chosen card's type.
                tv_card.setText(cardDialogList.get(position).getName());
                cardBean.setCardNo(cardDialogList.get(position).getName());
                cardBean.setCardType(cardDialogList.get(position).getId());
            }

            @Override
            public void cancel() {

            }
        });
        payTypeDialog.showDialog();
    }

    private GetCardByRmOrFyHosTask getCardByRmOrFyHosTask;

    /**
     * Lists the person's cards of the current type at the chosen hospital; the Boolean parameter
     * picks auto-fill (true) or the selection dialog (false).
     */
    private class GetCardByRmOrFyHosTask extends AsyncTask<Boolean, Void, ResultModel<ArrayList<CardVo>>> {
        boolean isFrist;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CardVo>> doInBackground(Boolean... params) {
            // Saved in a field because onPostExecute, which runs after this, has no access to the
            // parameters.
            isFrist = params[0];
            ArrayList<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<>();
            map.put("orgId", hosVo.orgId);
            map.put("mpiId", familyVo.mpiId);
            // Reads the card type when the task runs, so a tab change before execution affects the
            // query.
            map.put("cardType", cardBean.getCardType());
            list.add(map);
            return HttpApi2.parserArray(CardVo.class, "*.jsonRequest", "hcn.person",
                    "queryCardList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CardVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // Auto-fill takes the first card returned, without asking the user.
                        if (isFrist) {
                            tv_card.setText(result.list.get(0).cardNo);
                        } else {
                            setPayTypeDialog(result.list);
                        }
                    } else {
                        ToastSingle.showToast(baseContext, "暂无当前的医院诊疗卡，请先办卡");
                    }
                } else {
                    // A non-1 status shows the server's own message.
                    ToastSingle.showToast(baseContext, result.message);
                }
            } else {
                ToastSingle.showToast(baseContext, "网络异常，请稍后再试");
            }
        }
    }

    /**
     * Reacts to the region and hospital pickers' broadcasts and to a completed card add.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.card.add.city".equals(intent.getAction())) {
                // A new region updates only the source and address; the card type and numbers stay
                // unchanged.
                cityResult = (BaseRegionVo) intent.getSerializableExtra("vo");
                cardBean.setSource(cityResult.regionCode);
                cardBean.setSourceText(cityResult.city);
                address.setText(cityResult.city);
            } else if ("com.dallavan.mhealthp.my.card.add.hos".equals(intent.getAction())) {
                // A new hospital replaces the source and clears both number fields, since numbers
                // are tied to a hospital.
                hosVo = (HosVo) intent.getSerializableExtra("result");
                cardBean.setSource(hosVo.orgId);
                cardBean.setSourceText(hosVo.fullName);
                address.setText(hosVo.fullName);

                tv_card.setText("");
                card.setText("");
                // Source was just set to the new orgId, so this tests whether the picked hospital
                // is the one whose treatment cards are chosen from a queried list.
                if ("02".equals(cardBean.getCardType()) && "d97b8aaf-4df3-43b9-8632-9301f3560914".equals(cardBean.getSource())) {
                    ll_card.setVisibility(View.GONE);
                    ll_tv_card.setVisibility(View.VISIBLE);
                    AsyncTaskUtil.cancelTask(getCardByRmOrFyHosTask);
                    getCardByRmOrFyHosTask = new GetCardByRmOrFyHosTask();
                    // Fills in the first listed card at once; the user can then tap ll_tv_card to
                    // pick another.
                    getCardByRmOrFyHosTask.execute(true);
                } else {
                    ll_card.setVisibility(View.VISIBLE);
                    ll_tv_card.setVisibility(View.GONE);
                }
            } else if ("com.dallavan.mhealthp.my.card.add".equals(intent.getAction())) {
                finish();
            }
        }
    };
}
