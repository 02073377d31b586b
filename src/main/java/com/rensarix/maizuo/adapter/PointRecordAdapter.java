/*
 * Lists a user's point records, choosing one of two row layouts by each record's showtype. Each
 * row is filled with the signed point change, remark, week and time text, and an icon picked by
 * action id. Rows for show type 0 also show a group title. Records arrive through setRecords, and
 * a null list gives no rows. Each row keeps its show type in a second tag so a recycled row built
 * for the other layout can be rebuilt.
 */
package com.rensarix.maizuo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.UserPointRecordActivity.UserPointRecordPlus;

import java.util.List;

public class PointRecordAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Null until setRecords is called.
	 */
	private List<UserPointRecordPlus> records;
	
	public PointRecordAdapter(Context context) {
		this.context = context;
	}

	public void setRecords(List<UserPointRecordPlus> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == records ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		// Not null-checked; it is reached only for positions below getCount, which is 0 while
		// records is null.
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserPointRecordPlus record = records.get(position);
		// Only show types 0 and 1 are mapped to a layout.
		int showType = record.getShowtype();
		PointRecordViewHolder holder;
		if (null == convertView) {
			if (showType == 0) {
				convertView = View.inflate(context, R.layout.item_user_point_record1, null);
			} else if (1 == showType) {
				convertView = View.inflate(context, R.layout.item_user_point_record2, null);
			}
			holder = new PointRecordViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.point = (TextView) convertView.findViewById(R.id.tv_point);
			holder.way = (TextView) convertView.findViewById(R.id.tv_way);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			if (showType == 0) {
				holder.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
			}
			convertView.setTag(holder);
			// The show type is stored under its own key beside the holder, so a later bind can
			// compare it with the next record's type.
			convertView.setTag(R.id.show_type, showType);
		} else {
			holder = (PointRecordViewHolder) convertView.getTag();
			// BaseAdapter reports a single view type by default, so the list may hand back a row
			// built for the other layout. When the stored type differs, the row and its holder are
			// rebuilt.
			int viewShowType = (int) convertView.getTag(R.id.show_type);
			if(viewShowType != showType){
				if (showType == 0) {
					convertView = View.inflate(context, R.layout.item_user_point_record1, null);
				} else if (1 == showType) {
					convertView = View.inflate(context, R.layout.item_user_point_record2, null);
				}
				holder = new PointRecordViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.point = (TextView) convertView.findViewById(R.id.tv_point);
				holder.way = (TextView) convertView.findViewById(R.id.tv_way);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				if (showType == 0) {
					holder.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
				}
				convertView.setTag(holder);
				convertView.setTag(R.id.show_type, showType);
			}
		}
		String actionId = record.getActionId();
		// Positive counts get a plus sign, so 50 shows "+50". Zero and negative counts keep their
		// own form, so -20 shows "-20".
		if(record.getCount() > 0){
			holder.point.setText("+" + record.getCount());
		}else{
			holder.point.setText("" + record.getCount());
		}
		holder.way.setText(record.getRemark());
		holder.date.setText(record.getWeekInfo());
		holder.time.setText(record.getTimeInfo());
		// Only the type 0 holder has groupName filled in, so it is written only for that type.
		if (showType == 0) {
			holder.groupName.setText(record.getTitle());
		}
		// The icon is picked by action id string. "6", "8", a null id and any unlisted id all get
		// the default icon, and "101" and "105" share the point-consume icon.
		if ("1".equals(actionId)) {// 注册账户送积分
						
			holder.icon.setBackgroundResource(R.drawable.rectangle_register);

		} else if ("2".equals(actionId)) {// 影评奖励积分
			
			holder.icon.setBackgroundResource(R.drawable.rectangle_filmcritic);

		} else if ("3".equals(actionId)) {// 完善资料
			
			holder.icon.setBackgroundResource(R.drawable.rectangle_perfectinfo);

		} else if ("4".equals(actionId)) {// 影院消费送积分
			
			holder.icon.setBackgroundResource(R.drawable.rectangle_consume);

		} else if ("5".equals(actionId)) {// 签到赠送积分
			
			holder.icon.setBackgroundResource(R.drawable.rectangle_signin);

		} else if ("6".equals(actionId)) {
			
			holder.icon.setBackgroundResource(R.drawable.icon_score_default);

		} else if ("7".equals(actionId)) {// 邀请好友送积分
			
			holder.icon.setBackgroundResource(R.drawable.rectangle_invite_friends);

		} else if ("8".equals(actionId)) {
			
			holder.icon.setBackgroundResource(R.drawable.icon_score_default);

		} else if ("100".equals(actionId)) {// 退票
						
			holder.icon.setBackgroundResource(R.drawable.rectangle_rollback);

		} else if ("101".equals(actionId)) {// 积分消费
			
			holder.icon.setBackgroundResource(R.drawable.rectangle_pointconsume);
			
		}else if("105".equals(actionId)){
			
			holder.icon.setBackgroundResource(R.drawable.rectangle_pointconsume);
			
		}else{
			holder.icon.setBackgroundResource(R.drawable.icon_score_default); 
		}
		return convertView;
	}

	class PointRecordViewHolder {
		TextView groupName;
		ImageView icon;
		TextView point;
		TextView way;
		TextView date;
		TextView time;
	}

}
