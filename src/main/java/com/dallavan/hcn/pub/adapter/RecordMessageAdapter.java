/*
 * Binds a consultation chat history to list rows, choosing one of eight row layouts per item from
 * its content type and operator type, with item 0 always shown as the consultation's opening
 * message. The header row shows the patient's sex and age and up to four attached pictures;
 * tapping a picture opens a full-screen viewer over the whole picture list. Voice rows switch
 * between a static icon and an animation based on each item's isPlayingVoice flag: a tap sets only
 * that flag, downloads the audio into the voice folder unless it is already cached, and then plays
 * it through the injected MessageVoiceUtils. Refreshes and list scrolling are posted as messages
 * to a Handler so they run in queue order on the looper thread.
 */
package com.dallavan.hcn.pub.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.utils.ViewHolder;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.consultation.ConsultationInfoAct;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationListVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.MessageVoiceUtils;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the four header picture views, which setImage registers.
 */
public class RecordMessageAdapter extends ALDBaseAdapter<ConsultationListVo> implements View.OnClickListener {
    private Activity activity;
    private int MaxWidth = 210;
    /**
     * Source of the patient sex and age shown on the header row; getView reads it for position 0,
     * so it must not be null.
     */
    private ConsultationBean consultationBean;
    /**
     * Must be set through setVoiceUtils before any voice row is tapped, because downloadFile calls
     * playAudio on it without a null check.
     */
    private MessageVoiceUtils mVoiceUtils;

    /**
     * Full upload URLs of the header row's pictures, rebuilt by setImage and read by onClick; it
     * can hold more than the four URLs that get thumbnails.
     */
    List<String> urls = new ArrayList<String>();
    private int gotype;

    public void setVoiceUtils(MessageVoiceUtils mVoiceUtils) {
        this.mVoiceUtils = mVoiceUtils;
    }

    /**
     * Every picture tap sends the same complete URL array as "key1" and the tapped slot index (0
     * to 3) as "key3", so the viewer opens on the matching picture.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.drawee1:
                intent = new Intent(mContext, ImageActivity.class);
                intent.putExtra("key1", getImageUrls().toArray(new String[getImageUrls().size()]));
                intent.putExtra("key3", 0);
                mContext.startActivity(intent);
                break;
            case R.id.drawee2:
                intent = new Intent(mContext, ImageActivity.class);
                intent.putExtra("key1", getImageUrls().toArray(new String[getImageUrls().size()]));
                intent.putExtra("key3", 1);
                mContext.startActivity(intent);
                break;
            case R.id.drawee3:
                intent = new Intent(mContext, ImageActivity.class);
                intent.putExtra("key1", getImageUrls().toArray(new String[getImageUrls().size()]));
                intent.putExtra("key3", 2);
                mContext.startActivity(intent);
                break;
            case R.id.drawee4:
                intent = new Intent(mContext, ImageActivity.class);
                intent.putExtra("key1", getImageUrls().toArray(new String[getImageUrls().size()]));
                intent.putExtra("key3", 3);
                mContext.startActivity(intent);
                break;
        }
    }

    private List<String> getImageUrls() {
        return urls;
    }

    /**
     * The context is cast to Activity here and later in getScreenWidth, so passing an application
     * or service context throws ClassCastException at construction.
     */
    public RecordMessageAdapter(Context context, List<ConsultationListVo> list, ConsultationBean consultationBean, int gotype) {
        super(context, list);
        activity = (Activity) context;
        this.consultationBean = consultationBean;
        this.gotype = gotype;
        getMaxWidth((Activity) context);
    }

    private void getMaxWidth(Activity activity) {
        int screenWidth = getScreenWidth(activity);
        MaxWidth = screenWidth / 3;
    }

    /**
     * Reads the default display's width in pixels through the Activity's WindowManager; a
     * non-Activity context fails the cast.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;

    }

    /**
     * Row view types; values 0 to 6 plus the bare 7 used for unrecognised text operators must all
     * stay below getViewTypeCount.
     */
    public static final int TYPE_TXT_SEND = 0;
    public static final int TYPE_TXT_RECE = 1;
    public static final int TYPE_IMAGE_SEND = 2;
    public static final int TYPE_IMAGE_RECE = 3;
    public static final int TYPE_VOICE_SEND = 4;
    public static final int TYPE_VOICE_RECT = 5;
    public static final int TYPE_TXT_SEND2 = 6;//第一条咨询

