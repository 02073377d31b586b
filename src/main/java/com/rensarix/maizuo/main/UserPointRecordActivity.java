/*
 * Shows the signed-in user's point history as a paged, pull-to-refresh list grouped under month
 * headings. requestData, onRefresh and onLoadMore each start a RecordLoadTask, which fetches page
 * `page + 1` with 10 rows off the UI thread and hands the response to handleResult. Rows from a
 * successful response are converted by createNewData into UserPointRecordPlus items that carry
 * display text. They are appended to the shared userPointRecordPlusList, re-sorted newest first by
 * orderList, and marked for headings by classifyShowType, which also hands the list to the
 * adapter. Refresh, load-more and retry all share the `page` counter and the list, so onRefresh
 * clears both before its task starts.
 */
package com.rensarix.maizuo.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.adapter.PointRecordAdapter;
import com.rensarix.maizuo.ob.requestOb.PostUserPointRecord;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.UserPointRecord;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.ReferenceListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 积分明细
 */
public class UserPointRecordActivity extends BaseActivity implements View.OnClickListener, ReferenceListView.LoadListener {
    public static final String TAG = "maizuo_UserPointRecordActivity";
    /**
     * Most recently created instance. onDestroy clears it only while it still points at the
     * activity being destroyed, so an older activity finishing after a newer one was created
     * leaves the newer reference in place.
     */
    private static UserPointRecordActivity instance;
    private List<UserPointRecordPlus> userPointRecordPlusList;
    private PointRecordAdapter adapter;
    public String errorTxt;
    private ReferenceListView referenceListView;
    /**
     * Number of pages already loaded. Requests ask for page + 1, so 0 fetches page 1, and each
     * non-empty response advances the count by one.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bonuspointrecord);
        instance = this;
        context = this;
        getWindow().setBackgroundDrawable(null);
        init();
        initAction();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void init() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("麦点明细");
        referenceListView = (ReferenceListView) findViewById(R.id.ep_lv);
        // Both pulls start enabled. onRefresh and onLoadMore disable one of them while their task
        // runs, and handleResult turns both back on.
        referenceListView.setPullLoadEnable(true);
        referenceListView.setPullRefreshEnable(true);
        if (adapter == null) {
            adapter = new PointRecordAdapter(context);
            referenceListView.setAdapter(adapter);
        }

    }

    private void initAction() {
        // 刷新监听
        referenceListView.setXListViewListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        // 异常状态下的初始化按钮点击事件
        setOnClickErrorPage(new ErrorPageListener() {

            @Override
            public void onNullDataClick(View v) {
                // All three error-page buttons retry the same way. requestData shows the loading
                // page and reloads the current page number, which a failed or empty load never
                // advances.
                requestData();
            }

            @Override
            public void onNetErrorClick(View v) {
                requestData();
            }

            @Override
            public void onDataErrorClick(View v) {
                requestData();
            }
        });
    }

    private void initData() {
        if (userPointRecordPlusList == null) {
            userPointRecordPlusList = new ArrayList<UserPointRecordPlus>();
            // The adapter gets this list up front, so it holds a non-null list before the first
            // response arrives. classifyShowType hands it the list again later, which matters
            // after onRefresh has replaced the list.
            adapter.setRecords(userPointRecordPlusList);
        }
        requestData();
    }

    private void requestData() {
        // Only the first load and error-page retries show the full-screen loading page. Refresh
        // and load-more start their tasks directly and rely on the list's own indicators.
        showLoadingPage(context, "数据正在加载中");
        RecordLoadTask recordLoadTask = new RecordLoadTask();
        recordLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class RecordLoadTask extends AsyncTask<Void, Void, ResponseEntity<UserPointRecord>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A signed-out user is sent to the login screen and this activity is closed.
            if (!isLogin()) {
                gotoLogin(TAG);
                finish();
            }
        }

        @Override
        protected ResponseEntity<UserPointRecord> doInBackground(Void... params) {
            return requestRecords(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<UserPointRecord> result) {
            handleResult(result);
        }

        protected ResponseEntity<UserPointRecord> requestRecords(Void... params) {
            // Page numbers are sent 1-based as strings, with a fixed size of 10. For example,
            // after two successful pages `page` is 2 and this asks for "3".
            PostUserPointRecord mPostUserPointRecord = new PostUserPointRecord(page + 1 + "", "10");
            ServerDbImpl serverDbImpl = new ServerDbImpl();
            return serverDbImpl.getUserPointRecord(mPostUserPointRecord);
        }

        protected void handleResult(ResponseEntity<UserPointRecord> result) {
            // The loading and error pages are cleared and both pull indicators are stopped before
            // any branch runs. Re-enabling both pulls undoes the disabling done by onRefresh or
            // onLoadMore, and the branches below may switch load-more off again.
            hideLoadingPage();
            hideErrorPage();
            if (referenceListView != null) {
                referenceListView.stopRefresh();
                referenceListView.stopLoadMore();
                referenceListView.setPullLoadEnable(true);
                referenceListView.setPullRefreshEnable(true);
            }
            // Any non-null status other than "0" counts as an error. A null result or a null
            // status falls through to the success branch, where a missing list is treated as no
            // data.
            if (result != null && result.getStatus() != null && !"0".equals(result.getStatus())) {
                // Status "6003" means there is nothing more to show. With rows already on screen
                // it only stops further load-more; with none, it shows the empty-data page with
                // the server message.
                if ("6003".equals(result.getStatus())) {
                    if (userPointRecordPlusList != null && userPointRecordPlusList.size() > 0) {
                        referenceListView.setPullLoadEnable(false);
                    } else {
                        errorTxt = result.getErrmsg();
                        showNullDataErrorPage(errorTxt);
                    }
                    return;
                }
                // For any other error, an empty list gets the full data-error page, whose buttons
                // retry. When rows are already shown they stay visible and a toast shows the
                // message instead.
                if (ListUtil.isEmpty(userPointRecordPlusList)) {
                    errorTxt = result.getErrmsg();
                    showDataErrorPage(errorTxt);
                } else {
                    Toast.makeText(context, result.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (result != null && result.getObjectList() != null && result.getObjectList().size() > 0) {
                    // page advances only when data arrives, so an empty or failed response leaves
                    // the next request pointing at the same page.
                    page += 1;
                    createNewData(result.getObjectList());
                } else {
                    // With rows already loaded, errorTxt takes the server message if there is one
                    // and otherwise "没有更多记录", but nothing displays it. With no rows, the empty
                    // page offers a retry. In both cases load-more stays off until a later
                    // handleResult turns it back on.
                    if (userPointRecordPlusList != null && userPointRecordPlusList.size() > 0) {
                        errorTxt = "没有更多记录";
                        errorTxt = result == null ? errorTxt : StringUtil.isEmpty(result.getErrmsg()) ? errorTxt : result.getErrmsg();
                    } else {
                        errorTxt = "点击重试";
                        showNullDataErrorPage(errorTxt);
                    }
                    referenceListView.setPullLoadEnable(false);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 by zeroing page and dropping the list. The adapter keeps
        // showing its old list until a non-empty response builds a new one, which classifyShowType
        // then hands over. Load-more is disabled so it cannot run against the half-reset state.
        page = 0;
        userPointRecordPlusList = null;
        referenceListView.setPullLoadEnable(false);
        RecordLoadTask recordLoadTask = new RecordLoadTask();
        recordLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onLoadMore() {
        // Refresh is disabled during a load-more so it cannot reset page and the list while this
        // task is still pending.
        referenceListView.setPullRefreshEnable(false);
        RecordLoadTask recordLoadTask = new RecordLoadTask();
        recordLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Appends each converted row, creating the list first if a refresh dropped it, and then
     * re-sorts the whole list so rows from different pages are ordered together. A null input
     * changes nothing.
     */
    private void createNewData(List<UserPointRecord> userPointRecordList) {
        if (userPointRecordList == null) {
            return;
        }
        if (userPointRecordPlusList == null) {
            userPointRecordPlusList = new ArrayList<UserPointRecordPlus>();
        }

        for (int i = 0; i < userPointRecordList.size(); i++) {
            userPointRecordPlusList.add(getNewUserPointRecord(userPointRecordList.get(i)));
        }
        orderList();
    }

