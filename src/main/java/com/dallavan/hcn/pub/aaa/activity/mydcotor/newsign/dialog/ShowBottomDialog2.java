/*
 * Builds and immediately shows a bottom-anchored dialog with one team doctor's details, taken from
 * a TeamDocsBean and the TeamsBean of that team. Each certificate image with a nonzero file id is
 * loaded into one of two watermarked slots, and its URL is appended to imageUrls, head image
 * first. Tapping either slot opens NewViewpagerWaterImageActivity with that list and the index of
 * the tapped image, then dismisses the dialog. The team-leader badge appears only when the team's
 * leader id equals the doctor's id, and three underline views are sized to their labels' widths
 * once layout has run.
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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamDocsBean;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewViewpagerWaterImageActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowBottomDialog2 {
    private static int REFRESH_COMPLETE1 = 0;
    private static int REFRESH_COMPLETE2 = 1;
    private ImageView iv_cq1, iv_cq2;
    /**
     * Certificate URLs in display order: the head image first if present, then the back image. The
     * click handlers pass this list as the pager's pages, so positions here must match the start
     * indexes they send.
     */
    private List<String> imageUrls = new ArrayList<String>();

    /**
     * All the work happens in the constructor: creating the object shows the dialog and fills
     * imageUrls, so getImageUrls returns a filled list right after construction.
     */
    public ShowBottomDialog2(Context context, TeamDocsBean mTeamDocsBean, TeamsBean mTeamsBean) {
        showBottomDialog2(context, mTeamDocsBean, mTeamsBean);
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Each call creates a new dialog but appends to the same imageUrls field, so calling it twice
     * on one instance leaves the URLs of both calls in the list the pager receives.
     */
    public void showBottomDialog2(final Context context, final TeamDocsBean mTeamDocsBean, final TeamsBean mTeamsBean) {
        //将布局设置给Dialog
        final Dialog dialog = new Dialog(context, R.style.alertDialogTheme3);

        View view = View.inflate(context, R.layout.dialog_doc_detail, null);
        dialog.setContentView(view);
        //获得dialog的window窗口
        Window window = dialog.getWindow();
        //设置window窗口的属性
        window.setGravity(Gravity.BOTTOM);   //设置对话框显示的位置
        window.setWindowAnimations(R.style.main_menu_animStyle); //设置动画弹入的位置
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); //设置对话框的大小
        //显示对话框
        dialog.show();

        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_cq1 = (ImageView) view.findViewById(R.id.iv_cq1);
        iv_cq2 = (ImageView) view.findViewById(R.id.iv_cq2);
        RoundImageView riv_head = (RoundImageView) view.findViewById(R.id.riv_head);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_job = (TextView) view.findViewById(R.id.tv_job);
        final TextView tv_teamleader = (TextView) view.findViewById(R.id.tv_teamleader);
        TextView tv_organ = (TextView) view.findViewById(R.id.tv_organ);
        TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
        TextView tv_introduce = (TextView) view.findViewById(R.id.tv_introduce);
        TextView tv_spec = (TextView) view.findViewById(R.id.tv_spec);
        TextView tv_image = (TextView) view.findViewById(R.id.tv_image);
        FrameLayout bg1 = (FrameLayout) view.findViewById(R.id.bg1);
        FrameLayout bg2 = (FrameLayout) view.findViewById(R.id.bg2);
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
        tv_name.setText(StringUtil.notNull(mTeamDocsBean.getDocName()));
        tv_job.setText(StringUtil.notNull(DictionariesUtil.getDoctorType(mTeamDocsBean.getDocType())));
        tv_organ.setText(StringUtil.notNull(mTeamsBean.getTeamName()));
        tv_address.setText(StringUtil.notNull(mTeamsBean.getLeaderOrgName()));
        tv_introduce.setText(StringUtil.notNull(mTeamDocsBean.getIntroduce()));
        tv_spec.setText(StringUtil.notNull(mTeamDocsBean.getSpeciality()));

        // These two lines decide the final text of tv_introduce and tv_spec, replacing what the
        // lines above set. An empty introduction shows a "no introduction" placeholder, and
        // tv_spec shows the disease name or a "none" placeholder.
        tv_introduce.setText(StringUtil.isEmpty(mTeamDocsBean.getIntroduce()) ? "暂无简介" : mTeamDocsBean.getIntroduce());
        tv_spec.setText(StringUtil.isEmpty(mTeamDocsBean.getDiseaseName()) ? "暂无" : mTeamDocsBean.getDiseaseName());
        BitmapUtil.showNetWorkImage(context, riv_head, "https://media.example/hcn-web/upload/" + mTeamDocsBean.getAvatarFileId(), R.drawable.avatar_none_doctor);
        // A file id of 0 means no certificate. With neither present, tv_image is shown instead, no
        // URL is added and imageUrls stays empty.
        if (mTeamDocsBean.getCertificateHead() == 0 && mTeamDocsBean.getCertificateBack() == 0) {
            tv_image.setVisibility(View.VISIBLE);
        } else {
            tv_image.setVisibility(View.GONE);
            // Each present certificate is loaded into its slot and gets the same two-line
            // watermark as its frame's background. Its URL is then appended, so the head image is
            // always at index 0 when it exists.
            if (mTeamDocsBean.getCertificateHead() != 0) {//图1
                BitmapUtil.showNetWorkImage(context, iv_cq1, "https://media.example/hcn-web/upload/" + mTeamDocsBean.getCertificateHead(), R.drawable.appeal_hold);

                String url = "https://media.example/hcn-web/upload/" + mTeamDocsBean.getCertificateHead();
                List<String> labels = new ArrayList<>();
                labels.add("仅供家医签约查看,");
                labels.add("他用无效。");
                bg1.setBackgroundDrawable(new WaterMarkBg(AppContext.getContext(), labels, -30, 12));
                imageUrls.add(url);
                iv_cq1.setVisibility(View.VISIBLE);
            }
            if (mTeamDocsBean.getCertificateBack() != 0) {//图2
                BitmapUtil.showNetWorkImage(context, iv_cq2, "https://media.example/hcn-web/upload/" + mTeamDocsBean.getCertificateBack(), R.drawable.appeal_hold);

                String url = "https://media.example/hcn-web/upload/" + mTeamDocsBean.getCertificateBack();
                List<String> labels = new ArrayList<>();
                labels.add("仅供家医签约查看,");
                labels.add("他用无效。");
                bg2.setBackgroundDrawable(new WaterMarkBg(AppContext.getContext(), labels, -30, 12));
                imageUrls.add(url);
                iv_cq2.setVisibility(View.VISIBLE);
            }
        }

        // Both slots get handlers whether or not they have an image. The list is read at click
        // time, and key3 is the starting page: the head image is always first, so this handler
        // sends 0.
        iv_cq1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewViewpagerWaterImageActivity.class);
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
                // The back image's index depends on whether the head image was added first. With
                // both ids nonzero the list is [head, back] and this sends 1; with only the back
                // id set the list is [back] and this sends 0.
                intent.putExtra("key3", mTeamDocsBean.getCertificateHead() != 0 ? 1 : 0);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        // The null check comes first because equals is called on the leader id. A mismatch uses
        // INVISIBLE rather than GONE, so the badge keeps its space in the layout.
        if (mTeamsBean.getTeamLeaderId() != null && mTeamsBean.getTeamLeaderId().equals(mTeamDocsBean.getDocId())) {
            tv_teamleader.setVisibility(View.VISIBLE);
        } else {
            tv_teamleader.setVisibility(View.INVISIBLE);
        }

        // Label widths are 0 until the dialog's layout pass, so each underline view is resized in
        // a one-shot global-layout listener. The listener removes itself on its first call, copies
        // its label's width and sets a fixed height from DensityUtil.px2dip(20f).
        final ViewGroup.LayoutParams para1 = iv1.getLayoutParams();
        final ViewGroup.LayoutParams para2 = iv2.getLayoutParams();
        final ViewGroup.LayoutParams para3 = iv3.getLayoutParams();
        ViewTreeObserver vto1 = tv1.getViewTreeObserver();
        ViewTreeObserver vto2 = tv2.getViewTreeObserver();
        ViewTreeObserver vto3 = tv3.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                para1.width = tv1.getWidth();
                para1.height = DensityUtil.px2dip(AppContext.getContext(), 20f);
                iv1.setLayoutParams(para1);
            }
        });
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                para2.width = tv2.getWidth();
                para2.height = DensityUtil.px2dip(AppContext.getContext(), 20f);
                iv2.setLayoutParams(para2);
            }
        });
        vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                para3.width = tv3.getWidth();
                para3.height = DensityUtil.px2dip(AppContext.getContext(), 20f);
                iv3.setLayoutParams(para3);
            }
        });

    }
}
