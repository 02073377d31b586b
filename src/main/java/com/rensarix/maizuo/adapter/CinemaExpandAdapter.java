/*
 * Feeds an expandable list in which each group is a RegionInfo and each child is a cinema from
 * that region's cinema list. The same adapter also answers the HeaderExpandListView's
 * pinned-header callbacks. Group rows show the region name, with a count added depending on
 * expansion state and the region's count string. Child rows show the cinema name and description,
 * and they become clickable only under the arrow conditions checked in getChildView. The header
 * callbacks read expansion state from the listView passed to the constructor. Values reported
 * through onItemChanged are kept per group and read back by measureSize.
 */
package com.rensarix.maizuo.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.BaseActivity;
import com.rensarix.maizuo.main.OrderConfirmActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.responseOb.CityCinemaInfo;
import com.rensarix.maizuo.ob.responseOb.RegionInfo;
import com.rensarix.maizuo.utils.CinemaUtils;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.custom.HeaderExpandListView;
import com.rensarix.maizuo.view.custom.ItemLayoutCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 按区域分组的影院列表适配器
 */
public class CinemaExpandAdapter extends BaseExpandableListAdapter implements ItemLayoutCallback {

    private BaseActivity activity;
    private List<RegionInfo> regions;
    
    private HeaderExpandListView listView;
    /**
     * Values reported per group through onItemChanged. The map is created on the first report, so
     * until then measureSize treats every group as having no entry.
     */
    private HashMap<Integer, Integer> childSelections;
    /**
     * Both flags start false, so child rows stay unclickable until setArrowEnabled(true) is
     * called.
     */
    private boolean arrowEnabled = false;
    private boolean chooseCinema = false;

    public CinemaExpandAdapter(BaseActivity activity, List<RegionInfo> regions, HeaderExpandListView listView) {
        this.activity = activity;
        this.regions = regions;
        this.listView = listView;
    }

    /**
     * Stores the given list itself and redraws. Passing null gives zero groups.
     */
    public void setRegions(List<RegionInfo> regions) {
        this.regions = regions;
        notifyDataSetChanged();
    }
    
    /**
     * 设置业务字段，true：进入场次列表 false：只显示影院列表
     */
    public void setChooseCinema(boolean chooseCinema) {
        // No redraw is requested here. Click listeners read this field when the click happens, so
        // listeners already attached pick up the new value at once.
        this.chooseCinema = chooseCinema;
    }
    
