/*
 * Shows messages as rows whose time and content are drawn in fake bold while isViewed equals
 * Message.COMMON_NO, and in normal weight when it equals COMMON_YES. Each row click passes its
 * position to the ClickCallBackListener when one is set. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.solrobex.canmao.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrobex.canmao.R;
import com.solrobex.canmao.model.Message;
import com.solrobex.canmao.utils.ClickCallBackListener;

import java.util.List;

/**
 * 消息列表
 */
public class MessageListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Message> mList;
    private ClickCallBackListener clickCallBackListener;

    public MessageListAdapter(Context context, List<Message> mList, ClickCallBackListener clickCallBackListener) {
        this.mContext = context;
        this.mList = mList;
        this.clickCallBackListener = clickCallBackListener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the click callback identifies a message by its position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.message_list_item,null);
            holder.timeTV = (TextView) convertView.findViewById(R.id.time_tv);
            holder.contentTV = (TextView) convertView.findViewById(R.id.content_tv);
            holder.tickIV = (ImageView)convertView.findViewById(R.id.tick_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Message message = (Message) this.getItem(position);
        // isViewed is unboxed here, so it must not be null. Each branch sets both paints so a
        // recycled row loses the weight of the message it showed before. A value that matches
        // neither constant leaves the text and weight as the recycled row had them.
        if (message.isViewed.shortValue() == Message.COMMON_YES) {
            holder.contentTV.setText(message.messageContent);
            // setFakeBoldText changes the TextView's own paint, so the weight stays on this view
            // until a later bind sets it again.
            TextPaint tp = holder.timeTV.getPaint();
            tp.setFakeBoldText(false);
            TextPaint tp2 = holder.contentTV.getPaint();
            tp2.setFakeBoldText(false);
        } else if(message.isViewed.shortValue() == Message.COMMON_NO) {
            holder.contentTV.setText(message.messageContent);
            TextPaint tp = holder.timeTV.getPaint();
            tp.setFakeBoldText(true);
            TextPaint tp2 = holder.contentTV.getPaint();
            tp2.setFakeBoldText(true);
        }

        // A new listener on every bind keeps the captured position matched to the message now
        // shown in this recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBackListener != null) {
                    clickCallBackListener.click(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView timeTV,contentTV;
        ImageView tickIV;
    }
}
