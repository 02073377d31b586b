/*
 * Shows member welfare items with a rounded picture, title, spec and notices, and opens an item's
 * link in WebActivity when its action text is tapped. Rows reuse views through a WelfareHolder
 * kept in the view's tag. setWelfareItems replaces the contents of the held list and then
 * refreshes the list.
 */
package com.rensarix.maizuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.WebActivity;
import com.rensarix.maizuo.ob.responseOb.MemberWelfareGround;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MemberWelfareAdapter extends BaseAdapter {

	private Context context;
	private List<MemberWelfareGround> welfareItems;
	private LayoutInflater inflater;
	/**
	 * Holds the row produced or reused by the latest getView call.
	 */
	private View rootView;

	public MemberWelfareAdapter(Context context, List<MemberWelfareGround> welfareItems) {
		this.context = context;
		this.welfareItems = welfareItems;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The input is copied before clear(), so passing the adapter's own list back in keeps its
	 * items; a null argument changes nothing.
	 */
	public void setWelfareItems(List<MemberWelfareGround> welfareItems) {
		if (welfareItems != null) {

			if (this.welfareItems == null) {
				this.welfareItems = new ArrayList<MemberWelfareGround>();
			}
			List<MemberWelfareGround> items = new ArrayList<MemberWelfareGround>(welfareItems);
			this.welfareItems.clear();
			this.welfareItems.addAll(items);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Needs a non-null list: a null constructor argument is only replaced once setWelfareItems
		// is called with a non-null list.
		return welfareItems.size();
	}

	@Override
	public Object getItem(int position) {
		return welfareItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WelfareHolder holder;
		if (convertView == null) {
			rootView = inflater.inflate(R.layout.item_member_welfare, null);
			holder = new WelfareHolder();
			holder.actionView = (TextView) rootView.findViewById(R.id.tv_member_welfare_scramble);
			holder.iconView = (RoundedImageView) rootView.findViewById(R.id.img_member_welfare_icon);
			holder.titleView = (TextView) rootView.findViewById(R.id.tv_member_welfare_content);
			holder.specView = (TextView) rootView.findViewById(R.id.tv_member_welfare_description);
			holder.noticesView = (TextView) rootView.findViewById(R.id.tv_member_welfare_count);
			rootView.setTag(holder);
		} else {
			rootView = convertView;
			holder = (WelfareHolder) rootView.getTag();
		}
		ImageLoaderManager.getInstance().displayImage(holder.iconView, welfareItems.get(position).getPic(), 
				(int)context.getResources().getDimension(R.dimen.px142));
		holder.titleView.setText(welfareItems.get(position).getTitle());
		holder.specView.setText(welfareItems.get(position).getSpec());
		holder.noticesView.setText(welfareItems.get(position).getNotices());
		// The click reads the item by the captured position at tap time and passes its getLink
		// value as the "url" extra.
		holder.actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String jumpUrl = null;
				if(StringUtil.isEmpty(jumpUrl)){
					jumpUrl = welfareItems.get(position).getLink();
				}
				
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", jumpUrl);
				context.startActivity(intent);
			}
		});
		return rootView;
	}

	class WelfareHolder {
		RoundedImageView iconView;
		TextView titleView;
		TextView specView;
		TextView noticesView;
		TextView actionView;
	}

}