    public void setArrowEnabled(boolean arrowEnabled) {
		// No redraw is requested here, so only child rows bound after this call reflect the new
		// value.
		this.arrowEnabled = arrowEnabled;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A negative position, such as the -1 group a header lookup may pass, returns null instead
        // of indexing the list.
        if(groupPosition<0){
            return null;
        }
        // Returns null when the region has no cinema list. The regions list itself is not
        // null-checked here.
        return regions.get(groupPosition).getCityCinemaInfos()==null?null:regions.get(groupPosition).getCityCinemaInfos().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only child positions, unique within one group; hasStableIds reports false to
        // match.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each level (negative position, null regions, null region, null cinema list) falls back
        // to 0. This lets getChildView rely on no children being requested for such groups.
        if(groupPosition<0){
            return 0;
        }
        if(regions != null){
            if(regions.get(groupPosition)!= null){
                if(regions.get(groupPosition).getCityCinemaInfos() != null){
                    return regions.get(groupPosition).getCityCinemaInfos().size();
                }
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if(groupPosition<0){
            return null;
        }
        return regions.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return regions == null ? 0 : regions.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Negative positions map to id 0.
        return groupPosition<0? 0 : groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        RegionInfo region = regions.get(groupPosition);
        if (null == region) {
            return null;
        }
		// Writes "0" into the shared RegionInfo when it is expanded and has neither a count nor
		// supported cinema ids. A later collapsed render then takes the "(0)" branch.
		if (StringUtil.isEmpty(region.getCinemaCount())
				&& listView.isGroupExpanded(groupPosition)
				&& StringUtil.isEmpty(region.getSupportCinemaIds())) {
    		region.setCinemaCount("0");
        }
        RegionViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(activity, R.layout.item_cinema_panel, null);
            holder = new RegionViewHolder();
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_cinema_panel_title);
            holder.name = (TextView) convertView.findViewById(R.id.cinema_panel_name);
            convertView.setTag(holder);
        }else if(convertView.getTag() !=null && "0".equals(convertView.getTag().toString())){
        	convertView = View.inflate(activity, R.layout.item_cinema_panel, null);
            holder = new RegionViewHolder();
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_cinema_panel_title);
            holder.name = (TextView) convertView.findViewById(R.id.cinema_panel_name);
            convertView.setTag(holder);
        }else{
        	holder = (RegionViewHolder) convertView.getTag();
        }
        if (listView.isGroupExpanded(groupPosition)) {//展开
        	// When expanded, the shown number is the live list size rather than the count string.
        	// For example, a region named A with 3 cinemas shows "A(3)".
        	if(!StringUtil.isEmpty(region.getCinemaCount())){
            	holder.name.setText(region.getRegionName() + "(" + getChildrenCount(groupPosition) + ")");
        	}else{
				holder.name.setText(region.getRegionName());
        	}
        }else{
        	// When collapsed, a number appears only if the count string is exactly "0", giving
        	// "A(0)". Any other count shows just the name.
        	if(!StringUtil.isEmpty(region.getCinemaCount()) && "0".equals(region.getCinemaCount())){
            	holder.name.setText(region.getRegionName() + "(" + 0 + ")");
        	}else{
				holder.name.setText(region.getRegionName());
        	}
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // There is no null check on the cinema list. getChildrenCount returns 0 for such groups,
        // so no child should be requested.
        final CityCinemaInfo cinema = regions.get(groupPosition).getCityCinemaInfos().get(childPosition);
        if (null == cinema) {
            return null;
        }
        CinemaViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(activity, R.layout.item_cashcardsupportcinema, null);
            holder = new CinemaViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.address = (TextView) convertView.findViewById(R.id.cinema_addr);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_cinema_arrow);
            convertView.setTag(holder);
        } else {
            holder = (CinemaViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind because the row may be recycled from another
        // cinema. Each listener captures this call's final cinema.
        if (OrderConfirmActivity.instance == null && arrowEnabled) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                	VdsAgent.onClick(this, v);
                	if(chooseCinema){
                		CinemaUtils cinemaUtils = new CinemaUtils(activity, MaizuoApplicationLike.getMaizuoApplication(), activity.getSharedPreferences());
                		cinemaUtils.openCinemaSchedule(activity, cinema.getCinemaID(), cinema.getCinemaName());
                	}
                }
            });
            holder.arrow.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.selector_frame_top);
        } else {
        	// Clears any listener left on a recycled row that was clickable before, along with its
        	// arrow and pressed background.
        	convertView.setOnClickListener(null);
        	convertView.setClickable(false);
        	holder.arrow.setVisibility(View.GONE);
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.name.setText(cinema.getCinemaName());
        holder.address.setText(cinema.getGoodsFitDes());
        return convertView;
    }

    class CinemaViewHolder {
        TextView name,address;
        ImageView arrow;
    }

    class RegionViewHolder {
        RelativeLayout titleLayout;
        TextView name;
    }

	/**
	 * Compute the single change offset
	 * 
	 * 1 represent a child view will change his position;2 represent a footer
	 * need to change position;0 represent a header no need to change position;
	 */
	@Override
	public int computeOffset(int group, int child) {
		// For a group with 3 children, child 2 gives 2 and child 0 gives 1. Child -1 gives 0 when
		// the group is collapsed and 1 when expanded. For a group with no children, -1 equals 0 -
		// 1, so 2 is returned before the header check.
		int result = 1;
		if (child == getChildrenCount(group) - 1) {
			result = 2;
		} else if (child == -1 && null != listView && !listView.isGroupExpanded(group)) {
			result = 0;
		}
		return result;
	}

	@Override
	public void bindView(View view, int group, int child, int position) {

		// An unknown or negative group yields a null title, which clears the pinned header's text.
		RegionInfo region = (RegionInfo) getGroup(group);
		String title = region == null ? null : region.getRegionName();
		TextView titleView = (TextView) view.findViewById(R.id.cinema_panel_name);
		titleView.setText(title);
	}

	@Override
	public void onItemChanged(int group, int withDiff) {
		if (null == childSelections) {
			childSelections = new HashMap<Integer, Integer>();
		}
		childSelections.put(group, withDiff);
	}

	/**
	 * Returns the value stored for the group, or 0 if none.
	 */
	@Override
	public int measureSize(int group) {
		return null != childSelections && childSelections.containsKey(group) ? childSelections.get(group) : 0;
	}
}
