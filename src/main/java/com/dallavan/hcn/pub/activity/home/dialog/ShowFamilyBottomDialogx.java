/*
 * Holds the same three bottom-sheet builders for a family-member list, with one change in how the
 * BaseActivity variant starts authentication. Each method shows the dialog, wires close and add,
 * then attaches MyNewFamilyAdapter over the caller's list. The XBaseActivity and BaseActivity
 * variants both check the certified value before posting the member on the default EventBus. The
 * Activity variant passes row clicks to the caller's listener and returns the dialog.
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

public class ShowFamilyBottomDialogx {

    /**
     * Unlike the same-named method that posts any member, this one checks the certified value,
     * relying on XBaseActivity to provide showDialog.
     */
    public static void showBottomDialogx(final XBaseActivity actvity, ArrayList<FamilyVo> familyList) {
        final Dialog dialog = new Dialog(actvity,
                R.style.alertDialogTheme);
        View view = View.inflate(actvity, R.layout.dialog_family_layout, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Gravity, animation style and layout are set on the window so the sheet sits at the
        // bottom and spans the full width.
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
                // The add screen is launched from the host activity, and the sheet is dismissed
                // because its list is not reloaded afterwards.
                Intent intent = new Intent(actvity, MyFamilyAddActivity.class);
                actvity.startActivity(intent);
                dialog.dismiss();
            }
        });
        // The list's layout and divider resources are applied before setAdapter, so rows appear
        // with that setup.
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
                // Example: a member with certified "0" triggers the prompt, one with "1" is
                // posted, and one with any other value, such as "2", gets the toast; a null value
                // would throw here.
                if (mFamilyVo.getCertified().equals("0") || mFamilyVo.getCertified().equals("3")) {
                    actvity.showDialog(null,
                            "该服务需要实名认证才可以使用",
                            "去认证", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The "type" extra is the boolean true in this method, which
                                    // differs from the BaseActivity variant below.
                                    Intent intent = new Intent(actvity, AuthenticationActivity.class);
                                    intent.putExtra("family", mFamilyVo);
                                    intent.putExtra("type", true);
                                    actvity.startActivity(intent);
                                    // Confirming leaves both the prompt and the bottom sheet
                                    // behind, since the sheet is dismissed right after the new
                                    // activity starts.
                                    dialog.dismiss();
                                }
                            }, null);
                } else if (mFamilyVo.getCertified().equals("1")) {
                    // Subscribers to FamilyVo receive only members that passed the "1" check.
                    EventBus.getDefault().post(mFamilyVo);
                    dialog.dismiss();
                } else {
                    // The sheet remains visible after the toast, so the user can choose a
                    // different member.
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
     * Shares its flow with the method above, except for the extras sent when the user confirms the
     * prompt.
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
        // The adapter holds the caller's list directly; the sheet has no refresh path for later
        // changes.
        mMyFamilyAdapter.setDatas(familyList);
        mMyFamilyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder viewHolder, Object o, int adapterPosition, int viewId) {
                final FamilyVo mFamilyVo = (FamilyVo) o;
                // Values "0" and "3" lead to the prompt, while "1" is accepted; getCertified()
                // must not return null.
                if (mFamilyVo.getCertified().equals("0") || mFamilyVo.getCertified().equals("3")) {
                    actvity.showDialog(null,
                            "该服务需要实名认证才可以使用",
                            "去认证", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This variant sends the integer extra "authType" with value 0
                                    // instead of the boolean "type", so the authentication screen
                                    // receives a different key and type here than from the other
                                    // variants.
                                    Intent intent = new Intent(actvity, AuthenticationActivity.class);
                                    intent.putExtra("family", mFamilyVo);
                                    intent.putExtra("authType", 0);
                                    actvity.startActivity(intent);
                                    dialog.dismiss();
                                }
                            }, null);
                } else if (mFamilyVo.getCertified().equals("1")) {
                    // Posting then dismissing delivers one member per showing of the sheet.
                    EventBus.getDefault().post(mFamilyVo);
                    dialog.dismiss();
                } else {
                    // Members whose value is neither "0", "3" nor "1" are refused without closing
                    // the sheet.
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
     * The returned Dialog gives the caller a handle to close the sheet, because rows never dismiss
     * it themselves here.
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
        // The list is set up the same way as in the other methods, so all three sheets look alike.
        RecyclerViewUtil.initLinearV(actvity, mRecyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
        final MyNewFamilyAdapter mMyFamilyAdapter = new MyNewFamilyAdapter();
        mMyFamilyAdapter.setDatas(familyList);
        // The caller's listener takes over all row events: whole-row taps, inner-view taps and
        // long presses.
        mMyFamilyAdapter.setOnItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(mMyFamilyAdapter);
        // The dialog is already showing when it is returned.
        return dialog;
    }
}
