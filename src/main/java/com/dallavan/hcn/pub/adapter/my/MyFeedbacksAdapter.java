/*
 * Shows a user's feedback entries as rows with the submitted text and time, up to three attached
 * pictures and, when answered, the reply text and time. Each position's row is inflated once and
 * cached in map, then rebound from list on every getView call; the shared hold field points at the
 * current row's holder only during that call. Picture taps go to the PicClick registered through
 * setPicClick, with the full picture path list and the tapped index.
 */
package com.dallavan.hcn.pub.adapter.my;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.MyFeedbacksVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFeedbacksAdapter extends BaseAdapter {

    private List<MyFeedbacksVo> list;
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Reassigned on every getView call, so it describes only the row currently being bound.
     */
    private ViewHold hold;
    /**
     * Row views cached by position; convertView is never used, so each position keeps its own view
     * for the adapter's lifetime.
     */
    private Map<Integer, View> map;
    private PicClick picClick;

    public MyFeedbacksAdapter(Activity activity, List<MyFeedbacksVo> list) {
        this.list = list;
        map = new HashMap<>();
        this.context = activity;
        mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (map.get(position) == null) {
            hold = new ViewHold();
            view = mLayoutInflater.inflate(R.layout.my_feedbacks_item, null);
            hold.iv_pic1 = (ImageView) view.findViewById(R.id.iv_pic1);
            hold.iv_pic2 = (ImageView) view.findViewById(R.id.iv_pic2);
            hold.iv_pic3 = (ImageView) view.findViewById(R.id.iv_pic3);
            hold.tv_answer_content = (TextView) view.findViewById(R.id.tv_answer_content);
            hold.tv_answer_time = (TextView) view.findViewById(R.id.tv_answer_time);
            hold.tv_suggest_content = (TextView) view.findViewById(R.id.tv_suggest_content);
            hold.tv_suggest_time = (TextView) view.findViewById(R.id.tv_suggest_time);
            hold.ll_pics = (LinearLayout) view.findViewById(R.id.ll_pics);
            hold.rl_responce_statue = (RelativeLayout) view.findViewById(R.id.rl_responce_statue);
            hold.v_divider = view.findViewById(R.id.v_divider);
            hold.v_bg = view.findViewById(R.id.v_bg);
            view.setTag(hold);
            map.put(position, view);
        } else {
            view = map.get(position);
            hold = (ViewHold) view.getTag();
        }

        // avatar holds comma-separated picture paths, each loaded relative to a fixed upload base
        // address; null or empty hides the whole picture strip.
        String picPath = list.get(position).avatar;
        if (picPath == null||"".equals(picPath)) {
            hold.ll_pics.setVisibility(View.GONE);
        }else {
            hold.ll_pics.setVisibility(View.VISIBLE);
            // split drops trailing empty strings, so "a.jpg,b.jpg," counts as two paths; with four
            // or more paths no branch below runs and the images keep whatever an earlier bind or
            // the layout set.
            String[] picPaths = picPath.split(",");
            final List<String> stringList = Arrays.asList(picPaths);
            if (stringList.size()  == 1) {
                BitmapUtil.showNetWorkImage(context,hold.iv_pic1, "https://upload.example/hcn-web/upload/"+stringList.get(0),
                        R.drawable.add_picture);
                hold.iv_pic1.setVisibility(View.VISIBLE);
                hold.iv_pic2.setVisibility(View.GONE);
                hold.iv_pic3.setVisibility(View.GONE);
            }else if (stringList.size() == 2) {
                BitmapUtil.showNetWorkImage(context,hold.iv_pic1, "https://upload.example/hcn-web/upload/"+stringList.get(0),
                        R.drawable.add_picture);
                BitmapUtil.showNetWorkImage(context,hold.iv_pic2, "https://upload.example/hcn-web/upload/"+stringList.get(1),
                        R.drawable.add_picture);
                hold.iv_pic1.setVisibility(View.VISIBLE);
                hold.iv_pic2.setVisibility(View.VISIBLE);
                hold.iv_pic3.setVisibility(View.GONE);
            }else if (stringList.size() == 3) {
                BitmapUtil.showNetWorkImage(context,hold.iv_pic1, "https://upload.example/hcn-web/upload/"+stringList.get(0),
                        R.drawable.add_picture);
                BitmapUtil.showNetWorkImage(context,hold.iv_pic2, "https://upload.example/hcn-web/upload/"+stringList.get(1),
                        R.drawable.add_picture);
                BitmapUtil.showNetWorkImage(context,hold.iv_pic3, "https://upload.example/hcn-web/upload/"+stringList.get(2),
                        R.drawable.add_picture);
                hold.iv_pic1.setVisibility(View.VISIBLE);
                hold.iv_pic2.setVisibility(View.VISIBLE);
                hold.iv_pic3.setVisibility(View.VISIBLE);
            }
            // Listeners go on all three images even when some are hidden, and each passes its
            // fixed index; picClick must be set through setPicClick before any tap.
            hold.iv_pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picClick.picClic(stringList, 0);
                }
            });
            hold.iv_pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picClick.picClic(stringList, 1);
                }
            });
            hold.iv_pic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picClick.picClic(stringList, 2);
                }
            });
        }

        hold.tv_suggest_time.setText(list.get(position).createDt);
        // Uses the single-argument URLDecoder.decode, which decodes with the platform default
        // charset.
        hold.tv_suggest_content.setText(URLDecoder.decode(list.get(position).content));//意见
        // statusType "1" shows the reply block and divider and hides v_bg; any other value,
        // including null, does the opposite.
        if (list.get(position).statusType != null && "1".equals(list.get(position).statusType)) {
            hold.rl_responce_statue.setVisibility(View.VISIBLE);
            hold.v_divider.setVisibility(View.VISIBLE);
            hold.v_bg.setVisibility(View.GONE);
            hold.tv_answer_content.setText(list.get(position).replyContent);//答复
            hold.tv_answer_time.setText(list.get(position).replyDt);//答复
        } else {
            hold.rl_responce_statue.setVisibility(View.GONE);
            hold.v_divider.setVisibility(View.GONE);
            hold.v_bg.setVisibility(View.VISIBLE);
            //未答复
        }
        return view;
    }

    public void setPicClick(PicClick picClick) {
        this.picClick = picClick;
    }

    private class ViewHold {
        public TextView tv_suggest_content;
        public TextView tv_suggest_time;
        public TextView tv_answer_content;
        public TextView tv_answer_time;
        public ImageView iv_pic1;
        public ImageView iv_pic2;
        public ImageView iv_pic3;
        public LinearLayout ll_pics;
        public RelativeLayout rl_responce_statue;
        public View v_divider;
        public View v_bg;
    }
    /**
     * position is 0, 1 or 2 for iv_pic1 to iv_pic3, and picList is the full split avatar list.
     */
    public interface PicClick {
        void picClic(List<String> picList, Integer position);
    }
}
