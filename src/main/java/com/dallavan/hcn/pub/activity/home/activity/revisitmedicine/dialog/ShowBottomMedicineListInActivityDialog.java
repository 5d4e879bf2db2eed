/*
 * Shows a bottom sheet dialog with two lists, one of western drugs and one of Chinese
 * prescriptions, each with its own adapter. On opening, any entry whose id equals the index of an
 * item in the passed-in choices gets its isCheck flag set. Tapping a row flips that flag on the
 * model object itself. Confirm gathers the checked entries from both adapters, writes them back
 * onto the same clinic object, and posts a ChooseDrugEvent before dismissing. Cancel only
 * dismisses, so any flags toggled so far stay on those shared objects.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event.ChooseDrugEvent;
import com.dallavan.hcn.pub.activity.home.model.revisit.ChineseMedicineListBean;
import com.dallavan.hcn.pub.activity.home.model.revisit.ClinicMedicineListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.DrugListVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.MaxHeightRecyclerView;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Both adapter fields are assigned inside showDialog, which runs from the constructor. The confirm
 * listener reads them later, and a click can only arrive after the method has finished.
 */
public class ShowBottomMedicineListInActivityDialog {
    /**
     * 西药上拉列表的Adapter
     */
    private MyXyReVisitMedicineAadpter xymMyReVisitMedicineAadpter;
    /**
     * 中药上拉列表的Adapter
     */
    private MyZyReVisitMedicineAadpter zymMyReVisitMedicineAadpter;

    /**
     * Building an instance shows the dialog at once. The datas list must be non-null whenever
     * either clinic list is non-empty, because it is iterated to pre-check rows.
     */
    public ShowBottomMedicineListInActivityDialog(final Context context, final ClinicMedicineListVo mClinicMedicineListVo, List<ChoiceItem> datas) {
        showDialog(context, mClinicMedicineListVo, datas);
    }

