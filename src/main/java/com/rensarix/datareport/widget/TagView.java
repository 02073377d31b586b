/*
 * Pairs a tag string with a View and a report flag. The tag and view are set only by the
 * constructor, while the flag starts false and is the only field with a setter.
 */
package com.rensarix.datareport.widget;

import android.view.View;

/**
 * 带埋点 id 的 View 及其在视图树中的路径（如 "0_1_2"），report 标记是否已上报过
 */
public class TagView {

    private String tag;
    private View view;
    private boolean report;

    public TagView(String tag, View view) {
        this.tag = tag;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public String getTag() {
        return tag;
    }


    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }
}