    /**
     * Eight covers types 0 through 7, so list view recycling keeps a separate scrap pool for each
     * layout.
     */
    @Override
    public int getViewTypeCount() {
        return 8;
    }

    /**
     * Position alone decides the header row; for later items content type "01" is text, "03"
     * picture and "02" voice, and operator "041" marks a sent message. For pictures and voice any
     * operator other than "041" counts as received, while text accepts only "041" or "031".
     */
    @Override
    public int getItemViewType(int position) {
        ConsultationListVo bean = getItem(position);
        if (position == 0) {
            return TYPE_TXT_SEND2;//咨询主题第一条
        }
        // 以下开始属于后续消息，需要动态判断
        if ("01".equals(bean.getContentType())) {//消息是文字
            if ("041".equals(bean.getOperaterType())) {
                return TYPE_TXT_SEND;//发消息
            } else if ("031".equals(bean.getOperaterType())) {
                return TYPE_TXT_RECE;//收消息
            } else
                return 7;//不能识别的都当成不能接收类型，不管如何不能闪退
        } else if ("03".equals(bean.getContentType())) {//消息是图片
            if ("041".equals(bean.getOperaterType())) {
                return TYPE_IMAGE_SEND;//发消息
            }
            return TYPE_IMAGE_RECE;//收消息
        } else if ("02".equals(bean.getContentType())) {
            if ("041".equals(bean.getOperaterType())) {
                return TYPE_VOICE_SEND;//发语音

            }
            return TYPE_VOICE_RECT;//收语音
        } else
            return TYPE_IMAGE_RECE;
    }


