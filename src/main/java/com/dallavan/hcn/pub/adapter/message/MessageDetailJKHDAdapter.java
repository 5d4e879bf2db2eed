/*
 * Binds a list of MessageDetailVo entries to FlingRightView rows, each showing a time, an image,
 * content and either a title or sender and remark lines, some of it read from the item's JSON
 * extras. getView inflates one row per position once, caches it in converMap and rebinds it on
 * every call. A tap either toggles the row's delete checkbox or opens a detail screen chosen by
 * the adapter-wide MessageVo's businessType. showCheckBox, hideCheckBox and hideCheckBox2 switch
 * checkbox display through ifCheckBox, while setIfCheckBox separately sets isIfCheckBox, which
 * decides what a tap does. findIndex then collects the notificationId tags of the checked cached
 * rows.
 */
package com.dallavan.hcn.pub.adapter.message;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.alibaba.fastjson.JSONObject;
import com.dalroro.android.common.utils.LogCat;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsDetailActivity;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.model.service.HealthyActivitiesVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.view.FlingRightView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDetailJKHDAdapter extends BaseAdapter {
    private List<MessageDetailVo> dataList;
    private Context context;
    private LayoutInflater mLayoutInflater;
    private MessageVo messageVo;
    private boolean ifCheckBox = false;
    /**
     * Result list reused by findIndex and cleared at the start of every call, so a list returned
     * earlier changes when findIndex runs again.
     */
    private List<Object> deleIndex;
    /**
     * Receives the row returned by each getView call, including repeated calls for the same cached
     * row.
     */
    private List<FlingRightView> flingRightViewList;
    private LongClick longClickListener;
    // One cached row view per position; convertView is not reused
    private Map<Integer, View> converMap;

    public MessageDetailJKHDAdapter(MessageVo messageVo, Context baseActivity) {
        dataList = new ArrayList<>();
        mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.messageVo = messageVo;
        context = baseActivity;
        flingRightViewList = new ArrayList<>();
        deleIndex = new ArrayList<>();
        converMap = new HashMap<>();
        // 15 dp converted to pixels for the current display density and rounded; for example, 15
        // dp at density 2.0 gives 30 px.
        paddingLR = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics()));
    }

    /**
     * Replaces the backing list by reference rather than copying it; cached rows in converMap stay
     * keyed by position and are rebound from the new list on the next getView.
     */
    public void refresh(List<MessageDetailVo> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MessageDetailVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int paddingLR;

    @Override
    public View getView(final int p, View v, ViewGroup arg2) {
        ViewHolder holder;
        FlingRightView layout = (FlingRightView) v;
        final int position = p;
        if (converMap.get(position) == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the item layout's root layout params are not applied;
            // the row is then set as content of a new FlingRightView.
            View view = mLayoutInflater.inflate(R.layout.message_detail_jkhd_item, null);
            layout = new FlingRightView(context);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.header = (ImageView) view.findViewById(R.id.header);
            // The delete checkbox is looked up in the FlingRightView wrapper itself, not in the
            // inflated item view.
            holder.cb_delete = (CheckBox) layout.findViewById(R.id.cb_delete);
            holder.rl_holder = (RelativeLayout) view.findViewById(R.id.rl_holder);
            holder.rel_all = (RelativeLayout) view.findViewById(R.id.rel_all);
            holder.lin_jkhd = (LinearLayout) view.findViewById(R.id.lin_jkhd);
            holder.tv_jkhd_title = (TextView) view.findViewById(R.id.tv_jkhd_title);
            holder.img_jkhd = (ImageView) view.findViewById(R.id.img_jkhd);
            holder.tv_jkhd_content = (TextView) view.findViewById(R.id.tv_jkhd_content);
            holder.tv_sendname = (TextView) view.findViewById(R.id.tv_sendname);
            holder.tv_remarks = (TextView) view.findViewById(R.id.tv_remarks);
            holder.tv_look = (TextView) view.findViewById(R.id.tv_look);
            layout.setContentView(view);
            layout.setTag(holder);
            converMap.put(position, layout);
        } else {
            layout = (FlingRightView) converMap.get(position);
            holder = (ViewHolder) layout.getTag();
        }
        // Binding runs for cached and new rows alike, so the branches below set every visibility
        // explicitly to undo what an earlier bind left.
        final MessageDetailVo item = dataList.get(position);
        // extras is parsed as a JSON object on each bind; its keys sendMsgName, remarks, img, id,
        // flag and url feed both the display and the tap handler.
        final JSONObject jsStr = JSONObject.parseObject(item.extras);

        // Display depends on the item's own businessType: "615" hides the title, shows the sender
        // and remark lines and loads img as a full address, while any other value shows the title
        // and loads img relative to a fixed upload base address.
        if (item.businessType.equals("615")) {
            holder.tv_jkhd_title.setVisibility(View.GONE);
            holder.tv_sendname.setVisibility(View.VISIBLE);
            holder.tv_remarks.setVisibility(View.VISIBLE);
            holder.tv_sendname.setText("推送人：" + jsStr.getString("sendMsgName"));
            holder.tv_remarks.setText("备注：" + jsStr.getString("remarks"));
            holder.tv_look.setText("去看看");
            BitmapUtil.showNetWorkImage(context, holder.img_jkhd, jsStr.getString("img"), R.drawable.ic_default_img);
        } else {
            holder.tv_jkhd_title.setVisibility(View.VISIBLE);
            holder.tv_sendname.setVisibility(View.GONE);
            holder.tv_remarks.setVisibility(View.GONE);
            holder.tv_look.setText("查看全部");
            BitmapUtil.showNetWorkImage(context, holder.img_jkhd, "https://upload.example/hcn-web/upload/" + jsStr.getString("img"), R.drawable.ic_default_img);
        }
        // The checkbox carries the notificationId so findIndex can report checked rows by id
        // rather than by position.
        holder.cb_delete.setTag(item.notificationId);
        holder.time.setText(item.sendTime);
        holder.lin_jkhd.setTag(dataList.get(position));
        holder.tv_jkhd_title.setText(item.title);
        holder.tv_jkhd_content.setText(item.content);

        // Final copy of the holder so the anonymous listener can reach this row's checkbox.
        final ViewHolder itemHolder = holder;
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // isIfCheckBox is set only through setIfCheckBox and is independent of ifCheckBox;
                // when true, a tap flips the checkbox instead of navigating.
                if (isIfCheckBox) {
                    itemHolder.cb_delete.setChecked(!itemHolder.cb_delete.isChecked());
                } else {
                    // Navigation follows the adapter's MessageVo businessType, not the item's; for
                    // "612" the extras id must be a numeric string for parseLong before
                    // HealthyNewsDetailActivity is started.
                    if (messageVo.businessType.equals("612")) {
                        HealthyActivitiesVo bean = new HealthyActivitiesVo();
                        bean.title = item.title;
                        bean.id = Long.parseLong(jsStr.getString("id"));
                        Intent intent = new Intent(context, HealthyNewsDetailActivity.class);
                        intent.putExtra("key1", 702);
                        intent.putExtra("key2", bean);
                        intent.putExtra("key3", jsStr.getString("flag"));
                        context.startActivity(intent);
                    } else if (messageVo.businessType.equals("615")) {
                        // An empty url makes the tap do nothing; otherwise the text after '?' (or
                        // the whole url if there is none) must hold a numeric id, e.g.
                        // "detail?id=42&x=1" yields 42 as the Key1 extra for the mall detail
                        // action.
                        String url = jsStr.getString("url");
                        if (StringUtils.isEmpty(url))
                            return;
                        final long id = Long.parseLong(parseUrlParams(url.substring(url.indexOf("?") + 1)).get("id"));
                        MallIntent mallIntent = new MallIntent() {
                            @Override
                            public String createUri(Context mCtx) {
                                return mCtx.getResources().getString(R.string.action_mall_detail);
                            }

                            @Override
                            public Intent createIntent() {
                                return new Intent().putExtra("Key1", id);
                            }
                        };
                        IntentHelper.openClass(context,mallIntent);
                    }
                }
            }
        });
        flingRightViewList.add(layout);

        // Checkbox visibility follows ifCheckBox on every bind, so showCheckBox and hideCheckBox2
        // take effect through their notifyDataSetChanged call.
        if (ifCheckBox) {
            layout.checkBoxShow();
        } else {
            layout.checkBoxGone();
        }
        return layout;
    }

    public void setLongClickListener(LongClick longclick) {
        longClickListener = longclick;
    }

    public void showCheckBox() {
        ifCheckBox = true;
        notifyDataSetChanged();
    }

    /**
     * Only clears the flag; rows keep their current checkbox visibility until something triggers
     * getView again.
     */
    public void hideCheckBox() {
        ifCheckBox = false;
    }

    /**
     * Unchecks the box of every cached row, including off-screen ones, before rebinding so the
     * boxes are cleared when shown again.
     */
    public void hideCheckBox2() {
        ifCheckBox = false;
        for (Map.Entry<Integer, View> entry : converMap.entrySet()) {
            CheckBox checkBox = (CheckBox) entry.getValue().findViewById(R.id.cb_delete);
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public interface LongClick {
        public void longClick(View view, MessageDetailVo messageDetailVo, View relativeLayout);
    }

    /**
     * Scans all cached rows, not only visible ones, and returns checked notificationId tags in
     * HashMap iteration order, which need not follow list position.
     */
    public List<Object> findIndex() {
        deleIndex.clear();
        for (Map.Entry<Integer, View> entry : converMap.entrySet()) {
            CheckBox checkBox = (CheckBox) entry.getValue().findViewById(R.id.cb_delete);
            if (checkBox.isChecked()) {
                Object string = checkBox.getTag();
                deleIndex.add(string);
            }
        }
        return deleIndex;
    }

    public void setIfCheckBox(boolean ifCheckBox) {
        isIfCheckBox = ifCheckBox;
    }

    /**
     * Holds a row's child views, looked up once at inflation and reached later through the row's
     * tag.
     */
    public static class ViewHolder {
        public ImageView header;
        public TextView name;
        public TextView time;
        public ImageView img_jkhd;
        public TextView text;
        public LinearLayout lin_fwjl;
        public LinearLayout lin_public;
        public TextView tv_fwjl;
        public CheckBox cb_delete;
        public RelativeLayout rl_fwjl;
        public RelativeLayout rl_holder;
        public RelativeLayout rel_all;
        public LinearLayout lin_jkhd;
        public TextView tv_jkhd_title, tv_jkhd_content, tv_sendname, tv_remarks, tv_look;
    }

    private boolean isIfCheckBox = false;

    /**
     * Splits on '&' and each pair on '=', UTF-8 decoding the value; e.g. "a=1&b=x%20y" gives a=1
     * and b="x y". A pair without '=' is skipped, only the text between the first and second '='
     * is kept, a decode failure is logged and skipped, null gives an empty map, and a repeated key
     * keeps its last value.
     */
    public HashMap<String, String> parseUrlParams(String urlparams) {
        HashMap<String, String> result = new HashMap<>();
        if (urlparams == null) {
            return result;
        }
        String[] params = urlparams.split("&");
        for (String param : params) {
            String[] pp = param.split("=");
            if (pp.length >= 2) {
                try {
                    String value = URLDecoder.decode(pp[1].trim(), "UTF-8");
                    result.put(pp[0].trim(), value);
                } catch (Exception e) {
                    LogCat.e("WebviewActivity", "parseUrlParams", e);
                }
            }
        }
        return result;
    }
}
