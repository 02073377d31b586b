/*
 * Shows push messages with their content, time and type. Read messages get a lighter text colour
 * than unread ones. The push date is parsed as epoch milliseconds and formatted as "yyyy-MM-dd
 * HH:mm", and the type text depends on msgType. setMessages swaps the list reference and refreshes
 * the list.
 */
package com.rensarix.maizuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.ob.responseOb.Message;
import com.rensarix.maizuo.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Message> messages;
	private View rowView;
	/**
	 * Created once and reused for every row; this constructor uses the device's default locale and
	 * time zone.
	 */
	private SimpleDateFormat timeFormat;

	public MessageAdapter(Context context, List<Message> messages) {
		this.context = context;
		this.messages = messages;
		inflater = LayoutInflater.from(context);
		timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}
	
	public void setMessages(List<Message> messages){
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// messages must be non-null, since neither the constructor nor setMessages turns null into
		// an empty list.
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		MessageHolder holder;
		if (convertView == null) {
			rowView = inflater.inflate(R.layout.item_mymessage, null);
			holder = new MessageHolder();
			holder.contentView = (TextView) rowView.findViewById(R.id.tv_message_content);
			holder.timeView = (TextView) rowView.findViewById(R.id.tv_message_time);
			holder.typeView = (TextView) rowView.findViewById(R.id.tv_message_type);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (MessageHolder) rowView.getTag();
		}
		holder.contentView.setText(messages.get(position).getPushContent());
		
		if ("1".equals(messages.get(position).getIsRead())) {//已读
			holder.contentView.setTextColor(context.getResources().getColor(R.color.black_26));
		} else {																												//未读
			holder.contentView.setTextColor(context.getResources().getColor(R.color.black_87));
		}
		
		// A missing, unparsable or zero push date gives empty time text; "abc" fails parsing,
		// leaves pushdate at 0 and clears the text, so a recycled row never keeps an old time.
		if (!StringUtil.isEmpty(messages.get(position).getPushDate())) {
			long pushdate = 0;
			try {
				pushdate = Long.parseLong(messages.get(position).getPushDate());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if(0 != pushdate){
				holder.timeView.setText(timeFormat.format(new Date(pushdate)));
			}else {
				holder.timeView.setText("");
			}
		} else {
			holder.timeView.setText("");
		}
		
		// msgType "1" maps to the member-message text, "0" or empty maps to the activity-message
		// text, and any other value clears the text so recycled rows drop a stale type.
		if ("1".equals(messages.get(position).getMsgType())) {//会员消息
			holder.typeView.setText("会员消息");
		} else if ("0".equals(messages.get(position).getMsgType()) || StringUtil.isEmpty(messages.get(position).getMsgType())) {//活动消息
			holder.typeView.setText("活动消息");
		} else {
			holder.typeView.setText("");
		}
		
		return rowView;

	}

	class MessageHolder {
		TextView contentView;
		TextView timeView;
		TextView typeView;
	}

}
