/*
 * Provides one static method that shows a bottom sheet of family members and lets a member through
 * only when its certified value allows. Its flow matches the BaseActivity variant: the close icon
 * and add text are wired first, then rows go to MyNewFamilyAdapter, and a tap on a row's inner
 * view posts the member on EventBus, prompts via showDialog, or shows a toast.
 */
package com.dallavan.hcn.pub.activity.home.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.adpter.MyNewFamilyAdapter;
import com.dallavan.hcn.pub.activity.my.authentication.AuthenticationActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyAddActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShowFamilyBottomDialog {

    /**
     * Needs a BaseActivity because the prompt for unverified members uses its showDialog method.
     */
    public static void showBottomDialog(final BaseActivity actvity, ArrayList<FamilyVo> familyList) {
        final Dialog dialog = new Dialog(actvity,
                R.style.alertDialogTheme);
        View view = View.inflate(actvity, R.layout.dialog_family_layout, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // A wrapped height lets a short list produce a short sheet, while a long one is bounded by
        // the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        ImageView iv_dele = view.findViewById(R.id.iv_dele);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tv_add = view.findViewById(R.id.tv_add);
        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerView);

        iv_dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Starting the add screen also closes the sheet, so the caller must reopen it to see new
        // members.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(actvity, MyFamilyAddActivity.class);
                actvity.startActivity(intent);
                dialog.dismiss();
            }
        });
        RecyclerViewUtil.initLinearV(actvity, mRecyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
        final MyNewFamilyAdapter mMyFamilyAdapter = new MyNewFamilyAdapter();
        mMyFamilyAdapter.setDatas(familyList);
        // Whole-row clicks are ignored; only clicks on views inside a row, reported through
        // onItemViewClick, choose a member.
        mMyFamilyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder viewHolder, Object o, int adapterPosition, int viewId) {
                final FamilyVo mFamilyVo = (FamilyVo) o;
                // A null certified value would throw on this equals call. Example: "3" leads to
                // the prompt, "1" to the post, and any other string to the toast.
                if (mFamilyVo.getCertified().equals("0") || mFamilyVo.getCertified().equals("3")) {
                    actvity.showDialog(null,
                            "该服务需要实名认证才可以使用",
                            "去认证", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The member travels to AuthenticationActivity as the "family"
                                    // extra, together with "type" set to true.
                                    Intent intent = new Intent(actvity, AuthenticationActivity.class);
                                    intent.putExtra("family", mFamilyVo);
                                    intent.putExtra("type", true);
                                    actvity.startActivity(intent);
                                    dialog.dismiss();
                                }
                            }, null);
                } else if (mFamilyVo.getCertified().equals("1")) {
                    // The member goes to the default EventBus, then the sheet closes so only one
                    // member is delivered per showing.
                    EventBus.getDefault().post(mFamilyVo);
                    dialog.dismiss();
                } else {
                    // Nothing is posted and the sheet stays open for another choice.
                    Toast.makeText(actvity, "认证中，请选择已认证家庭成员", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // False means a long press is not consumed.
                return false;
            }
        });

        mRecyclerView.setAdapter(mMyFamilyAdapter);

    }
}