    private void showDialog(final Context context, final ClinicMedicineListVo mClinicMedicineListVo, List<ChoiceItem> datas) {
        final Dialog dialog = new Dialog(context, R.style.alertDialogTheme);
        View view = View.inflate(context, R.layout.revisit_dialog_medicine_layout, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom gravity with a full-width, wrap-height layout anchors the dialog to the screen
        // bottom. Its height follows its content.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView view1 = view.findViewById(R.id.tv_title);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        //显示出来的list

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


                // Each getter returns null when its adapter never received data, and an empty list
                // when nothing is checked. Both cases are tested before use below.
                ArrayList<DrugListVo> xyDataList = xymMyReVisitMedicineAadpter.getXySelectedData();
                ArrayList<ChineseMedicineListBean> zyDataList = zymMyReVisitMedicineAadpter.getZySelectedData();

                // Western entries are added first, then Chinese ones, each in adapter order.
                ArrayList<ChoiceItem> tempList = new ArrayList<>();
                if (xyDataList != null && xyDataList.size() > 0) {
                    for (DrugListVo vo : xyDataList) {
                        ChoiceItem mChoiceItem = new ChoiceItem();
                        // For a western drug, the choice index is the drug id and the label is its
                        // name.
                        mChoiceItem.index = vo.getOrgDrugId();
                        mChoiceItem.itemName = vo.getOrgDrugName();
                        tempList.add(mChoiceItem);
                    }
                }
                if (zyDataList != null && zyDataList.size() > 0) {
                    for (ChineseMedicineListBean vo : zyDataList) {
                        ChoiceItem mChoiceItem = new ChoiceItem();
                        // For a Chinese prescription, the index is the prescription id. The label
                        // joins its herb names, so herbs A, B, C become "A 、 B 、 C". With no
                        // herbs, itemName is never assigned.
                        mChoiceItem.index = vo.getPrescriptionId();
                        StringBuilder sb = new StringBuilder();
                        if (vo.getMedicineList() != null && vo.getMedicineList().size() > 0) {
                            for (int i = 0; i < vo.getMedicineList().size(); i++) {
                                ChineseMedicineListBean.MedicineListBean voo = vo.getMedicineList().get(i);
                                // Only the last herb is appended without the separator, so the
                                // label never ends with " 、 ".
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
                // The clinic object's lists are replaced by the selections alone. A missing or
                // empty selection becomes an empty list rather than null. Reopening the dialog
                // with this object therefore lists only what was confirmed here.
                if (xyDataList != null && xyDataList.size() > 0) {
                    mClinicMedicineListVo.setDrugList(xyDataList);
                } else {
                    mClinicMedicineListVo.setDrugList(new ArrayList<DrugListVo>());
                }
                if (zyDataList != null && zyDataList.size() > 0) {
                    mClinicMedicineListVo.setChineseMedicineList(zyDataList);
                } else {
                    mClinicMedicineListVo.setChineseMedicineList(new ArrayList<ChineseMedicineListBean>());
                }
                // Subscribers receive the choice items and the same clinic object instance that
                // was just modified.
                EventBus.getDefault().post(new ChooseDrugEvent(tempList, mClinicMedicineListVo));

                dialog.dismiss();
            }
        });

        // Both lists use the same divider colour, thickness and side margins.
        RecyclerViewUtil.initLinearV(context, xymRecyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
        xymMyReVisitMedicineAadpter = new MyXyReVisitMedicineAadpter();
        // The pre-check only ever sets flags to true and never clears them. An entry left checked
        // on the object stays checked even when no choice matches it. equals is called on the drug
        // id, so every drug needs a non-null id. Duplicate choice indexes simply set the flag
        // again.
        if (mClinicMedicineListVo != null && mClinicMedicineListVo.getDrugList() != null && mClinicMedicineListVo.getDrugList().size() > 0) {
            for (DrugListVo vo : mClinicMedicineListVo.getDrugList()) {
                for (ChoiceItem voo : datas) {
                    if (vo.getOrgDrugId().equals(voo.index)) {
                        vo.isCheck = true;
                    }
                }
            }
            // Data is handed over only when the list is non-empty. Otherwise the adapter keeps the
            // null it was built with, which makes getXySelectedData return null.
            xymMyReVisitMedicineAadpter.setDatas(mClinicMedicineListVo.getDrugList());
        }

        xymMyReVisitMedicineAadpter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // The flag is toggled on the list element itself. update is then called with that
                // position so the row can redraw its check icon.
                DrugListVo mDrugListVo = (DrugListVo) datas.get(position);
                mDrugListVo.isCheck = !mDrugListVo.isCheck;
                xymMyReVisitMedicineAadpter.update(position);
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object cBean, int cPosition, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        RecyclerViewUtil.initLinearV(context, zymRecyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
        zymMyReVisitMedicineAadpter = new MyZyReVisitMedicineAadpter();
        // Prescriptions are matched by prescription id, with the same one-way pre-check rule as
        // the drug list. Prescription ids must be non-null.
        if (mClinicMedicineListVo != null && mClinicMedicineListVo.getChineseMedicineList() != null && mClinicMedicineListVo.getChineseMedicineList().size() > 0) {
            for (ChineseMedicineListBean vo : mClinicMedicineListVo.getChineseMedicineList()) {
                for (ChoiceItem voo : datas) {
                    if (vo.getPrescriptionId().equals(voo.index)) {
                        vo.isCheck = true;
                    }
                }
            }
            zymMyReVisitMedicineAadpter.setDatas(mClinicMedicineListVo.getChineseMedicineList());
        }


        zymMyReVisitMedicineAadpter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Toggling here marks a whole prescription. Its individual herbs cannot be picked
                // separately.
                ChineseMedicineListBean mChineseMedicineListBean = (ChineseMedicineListBean) datas.get(position);
                mChineseMedicineListBean.isCheck = !mChineseMedicineListBean.isCheck;
                zymMyReVisitMedicineAadpter.update(position);
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object cBean, int cPosition, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        // The adapters are attached last, after their data and click listeners are in place.
        xymRecyclerView.setAdapter(xymMyReVisitMedicineAadpter);
        zymRecyclerView.setAdapter(zymMyReVisitMedicineAadpter);
    }

    /**
     * 中药处方Adapter
     */
    class MyZyReVisitMedicineAadpter extends CommonAdapter<ChineseMedicineListBean> {

        /**
         * convert初始化方式
         */
        public MyZyReVisitMedicineAadpter() {
            // The adapter starts with null data. setDatas fills it only when the prescription list
            // is non-empty.
            super(R.layout.revisit_dialog_medicine_zy_item, null);
        }

        @Override
        protected void convert(ViewHolder holder, ChineseMedicineListBean item, int position) {
            FlowLayout fl_medicine_des = holder.getView(R.id.fl_medicine_des);
            ImageView iv_check = holder.getView(R.id.iv_check);
            // The check icon is chosen from the model flag on every bind. A toggle therefore shows
            // up once the row is rebound.
            iv_check.setImageResource(item.isCheck ? R.drawable.duoxuan_common_sel : R.drawable.duoxuan_common_nor);
            // Holders are reused, so old herb tags are removed before the current ones, if any,
            // are added.
            fl_medicine_des.removeAllViews();
            if (item.getMedicineList() != null && item.getMedicineList().size() > 0) {
                for (ChineseMedicineListBean.MedicineListBean vo : item.getMedicineList()) {
                    // Each herb adds one tag to the flow layout, in list order.
                    fl_medicine_des.addView(getItem(fl_medicine_des, vo));
                }
            }
        }

        /**
         * The tag is inflated against the flow layout so it gets that parent's layout params. It
         * is not attached, which is why convert adds it itself. Text and colours come from the
         * application context, not the holder.
         */
        public View getItem(FlowLayout fl_medicine_des, ChineseMedicineListBean.MedicineListBean vo) {
            TagView view = (TagView) LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_zy_medicine_text, fl_medicine_des, false);
            TextView tv = (TextView) view.getTagView();
            // The herb name is shown in dark text and its specification in grey, separated and
            // followed by two spaces.
            tv.setText(new SpanUtils().append(vo.getOrgDrugName()).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.black_text_3))
                    .append("  ").append(vo.getSpecification()).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99)).append("  ").create());
            return view;
        }

