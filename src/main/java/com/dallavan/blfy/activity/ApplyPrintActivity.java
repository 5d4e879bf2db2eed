/*
 * Runs a five-step application wizard, positions 0 to 4, each backed by one fragment in a shared
 * container, with a marker image that slides along a step bar. The public previous() and next(int)
 * change the position and start a 400 ms slide. When the slide ends, the title, the bar colours
 * and the visible fragment are updated, in that order. The activity also holds the data gathered
 * across steps in fields that the steps read and write through the getters and setters. Only the
 * position survives recreation; the fragments are re-found through the fragment manager.
 */
package com.dallavan.blfy.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.fragment.FillInfoFragment;
import com.dallavan.blfy.fragment.MedicalRecordUseFragment;
import com.dallavan.blfy.fragment.SelectMedicalRecordFragment;
import com.dallavan.blfy.fragment.SubmitFragment;
import com.dallavan.blfy.fragment.UploadPicFragment;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyBillRuleVo;
import com.dallavan.blfy.model.BlfyInHospRecordVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.blfy.model.BlfyPicVo;
import com.dallavan.blfy.model.BlfyPrintContentItemVo;
import com.dallavan.blfy.model.BlytItemVo;
import com.dallavan.blfy.util.RxUtil;

import java.util.List;

@Route(path = "/blfy/ApplyPrintActivity")
public class ApplyPrintActivity extends BlfyBaseActivity {

    /**
     * Direction of the latest move. changeColor and chanColor read it to decide whether a bar
     * segment is greyed out or coloured in.
     */
    private OrientationEnum mOrientation;
    /**
     * Index of the visible step, from 0 to 4. It drives the marker offset, the title and which
     * fragment is shown.
     */
    private int mCurrentPosition;

    private TextView mTitleTv;
    private View mFillInfoRightLine;
    private RoundTextView mUploadPicCycle;
    private TextView mUploadPicTv;
    private View mUploadPicLeftLine;
    private View mUploadPicRightLine;
    private RoundTextView mXzblCycle;
    private TextView mXzblTv;
    private View mXzblLeftLine;
    private View mXzblRightLine;
    private RoundTextView mBlytCycle;
    private TextView mBlytTv;
    private View mBlytLeftLine;
    private View mBlytRightLine;
    private RoundTextView mSubmitCycle;
    private TextView mSubmitTv;
    private View mSubmitLeftLine;
    private ImageView mProcessIv;

    private FillInfoFragment mFillInfoFragment;
    private UploadPicFragment mUploadPicFragment;
    private SelectMedicalRecordFragment mSelectMedicalRecordFragment;
    private MedicalRecordUseFragment mMedicalRecordsUseFragment;
    private SubmitFragment mSubmitFragment;

    private BlfyApplyRecordDetailVo mDetailVo;
    /**
     * Read once from the launching intent and never changed afterwards.
     */
    private boolean mIsModify;//为了区分是新建还是修改
    private BlfyPatientVo mPatientVo;
    private BlfyInHospRecordVo mInHospRecordVo;
    private BlfyBillRuleVo mBillRuleVo;
    private int mPrintNum;
    private List<BlfyPrintContentItemVo> mPrintContentList;
    private String mRemarkInfo;
    private boolean mIsSelfApply;
    /**
     * Public, so it can be set either directly or through setCertificateType.
     */
    public int mCertificateType;
    private List<BlfyPicVo> mSelfPicList;
    private List<BlfyPicVo> mOtherPicList;
    private List<BlytItemVo> mBlytItemList;

    private enum OrientationEnum {
        LEFT, RIGHT
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_apply_print);

        // The launch bundle sits under "key", with the record under "key1" and the modify flag
        // under "key2". With no bundle, mDetailVo stays null and mIsModify stays false.
        Bundle bundle = getIntent().getBundleExtra("key");
        if (bundle != null) {
            mDetailVo = bundle.getParcelable("key1");
            mIsModify = bundle.getBoolean("key2", false);
        }