    /**
     * A copy of one server record plus display fields. getNewUserPointRecord fills the month
     * title, the relative day and the hour:minute text, and classifyShowType fills showtype.
     */
    public class UserPointRecordPlus implements Serializable {
        private static final long serialVersionUID = -8919162601987565599L;
        private String actionId; // 动作Id
        private String actionName; // 动作名称
        private String remark; // 备注
        private String createTime; // 创建时间
        private int count; // 数量
        private String id; // 编号
        private String title;// 标题
        private int showtype;// 显示类型: 0：不显示标题，1：显示标题

        private String weekInfo;// 星期信息(根据createTime显示)
        private String timeInfo; // 时间信息

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getShowtype() {
            return showtype;
        }

        public void setShowtype(int showtype) {
            this.showtype = showtype;
        }

        public String getWeekInfo() {
            return weekInfo;
        }

        public void setWeekInfo(String weekInfo) {
            this.weekInfo = weekInfo;
        }

        public String getTimeInfo() {
            return timeInfo;
        }

        public void setTimeInfo(String timeInfo) {
            this.timeInfo = timeInfo;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getActionId() {
            return actionId;
        }

        public void setActionId(String actionId) {
            this.actionId = actionId;
        }
    }

    /**
     * A null record gives null. Otherwise six fields are copied and the display text is derived
     * from createTime, which must be a decimal millisecond string because getTitle and
     * getHourAndMinuteByStamp parse it with Long.parseLong.
     */
    private UserPointRecordPlus getNewUserPointRecord(UserPointRecord userPointRecord) {
        if (userPointRecord == null) {
            return null;
        } else {
            UserPointRecordPlus userPointRecordPlus = new UserPointRecordPlus();
            userPointRecordPlus.setActionId(userPointRecord.getActionId());
            userPointRecordPlus.setActionName(userPointRecord.getActionName());
            userPointRecordPlus.setRemark(userPointRecord.getRemark());
            userPointRecordPlus.setCount(userPointRecord.getCount());
            userPointRecordPlus.setCreateTime(userPointRecord.getCreateTime());
            userPointRecordPlus.setId(userPointRecord.getId());

            // 显示的属性设置
            userPointRecordPlus.setTitle(getTitle(userPointRecord.getCreateTime()));// 显示什么月份
            userPointRecordPlus.setWeekInfo(DateUtils.formatRelativeDay(userPointRecord.getCreateTime()));
            String hourAndMinuteByStamp = getHourAndMinuteByStamp(userPointRecord.getCreateTime());
            userPointRecordPlus.setTimeInfo(hourAndMinuteByStamp);

            return userPointRecordPlus;
        }
    }

