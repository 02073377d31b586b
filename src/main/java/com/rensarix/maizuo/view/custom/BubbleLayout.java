/*
 * Places small icon-and-text bubbles inside a RelativeLayout, each at a position given as a
 * fraction of the layout's current width and height. setBubbleInfos reads the size, clears earlier
 * children, and inflates one bubble per usable entry, offsetting it with left and top margins.
 * Entries with empty content or coordinates, or a fraction above 1, are skipped, and an exception
 * on one entry is logged without stopping the loop.
 */
package com.rensarix.maizuo.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.ob.requestOb.BubbleInfo;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.StringUtil;

import java.util.List;

public class BubbleLayout extends RelativeLayout {

	private final long animShowDuration = 200;
	private final long animHideDuration = 300;
	private final long hideDelay = 30;

	private Context context;

	int layoutWidth, layoutHeight;
	boolean shown;

	LinearLayout bubbleView;
	ImageView bubbleIcon;
	TextView bubbleText;

	public BubbleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// No layout has happened during construction, so both sizes are 0 here; setBubbleInfos
		// reads them again before placing bubbles.
		layoutWidth =  getWidth();
		layoutHeight = getHeight();
		shown = true;
		initContext(context);
	}

	public BubbleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		layoutWidth =  getWidth();
		layoutHeight = getHeight();
		shown = true;
		initContext(context);
	}

	/**
	 * In the layout editor context stays null, so inflating bubbles there would have no context to
	 * use.
	 */
	private void initContext(Context context){
		if(!isInEditMode()){
			this.context = context;
		}
	}

	/**
	 * Example: with width 1000 and height 400, x_pro "0.25" and y_pro "0.5" give leftMargin 250
	 * and topMargin 200. If called before the first layout, both sizes are 0 and every bubble sits
	 * at the top-left corner. A null or empty list leaves the current children untouched.
	 */
	public void setBubbleInfos(List<BubbleInfo> infos){
		if(null != infos && infos.size() > 0){
			shown = true;
			layoutWidth = getWidth();
			layoutHeight = getHeight();
			removeAllViews();
			for(BubbleInfo info:infos){
				if(null == info || StringUtil.isEmpty(info.getContent()) || StringUtil.isEmpty(info.getX_pro()) || StringUtil.isEmpty(info.getY_pro())){
					continue;
				}
				try {
					float xPro = Float.parseFloat(info.getX_pro());
					float yPro = Float.parseFloat(info.getY_pro());
					// Only values above 1 are rejected; a negative fraction passes and yields a
					// negative margin.
					if(xPro > 1 || yPro > 1){
						continue;
					}
					// These three fields are overwritten on each pass, so after the loop they
					// refer to the last bubble added.
					bubbleView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.inflate_bubble, null);
					bubbleIcon = (ImageView) bubbleView.findViewById(R.id.bubble_icon);
					bubbleText = (TextView) bubbleView.findViewById(R.id.bubble_txt);
					RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParam.leftMargin = (int)(xPro * layoutWidth);
					layoutParam.topMargin = (int)(yPro * layoutHeight);
					addView(bubbleView, layoutParam);
					// Any type other than "0", including null, gets the second icon.
					if("0".equals(info.getType())){ //0 促销 1 活动
						bubbleIcon.setImageResource(R.drawable.bubble_icon_info);
					}else{
						bubbleIcon.setImageResource(R.drawable.bubble_icon_active);
					}
					bubbleText.setText(info.getContent());
				} catch (Exception e) {
					LogUtil.error("maizuo_BubbleLayout", e.getMessage());
				}

			}
		}
	}
}