        /**
         * 获取用户选择的中药数据
         */
        public ArrayList<ChineseMedicineListBean> getZySelectedData() {
            // Returns null when the adapter has no data. Otherwise it returns a new list holding
            // the checked prescriptions in adapter order. The elements are the adapter's own
            // objects, so later flag changes show through.
            List<ChineseMedicineListBean> datas = getDatas();
            if (datas == null || datas.isEmpty())
                return null;
            ArrayList<ChineseMedicineListBean> temp = new ArrayList<>();
            for (ChineseMedicineListBean vo : datas) {
                if (vo.isCheck) {
                    temp.add(vo);
                }
            }
            return temp;
        }
    }

    /**
     * 西药处方Adapter
     */
    class MyXyReVisitMedicineAadpter extends CommonAdapter<DrugListVo> {

        /**
         * convert初始化方式
         */
        public MyXyReVisitMedicineAadpter() {
            // Starts with null data, which is replaced only when the drug list is non-empty.
            super(R.layout.revisit_dialog_medicine_item, null);
        }

        @Override
        protected void convert(ViewHolder holder, DrugListVo item, int position) {
            TextView tv_medicine_des = holder.getView(R.id.tv_medicine_des);
            ImageView iv_check = holder.getView(R.id.iv_check);

            iv_check.setImageResource(item.isCheck ? R.drawable.duoxuan_common_sel : R.drawable.duoxuan_common_nor);
            // Shows the drug name in dark text and its specification in grey. Unlike the herb
            // tags, nothing follows the specification.
            tv_medicine_des.setText(new SpanUtils().append(item.getOrgDrugName()).setForegroundColor(holder.getContext().getResources().getColor(R.color.black_text_3))
                    .append("  ").append(item.getSpecification()).setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_99)).create());
        }

        /**
         * 获取用户选择的西药数据
         */
        public ArrayList<DrugListVo> getXySelectedData() {
            // Follows the same contract as the Chinese getter: null when there is no data,
            // otherwise a new list of the checked drug objects in adapter order.
            List<DrugListVo> datas = getDatas();
            if (datas == null || datas.isEmpty())
                return null;
            ArrayList<DrugListVo> temp = new ArrayList<>();
            for (DrugListVo vo : datas) {
                if (vo.isCheck) {
                    temp.add(vo);
                }
            }
            return temp;
        }
    }

}
