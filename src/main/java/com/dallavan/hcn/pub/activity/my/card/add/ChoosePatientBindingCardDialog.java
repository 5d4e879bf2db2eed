/*
 * Dialog that lists a patient's medical cards and binds the ticked ones to that patient. A caller
 * fills a Builder with title, card list, patient and hospital, and build() passes it to
 * newInstance, which stores them as arguments. setView reads the arguments back, fills a
 * BindingCardAdapter and toggles a card's check flag when its icon is tapped. Confirm requires at
 * least one checked card and then runs CommmitTask. The task shows a progress dialog and sends the
 * patient's mpiId, "2" and one map per checked card to addCards. On success it posts a CardEvent,
 * dismisses itself and finishes PubAddCardActivity.
 */
package com.dallavan.hcn.pub.activity.my.card.add;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.AppContext;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.CustomProgressDialog;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.MaxHeightRecyclerView;
import com.dallavan.hcn.pub.view.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChoosePatientBindingCardDialog extends BaseDialogFragment {

    /**
     * Entry point: set fields on the returned Builder, then call build(), which ends in
     * newInstance.
     */
    public static ChoosePatientBindingCardDialog.Builder newBuilder() {
        return new ChoosePatientBindingCardDialog.Builder();
    }

    /**
     * Starts from the bundle the base class derives from the builder and adds the four values of
     * this dialog, so they are kept in the fragment's arguments rather than only in fields.
     */
    public static ChoosePatientBindingCardDialog newInstance(ChoosePatientBindingCardDialog.Builder builder) {
        ChoosePatientBindingCardDialog fragment = new ChoosePatientBindingCardDialog();
        Bundle bundle = getArgumentBundle(builder);
        bundle.putSerializable(PARAM_TITLE, builder.mTitle);
        bundle.putSerializable(PARAM_LIST, builder.mListDialogModels);
        bundle.putSerializable(PARAM_PATIENT, builder.mPatientVo);
        bundle.putSerializable(PARAM_HOSPITAL, builder.mHosVo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keys shared by newInstance when writing and setView when reading the arguments.
     */
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_LIST = "list";
    private static final String PARAM_HOSPITAL = "hospital";
    private static final String PARAM_PATIENT = "patient";

    /**
     * Filled only in setView from the arguments; patientVo and hosVo are dereferenced later in
     * CommmitTask, so the builder must have set them.
     */
    private String title;
    private ArrayList<ListMedicalCardVo> list;
    private PatientVo patientVo;
    private HosVo hosVo;
    private BindingCardAdapter mBindingCardAdapter;


    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Without arguments every field stays null: the title is set to null and the adapter gets
        // a null list.
        if (getArguments() != null) {
            title = getArguments().getString(PARAM_TITLE);
            list = (ArrayList<ListMedicalCardVo>) getArguments().getSerializable(PARAM_LIST);
            patientVo = (PatientVo) getArguments().getSerializable(PARAM_PATIENT);
            hosVo = (HosVo) getArguments().getSerializable(PARAM_HOSPITAL);
        }
        View view = inflater.inflate(R.layout.bing_card_dialog_recylerview_layout, container, false);

        DallavanActionBar actionBar = (DallavanActionBar) view.findViewById(R.id.actionbar);
        MaxHeightRecyclerView recyclerView = (MaxHeightRecyclerView) view.findViewById(R.id.recyclerView);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);

        actionBar.setTitle(title);
        actionBar.setTitleColor(ContextCompat.getColor(view.getContext(), R.color.gray_text_6));
        // Vertical linear list with a divider colour and dimension resources passed to the shared
        // helper.
        RecyclerViewUtil.initLinearV(view.getContext(), recyclerView, R.color.divider2bg,
                R.dimen.dp0_6,
                R.dimen.dp15,
                R.dimen.dp15);
        mBindingCardAdapter = new BindingCardAdapter();
        mBindingCardAdapter.setDatas(list);
        mBindingCardAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            // The flag is flipped on the card object itself, which is what getSelectedData reads
            // later. update redraws just that row so the icon matches the new state.
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
                ListMedicalCardVo mListMedicalCardVo = (ListMedicalCardVo) o;
                mListMedicalCardVo.setCheck(!mListMedicalCardVo.isCheck());
                mBindingCardAdapter.update(position);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(mBindingCardAdapter);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers both the null and the empty case of getSelectedData. Each call scans the
                // whole list again.
                if (null == mBindingCardAdapter.getSelectedData() || mBindingCardAdapter.getSelectedData().size() <= 0) {
                    ToastUtil.showShort("请至少选择一张卡绑定");
                    return;
                }
                // The button's context is used to build the progress dialog.
                CommmitTask mCommmitTask = new CommmitTask(v.getContext());
                mCommmitTask.execute();
            }
        });

        return view;
    }

    /**
     * Created on first use and reused on later submits. It is shown or cancelled only while the
     * fragment manager is not destroyed.
     */
    public CustomProgressDialog customProgressDialog;

    /**
     * Reuses an existing dialog, otherwise creates one with the "submitting" text and loading
     * frames.
     */
    public void showLoadingDialog(Context context) {
        if (customProgressDialog != null && !getFragmentManager().isDestroyed()) {
            customProgressDialog.show();
        } else if (!getFragmentManager().isDestroyed()) {
            customProgressDialog = new CustomProgressDialog(context, R.style.loading_dialog, "提交中...", R.drawable.loading_frame);
            customProgressDialog.show();
        }
    }

    public void closeLoadingDialog() {
        if (customProgressDialog != null && !getFragmentManager().isDestroyed()) {
            customProgressDialog.cancel();
        }
    }

    /**
     * Submits the checked cards in the background; the progress dialog is shown before the request
     * and closed on every outcome.
     */
    class CommmitTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        private Context context;

        public CommmitTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog(context);
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {

            // Positional arguments for addCards, in this order: the patient's mpiId, the constant
            // "2", then the list of card maps.
            List<Object> list = new ArrayList<Object>();
            ArrayList<Map<String, Object>> cardList = new ArrayList<>();
            list.add(patientVo.getMpiId());
            list.add("2");
            // The selection is read again here, on the worker thread, so it reflects the check
            // flags at the moment the task runs.
            for (ListMedicalCardVo vo : mBindingCardAdapter.getSelectedData()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("cardNo", vo.getCardNo());
                // Each card is recorded with the hospital's orgId as its source and fullName as
                // the source text. It also carries both the type code and its name from the
                // dictionary cache.
                map.put("source", hosVo.orgId);
                map.put("sourceText", hosVo.fullName);
                map.put("cardType", vo.getCardType());
                map.put("cardTypeText", CardDictionaryCache.getInstance().getHealthCardTypeStr(vo.getCardType()));
                cardList.add(map);
            }

            list.add(cardList);
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "hcn.person", "addCards", list);
        }

        /**
         * Every branch closes the loading dialog first. A status of 1 counts as success. Any other
         * status shows the server's message, and a null result shows a generic retry message; in
         * both cases the dialog stays open so the user can try again.
         */
        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            if (result != null) {
                if (result.statue == 1) {
                    closeLoadingDialog();
                    Toast.makeText(AppContext.getContext(), "保存卡成功", Toast.LENGTH_SHORT).show();
                    //发送卡变更事件
                    CardEvent mCardEvent = new CardEvent();
                    // Posted on the default EventBus so that any subscriber to CardEvent can react
                    // to the changed cards.
                    EventBus.getDefault().post(mCardEvent);
                    dismiss();
                    //退出  PubAddCardActivity
                    ActivityManager.getInstance().finish(PubAddCardActivity.class);
                } else {
                    closeLoadingDialog();
                    ToastUtil.showLong(result.message);
                }
            } else {
                closeLoadingDialog();
                ToastUtil.showShort("提交失败，请重试");
            }
        }
    }

    /**
     * Holds the dialog's inputs until build(). All four setters return the builder for chaining
     * and store references as given.
     */
    public static class Builder extends BaseDialogFragment.Builder<ChoosePatientBindingCardDialog.Builder, ChoosePatientBindingCardDialog> {

        private String mTitle;
        private ArrayList<ListMedicalCardVo> mListDialogModels;
        private HosVo mHosVo;
        private PatientVo mPatientVo;

        public Builder setHospital(HosVo item) {
            mHosVo = item;
            return this;
        }

        public Builder setPatientVo(PatientVo item) {
            mPatientVo = item;
            return this;
        }

        public Builder setTitle(String item) {
            mTitle = item;
            return this;
        }

        public ChoosePatientBindingCardDialog.Builder setListDialogModels(ArrayList<ListMedicalCardVo> listDialogModels) {
            mListDialogModels = listDialogModels;
            return this;
        }

        @Override
        public ChoosePatientBindingCardDialog build() {
            return ChoosePatientBindingCardDialog.newInstance(this);
        }
    }
}
