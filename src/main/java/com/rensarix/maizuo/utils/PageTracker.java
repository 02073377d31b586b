/*
 * Records page visits for analytics, with all state held in static fields. onPageEnter maps the
 * raw name, updates a bounded history of page names and builds a UserData record with entry time,
 * page id and previous page. onPageLeave sends that record through TrackingApi, so calls must pair
 * enter then leave. Re-entering the same page sends nothing, unless 15 minutes have passed since
 * the last leave, which also starts a new tracking UUID.
 */
package com.rensarix.maizuo.utils;

import com.rensarix.maizuo.ob.requestOb.EventData;
import com.rensarix.maizuo.ob.requestOb.UserData;
import com.rensarix.maizuo.server.PostTrackService;
import com.rensarix.maizuo.server.api2.TrackingApi;

import java.util.ArrayList;
import java.util.List;

public class PageTracker {

    /**
     * -1 marks an invalid entry, which stops onPageLeave from sending.
     */
    private static long enterTime;

    private static long lastActiveTime;

    private static List<String> pageHistory = new ArrayList<>();

    public static String currentPageName;

    private static UserData userData;

    public static int pageTrackVersion = 1;

    /**
     * False means a record is waiting to be sent; onPageLeave sends only then and sets it back to
     * true.
     */
    private static boolean isSamePage = true;

    private static List<EventData> eventList = new ArrayList<>();

    /**
     * 页面进入时调用
     *
     * @param pageName 页面名称
     */
    public static void onPageEnter(String pageName) {
        if (StringUtil.isEmpty(pageName)) {
            enterTime = -1;
            return;
        }

        // Home fragment names are ignored entirely, so the previous page's state stays pending.
        if (PageNameMapper.isHomeFragment(pageName)) {
            return;
        }

        pageName = PageNameMapper.getPageName(pageName);

        if (StringUtil.isEmpty(pageName)) {
            enterTime = -1;
            LogUtil.info("StatisticsUtil", "pageName is null");
            return;
        }

        currentPageName = pageName;
        enterTime = System.currentTimeMillis();
        isSamePage = false;

        // Once the history holds 20 names, the oldest 11 are dropped (i runs from 0 to 10),
        // leaving 9.
        if (pageHistory != null && pageHistory.size() >= 20) {
            for (int i = 0; i <= 10; i++) {
                pageHistory.remove(0);
            }
        }

        if (pageHistory != null) {
            if (pageHistory.size() > 0) {
                String oldPage = pageHistory.get(pageHistory.size() - 1);
                // A repeat of the last page is not appended, so the history grows only when the
                // page changes.
                if (!oldPage.equals(pageName)) {
                    pageHistory.add(pageName);
                } else {
                    isSamePage = true;
                }
            } else {
                pageHistory.add(pageName);
            }

            userData = new UserData();
            userData.setEnterTime(enterTime);
            userData.setPageId(pageName);
            userData.setFrontPage(getFrontPage());

            // 900000 ms is 15 minutes. Returning to the same page after that much idle time counts
            // as a new visit, with a fresh UUID, no previous page, and a record that will be sent
            // on leave.
            if (isSamePage && System.currentTimeMillis() - lastActiveTime >= 900000L) {
                PostTrackService.changeUUID();
                userData.setFrontPage("");
                isSamePage = false;
            }

        } else {
            enterTime = -1;
        }
    }

    /**
     * 页面离开时调用
     */
    public static void onPageLeave() {
        // Updated on every leave, even when nothing is sent.
        lastActiveTime = System.currentTimeMillis();

        if (!isSamePage && enterTime > 0) {
            isSamePage = true;

            TrackingApi.getInstance().trackUser(userData);
        }
    }

    public static void trackEvent(String eventName) {
        TrackingApi.getInstance().trackEvent(eventName);
    }

    /**
     * 获取上一页名称
     *
     * @return 页面名称
     */
    public static String getFrontPage() {
        // Takes the second-to-last entry because the last is the current page. With one entry or
        // none it returns an empty string.
        if (pageHistory == null || pageHistory.size() <= 1) {
            return "";
        }

        return pageHistory.get(pageHistory.size() - 2);
    }
}
