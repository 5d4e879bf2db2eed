/*
 * Shows a form for uploading identity-document photos for an apply record, with one picture grid
 * for the patient and, when someone else handles the application, a second grid for the handler.
 * The record held by the host activity fills the two BlfyPicVo lists, and those lists are rendered
 * into the two FlowLayouts. Tapping a picture remembers that view and its BlfyPicVo, then opens a
 * camera-or-album chooser behind a permission check. The chosen file goes through a size check,
 * optional compression and an upload, and the upload result is written back into the remembered
 * BlfyPicVo. The next button passes the lists, the self-apply flag and the certificate type
 * position to the activity once every picture in the required lists has an address.
 */
package com.dallavan.blfy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.Glide.GlideRoundTransform;
import com.dallavan.baselib.util.LubanHelper;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.baselib.view.picker.OptionsPickerView;
import com.dallavan.baselib.view.popupwindow.BottomPW;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.listener.OnUploadPicCallback;
import com.dallavan.blfy.listener.OnUploadPicListener;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyParamPicVo;
import com.dallavan.blfy.model.BlfyPicVo;
import com.dallavan.blfy.model.BlfyUploadPicResultVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.BlfyPathUtil;
import com.dallavan.blfy.util.BlfyUploadPicDictionary;
import com.dallavan.blfy.util.CheckPermissionHelper;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.blfy.util.UriUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description:上传图片
 */
public class UploadPicFragment extends BlfyBaseFragment {
    private LinearLayout mApplicantLayout;
    private LinearLayout mCertificateTypeLayout;
    private TextView mApplicantTv;
    private TextView mCertificateTypeTv;
    private ImageView mArrowIv;
    private FlowLayout mSelfPicLayout;
    private FlowLayout mOtherPicLayout;
    private LinearLayout mOthersLayout;
    private TextView mSelfTv;
    private TextView mOthersTv;
    private TextView mNextTv;
    /**
     * Pictures for the patient's own documents; the list object is created in initView and later
     * refilled in place with clear/addAll, so the references held here stay valid.
     */
    private List<BlfyPicVo> mSelfPicList;
    /**
     * Handler's pictures; rendered and checked only while mIsOthersHandle is true.
     */
    private List<BlfyPicVo> mOtherPicList;
    private OptionsPickerView<String> mHandlerPickerView;
    private List<String> mHandlerList;
    private OptionsPickerView<String> mCertificateTypePickerView;
    private List<String> mCertificateTypeList;
    /**
     * True when the handler picker's option at index 1 is chosen or the record is not a self
     * apply; selects which lists isAllPicsUpload and isNextBtnClick check.
     */
    private boolean mIsOthersHandle;
    private LayoutInflater mInflater;
    /**
     * Index into certificate_type_array: 0 for ID card (type 1 or unknown), 1 for household book
     * (type 4), 2 for birth certificate (type 3); getNewList, both tips methods and the activity's
     * certificate type all read it.
     */
    private int mCurrentCertificateTypePosition;
    /**
     * Written when a picture is tapped and read when an upload returns, so a result is applied to
     * whichever picture was tapped last.
     */
    private ImageView mSelectIv;// 要设置图片路径的ImageView
    private BlfyPicVo mBlfyPicVo;// 要设置图片路径的BlfyPicVo
    private BottomPW mBottomPW;
    /**
     * Output file handed to the camera intent; onActivityResult reads it back for CAMERA_CODE.
     */
    private String cameraPicPath;
    private NetworkTask mNetworkTask;
    /**
     * Request codes that onActivityResult uses to tell a camera capture from an album pick.
     */
    private static final int CAMERA_CODE = 6;
    private static final int ALBUM_CODE = 7;