        initView();
        setClick();
        // After recreation the fragment manager has already restored the fragments. Showing step 0
        // again would add a second FillInfoFragment to the container.
        if (savedInstanceState != null) {
            restoreFragments(savedInstanceState.getInt("current_position", 0));
        } else {
            showFillInfoFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the step index is written here; patient, pictures, print settings and the other
        // collected fields are not put into the bundle.
        outState.putInt("current_position", mCurrentPosition);
    }

    /**
     * Picks up the fragments the system restored, shown or hidden as they were, instead of adding
     * new ones, then puts the step marker, colours and title back at the saved position.
     */
    private void restoreFragments(int position) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FillInfoFragment) {
                mFillInfoFragment = (FillInfoFragment) fragment;
            } else if (fragment instanceof UploadPicFragment) {
                mUploadPicFragment = (UploadPicFragment) fragment;
            } else if (fragment instanceof SelectMedicalRecordFragment) {
                mSelectMedicalRecordFragment = (SelectMedicalRecordFragment) fragment;
            } else if (fragment instanceof MedicalRecordUseFragment) {
                mMedicalRecordsUseFragment = (MedicalRecordUseFragment) fragment;
            } else if (fragment instanceof SubmitFragment) {
                mSubmitFragment = (SubmitFragment) fragment;
            }
        }
        // Replays the forward colouring once per step, so every segment up to the saved one turns
        // main-coloured. For example, position 3 runs changeColor for positions 1, 2 and 3.
        mOrientation = OrientationEnum.RIGHT;
        for (mCurrentPosition = 1; mCurrentPosition <= position; mCurrentPosition++) {
            changeColor();
        }
        // The loop leaves the field at position + 1, so it is set back to the real step.
        mCurrentPosition = position;
        mTitleTv.setText(getCurrentTitle());
        // Placed directly with no animation, at the same offset startAnimation would give, one
        // dp_68 per step.
        mProcessIv.setTranslationX(ResUtil.getDp(R.dimen.dp_68) * mCurrentPosition);
    }

    private void initView() {
        initToolbar("填写信息");

        mTitleTv = mToolbar.findViewById(R.id.title_tv);
        mFillInfoRightLine = findViewById(R.id.fill_info_right_line);
        mUploadPicLeftLine = findViewById(R.id.upload_pic_left_line);
        mUploadPicRightLine = findViewById(R.id.upload_pic_right_line);
        mXzblLeftLine = findViewById(R.id.xzbl_left_line);
        mXzblRightLine = findViewById(R.id.xzbl_right_line);
        mBlytLeftLine = findViewById(R.id.blyt_left_line);
        mBlytRightLine = findViewById(R.id.blyt_right_line);
        mSubmitLeftLine = findViewById(R.id.submit_left_line);
        mUploadPicCycle = findViewById(R.id.upload_pic_cycle);
        mXzblCycle = findViewById(R.id.xzbl_cycle);
        mBlytCycle = findViewById(R.id.blyt_cycle);
        mSubmitCycle = findViewById(R.id.submit_cycle);
        mUploadPicTv = findViewById(R.id.upload_pic_tv);
        mXzblTv = findViewById(R.id.xzbl_tv);
        mBlytTv = findViewById(R.id.blyt_tv);
        mSubmitTv = findViewById(R.id.submit_tv);
        mProcessIv = findViewById(R.id.process_iv);
        locateProcessIv();
    }

    private void locateProcessIv() {
        // Posted so it runs after layout. Before that, getLeft and getTop of the step layout would
        // still be 0.
        mProcessIv.post(() -> {
            LinearLayout fillInfoLayout = findViewById(R.id.fill_info_layout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProcessIv.getLayoutParams();
            int left = fillInfoLayout.getLeft();
            left += ResUtil.getDp(R.dimen.dp_30);
            left += ResUtil.getDp(R.dimen.dp_4);
            int top = fillInfoLayout.getTop();
            top += ResUtil.getDp(R.dimen.dp_4);
            // Left margin is layout left + dp_30 + dp_4 − dp_9, and top margin is layout top +
            // dp_4 − dp_9. Later step moves add translationX on top of these margins.
            params.setMargins(left - ResUtil.getDp(R.dimen.dp_9), top - ResUtil.getDp(R.dimen.dp_9), 0, 0);
            mProcessIv.setLayoutParams(params);
        });
    }

    public void previous() {
        // Goes back exactly one step. The toolbar handler calls this only when the position is
        // above 0.
        --mCurrentPosition;
        mOrientation = OrientationEnum.LEFT;
        startAnimation();
    }

    public void next(int position) {
        // Sets an absolute position rather than adding one. changeColor then recolours only the
        // segment that leads into this position.
        mCurrentPosition = position;
        mOrientation = OrientationEnum.RIGHT;
        startAnimation();
    }

    private void startAnimation() {
        mProcessIv.animate()
                .setDuration(400)
                .translationX(ResUtil.getDp(R.dimen.dp_68) * mCurrentPosition)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mTitleTv.setText(getCurrentTitle());
                        changeColor();
                        changeFragment();
                    }
                })
                .start();
    }

    private void changeColor() {
        // Going back to position p greys the segment of the step just left, p + 1. For example,
        // moving from 2 to 1 runs case 1, which greys the line after upload-pic and the lines and
        // circle of the next step. There is no case 4, because nothing lies beyond the last step.
        if (mOrientation == OrientationEnum.LEFT) {
            switch (mCurrentPosition) {
                case 0:
                    chanColor(mFillInfoRightLine, mUploadPicLeftLine, mUploadPicCycle, mUploadPicTv);
                    break;
                case 1:
                    chanColor(mUploadPicRightLine, mXzblLeftLine, mXzblCycle, mXzblTv);
                    break;
                case 2:
                    chanColor(mXzblRightLine, mBlytLeftLine, mBlytCycle, mBlytTv);
                    break;
                case 3:
                    chanColor(mBlytRightLine, mSubmitLeftLine, mSubmitCycle, mSubmitTv);
                    break;
            }
        } else {
            // Going forward to position p colours the segment leading into p. Position 0 has no
            // case, because nothing leads into the first step.
            switch (mCurrentPosition) {
                case 1:
                    chanColor(mFillInfoRightLine, mUploadPicLeftLine, mUploadPicCycle, mUploadPicTv);
                    break;
                case 2:
                    chanColor(mUploadPicRightLine, mXzblLeftLine, mXzblCycle, mXzblTv);
                    break;
                case 3:
                    chanColor(mXzblRightLine, mBlytLeftLine, mBlytCycle, mBlytTv);
                    break;
                case 4:
                    chanColor(mBlytRightLine, mSubmitLeftLine, mSubmitCycle, mSubmitTv);
                    break;
            }
        }
    }

    private void chanColor(View rightLine, View leftLine, RoundTextView cycle, TextView textView) {
        // All four views get the same choice: the gray and text_tips colours when moving left, and
        // blfy_main when moving right.
        rightLine.setBackgroundColor(ContextCompat.getColor(mContext, mOrientation == OrientationEnum.LEFT ? R.color.blfy_gray : R.color.blfy_main));
        leftLine.setBackgroundColor(ContextCompat.getColor(mContext, mOrientation == OrientationEnum.LEFT ? R.color.blfy_gray : R.color.blfy_main));
        // RoundTextView draws its background through its delegate, so the colour is set there and
        // not on the view itself.
        cycle.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, mOrientation == OrientationEnum.LEFT ? R.color.blfy_gray : R.color.blfy_main));
        textView.setTextColor(ContextCompat.getColor(mContext, mOrientation == OrientationEnum.LEFT ? R.color.text_tips : R.color.blfy_main));
    }

    private String getCurrentTitle() {
        // A position outside 0 to 4 matches no case and gives an empty title.
        String title = "";
        switch (mCurrentPosition) {
            case 0:
                title = "填写信息";
                break;
            case 1:
                title = "上传照片";
                break;
            case 2:
                title = "选择病历";
                break;
            case 3:
                title = "病历用途";
                break;
            case 4:
                title = "确认提交";
                break;
        }
        return title;
    }

    private void changeFragment() {
        switch (mCurrentPosition) {
            case 0:
                showFillInfoFragment();
                break;
            case 1:
                showUploadPicFragment();
                break;
            case 2:
                showSelectMedicalRecordFragment();
                break;
            case 3:
                showMedicalRecordUseFragment();
                break;
            case 4:
                showSubmitFragment();
                break;
        }
    }

    /**
     * Time of the last accepted navigation tap, in milliseconds since the epoch.
     */
    private long lastTime = 0;

    private void setClick() {
        mToolbar.setNavigationOnClickListener(v -> {
            long currentTime = System.currentTimeMillis();
            // Taps within 500 ms of the last accepted one are dropped. Since the gap is longer
            // than the 400 ms slide, a second back tap cannot start while the first slide is still
            // running.
            if (currentTime - lastTime > 500) {
                lastTime = currentTime;

                // On the first step, back closes the wizard. On any later step, it moves back one
                // step.
                if (mCurrentPosition == 0) {
                    finish();
                } else {
                    previous();
                }
            }
        });
    }

    //region Fragment相关
    private void showFillInfoFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Each step's fragment is created and added only the first time it is shown. After that,
        // the same instance is only hidden and shown again, so its state is kept.
        if (mFillInfoFragment == null) {
            mFillInfoFragment = new FillInfoFragment();
            fragmentTransaction.add(R.id.container, mFillInfoFragment);
        }
        // hideAllFragment commits its own transaction before this one is committed, so the hides
        // are queued ahead of the show below.
        hideAllFragment();
        fragmentTransaction.show(mFillInfoFragment);

        fragmentTransaction.commit();
    }

    private void showUploadPicFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mUploadPicFragment == null) {
            mUploadPicFragment = new UploadPicFragment();
            fragmentTransaction.add(R.id.container, mUploadPicFragment);
        }
        hideAllFragment();
        fragmentTransaction.show(mUploadPicFragment);

        fragmentTransaction.commit();
    }

    private void showSelectMedicalRecordFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mSelectMedicalRecordFragment == null) {
            mSelectMedicalRecordFragment = new SelectMedicalRecordFragment();
            fragmentTransaction.add(R.id.container, mSelectMedicalRecordFragment);
        }
        hideAllFragment();
        fragmentTransaction.show(mSelectMedicalRecordFragment);

        fragmentTransaction.commit();
    }

    private void showMedicalRecordUseFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mMedicalRecordsUseFragment == null) {
            mMedicalRecordsUseFragment = new MedicalRecordUseFragment();
            fragmentTransaction.add(R.id.container, mMedicalRecordsUseFragment);
        }
        hideAllFragment();
        fragmentTransaction.show(mMedicalRecordsUseFragment);

        fragmentTransaction.commit();
    }

    private void showSubmitFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mSubmitFragment == null) {
            mSubmitFragment = new SubmitFragment();
            fragmentTransaction.add(R.id.container, mSubmitFragment);
        } else {
            // Only a reused instance is asked to refresh, so what it shows reflects data entered
            // since it was first created.
            mSubmitFragment.setData();
        }

        hideAllFragment();
        fragmentTransaction.show(mSubmitFragment);

        fragmentTransaction.commit();
    }

    private void hideAllFragment() {
        // Hides every step fragment created so far, including one just assigned by the caller, in
        // a single transaction.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mFillInfoFragment != null) {
            fragmentTransaction.hide(mFillInfoFragment);
        }
        if (mUploadPicFragment != null) {
            fragmentTransaction.hide(mUploadPicFragment);
        }
        if (mSelectMedicalRecordFragment != null) {
            fragmentTransaction.hide(mSelectMedicalRecordFragment);
        }
        if (mMedicalRecordsUseFragment != null) {
            fragmentTransaction.hide(mMedicalRecordsUseFragment);
        }
        if (mSubmitFragment != null) {
            fragmentTransaction.hide(mSubmitFragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match the fill-info pair for the result
        // to go to the fill-info step. Every other result goes to the upload step, but only if
        // that step has been created.
        if (resultCode == FillInfoFragment.ZYJL_RESULT_CODE && requestCode == FillInfoFragment.ZYJL_REQUEST_CODE) {
            mFillInfoFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            if (mUploadPicFragment != null) {
                mUploadPicFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限结果转交给上传照片页面
        mUploadPicFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    //endregion

    //region Getter/Setter
    public BlfyApplyRecordDetailVo getApplyRecordDetailVo() {
        // This is the record passed in at launch. It is null when the launch bundle was absent.
        return mDetailVo;
    }

    public boolean isModify() {
        return mIsModify;
    }

    public void setPatientVo(BlfyPatientVo patientVo) {
        // These values are kept only in memory for the life of this activity. Each step reads what
        // earlier steps stored here.
        this.mPatientVo = patientVo;
    }

    public BlfyPatientVo getPatientVo() {
        return mPatientVo;
    }

    public void setInHospRecordVo(BlfyInHospRecordVo inHospRecordVo) {
        this.mInHospRecordVo = inHospRecordVo;
    }

    public BlfyInHospRecordVo getInHospRecordVo() {
        return mInHospRecordVo;
    }

    public void setBillRuleVo(BlfyBillRuleVo billRuleVo) {
        this.mBillRuleVo = billRuleVo;
    }

    public BlfyBillRuleVo getBillRuleVo() {
        return mBillRuleVo;
    }

    public void setPrintContentList(List<BlfyPrintContentItemVo> printContentList) {
        // The list is stored as given, so later changes made by the caller to that same list
        // object are seen here.
        this.mPrintContentList = printContentList;
    }

    public List<BlfyPrintContentItemVo> getPrintContentList() {
        return mPrintContentList;
    }

    public void setPrintNum(int printNum) {
        // Stored without any range check.
        mPrintNum = printNum;
    }

    public int getPrintNum() {
        return mPrintNum;
    }

    public void setRemarkInfo(String remarkInfo) {
        this.mRemarkInfo = remarkInfo;
    }

    public String getRemarkInfo() {
        return mRemarkInfo;
    }

    public void setSelfApply(boolean isSelfApply) {
        // Whether the applicant is the patient. It is stored as given and read back through
        // isSelfApply.
        this.mIsSelfApply = isSelfApply;
    }

    public boolean isSelfApply() {
        return mIsSelfApply;
    }

    public void setCertificateType(int certificateType) {
        this.mCertificateType = certificateType;
    }

    public int getCertificateType() {
        return mCertificateType;
    }

    public void setSelfPicList(List<BlfyPicVo> selfPicList) {
        // The two picture lists are kept separately, one for self applications and one for the
        // other case.
        this.mSelfPicList = selfPicList;
    }

    public List<BlfyPicVo> getSelfPicList() {
        return mSelfPicList;
    }

    public void setOtherPicList(List<BlfyPicVo> otherPicList) {
        this.mOtherPicList = otherPicList;
    }

    public List<BlfyPicVo> getOtherPicList() {
        return mOtherPicList;
    }

    public void setBlytItemList(List<BlytItemVo> blytItemList) {
        // Stored as given, without copying.
        mBlytItemList = blytItemList;
    }

    public List<BlytItemVo> getBlytItemList() {
        return mBlytItemList;
    }
    //endregion

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blfy_menu_tv, menu);
        // The menu item's action view is used as a text button. This assumes the inflated menu
        // gives this item a TextView action view.
        MenuItem menuItem = menu.findItem(R.id.item_common);
        TextView closeTv = (TextView) menuItem.getActionView();
        closeTv.setText("关闭");

        // Closes the whole wizard from any step, unlike the toolbar navigation, which steps back.
        RxUtil.setOnClickListener(closeTv, v -> finish());
        return super.onCreateOptionsMenu(menu);
    }
}
