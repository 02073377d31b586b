/*
 * Describes one task entry with seven string fields, all set at once by the constructor and
 * changeable later through setters.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM-derived id changes whenever the
 * fields change.
 */
public class MemberTask  implements Serializable {
    private String name;
    private String secondTitle;
    private String count;
    private String icon;
    private String actionId;
    private String jumpContent;
    /**
     * isValidate is a String, not a boolean; callers compare its text.
     */
    private String isValidate;

    public String getIsValidate() {
        return isValidate;
    }

    /**
     * The only constructor, so every caller must pass all seven values. Because all are Strings, a
     * swapped argument order compiles and silently stores values in the wrong fields. There is no
     * no-argument constructor for tools that need one.
     */
    public MemberTask(String name, String secondTitle, String count, String icon,String actionId,String jumpContent,String isValidate) {
        this.name = name;
        this.secondTitle = secondTitle;
        this.count = count;
        this.icon = icon;
        this.actionId = actionId;
        this.jumpContent = jumpContent;
        this.isValidate = isValidate;
    }

    public void setIsValidate(String isValidate) {
        this.isValidate = isValidate;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setJumpContent(String jumpContent) {
        this.jumpContent = jumpContent;
    }

    public String getActionId() {
        return actionId;
    }

    public String getJumpContent() {
        return jumpContent;
    }

    public String getName() {
        return name;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public String getCount() {
        return count;
    }

    public String getIcon() {
        return icon;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