    /**
     * Builds the month heading by comparing the record's year and month with today's. The same
     * month gives "本月" and the same year gives, for example, "5月" for month 5. The previous year
     * gives "去年5月", and any other year gives the year number followed by 年, the month and 月.
     * Calendar months are 0-based, hence the + 1.
     */
    private String getTitle(String currentCreateTime) {
        String showDate = null;
        Calendar cdate = Calendar.getInstance();
        int nowCurrentYear = cdate.get(Calendar.YEAR);// 获取时间的年
        int nowCurrentMonth = cdate.get(Calendar.MONTH) + 1;

        // The same Calendar is reused, so the current year and month must be read before it is
        // moved to the record's time.
        cdate.setTimeInMillis(Long.parseLong(currentCreateTime));
        int currentYear = cdate.get(Calendar.YEAR);
        int currentMonth = cdate.get(Calendar.MONTH) + 1;
        if (currentYear != 0 && currentMonth != 0) {
            // 如果传进别的年也直接显示年
            if (currentYear == nowCurrentYear) {
                if (currentMonth == nowCurrentMonth) {
                    showDate = "本月";
                } else {
                    showDate = currentMonth + "月";
                }
            } else if (currentYear == nowCurrentYear - 1) {
                showDate = "去年" + currentMonth + "月";
            } else {
                showDate = currentYear + "年" + currentMonth + "月";
            }
            return showDate;
        } else {
            return null;
        }
    }

    private String getHourAndMinuteByStamp(String timeMillis) {
        String ret = "";
        if (StringUtil.isEmpty(timeMillis)) {
            return ret;
        }
        Calendar cdate = Calendar.getInstance();
        cdate.setTimeInMillis(Long.parseLong(timeMillis));

        // Minutes are zero-padded to two digits but hours are not, so 9 h 5 min gives "9:05" and
        // 14 h 30 min gives "14:30". An empty input returns "".
        DecimalFormat df = new DecimalFormat("00");
        ret = cdate.get(Calendar.HOUR_OF_DAY) + ":" + df.format(cdate.get(Calendar.MINUTE));

        return ret;
    }

    /**
     * 显示月份的分类(标题是否显示)
     */
    private void classifyShowType() {
        // Runs over the whole list after every sort, because a new page can change which rows are
        // neighbours. A row gets showtype 1, which shows its title, only when
        // DateUtils.compareMonths against the row above does not return 2. The first row always
        // gets 0.
        for (int i = 0; i < userPointRecordPlusList.size(); i++) {
            if (i > 0) {
                if (2 == DateUtils.compareMonths(userPointRecordPlusList.get(i).getCreateTime(),// 比较月份
                        userPointRecordPlusList.get(i - 1).getCreateTime())) {
                    // 如果当前月份等于上个月份就不显示标题
                    userPointRecordPlusList.get(i).setShowtype(0);
                } else {
                    userPointRecordPlusList.get(i).setShowtype(1);
                }
            } else {
                userPointRecordPlusList.get(i).setShowtype(0);
            }
        }
        if (adapter != null) {
            adapter.setRecords(userPointRecordPlusList);
            return;
        }

    }

    /**
     * 排序
     */
    private void orderList() {
        if (userPointRecordPlusList != null) {
            // Sorts descending by createTime; l2.compareTo(l1) reverses the natural order, so the
            // times 1000 and 2000 end up as 2000, 1000. This must run before classifyShowType,
            // because headings depend on adjacent rows.
            Collections.sort(userPointRecordPlusList, new Comparator() {
                /*
                 * int compare(Object o1, Object o2) 返回一个基本类型的整型，
                 * 返回负数表示：o1 小于o2， 返回0 表示：o1和o2相等， 返回正数表示：o1大于o2。
                 */
                public int compare(Object o1, Object o2) {
                    // 指定排序规则，自定义封装的比较方法
                    return compareByCreateTime((UserPointRecordPlus) o1, (UserPointRecordPlus) o2);
                }

                public int compareByCreateTime(UserPointRecordPlus e1, UserPointRecordPlus e2) {
                    Long l1 = Long.parseLong(e1.getCreateTime());
                    Long l2 = Long.parseLong(e2.getCreateTime());
                    return l2.compareTo(l1);
                }
            });
            classifyShowType();
        }
    }
}
