/*
 * Shows a bottom-sheet dialog with two checkable lists, one of Western drugs and one of Chinese
 * prescriptions, taken from a ClinicMedicineListVo. Confirming opens ReVisitMedicineApplyActivity
 * with the choices. The constructor does all the work through showDialog. showDialog shows the
 * window, gives each list its own adapter and flips an item's isCheck flag on every tap. The
 * selection lives on the item objects themselves, and the confirm handler reads it back through
 * getXySelectedData and getZySelectedData. Before sending, confirm also replaces the lists on the
 * passed ClinicMedicineListVo with only the selected items.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineApplyActivity;
import com.dallavan.hcn.pub.activity.home.model.revisit.ChineseMedicineListBean;
import com.dallavan.hcn.pub.activity.home.model.revisit.ClinicMedicineListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.DrugListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ReVisitMedicineDefautlDocVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.RecordListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.MaxHeightRecyclerView;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.ArrayList;
import java.util.List;

public class ShowBottomMedicineListDialog {

    /**
     * Both adapter fields are assigned after the confirm listener is created in showDialog; the
     * listener reads them only when clicked, and by then they hold the adapters.
     */
    private MyXyReVisitMedicineAadpter xymMyReVisitMedicineAadpter;
    private MyZyReVisitMedicineAadpter zymMyReVisitMedicineAadpter;

    /**
     * Creating an instance shows the dialog immediately; there is no separate show step to call.
     */
    public ShowBottomMedicineListDialog(Context context, ClinicMedicineListVo mClinicMedicineListVo, ReVisitMedicineDefautlDocVo doc, RecordListBean vo, PatientVo patientVo, String route) {
        showDialog(context, mClinicMedicineListVo, doc, vo, patientVo, route);
    }

    private void showDialog(Context context, ClinicMedicineListVo mClinicMedicineListVo, ReVisitMedicineDefautlDocVo doc, RecordListBean vo, PatientVo patientVo, String route) {

        Dialog dialog = new Dialog(context, R.style.alertDialogTheme);
        View view = View.inflate(context, R.layout.revisit_dialog_medicine_layout, null);

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The window is anchored to the bottom edge, spans the full width with content height, and
        // uses the menu animation style.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView view1 = view.findViewById(R.id.tv_title);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        MaxHeightRecyclerView xymRecyclerView = view.findViewById(R.id.xy_recyclerView);
        MaxHeightRecyclerView zymRecyclerView = view.findViewById(R.id.zy_recyclerView);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<DrugListVo> xyDataList = xymMyReVisitMedicineAadpter.getXySelectedData();

                ArrayList<ChineseMedicineListBean> zyDataList = zymMyReVisitMedicineAadpter.getZySelectedData();

                // Flattens both selections into ChoiceItem rows for the handleDrug extra. Western
                // drugs come first, in list order, each keyed by its drug id and named by its drug
                // name. Chinese prescriptions follow, each keyed by its prescription id.
                ArrayList<ChoiceItem> tempList = new ArrayList<>();
                if (xyDataList != null && xyDataList.size() > 0) {
                    for (DrugListVo vo : xyDataList) {
                        ChoiceItem mChoiceItem = new ChoiceItem();
                        mChoiceItem.index = vo.getOrgDrugId();
                        mChoiceItem.itemName = vo.getOrgDrugName();
                        tempList.add(mChoiceItem);
                    }
                }
                if (zyDataList != null && zyDataList.size() > 0) {
                    for (ChineseMedicineListBean vo : zyDataList) {
                        ChoiceItem mChoiceItem = new ChoiceItem();
                        mChoiceItem.index = vo.getPrescriptionId();
                        // Medicine names are joined with " 、 " between them and nothing after the
                        // last, so medicines A, B, C give "A 、 B 、 C". A prescription with no
                        // medicines is still added, but its itemName is never assigned here.
                        StringBuilder sb = new StringBuilder();
                        if (vo.getMedicineList() != null && vo.getMedicineList().size() > 0) {
                            for (int i = 0; i < vo.getMedicineList().size(); i++) {
                                ChineseMedicineListBean.MedicineListBean voo = vo.getMedicineList().get(i);
                                if (i == vo.getMedicineList().size() - 1) {
                                    sb.append(voo.getOrgDrugName());
                                } else {
                                    sb.append(voo.getOrgDrugName());
                                    sb.append(" 、 ");
                                }
                            }
                            mChoiceItem.itemName = sb.toString();
                        }
                        tempList.add(mChoiceItem);
                    }
                }
                Intent intent = new Intent(context,
                        ReVisitMedicineApplyActivity.class);
                intent.putExtra("personRecard", vo);
                intent.putExtra("docInfo", doc);
                intent.putExtra("choosePatient", patientVo);
                intent.putExtra("handleDrug", tempList);
                intent.putExtra("route", route);
                // A null or empty selection is stored as an empty list, so the next screen never
                // receives the unselected items that were shown in the dialog.
                if (xyDataList != null && xyDataList.size() > 0) {
                    mClinicMedicineListVo.setDrugList(xyDataList);
                } else {
                    mClinicMedicineListVo.setDrugList(new ArrayList<>());
                }
                if (zyDataList != null && zyDataList.size() > 0) {
                    mClinicMedicineListVo.setChineseMedicineList(zyDataList);
                } else {
                    mClinicMedicineListVo.setChineseMedicineList(new ArrayList<>());
                }

                // The object is sent after its lists have been replaced, so the caller's own
                // ClinicMedicineListVo now also holds only the selected items.
                intent.putExtra("ClinicMedicineListVo", mClinicMedicineListVo);
                // The dialog is dismissed only after the activity start has been requested.
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        // Both lists get the same vertical linear setup: a divider2bg divider of dp0_6 inset by
        // dp15 on each side.
        RecyclerViewUtil.initLinearV(context, xymRecyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
        xymMyReVisitMedicineAadpter = new MyXyReVisitMedicineAadpter();
        // Without drugs the adapter keeps the null data from its constructor, and
        // getXySelectedData then returns null.
        if (mClinicMedicineListVo != null && mClinicMedicineListVo.getDrugList() != null && mClinicMedicineListVo.getDrugList().size() > 0) {
            xymMyReVisitMedicineAadpter.setDatas(mClinicMedicineListVo.getDrugList());
        }
        xymMyReVisitMedicineAadpter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                DrugListVo mDrugListVo = (DrugListVo) datas.get(position);
                // Flipping the flag on the data object keeps the choice through row recycling, and
                // this same flag is what getXySelectedData filters on. update(position) lets that
                // row be bound again so its check icon follows the new state.
                mDrugListVo.isCheck = !mDrugListVo.isCheck;
                xymMyReVisitMedicineAadpter.update(position);
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Long presses are not consumed.
                return false;
            }
        });

        RecyclerViewUtil.initLinearV(context, zymRecyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
        zymMyReVisitMedicineAadpter = new MyZyReVisitMedicineAadpter();
        // Same guard as for drugs: with no prescriptions the adapter keeps null data, and
        // getZySelectedData returns null.
        if (mClinicMedicineListVo != null && mClinicMedicineListVo.getChineseMedicineList() != null && mClinicMedicineListVo.getChineseMedicineList().size() > 0) {
            zymMyReVisitMedicineAadpter.setDatas(mClinicMedicineListVo.getChineseMedicineList());
        }
        zymMyReVisitMedicineAadpter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                ChineseMedicineListBean mChineseMedicineListBean = (ChineseMedicineListBean) datas.get(position);
                // Same toggle as the drug list, on the prescription object; getZySelectedData
                // reads this flag.
                mChineseMedicineListBean.isCheck = !mChineseMedicineListBean.isCheck;
                zymMyReVisitMedicineAadpter.update(position);

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });

        // Adapters are attached last, after their data and click listeners are in place.
        xymRecyclerView.setAdapter(xymMyReVisitMedicineAadpter);
        zymRecyclerView.setAdapter(zymMyReVisitMedicineAadpter);

    }

    /**
     * Lists Western drugs, one row per DrugListVo. Each row has a check icon and the drug name
     * with its specification.
     */
    class MyXyReVisitMedicineAadpter extends CommonAdapter<DrugListVo> {

        public MyXyReVisitMedicineAadpter() {
            super(R.layout.revisit_dialog_medicine_item, null);
        }


        @Override
        protected void convert(ViewHolder holder, DrugListVo item, int position) {

            TextView tv_medicine_des = (TextView) holder.getView(R.id.tv_medicine_des);

            ImageView iv_check = (ImageView) holder.getView(R.id.iv_check);

            // The icon is chosen from isCheck on every bind, so a recycled row never shows another
            // item's state.
            iv_check.setImageResource(item.isCheck ? R.drawable.duoxuan_common_sel : R.drawable.duoxuan_common_nor);

            // The name is drawn in black_text_3, then two spaces, then the specification in
            // gray_99.
            tv_medicine_des.setText(new SpanUtils()
                    .append(item.getOrgDrugName())
                    .setForegroundColor(holder.getContext().getResources().getColor(R.color.black_text_3))
                    .append("  ")
                    .append(item.getSpecification())
                    .setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_99))
                    .create());
        }

        /**
         * Returns null when the adapter has no data at all, but an empty list when there is data
         * and nothing is checked; the confirm handler treats both as no selection. Checked items
         * keep their list order.
         */
        public ArrayList<DrugListVo> getXySelectedData() {
            List<DrugListVo> datas = getDatas();
            if (datas == null || datas.isEmpty()) {
                return null;
            }
            ArrayList<DrugListVo> temp = new ArrayList<>();
            for (DrugListVo vo : datas) {
                if (vo.isCheck) {
                    temp.add(vo);
                }
            }
            return temp;
        }
    }

    /**
     * Lists Chinese prescriptions, one row per prescription. Each row has a check icon and a flow
     * layout holding one tag per medicine.
     */
    class MyZyReVisitMedicineAadpter extends CommonAdapter<ChineseMedicineListBean> {

        public MyZyReVisitMedicineAadpter() {
            super(R.layout.revisit_dialog_medicine_zy_item, null);
        }


        @Override
        protected void convert(ViewHolder holder, ChineseMedicineListBean item, int position) {
            FlowLayout fl_medicine_des = (FlowLayout) holder.getView(R.id.fl_medicine_des);
            ImageView iv_check = (ImageView) holder.getView(R.id.iv_check);

            iv_check.setImageResource(item.isCheck ? R.drawable.duoxuan_common_sel : R.drawable.duoxuan_common_nor);
            // Clearing first stops a recycled row from keeping or stacking tags from the previous
            // prescription, whether or not this one has medicines.
            fl_medicine_des.removeAllViews();
            if (item.getMedicineList() != null && item.getMedicineList().size() > 0) {
                for (ChineseMedicineListBean.MedicineListBean vo : item.getMedicineList()) {
                    // Tags are added in the order of the prescription's medicine list, so a row
                    // with three medicines gets three tags.
                    fl_medicine_des.addView(getItem(fl_medicine_des, vo));

                }
            }
        }

        /**
         * Inflates one tag with the flow layout as its parent but without attaching it, so it
         * takes that parent's layout params and the caller adds it. Inflation and colours use
         * AppContext's context rather than the row's. The text is the name, the specification,
         * then two trailing spaces.
         */
        public View getItem(FlowLayout fl_medicine_des, ChineseMedicineListBean.MedicineListBean vo) {

            TagView view = (TagView) LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_zy_medicine_text, fl_medicine_des, false);

            TextView tv = (TextView) view.getTagView();

            tv.setText(new SpanUtils()
                    .append(vo.getOrgDrugName())
                    .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.black_text_3))
                    .append("  ")
                    .append(vo.getSpecification())
                    .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99))
                    .append("  ")
                    .create());
            return view;
        }

        /**
         * Follows the same null-versus-empty rule as getXySelectedData, applied to prescriptions,
         * and keeps list order.
         */
        public ArrayList<ChineseMedicineListBean> getZySelectedData() {
            List<ChineseMedicineListBean> datas = getDatas();
            if (datas == null || datas.isEmpty()) {
                return null;
            }
            ArrayList<ChineseMedicineListBean> temp = new ArrayList<>();
            for (ChineseMedicineListBean vo : datas) {
                if (vo.isCheck) {
                    temp.add(vo);
                }
            }
            return temp;
        }
    }
}