    private String picPath;// 要上传图片路径
    private List<String> picList = new ArrayList<>();// 压缩的图片路径集合，用于调用批量压缩
    /**
     * Compared against File.length(), which counts bytes; for example a 3000-byte file is
     * compressed and an 800-byte file is uploaded as is.
     */
    private static final int MAX_SIZE = 1024;// 图片大小

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflater and the string arrays are set up here, before onActivityCreated builds the
        // views that use them.
        mInflater = LayoutInflater.from(mContext);
        mHandlerList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.handler_array)));
        mCertificateTypeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.certificate_type_array)));
        mNetworkTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_upload_pic;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView creates the picture lists and views, setClick wires them, and
        // setData then overwrites them from the stored apply record.
        initView();
        setClick();
        setData();
    }

    /**
     * Fills the form from the activity's apply record; with no record the default self-apply ID
     * card lists built in initView remain.
     */
    private void setData() {
        // 设置申请信息
        BlfyApplyRecordDetailVo detailVo = mActivity.getApplyRecordDetailVo();
        if (detailVo == null) {
            return;
        }
        mApplicantTv.setText(detailVo.isSelfApply() ? "本人申请" : "他人代办");
        // Besides returning the label, getCertificateTypeStr sets mCurrentCertificateTypePosition,
        // which the self-apply branch relies on.
        mCertificateTypeTv.setText(getCertificateTypeStr(detailVo));
        // 整理图片信息
        if (detailVo.isSelfApply()) {
            mIsOthersHandle = false;
            mOthersLayout.setVisibility(View.GONE);
            // 将已上传图片设置到本地的mSelfPicList中
            List<BlfyPicVo> selfList = BlfyUploadPicDictionary.getSelfIdentificationCardList();
            mSelfPicList.clear();
            mSelfPicList.addAll(getNewPicList(detailVo, selfList));
            refreshPicLayout(mSelfPicList, true);
        } else {
            mIsOthersHandle = true;
            mOthersLayout.setVisibility(View.VISIBLE);
            List<BlfyPicVo> selfList = BlfyUploadPicDictionary.getSelfIdentificationCardList02();
            List<BlfyPicVo> otherList = BlfyUploadPicDictionary.getOtherIdentificationCardList();
            // Same code-to-position mapping as getCertificateTypeStr; an unknown type keeps the ID
            // card lists chosen just above.
            switch (detailVo.applicantIdentityCardType) {
                case 1:
                    mCurrentCertificateTypePosition = 0;
                    selfList = BlfyUploadPicDictionary.getSelfIdentificationCardList02();
                    otherList = BlfyUploadPicDictionary.getOtherIdentificationCardList();
                    break;
                case 3:
                    mCurrentCertificateTypePosition = 2;
                    selfList = BlfyUploadPicDictionary.getSelfBornCertificateList();
                    otherList = BlfyUploadPicDictionary.getOtherBornCertificateList();
                    break;
                case 4:
                    mCurrentCertificateTypePosition = 1;
                    selfList = BlfyUploadPicDictionary.getSelfHkbList();
                    otherList = BlfyUploadPicDictionary.getOtherHkbList();
                    break;
                default:
                    break;
            }
            // 将已上传图片设置到本地的mSelfPicList中
            mSelfPicList.clear();
            mSelfPicList.addAll(getNewPicList(detailVo, selfList));
            refreshPicLayout(mSelfPicList, true);
            // 将已上传图片设置到本地的mOtherPicList中
            mOtherPicList.clear();
            mOtherPicList.addAll(getNewPicList(detailVo, otherList));
            refreshPicLayout(mOtherPicList, false);
        }
    }

    /**
     * 将新的图片列表与旧的已上传图片列表进行信息匹配
     */
    private List<BlfyPicVo> getNewPicList(BlfyApplyRecordDetailVo detailVo, List<BlfyPicVo> newList) {
        List<BlfyParamPicVo> paramPicList = detailVo.copyApplyPictureInfoList;
        for (BlfyPicVo picVo : newList) {
            for (int i = 0; i < paramPicList.size(); i++) {
                BlfyParamPicVo paramPicVo = paramPicList.get(i);
                if (picVo.pictureClassify.equals(paramPicVo.pictureClassify)) {
                    picVo.identityCardPictureAddress = paramPicVo.identityCardPictureAddress;
                    break;
                }
            }
        }
        return newList;
    }

    /**
     * 获取证件类型字符串
     */
    private String getCertificateTypeStr(BlfyApplyRecordDetailVo detailVo) {
        // Maps the record's card type to a label and, as a side effect, to
        // mCurrentCertificateTypePosition; for example type 4 gives position 1 and the household
        // book label.
        switch (detailVo.applicantIdentityCardType) {
            case 1:
                mCurrentCertificateTypePosition = 0;
                return "身份证";
            case 3:
                mCurrentCertificateTypePosition = 2;
                return "出生证明";
            case 4:
                mCurrentCertificateTypePosition = 1;
                return "户口本";
            default:
                mCurrentCertificateTypePosition = 0;
                return "身份证";
        }
    }

    private void initView() {
        mApplicantLayout = (LinearLayout) mMainView.findViewById(R.id.applicant_layout);
        mCertificateTypeLayout = (LinearLayout) mMainView.findViewById(R.id.certificate_type_layout);
        mApplicantTv = (TextView) mMainView.findViewById(R.id.applicant_tv);
        mCertificateTypeTv = (TextView) mMainView.findViewById(R.id.certificate_type_tv);
        mArrowIv = (ImageView) mMainView.findViewById(R.id.arrow_iv);
        mSelfPicLayout = (FlowLayout) mMainView.findViewById(R.id.self_pic_layout);
        mOtherPicLayout = (FlowLayout) mMainView.findViewById(R.id.other_pic_layout);
        mOthersLayout = (LinearLayout) mMainView.findViewById(R.id.others_layout);
        mSelfTv = (TextView) mMainView.findViewById(R.id.self_tv);
        mOthersTv = (TextView) mMainView.findViewById(R.id.others_tv);
        mNextTv = (TextView) mMainView.findViewById(R.id.next_tv);

        // Start from the self-apply ID card lists so the grids have content before setData runs.
        mSelfPicList = BlfyUploadPicDictionary.getSelfIdentificationCardList();
        mOtherPicList = BlfyUploadPicDictionary.getOtherIdentificationCardList();
        refreshPicLayout(mSelfPicList, true);
        refreshPicLayout(mOtherPicList, false);
    }

    /**
     * 根据图片集合刷新view
     */
    private void refreshPicLayout(List<BlfyPicVo> picList, boolean isSelfLayout) {
        if (isSelfLayout) {
            mSelfPicLayout.removeAllViews();
        } else {
            mOtherPicLayout.removeAllViews();
        }
        for (BlfyPicVo blfyPicVo : picList) {
            View itemView = mInflater.inflate(R.layout.blfy_item_pic, null);
            // Three items per row: the screen width minus the dp_30 margin, divided by 3; a 1080
            // px screen with dp_30 resolving to 90 px gives 330 px per item.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_30)) / 3,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
            ((TextView) itemView.findViewById(R.id.instruction_tv)).setText(blfyPicVo.instruction);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.pic_iv);
            // 设置图片
            refreshImageView(imageView, blfyPicVo);
            // 每个图片的点击事件伴随数据
            RxUtil.setOnClickListener(imageView, v -> {
                mSelectIv = imageView;
                mBlfyPicVo = blfyPicVo;
                // 弹出上传图片对话框
                showSelectPicSourcePw();
            });
            // 添加到布局
            if (isSelfLayout) {
                mSelfPicLayout.addView(itemView);
            } else {
                mOtherPicLayout.addView(itemView);
            }
        }
    }

    /**
     * 刷新imageView
     *
     * @param imageView 需要刷新的imageView
     * @param blfyPicVo 当前imageView所处的BlfyPicVo
     */
    private void refreshImageView(ImageView imageView, BlfyPicVo blfyPicVo) {
        if (TextUtils.isEmpty(blfyPicVo.identityCardPictureAddress)) {
            // identityCardPictureAddress为空，证明还没有上传图片，显示默认图片
            imageView.setImageResource(blfyPicVo.defaultPicRes);
        } else {
            // identityCardPictureAddress不为空，证明已上传图片，
            Glide.with(mContext).load(TextUtils.isEmpty(blfyPicVo.localPicPath)
                    ? blfyPicVo.identityCardPictureAddress : blfyPicVo.localPicPath)
                    .apply(new RequestOptions()
                            .transform(new GlideRoundTransform(mContext))
                            // localPicPath为空，证明是通过后台传递的imageUrl，
                            .placeholder(TextUtils.isEmpty(blfyPicVo.localPicPath)
                                    // 占位符设为默认图片
                                    ? R.drawable.blfy_pic_default
                                    // localPicPath不为空，证明是本地选择的图片，占位符设为右上角小图
                                    : blfyPicVo.defaultPicRes)
                            // localPicPath为空，证明是通过后台传递的imageUrl，出错时占位符设为默认图片
                            .error(TextUtils.isEmpty(blfyPicVo.localPicPath)
                                    ? R.drawable.blfy_pic_default
                                    // localPicPath不为空，证明是本地选择的图片，占位符设为右上角小图
                                    : blfyPicVo.defaultPicRes)).into(imageView);
        }
    }

    /**
     * 初始化控件事件
     */
    private void setClick() {
        //点击申请人
        RxUtil.setOnClickListener(mApplicantLayout, v -> {
            // The picker is built lazily on first tap and reused after; the list and the cyclic
            // flag are set again on every show.
            if (mHandlerPickerView == null) {
                initHandlerPickerView();
            }
            mHandlerPickerView.setPicker((ArrayList<String>) mHandlerList);
            mHandlerPickerView.setCyclic(false);
            mHandlerPickerView.show();
        });
        //点击证件类型
        RxUtil.setOnClickListener(mCertificateTypeLayout, v -> {
            if (mCertificateTypePickerView == null) {
                initCertificateTypePickerView();
            }
            mCertificateTypePickerView.setPicker((ArrayList<String>) mCertificateTypeList);
            mCertificateTypePickerView.setCyclic(false);
            // Opens the picker on the type currently in effect, so a type taken from the record is
            // preselected.
            mCertificateTypePickerView.setSelectOptions(mCurrentCertificateTypePosition);
            mCertificateTypePickerView.show();
        });
        //证件类型默认不可点击
        mCertificateTypeLayout.setClickable(false);

        //进入下一步
        RxUtil.setOnClickListener(mNextTv, v -> {
            // 处理图片信息和相关参数信息
            if (!isAllPicsUpload()) {
                return;
            }
            // 进入下一个fragment
            mActivity.next(2);
            // 设置证件类型
            mActivity.setCertificateType(mCurrentCertificateTypePosition);
        });
    }

    /**
     * 判断是否全部图片都已上传信息并显示提示语句
     */
    private boolean isAllPicsUpload() {
        if (mIsOthersHandle) {
            int result1 = isPicUploaded(mSelfPicList);
            if (result1 == -1) {
                // 设置为他人申请
                mActivity.setSelfApply(false);
                // 已经上传完毕
                // 将图片集合传递给Activity
                mActivity.setSelfPicList(mSelfPicList);
            } else {
                // 还有图片未上传
                ToastUtil.showShort("请上传" + mSelfPicList.get(result1).instruction);
                return false;
            }
            int result2 = isPicUploaded(mOtherPicList);
            if (result2 == -1) {
                // 设置为他人申请
                mActivity.setSelfApply(false);
                // 已经上传完毕
                // 将图片集合传递给Activity
                mActivity.setOtherPicList(mOtherPicList);
            } else {
                // 还有图片未上传
                ToastUtil.showShort("请上传" + mOtherPicList.get(result2).instruction);
                return false;
            }
        } else {
            int result = isPicUploaded(mSelfPicList);
            if (result == -1) {
                // 设置为本人申请
                mActivity.setSelfApply(true);
                // 已经上传完毕
                // 将图片集合传递给Activity
                mActivity.setSelfPicList(mSelfPicList);
            } else {
                // 还有图片未上传
                ToastUtil.showShort("请上传" + mSelfPicList.get(result).instruction);
                return false;
            }
        }
        return true;
    }

    /**
     * 判断图片组是否都已上传
     *
     * @param list 要判断的图片组
     * @return * -1 证明都已上传<br/> * 其他 证明第几个没有上传
     */
    public int isPicUploaded(List<BlfyPicVo> list) {
        for (int i = 0; i < list.size(); i++) {
            BlfyPicVo picVo = list.get(i);
            if (TextUtils.isEmpty(picVo.identityCardPictureAddress)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 初始化证件类型的数据选择器
     */
    private void initCertificateTypePickerView() {
        mCertificateTypePickerView = new OptionsPickerView<>(mContext);
        mCertificateTypePickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.blfy_main));
        mCertificateTypePickerView.setCancelable(false);
        mCertificateTypePickerView.setTitle("请选择证件类型");
        // Picking a type updates the label and both tips, then replaces both picture lists with
        // the dictionary lists for that type, which reloads the grids.
        mCertificateTypePickerView.setOnOptionsSelectListener((options1, option2, options3) -> {
            // 获取当前选择的选项
            mCurrentCertificateTypePosition = options1;
            // 设置选择项
            mCertificateTypeTv.setText(mCertificateTypeList.get(options1));
            // 设置提示语句
            mSelfTv.setText(getSelfTipsStr());
            mOthersTv.setText(getOthersTipsStr());
            // 刷新others
            refreshOtherHandle();
            // 刷新下一步按钮
            refreshNextBtn();
        });
    }

    /**
     * 初始化身份的数据选择器
     */
    private void initHandlerPickerView() {
        mHandlerPickerView = new OptionsPickerView<>(mContext);
        mHandlerPickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.blfy_main));
        mHandlerPickerView.setCancelable(false);
        mHandlerPickerView.setTitle("请选择");
        // Option index 1 means someone else handles the application; any other index falls back to
        // self apply.
        mHandlerPickerView.setOnOptionsSelectListener((options1, option2, options3) -> {
            // 设置选择项
            mApplicantTv.setText(mHandlerList.get(options1));
            // 获取当前选择的选项
            mIsOthersHandle = options1 == 1;
            // 根据选项修改其他控件
            if (mIsOthersHandle) {
                mOthersLayout.setVisibility(View.VISIBLE);
                mCertificateTypeLayout.setClickable(true);
                mArrowIv.setVisibility(View.VISIBLE);

                // 刷新others
                refreshOtherHandle();
            } else {
                // Switching back to self apply resets the type to ID card and locks the type
                // selector, because self apply supports only that list.
                mCurrentCertificateTypePosition = 0;
                mOthersLayout.setVisibility(View.GONE);
                mCertificateTypeTv.setText(mCertificateTypeList.get(0));

                mArrowIv.setVisibility(View.GONE);
                mCertificateTypeLayout.setClickable(false);
                mSelfTv.setText("上传患者身份证");

                // 刷新self
                List<BlfyPicVo> selfList = getNewList(true);
                mSelfPicList.clear();
                mSelfPicList.addAll(selfList);
                refreshPicLayout(mSelfPicList, true);
            }
            // 刷新下一步按钮
            refreshNextBtn();
        });
    }

    /**
     * 刷新others
     */
    private void refreshOtherHandle() {
        List<BlfyPicVo> selfList = getNewList(true);
        List<BlfyPicVo> otherList = getNewList(false);
        // 刷新self
        mSelfPicList.clear();
        mSelfPicList.addAll(selfList);
        refreshPicLayout(mSelfPicList, true);
        // 刷新others
        mOtherPicList.clear();
        mOtherPicList.addAll(otherList);
        refreshPicLayout(mOtherPicList, false);
    }

    /**
     * 根据不同条件获取不同的区域数组
     */
    private List<BlfyPicVo> getNewList(boolean isSelf) {
        List<BlfyPicVo> list;
        switch (mCurrentCertificateTypePosition) {
            case 0:
                if (isSelf) {
                    list = mIsOthersHandle ? BlfyUploadPicDictionary.getSelfIdentificationCardList02()
                            : BlfyUploadPicDictionary.getSelfIdentificationCardList();
                } else {
                    list = BlfyUploadPicDictionary.getOtherIdentificationCardList();
                }
                return list;
            case 1:
                return isSelf ? BlfyUploadPicDictionary.getSelfHkbList()
                        : BlfyUploadPicDictionary.getOtherHkbList();
            case 2:
                return isSelf ? BlfyUploadPicDictionary.getSelfBornCertificateList()
                        : BlfyUploadPicDictionary.getOtherBornCertificateList();
            default:
                return null;
        }
    }

    /**
     * 获取自己上传的提示语句
     */
    private String getSelfTipsStr() {
        switch (mCurrentCertificateTypePosition) {
            case 0:
                return "上传患者身份证";
            case 1:
                return "上传患者户口本";
            case 2:
                return "上传患者出生证明";
            default:
                return "";
        }
    }

    /**
     * 获取代办人上传的提示语句
     */
    private String getOthersTipsStr() {
        switch (mCurrentCertificateTypePosition) {
            case 0:
                return "上传代办人身份证";
            case 1:
                return "上传代办人证件";
            case 2:
                return "上传代办人身份证";
            default:
                return "";
        }
    }

    /**
     * 展示拍照和相册的弹窗
     */
    private void showSelectPicSourcePw() {
        // The chooser is built once; its list order from pic_source decides the actions, with
        // index 0 opening the camera and index 1 the album.
        if (mBottomPW == null) {
            mBottomPW = new BottomPW(mActivity).showTitle(true).setTitleStr("请选择图片来源")
                    .setTitleSize(16).setTitleColor(R.color.text_tips)
                    .setList(Arrays.asList(getResources().getStringArray(R.array.pic_source)))
                    .setOnPwItemClickListener(position -> {
                        if (position == 0) {
                            // 检测拍照权限
                            checkCameraPermission();
                        } else if (position == 1) {
                            // 检测相册权限
                            checkWritePermission();
                        }
                    }).create();
        }
        mBottomPW.show();
    }

    /**
     * 检测照相权限
     */
    private void checkCameraPermission() {
        // The granted listener is stored on the shared helper instance and fires after the
        // permission result that onRequestPermissionsResult forwards.
        CheckPermissionHelper.getInstance().setOnCameraPermissionGrantedListener(() -> {
            // 拍照权限授予，继续执行接下来的操作
            openCamera();
        }).checkCameraPermissions(mActivity);
    }

    /**
     * 检测文件读写权限
     */
    private void checkWritePermission() {
        CheckPermissionHelper.getInstance().setOnWritePermissionGrantedListener(() -> {
            // 文件的读写权限授予，继续执行接下来的操作
            openAlbum();
        }).checkWritePermissions(mActivity);
    }

    /**
     * 打开照相
     */
    private void openCamera() {
        // 获取照相图片路径
        cameraPicPath = getPicturePath();
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // >=android 7.0系统使用Provider的方式调用相机
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 生成provider形式的uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getProviderUri(mActivity, cameraPicPath));
            // 设置临时的uri权限为读和写
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPicPath)));
        }
        // Started on the activity while the album picker is started on the fragment; both results
        // are handled in this fragment's onActivityResult.
        mActivity.startActivityForResult(intent, CAMERA_CODE);
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // 跳转到系统的照片选择界面
        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
        // 如果限制上传到服务器的图片类型时可以直接写如："image/jpeg
        // 、 image/png"这样的类型
        intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intentToPickPic, ALBUM_CODE);
    }

    /**
     * 获取Android 7.0的系统调用相机的Provider形式的Uri
     *
     * @param filePath 文件的绝对路径
     * @return Uri
     */
    private Uri getProviderUri(Activity activity, String filePath) {
        String packageName = BlfyConfig.getInstance().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            throw new RuntimeException("please Check whether BlfyConfig has setPackageName");
        }
        return FileProvider.getUriForFile(activity, packageName + ".provider",
                new File(filePath));
    }

    /**
     * 获取图片路径
     * 格式：storeDir + "picture" + 当前时间戳 + ".jpg"
     */
    private String getPicturePath() {
        // The current time in milliseconds makes each capture a new file name inside the store
        // directory.
        return BlfyPathUtil.getStoreDir() + "picture" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_CODE) {
            // 照相路径被删除
            if (!new File(cameraPicPath).exists()) {
                ToastUtil.showShort("获取拍照图片失败");
                return;
            }
            picPath = cameraPicPath;
            judgePicSize();
        } else if (requestCode == ALBUM_CODE) {
            if (data == null || data.getData() == null) {
                ToastUtil.showShort("获取图片失败");
                return;
            }
            // The album result is a content URI, and UriUtil turns it into a file path for size
            // checking and upload.
            picPath = UriUtil.getPath(mActivity, data.getData());
            if (TextUtils.isEmpty(picPath)) {
                ToastUtil.showShort("获取图片失败");
                return;
            }
            judgePicSize();
        }
    }

    /**
     * 判断图片大小
     */
    private void judgePicSize() {
        // File.length() returns the size in bytes and is compared with MAX_SIZE bytes.
        long size = new File(picPath).length();
        if (size > MAX_SIZE) {// 图片大于上限，开始压缩图片
            compressPic();
        } else{
            // 小于上限，开始上传图片
            upLoadPic(picPath);
        }
    }

    /**
     * 压缩图片
     */
    private void compressPic() {
        // The reused list is cleared so that only the current picture is compressed.
        picList.clear();
        picList.add(picPath);
        showLoadingDialog("图片压缩中...");
        new LubanHelper(mContext).setPicList(picList)// 要压缩的图片列表
                .setMaxSize(MAX_SIZE)// 压缩后上限
                .setCatchPath(BlfyPathUtil.getStoreDir())// 压缩路径
                .setOnCompressFinishListener((newPicList, failNumber) -> {
                    dismissLoadingDialog();
                    // A null or empty result counts as failure; otherwise only the first
                    // compressed path is uploaded.
                    if (newPicList == null || newPicList.size() == 0) {
                        ToastUtil.showShort("图片压缩失败");
                    } else {
                        // 压缩成功，开始上传图片
                        upLoadPic(newPicList.get(0));
                    }
                }).compressPic();
    }

    /**
     * 图片上传
     * @param picPath   要上传图片路径
     */
    private void upLoadPic(String picPath) {
        // Dispatches on the configured project type: JKCS goes through an upload listener supplied
        // by the host app, and anything else goes through this library's own network task.
        if (BlfyConfig.getInstance().getProjectType() == BlfyConfig.ProjectType.JKCS){
            uploadPicByJkcs(picPath);
        } else{
            uploadPicByHlwyy(picPath);
        }
    }

    /**
     * 健康城市项目的图片上传
     */
    private void uploadPicByJkcs(final String picPath) {
        OnUploadPicListener onUploadPicListener = BlfyConfig.getInstance().getOnUploadPicListener();
        if (onUploadPicListener == null){
            // Fails fast when a JKCS host has not registered an upload listener.
            throw new RuntimeException("please Check whether BlfyConfig has setOnUploadPicListener");
        }
        showLoadingDialog("证件照片上传中...");
        onUploadPicListener.uploadPic(picPath, new OnUploadPicCallback() {
            @Override
            public void uploadPicResult(int resultCode, String picUrl, String msg) {
                dismissLoadingDialog();
                // Result code 1 means success; the remote URL becomes the address that
                // isPicUploaded checks, and the local path is kept so the preview shows the local
                // file.
                if (resultCode == 1){
                    // 设置识别照片
                    mBlfyPicVo.identityCardPictureAddress = picUrl;
                    mBlfyPicVo.localPicPath = picPath;
                    refreshImageView(mSelectIv, mBlfyPicVo);
                    // 修改下一步状态
                    refreshNextBtn();
                } else{
                    ToastUtil.showShort(TextUtils.isEmpty(msg) ? "证件照上传失败" : msg);
                }
            }
        });
    }

    /**
     * 互联网医院项目的图片上传
     */
    private void uploadPicByHlwyy(final String picPath) {
        // 显示加載框
        showLoadingDialog("证件照片上传中...", () -> {
            // 网络取消
            mNetworkTask.cancel();
        });
        // 请求网络
        mNetworkTask.setUrl("api/upload/copyApply/uploadPicture").setFilePath(new String[] { picPath }).setServerFileName("file")
                .onSuccess((msg, data, extra) -> {
                    ToastUtil.showShort("上传成功");
                    BlfyUploadPicResultVo picVo = JSON.parseObject(data, BlfyUploadPicResultVo.class);
                    // The server data is parsed as JSON into a result whose fileurl becomes the
                    // picture's address; a null parse shows a failure toast without touching the
                    // picture.
                    if (picVo != null) {
                        // 设置识别照片
                        mBlfyPicVo.identityCardPictureAddress = picVo.fileurl;
                        mBlfyPicVo.localPicPath = picPath;
                        // 設置小圖為上傳好的圖片
                        refreshImageView(mSelectIv, mBlfyPicVo);
                    } else {
                        ToastUtil.showShort("证件照上传失败");
                    }
                    // 修改下一步状态
                    refreshNextBtn();
                }).onFail((code, msg) -> ToastUtil.showLong(msg)).onFinish(() -> {
                    // 隐藏加载框
                    dismissLoadingDialog();
                }).postPics(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the shared helper so it can call the granted listener set by the
        // camera or album check.
        CheckPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    /**
     * 刷新【下一步】按钮状态
     */
    private void refreshNextBtn(){
        // Uses the main colour when every required picture has an address and the hint colour
        // otherwise; it changes only the look, not whether the button responds.
        mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, isNextBtnClick() ?
                R.color.blfy_main : R.color.text_hint));
    }

    /**
     * 【下一步】按钮是否可以点击
     */
    private boolean isNextBtnClick(){
        if (mIsOthersHandle) {
            int result1 = isPicUploaded(mSelfPicList);
            if (result1 == -1) {
                // 设置为他人申请
                mActivity.setSelfApply(false);
                // 已经上传完毕
                // 将图片集合传递给Activity
                mActivity.setSelfPicList(mSelfPicList);
            } else {
                // 还有图片未上传
                return false;
            }
            int result2 = isPicUploaded(mOtherPicList);
            if (result2 == -1) {
                // 设置为他人申请
                mActivity.setSelfApply(false);
                // 已经上传完毕
                // 将图片集合传递给Activity
                mActivity.setOtherPicList(mOtherPicList);
            } else {
                // 还有图片未上传
                return false;
            }
        } else {
            int result = isPicUploaded(mSelfPicList);
            if (result == -1) {
                // 设置为本人申请
                mActivity.setSelfApply(true);
                // 已经上传完毕
                // 将图片集合传递给Activity
                mActivity.setSelfPicList(mSelfPicList);
            } else {
                // 还有图片未上传
                return false;
            }
        }
        return true;
    }
}
