/*
 * Lets the user pick one education level from a fixed list on a single wheel and reports it
 * through LevelSelectListener. The constructor only inflates the layout and prepares the line
 * style and the wheel's layout params. The wheel, the buttons and the listeners are created in
 * onCreate on first show, so setSelectedLevel has to be called before show to position the wheel.
 * selectedLevel is the shared state: it starts as the first level, is replaced by setSelectedLevel
 * or by wheel changes, is reset by indexOfLevel for an unknown name, and is passed to the listener
 * on confirm.
 */
package com.rensarix.maizuo.view.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.wheel.adapters.AbstractWheelAdapter;
import com.rensarix.maizuo.view.wheel.views.OnWheelChangedListener;
import com.rensarix.maizuo.view.wheel.views.OnWheelClickListener;
import com.rensarix.maizuo.view.wheel.views.OnWheelScrollListener;
import com.rensarix.maizuo.view.wheel.views.WheelView;

import java.util.ArrayList;

/**
 *
 * 教育水平选择对话框
 *
 */
public class EducationPickerDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private View contentView;
    private TextView titleView;
    private LinearLayout contentLayout;
    private LinearLayout.LayoutParams wheelParams;
    private WheelView levelWheel;
    private TextView cancelView;
    private TextView confirmView;
    private LevelSelectListener listener;

    private LevelWheelAdapter levelAdapter;
    /**
     * Fixed display order. A level's index in this array is its wheel position, as returned by
     * indexOfLevel.
     */
    private String[] levels = new String[] { "小学", "初中", "高中", "大专", "本科", "硕士",
            "博士" };
    private String selectedLevel = levels[0];
    /**
     * Number of rows shown at once on the wheel.
     */
    private int visibleItems = 3;

    private int selectedTextSize = 15;
    private int normalTextSize = 15;

    private int lineWidth = 3;
    private int lineColor = Color.BLACK;

    /**
     * 构造函数
     */
    public EducationPickerDialog(Context context) {
        super(context, R.style.dialogShadow);
        this.context = context;
        contentView = View.inflate(context, R.layout.inflate_dialog_stylec, null);
        setCancelable(true);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
        setContentView(contentView);

        // levelWheel stays null until here; nothing in this class uses it before the dialog is
        // first shown.
        levelWheel = new WheelView(context);
        levelWheel.setLayoutParams(wheelParams);
        contentLayout.addView(levelWheel);

        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        levelWheel.setVisibleItems(visibleItems);
        // indexOfLevel runs first and resets selectedLevel to the first level when the preset is
        // not in the list. The adapter, the wheel position and the value reported on confirm then
        // all point to index 0.
        levelAdapter = new LevelWheelAdapter(context, this.levels, indexOfLevel(selectedLevel), selectedTextSize, normalTextSize);
        levelWheel.setViewAdapter(levelAdapter);
        levelWheel.setCurrentItem(indexOfLevel(selectedLevel));
        levelWheel.setShowCenterLine(true);
        levelWheel.setCenterLineStyle(lineColor, lineWidth);

        levelWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // selectedLevel follows every change, so confirm reports the level under the
                // centre line.
                String selected = (String) levelAdapter.getItemText(wheel.getCurrentItem());
                selectedLevel = selected;
                updateTextSize(selected, levelAdapter);
                updateTextColor(selected, levelAdapter);
            }
        });
        levelWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {}

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String selected = (String) levelAdapter.getItemText(wheel.getCurrentItem());
                updateTextSize(selected, levelAdapter);
                updateTextColor(selected, levelAdapter);
            }
        });
        levelWheel.addClickingListener(new OnWheelClickListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex);
            }
        });
    }

    private void initViews() {
        if (contentView != null) {
            titleView = (TextView) contentView.findViewById(R.id.tv_title);
            contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_dialog_content);
            // Empties the shared content area; onCreate later adds the single wheel back.
            contentLayout.removeAllViews();

            // One density-independent pixel rounded to whole pixels; for example, density 2.0
            // gives 2.5, truncated to 2 px.
            lineWidth = (int) (context.getResources().getDisplayMetrics().density * 1 + 0.5f);
            lineColor = context.getResources().getColor(R.color.blue_44C3D4);
            int margin = context.getResources().getDimensionPixelSize(R.dimen.px43);

            // Uses a fixed px88 width instead of a weight, centred in the row with px43 margins on
            // both sides.
            wheelParams = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.px88), LinearLayout.LayoutParams.WRAP_CONTENT);
            wheelParams.gravity = Gravity.CENTER;
            wheelParams.setMargins(margin, 0, margin, 0);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        // Also passes the title to Dialog.setTitle, in addition to the layout's title view.
        super.setTitle(title);
    }


    public void setListener(LevelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both buttons dismiss; only confirm calls the listener.
        if (v == confirmView) {
            if (listener != null) {
                listener.onClick(selectedLevel);
            }
        } else if (v == cancelView) {

        }

        dismiss();
    }

    /**
     * getItemsCount treats a null array as empty, and getItemText expects an index within the
     * array.
     */
    private class LevelWheelAdapter extends AbstractWheelAdapter {
        String[] levels;
        protected LevelWheelAdapter(Context context, String[] levels, int selected, int selectedTextSize, int unSelectedTextSize) {
            super(context, R.layout.item_birth_year, 0, selected, selectedTextSize, unSelectedTextSize);
            this.levels = levels;
            setItemTextResourceId(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return levels == null ? 0 : levels.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return levels[index];
        }
    }

    /**
     * Views whose text equals selected get selectedTextSize and the rest get normalTextSize. Both
     * are 15 here.
     */
    public void updateTextSize(String selected, LevelWheelAdapter adapter) {
        //设置字体大小
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String selectedText = textvew.getText().toString();
            if (selected.equals(selectedText)) {
                textvew.setTextSize(selectedTextSize);
            } else {
                textvew.setTextSize(normalTextSize);
            }
        }
    }

    /**
     * Uses the same text matching as updateTextSize: the selected level is coloured black_87 and
     * the others black_54.
     */
    public void updateTextColor(String selected, LevelWheelAdapter adapter) {
        //设置字体颜色
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String selectedText = textvew.getText().toString();
            if (selected.equals(selectedText)) {
                textvew.setTextColor(context.getResources().getColor(R.color.black_87));
            } else {
                textvew.setTextColor(context.getResources().getColor(R.color.black_54));
            }
        }
    }

    /**
     * Values that StringUtil.isEmpty reports as empty are ignored and the previous level is kept.
     * An unknown name is stored as given and is only replaced by the first level when indexOfLevel
     * runs in onCreate.
     */
    public void setSelectedLevel(String levelName){
        if(!StringUtil.isEmpty(levelName))
            selectedLevel = levelName;
    }

    /**
     * Linear search returning the position of levelName; the fifth entry, for example, gives 4. A
     * name that is not found resets selectedLevel to levels[0] and returns 0, and a null array
     * also returns 0.
     */
    public int indexOfLevel(String levelName) {
        int index = 0;
        if (levels != null) {
            for (String level : levels) {
                if (levelName.equals(level)) {
                    return index;
                } else {
                    index++;
                }
            }
            selectedLevel = levels[0];
            return 0;
        } else {
            return index;
        }
    }

    public interface LevelSelectListener {
        void onClick(String levelName);
    }
}
