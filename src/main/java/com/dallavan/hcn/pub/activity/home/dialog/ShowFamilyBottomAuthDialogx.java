/*
 * Shows a full-width bottom sheet listing family members and routes the user's pick of one member.
 * Each of the three static methods inflates dialog_family_layout, wires the close icon to dismiss
 * and the add text to open MyFamilyAddActivity, then fills the RecyclerView through a fresh
 * MyNewFamilyAdapter. They differ only in what a tap on a row's inner view does. The XBaseActivity
 * variant posts any picked member on the default EventBus. The BaseActivity variant first checks
 * the member's certified value. The Activity variant hands clicks to a caller-supplied listener
 * and returns the dialog.
 */
package com.dallavan.hcn.pub.activity.home.dialog;

import android.app.Activity;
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
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShowFamilyBottomAuthDialogx {

    /**
     * Subscribers to FamilyVo on the default EventBus receive the picked member; nothing is
     * returned, so the sheet can only close through its own buttons or a pick.
     */
    public static void showBottomDialogx(final XBaseActivity actvity, ArrayList<FamilyVo> familyList) {
        // The alertDialogTheme style is applied at construction, before any content is set.
        final Dialog dialog = new Dialog(actvity,
                R.style.alertDialogTheme);
        View view = View.inflate(actvity, R.layout.dialog_family_layout, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom gravity, matching width and wrapped height make the window hug the screen's lower
        // edge and grow with the list's height.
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
        // Opening the add screen closes the sheet, and the list here is set only once, so a newly
        // added member shows up only when a caller opens the sheet again with a new list.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(actvity, MyFamilyAddActivity.class);
                actvity.startActivity(intent);
                dialog.dismiss();
            }
        });
        // The list is laid out through RecyclerViewUtil with the given colour and dimension
        // resources before the adapter is attached.
        RecyclerViewUtil.initLinearV(actvity, mRecyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
        final MyNewFamilyAdapter mMyFamilyAdapter = new MyNewFamilyAdapter();
        // The caller's list is handed straight to the adapter; no copy or filtering happens here.
        mMyFamilyAdapter.setDatas(familyList);
        // Only onItemViewClick acts; taps on the row as a whole fall into the empty onItemClick
        // and do nothing.
        mMyFamilyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder viewHolder, Object o, int adapterPosition, int viewId) {
                // The adapter passes the clicked row's item as o, and the cast holds because the
                // data set is the FamilyVo list.
                final FamilyVo mFamilyVo = (FamilyVo) o;

                // Any member may be picked here, regardless of certification state
                EventBus.getDefault().post(mFamilyVo);
                // Closing right after the post ensures one pick yields one event and the sheet is
                // gone when subscribers react.
                dialog.dismiss();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Returning false leaves long presses unconsumed, so they trigger no action here.
                return false;
            }
        });

        mRecyclerView.setAdapter(mMyFamilyAdapter);

    }

    /**
     * Only members whose certified value is "1" are delivered; others get a prompt or a toast, and
     * the sheet stays open.
     */
    public static void showBottomDialog(final BaseActivity actvity, ArrayList<FamilyVo> familyList) {
        final Dialog dialog = new Dialog(actvity,
                R.style.alertDialogTheme);
        View view = View.inflate(actvity, R.layout.dialog_family_layout, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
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
        mMyFamilyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder viewHolder, Object o, int adapterPosition, int viewId) {
                final FamilyVo mFamilyVo = (FamilyVo) o;
                // The getCertified() value must be non-null here, as equals is called on it.
                // Example: "0" or "3" opens the prompt, "1" posts, and a value such as "2" falls
                // to the toast.
                if (mFamilyVo.getCertified().equals("0") || mFamilyVo.getCertified().equals("3")) {
                    // showDialog belongs to BaseActivity, which is why this variant needs that
                    // type rather than a plain Activity.
                    actvity.showDialog(null,
                            "该服务需要实名认证才可以使用",
                            "去认证", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The confirm action starts AuthenticationActivity with the
                                    // member under "family" and the boolean extra "type" set to
                                    // true.
                                    Intent intent = new Intent(actvity, AuthenticationActivity.class);
                                    intent.putExtra("family", mFamilyVo);
                                    intent.putExtra("type", true);
                                    actvity.startActivity(intent);
                                    // The bottom sheet is closed along with leaving for the
                                    // authentication screen; the cancel action is passed as null.
                                    dialog.dismiss();
                                }
                            }, null);
                } else if (mFamilyVo.getCertified().equals("1")) {
                    EventBus.getDefault().post(mFamilyVo);
                    dialog.dismiss();
                } else {
                    // The toast leaves the sheet open so another member can be chosen.
                    Toast.makeText(actvity, "认证中，请选择已认证家庭成员", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });

        mRecyclerView.setAdapter(mMyFamilyAdapter);

    }

    /**
     * Row clicks go entirely to the caller's listener, which receives no dialog reference, so the
     * returned Dialog is how that listener or the caller dismisses the sheet after a pick.
     */
    public static Dialog showBottomDialog(final Activity actvity, ArrayList<FamilyVo> familyList, MultiItemTypeAdapter.OnItemClickListener onItemClickListener) {
        final Dialog dialog = new Dialog(actvity,
                R.style.alertDialogTheme);
        View view = View.inflate(actvity, R.layout.dialog_family_layout, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        ImageView iv_dele = view.findViewById(R.id.iv_dele);
        TextView tv_add = view.findViewById(R.id.tv_add);
        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerView);

        iv_dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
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
        // Unlike the other two methods, no certified check or EventBus post happens here; any such
        // logic lives in the passed listener.
        mMyFamilyAdapter.setOnItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(mMyFamilyAdapter);
        return dialog;
    }
}
