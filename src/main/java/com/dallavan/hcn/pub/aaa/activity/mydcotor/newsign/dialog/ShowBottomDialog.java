/*
 * Builds and shows a bottom-anchored dialog with one team member's details as soon as the object
 * is constructed. It fills the name, title, team and bio fields, finding the team whose leader id
 * matches the doctor detail's leader id. It loads the avatar and any certificate images, giving
 * each certificate a watermarked background and adding its URL to imageUrls. The tap handlers on
 * the certificates pass that list to the full-screen viewer. Once layout finishes, three line
 * views are sized to the widths of their labels.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorDetailVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamMenberVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewViewpagerWaterImageActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowBottomDialog {

    /**
     * Holds zero, one or two certificate URLs: the front first, then the back. That order sets the
     * index the viewer opens at.
     */
    private List<String> imageUrls;

    /**
     * The dialog is shown from inside the constructor, so each instance shows exactly one dialog.
     */
    public ShowBottomDialog(final Context context, final TeamMenberVo mTeamDocsBean, final DoctorDetailVo doctorDetailVo){
        imageUrls = new ArrayList<>();
        showBottomDialog(context,mTeamDocsBean,doctorDetailVo);
    }

    public void showBottomDialog(final Context context, TeamMenberVo mTeamMenberVo, DoctorDetailVo doctorDetailVo) {
        final Dialog dialog = new Dialog(context, R.style.alertDialogTheme3);
        View view = View.inflate(context, R.layout.dialog_doc_detail, null);
        // The dialog takes the full screen width reported by AppApplication and wraps its content
        // height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, lp);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle); // 添加动画
        // The dialog is shown before its views are filled; the fields below update the visible
        // views directly.
        dialog.show();
        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        ImageView iv_cq1 = (ImageView) view.findViewById(R.id.iv_cq1);
        ImageView iv_cq2 = (ImageView) view.findViewById(R.id.iv_cq2);
        RoundImageView riv_head = (RoundImageView) view.findViewById(R.id.riv_head);
        // 姓名
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        // 职称
        TextView tv_job = (TextView) view.findViewById(R.id.tv_job);
        // 队长
        TextView tv_teamleader = (TextView) view.findViewById(R.id.tv_teamleader);
        // 所属团队
        TextView tv_organ = (TextView) view.findViewById(R.id.tv_organ);
        // 提供服务机构
        TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
        // 简介
        TextView tv_introduce = (TextView) view.findViewById(R.id.tv_introduce);
        // 擅长领域
        TextView tv_spec = (TextView) view.findViewById(R.id.tv_spec);
        TextView tv_image = (TextView) view.findViewById(R.id.tv_image);

        // 显示证件
        final FrameLayout bg1 = (FrameLayout) view.findViewById(R.id.bg1);
        final FrameLayout bg2 = (FrameLayout) view.findViewById(R.id.bg2);

        final View iv1 = view.findViewById(R.id.view1);
        final View iv2 = view.findViewById(R.id.view2);
        final View iv3 = view.findViewById(R.id.view3);
        final TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        final TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        final TextView tv3 = (TextView) view.findViewById(R.id.tv3);



        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_name.setText(StringUtil.notNull(mTeamMenberVo.getName()));
        tv_job.setText(StringUtil.notNull(DictionariesUtil.getDoctorType(mTeamMenberVo.getDocType())));
        // An empty bean is the fallback when no team matches, so team name and organisation fall
        // back through notNull. getTeamInfo() and each item's leader id must not be null, because
        // they are iterated and dereferenced.
        DoctorDetailVo.TeamInfoBean teamInfoBean = new DoctorDetailVo.TeamInfoBean();
        for (DoctorDetailVo.TeamInfoBean item : doctorDetailVo.getTeamInfo()) {
            if (item.getTeamLeaderId().equals(doctorDetailVo.getTeamLeaderId())) {
                teamInfoBean = item;
                break;
            }
        }
        tv_organ.setText(StringUtil.notNull(teamInfoBean.getTeamName()));
        tv_address.setText(StringUtil.notNull(teamInfoBean.getOrgName()));
        tv_introduce.setText(StringUtil.isEmpty(mTeamMenberVo.getIntroduce()) ? "暂无简介" : mTeamMenberVo.getIntroduce());
        tv_spec.setText(StringUtil.isEmpty(mTeamMenberVo.getDiseaseName()) ? "暂无" : mTeamMenberVo.getDiseaseName());
        BitmapUtil.showNetWorkImage(context, riv_head, "https://weixin.hospital.example/hcn-web/upload/"
                + mTeamMenberVo.getAvatarFileId(), R.drawable.avatar_none_doctor);
        // With neither certificate present only the placeholder text is shown, and both image
        // views keep the visibility the layout gives them.
        if (StringUtil.isEmpty(mTeamMenberVo.getCertificateHead()) && StringUtil.isEmpty(mTeamMenberVo.getCertificateBack())) {
            tv_image.setVisibility(View.VISIBLE);
        } else {
            tv_image.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(mTeamMenberVo.getCertificateHead())) {
                BitmapUtil.showNetWorkImage(context, iv_cq1, "https://weixin.hospital.example/hcn-web/upload/"
                        + mTeamMenberVo.getCertificateHead(), R.drawable.appeal_hold);
                List<String> labels = new ArrayList<>();
                labels.add("仅供家医签约查看,");
                labels.add("他用无效。");
                // The same two-line label goes onto the front certificate's frame through
                // WaterMarkBg, called with -30 and 12.
                bg1.setBackgroundDrawable(new WaterMarkBg(AppContext.getContext(), labels, -30, 12));
                String url = "https://weixin.hospital.example/hcn-web/upload/" + mTeamMenberVo.getCertificateHead();
                // Added before the back image, so the front certificate is always at index 0 when
                // present.
                imageUrls.add(url);
                iv_cq1.setVisibility(View.VISIBLE);
            }
            if (!StringUtil.isEmpty(mTeamMenberVo.getCertificateBack())) {
                BitmapUtil.showNetWorkImage(context, iv_cq2, "https://weixin.hospital.example/hcn-web/upload/"
                        + mTeamMenberVo.getCertificateBack(), R.drawable.appeal_hold);
                List<String> labels = new ArrayList<>();
                labels.add("仅供家医签约查看,");
                labels.add("他用无效。");
                bg2.setBackgroundDrawable(new WaterMarkBg(AppContext.getContext(), labels, -30, 12));
                String url = "https://weixin.hospital.example/hcn-web/upload/" + mTeamMenberVo.getCertificateBack();
                imageUrls.add(url);
                iv_cq2.setVisibility(View.VISIBLE);
            }
        }


        // 查看证件
        // 查看大图
        iv_cq1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewViewpagerWaterImageActivity.class);
                // Opens the viewer on index 0, the front image whenever a front certificate
                // exists.
                intent.putExtra("key1", getImageUrls().toArray(new String[getImageUrls().size()]));
                intent.putExtra("key3", 0);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        iv_cq2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewViewpagerWaterImageActivity.class);
                intent.putExtra("key1", getImageUrls().toArray(new String[getImageUrls().size()]));
                // Opens at the last index: with both certificates that is 1, the back; with only
                // the back it is 0, which is still the back image.
                intent.putExtra("key3", getImageUrls().size() - 1);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        // 设置医护人员是否是队长
        if (doctorDetailVo.getTeamLeaderId().equals(mTeamMenberVo.getDoctorId())) {
            tv_teamleader.setVisibility(View.VISIBLE);
        } else {
            tv_teamleader.setVisibility(View.INVISIBLE);
        }

        // 给线加宽高
        final ViewGroup.LayoutParams lp1 = iv1.getLayoutParams();
        final ViewGroup.LayoutParams lp2 = iv2.getLayoutParams();
        final ViewGroup.LayoutParams lp3 = iv3.getLayoutParams();
        ViewTreeObserver viewTreeObserver1 = tv1.getViewTreeObserver();
        ViewTreeObserver viewTreeObserver2 = tv2.getViewTreeObserver();
        ViewTreeObserver viewTreeObserver3 = tv3.getViewTreeObserver();
        viewTreeObserver1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                lp1.width = tv1.getWidth();
                lp1.height = DensityUtil.px2dip(AppContext.getContext(), 20f);
                iv1.setLayoutParams(lp1);
            }
        });
        viewTreeObserver2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                lp2.width = tv2.getWidth();
                lp2.height = DensityUtil.px2dip(AppContext.getContext(), 20f);
                iv2.setLayoutParams(lp2);
            }
        });
        viewTreeObserver3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                lp3.width = tv3.getWidth();
                lp3.height = DensityUtil.px2dip(AppContext.getContext(), 20f);
                iv3.setLayoutParams(lp3);
            }
        });
    }

    /**
     * Returns the live list rather than a copy, so callers see and can change the dialog's URLs.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }
}
