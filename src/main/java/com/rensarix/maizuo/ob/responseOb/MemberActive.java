/*
 * Serializable pair of Strings, activityPic and activityUrl, held independently: setting one never
 * fills the other, and both start null.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class MemberActive implements Serializable {

    private String activityPic;
    private String activityUrl;

    public String getActivityPic() {
        return activityPic;
    }

    public void setActivityPic(String activityPic) {
        this.activityPic = activityPic;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }
}