    /**
     * Each branch inflates its own layout only when no recycled view is passed in, which is safe
     * because getItemViewType guarantees the recycled view came from the same type's pool.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ConsultationListVo bean = getItem(position);
        int type = getItemViewType(position);
        if (type == TYPE_TXT_SEND2) {
            if (view == null)
                view = mInflater.inflate(R.layout.layout_theme_message, parent, false);
            TextView msg_tv = ViewHolder.get(view, R.id.tv_chatcontent);
            // The content is URL-decoded before display, so for example "a%20b" or "a+b" both show
            // as "a b".
            msg_tv.setText(URLDecoder.decode(bean.getContent()));
            TextView info = ViewHolder.get(view, R.id.tv_info);
            // The age line is hidden only when both sex and date of birth are empty; if just one
            // is set the line still shows, with the helper getters supplying the text.
            if (StringUtil.isEmpty(consultationBean.sex) && StringUtil.isEmpty(consultationBean.dob)) {
                info.setVisibility(View.GONE);
            } else {
                info.setVisibility(View.VISIBLE);
                info.setText(consultationBean.getSex() + "  " + consultationBean.getAge() + "岁");
            }
            setImage(view, bean);
            MessageCommons(position, view, bean, R.drawable.avatar_none);

        } else {
            if (type == TYPE_TXT_SEND) {
                if (view == null)
                    view = mInflater.inflate(R.layout.layout_sent_message, parent, false);
                ProgressBar pb = ViewHolder.get(view, R.id.progressBar);
                ImageView staus_iv = ViewHolder.get(view, R.id.msg_status);
                // State 0 shows neither progress nor status icon, 1 shows only the progress bar
                // and 2 shows only the status icon; any other value leaves whatever visibility the
                // recycled view already had.
                switch (bean.state) {
                    case 0:
                        pb.setVisibility(View.GONE);
                        staus_iv.setVisibility(View.GONE);
                        break;
                    case 1:
                        pb.setVisibility(View.VISIBLE);
                        staus_iv.setVisibility(View.GONE);
                        break;
                    case 2:
                        pb.setVisibility(View.GONE);
                        staus_iv.setVisibility(View.VISIBLE);
                        break;
                }
                // 显示文本内容,这里可以自定义TextView
                TextView msg_tv = ViewHolder.get(view, R.id.tv_chatcontent);
                msg_tv.setText(URLDecoder.decode(bean.getContent()));
                MessageCommons(position, view, bean, R.drawable.avatar_none);
                setOnClick(staus_iv, bean, position);
            } else if (type == TYPE_TXT_RECE) {
                if (view == null)
                    view = mInflater.inflate(R.layout.layout_received_message, parent, false);
                // 显示文本内容,这里可以自定义TextView
                TextView msg_tv = ViewHolder.get(view, R.id.tv_chatcontent);
                msg_tv.setText(URLDecoder.decode(bean.getContent()));
                MessageCommons(position, view, bean, R.drawable.avatar_none_doctor);
            } else if (type == TYPE_IMAGE_SEND) {
                if (view == null)
                    view = mInflater.inflate(R.layout.layout_sent_picture, parent, false);
                ProgressBar pb = ViewHolder.get(view, R.id.progressBar);
                View percentage = ViewHolder.get(view, R.id.percentage);
                percentage.setVisibility(View.GONE);
                ImageView staus_iv = ViewHolder.get(view, R.id.msg_status);
                switch (bean.state) {
                    case 0:
                        pb.setVisibility(View.GONE);
                        staus_iv.setVisibility(View.GONE);
                        break;
                    case 1:
                        pb.setVisibility(View.VISIBLE);
                        staus_iv.setVisibility(View.GONE);
                        break;
                    case 2:
                        pb.setVisibility(View.GONE);
                        staus_iv.setVisibility(View.VISIBLE);
                        break;
                }
                ImageView image = ViewHolder.get(view, R.id.iv_image);
                // The thumbnail URL is the upload base with the item's file name appended; the
                // same field holds the voice id for voice rows.
                BitmapUtil.showNetWorkImage(mContext, image,
                        "https://weixin.hospital.example/hcn-web/upload/" + bean.getVoiceImageFile(),
                        R.drawable.ic_default_img);
                MessageCommons(position, view, bean, R.drawable.avatar_none);
                setOnClick(staus_iv, bean, position);
                setOnClick(image, bean, position);


            } else if (type == TYPE_IMAGE_RECE) {
                if (view == null)
                    view = mInflater.inflate(R.layout.layout_received_picture, parent, false);
                // The received-picture loading panel is always hidden, since the image helper
                // shows the placeholder while loading.
                View pb = ViewHolder.get(view, R.id.ll_loading);
                pb.setVisibility(View.GONE);
                ImageView image = ViewHolder.get(view, R.id.iv_image);
                BitmapUtil.showNetWorkImage(mContext, image,
                        "https://weixin.hospital.example/hcn-web/upload/" + bean.getVoiceImageFile(),
                        R.drawable.ic_default_img);
                MessageCommons(position, view, bean, R.drawable.avatar_none_doctor);
                setOnClick(image, bean, position);


            } else if (type == TYPE_VOICE_SEND) {
                if (view == null)
                    view = mInflater.inflate(R.layout.layout_sent_voice, parent, false);
                ProgressBar pb = ViewHolder.get(view, R.id.progressBar);
                ImageView staus_iv = ViewHolder.get(view, R.id.msg_status);
                switch (bean.state) {
                    case 0:
                        pb.setVisibility(View.GONE);
                        staus_iv.setVisibility(View.GONE);
                        break;
                    case 1:
                        pb.setVisibility(View.VISIBLE);
                        staus_iv.setVisibility(View.GONE);
                        break;
                    case 2:
                        pb.setVisibility(View.GONE);
                        staus_iv.setVisibility(View.VISIBLE);
                        break;
                }
                MessageCommons(position, view, bean, R.drawable.avatar_none);
                // Runs after MessageCommons so the voice icon and its click handler are set on the
                // same view the shared fields were filled into.
                handleVoiceMessage(view, TYPE_VOICE_SEND, bean);
                setOnClick(staus_iv, bean, position);

            } else if (type == TYPE_VOICE_RECT) {
                if (view == null)
                    view = mInflater.inflate(R.layout.layout_received_voice, parent, false);
                MessageCommons(position, view, bean, R.drawable.avatar_none_doctor);
                handleVoiceMessage(view, TYPE_VOICE_RECT, bean);
                // Uses a different ViewHolder helper class from the rest of the adapter to look up
                // the unread marker.
                View unread_voice = com.dalroro.android.common.utils.ViewHolder.get(view, R.id.iv_unread_voice);
                // 隐藏未读标志
                unread_voice.setVisibility(View.GONE);
            } else if (type == 7) {
                if (view == null)
                    view = mInflater.inflate(R.layout.layout_not_receive, parent, false);
            }
        }

        // For the header row the returned view also carries the picture click listeners set in
        // setImage.
        return view;
    }

    /**
     * 处理语音消息
     *
     * @param contentView 消息条目的视图
     * @param fromType    TYPE_VOICE_SEND 或 TYPE_VOICE_RECT
     * @param bean        语音消息
     */
    private void handleVoiceMessage(View contentView, int fromType, final ConsultationListVo bean) {
        // The voice "icon" is a TextView whose right compound drawable is swapped between a static
        // image and an animation.
        TextView iv_voice = ViewHolder.get(contentView, R.id.iv_voice);

        //语音图标绑定点击事件 ( 下载后 + 播放 )
        iv_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing every item's flag before setting this one keeps at most one row
                // animating after the redraw.
                for (ConsultationListVo msg : getAllList()) {
                    msg.isPlayingVoice = false;
                }
                bean.isPlayingVoice = true;
                notifyDataSetChanged();
                // The remote URL appends ".amr" and the stored access token as a query parameter
                // to the voice id.
                downloadFile(bean, bean.voiceImageFile, "https://weixin.hospital.example/pcn-core/service/chat/voice/" + bean.voiceImageFile + ".amr?accessToken=" + LocalDataUtil.getInstance().getAccessToken());
            }
        });

        // The flag is the only input here, so a redraw from notifyDataSetChanged is what starts or
        // stops the animation on each row.
        if (bean.isPlayingVoice) {
            int animResId;
            if (fromType == TYPE_VOICE_SEND) {
                animResId = R.drawable.voice_to_icon;
            } else {
                animResId = R.drawable.voice_from_icon;
            }
            iv_voice.setCompoundDrawablesWithIntrinsicBounds(0, 0, animResId, 0);
            // Index 2 of getCompoundDrawables is the right-hand drawable just set; the cast
            // assumes both animation resources are AnimationDrawables.
            AnimationDrawable voiceAnimation = (AnimationDrawable) iv_voice.getCompoundDrawables()[2];
            // 开始播放录制动画
            voiceAnimation.start();
        } else {
            int resId;
            if (fromType == TYPE_VOICE_SEND) {
                resId = R.drawable.chatto_voice_playing;
            } else {
                resId = R.drawable.chatfrom_voice_playing;
            }
            iv_voice.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
    }

    /**
     * Fills the name, avatar and timestamp shared by every bound layout; the avatar argument is
     * the placeholder, which differs for sent and received rows.
     */
    private void MessageCommons(int position, View view, ConsultationListVo bean, int avatar) {
        // 用户名、头像和时间
        TextView name = ViewHolder.get(view, R.id.tv_userid);
        name.setText(bean.getOperateUserName());
        RoundImageView avatr = ViewHolder.get(view, R.id.iv_userhead);
        BitmapUtil.showNetWorkImage(mContext, avatr,
                "https://weixin.hospital.example/hcn-web/upload/" + bean.getOperateUserPicture(),
                avatar);
        TextView timestamp = ViewHolder.get(view, R.id.timestamp);
        // A value longer than 15 characters is cut to its first 16, so a 19-character "yyyy-MM-dd
        // HH:mm:ss" shows as "yyyy-MM-dd HH:mm". When the time is empty the view's visibility is
        // left as the layout or recycled row had it.
        if (!StringUtil.isEmpty(bean.getOperateTime())) {
            if (bean.getOperateTime().length() > 15) {
                timestamp.setText(bean.getOperateTime().substring(0, 16));
            } else {
                timestamp.setText(bean.getOperateTime());
            }
            timestamp.setVisibility(View.VISIBLE);
        }


    }


    /**
     * All four picture slots are hidden first so a recycled header view never keeps pictures from
     * earlier data.
     */
    private void setImage(View view, ConsultationListVo item) {

        ImageView drawee1 = ViewHolder.get(view, R.id.drawee1);
        ImageView drawee2 = ViewHolder.get(view, R.id.drawee2);
        ImageView drawee3 = ViewHolder.get(view, R.id.drawee3);
        ImageView drawee4 = ViewHolder.get(view, R.id.drawee4);
        drawee1.setVisibility(View.GONE);
        drawee2.setVisibility(View.GONE);
        drawee3.setVisibility(View.GONE);
        drawee4.setVisibility(View.GONE);
        // Returning early here leaves urls unchanged, because clearing happens only after this
        // check.
        if (StringUtil.isEmpty(item.getPictureFileIdString()))
            return;
        // The picture ids are comma separated, for example "a,b,c" gives three URLs and three
        // visible slots.
        String[] array = item.getPictureFileIdString().split(",");
        urls.clear();
        // Only the first entry is checked, so ",b" yields no URLs at all while "a,,b" keeps the
        // empty middle entry.
        if (!StringUtil.isEmpty(array[0])) {
            for (int i = 0; i < array.length; i++) {
                String pic = "https://weixin.hospital.example/hcn-web/upload/" + array[i];
                urls.add(pic);
            }
        }
        // The nested size checks fill slots in order, so a list of five shows four thumbnails
        // while onClick still passes all five URLs.
        if (urls != null && urls.size() > 0) {
            int size = urls.size();
            BitmapUtil.showNetWorkImage(mContext, drawee1, urls.get(0), R.drawable.ic_default_img);
            drawee1.setOnClickListener(this);
            drawee1.setVisibility(View.VISIBLE);
            if (size > 1) {
                BitmapUtil.showNetWorkImage(mContext, drawee2, urls.get(1), R.drawable.ic_default_img);
                drawee2.setOnClickListener(this);
                drawee2.setVisibility(View.VISIBLE);
                if (size > 2) {
                    BitmapUtil.showNetWorkImage(mContext, drawee3, urls.get(2), R.drawable.ic_default_img);
                    drawee3.setOnClickListener(this);
                    drawee3.setVisibility(View.VISIBLE);
                    if (size > 3) {
                        BitmapUtil.showNetWorkImage(mContext, drawee4, urls.get(3), R.drawable.ic_default_img);
                        drawee4.setOnClickListener(this);
                        drawee4.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

    }


    /**
     * Message codes handled by handler below; refreshSeekTo and refreshSelectLast queue a refresh
     * before the scroll code.
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so all
     * three actions run there in the order posted.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_REFRESH_LIST:
                    notifyDataSetChanged();
                    break;
                case HANDLER_MESSAGE_SELECT_LAST:
                    // Scrolling only works when the hosting Activity is ConsultationInfoAct, since
                    // that is where the list view is obtained; otherwise the message is ignored.
                    if (activity instanceof ConsultationInfoAct) {
                        PullToRefreshListView listView = ((ConsultationInfoAct) activity).getListView();
                        // Guards an empty list, where getCount() - 1 would be -1.
                        if (getCount() > 0) {
                            listView.getRefreshableView().setSelection(getCount() - 1);
                        }
                    }
                    break;
                case HANDLER_MESSAGE_SEEK_TO:
                    int position = msg.arg1;
                    if (activity instanceof ConsultationInfoAct) {
                        PullToRefreshListView listView = ((ConsultationInfoAct) activity).getListView();
                        listView.getRefreshableView().setSelection(position);
                    }
                    break;
            }
        }
    };

    /**
     * Skips posting when a refresh is already queued, so a burst of calls produces one
     * notifyDataSetChanged.
     */
    public void refresh() {
        if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
            return;
        }
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
        handler.sendMessage(msg);
    }

    /**
     * The refresh is queued first so the new rows exist when the selection is applied; position is
     * used as given with no range check.
     */
    public void refreshSeekTo(int position) {
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    /**
     * Same ordering as refreshSeekTo, with the target computed at handling time as the last item.
     */
    public void refreshSelectLast() {
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
    }


    /**
     * Plays the voice file named by id from the local voice folder, downloading it first on a
     * background thread when it is missing. Playback callbacks and failures reset the bean's flag
     * and redraw so the row animation follows the actual playback state.
     */
    private void downloadFile(final ConsultationListVo bean, final String id, final String remoteUrl) {
        // mkdir creates only the last folder level, so the parent folders must already exist for
        // the download to be written.
        File file = new File(PathUtil.getInstance().getVoicePath() + "");
        if (!file.exists()) {
            file.mkdir();
        }
        final String fileName = PathUtil.getInstance().getVoicePath() + "" + "/" + id + ".amr";
        File file1 = new File(fileName);
        // Canonicalising both paths rejects an id such as "../x" that would resolve outside the
        // voice folder, and nothing is downloaded or played then.
        if (!isInsideFolder(file, file1)) {
            LogCat.i(TAG, "voice file outside voice folder:" + id);
            return;
        }
        // A cached file starts playback at once, with no download.
        if (file1.exists()) {
            // A cached file skips the download; the URL passed is rebuilt from the bean with the
            // same format as in the click handler.
            mVoiceUtils.playAudio(bean.voiceImageFile,
                    "https://weixin.hospital.example/pcn-core/service/chat/voice/" + bean.voiceImageFile + ".amr?accessToken=" + LocalDataUtil.getInstance().getAccessToken(),
                    new MessageVoiceUtils.OnPlayStateListener() {

                        @Override
                        public void OnPlayStart() {
                            bean.isPlayingVoice = true;
                            notifyDataSetChanged();
                        }

                        @Override
                        public void OnPlayEnd() {
                            bean.isPlayingVoice = false;
                            notifyDataSetChanged();
                        }
                    });
            return;
        }
        // Network and file I/O run off the main thread; every change to bean and the adapter is
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL urls = new URL(BitmapUtil.address(remoteUrl));
                    URLConnection conn = urls.openConnection();
                    InputStream is = conn.getInputStream();
                    int contentLength = conn.getContentLength();
                    LogCat.i(TAG, "contentLength:" + contentLength);
                    // Copies in 1 KB chunks until read returns -1; the reported content length is
                    // only logged, never checked against the bytes written.
                    byte[] bs = new byte[1024];
                    int len;
                    OutputStream os = new FileOutputStream(fileName);
                    while ((len = is.read(bs)) != -1) {
                        os.write(bs, 0, len);
                    }
                    os.close();
                    is.close();
                    // remoteUrl carries the access token, so only the id is logged
                    LogCat.i(TAG, "download-finish:" + id);
                    // Playback and its listener callbacks start on the UI thread because they
                    // change adapter state and call notifyDataSetChanged.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mVoiceUtils.playAudio(id,
                                    remoteUrl,
                                    new MessageVoiceUtils.OnPlayStateListener() {

                                        @Override
                                        public void OnPlayStart() {
                                            bean.isPlayingVoice = true;
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void OnPlayEnd() {
                                            bean.isPlayingVoice = false;
                                            notifyDataSetChanged();
                                        }
                                    });
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a bad URL or an HTTP error during connection, ends
                    // here and clears the playing flag so the row stops animating.
                    e.printStackTrace();
                    // A part-written file would count as cached on the next tap.
                    new File(fileName).delete();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bean.isPlayingVoice = false;
                            notifyDataSetChanged();
                            Toast.makeText(activity, "语音加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private static final String TAG = "VoiceDownload";

    /**
     * The trailing separator keeps a sibling folder whose name starts with the base name, such as
     * "voice2" beside "voice", from passing the prefix test. Any IOException while resolving a
     * path counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Clears the playing flag on every item and redraws once, so no voice row keeps animating.
     */
    public void stopAnmin() {
        for (int i = 0; i < getAllList().size(); i++) {
            getAllList().get(i).isPlayingVoice = false;
        }
        notifyDataSetChanged();
    }
}
