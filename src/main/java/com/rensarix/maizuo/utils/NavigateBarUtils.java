/*
 * Keeps the images of a server-defined bottom navigation bar in per-activity folders and picks
 * which stored bar to show. fetchNavigateBarInfo requests bars on a pool thread. Back on the main
 * thread, it drops stored bars the server no longer lists as displayable and current, saves the
 * remaining valid bars to the database and queues their missing images. Loaded bitmaps are then
 * written to disk on plain threads. getCurrentNavigateBar reads the database, returns the active
 * bar whose image files all exist and queues downloads for images still missing, while loadImage
 * shows one image from its file or from the network. The saving and reading paths both look for an
 * image at imageDir/tid/ plus the last segment of its URL, so the folder and file-name rules must
 * stay the same everywhere.
 */
package com.rensarix.maizuo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.rensarix.baselibrary.utils.ImageLoader.SimpleImageLoadListener;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.ob.responseOb.NavigateBarInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.TabBarItem;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.config.AppDirectories;
import com.rensarix.maizuo.server.cache.DbHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 底部导航栏图片加载类
 * <p>
 * 提供加载图片至ImageView并保存至文件的功能 支持对文件以活动ID为标识进行清理
 */
public class NavigateBarUtils {

    /**
     * Single shared instance, created by the first getInstance call and reused afterwards.
     */
    private static NavigateBarUtils instance;
    private final String tag = "NavigateBarUtils";
    private Context context;
    private ImageUtil bitmapSaver;//加载成功后保存至文件的工具
    /**
     * Base folder for every bar image. Each activity id gets its own subfolder, and the whole tree
     * is removed when the database holds no bars.
     */
    private final String imageDir = AppDirectories.MAIZUO_DIR + "NavibarImg/";
    /**
     * One listener shared by all preload requests; getTabImageListener creates it once and then
     * grows its item list.
     */
    private TabImageLoadListener tabImageListener;

    private NavigateBarUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared instance and replaces its context on every call, so database and resource
     * lookups use the most recent caller's context.
     */
    public static NavigateBarUtils getInstance(Context context) {
        if (instance == null)
            instance = new NavigateBarUtils(context);
        instance.updateContext(context);
        return instance;
    }

    /**
     * 加载图片 首先判断是否已经存在图片 存在则获取文件向ImageView填充图片 不存在则请求下载
     * tid:活动ID，用于下载临时文件和文件清理的分类标识
     */
    public void loadImage(final ImageView imageView, final String url, final String tid) {
        // Nothing happens without a view, a URL and an activity id, because the id chooses the
        // folder the image is read from or saved to.
        if (imageView == null || StringUtil.isEmpty(url) || StringUtil.isEmpty(tid))
            return;
        final String filePath = "file:///" + getTidDirectory(tid) + getFileName(url);

        try {
            // An existing file counts as cached only if it passes the size and decode checks in
            // isImageCached. Otherwise the network copy is shown and the listener writes it into
            // the tid folder.
            if (!isImageCached(url, tid))// not cached, load from url
            {
                // The listener receives the tid. On success the bitmap is saved under the URL's
                // file name in that tid's folder.
                ImageLoaderManager.getInstance().displayImageWithListener(imageView,
                        url,
                        (int) context.getResources().getDimension(R.dimen.px80),
                        new SingleReloadListener(tid));

            } else// cached, load local file
            {
                // Cached case: the local file is shown, and if it still fails to load, the network
                // URL is shown instead without being saved again.
                ImageLoaderManager.getInstance().displayImageWithListener(imageView,
                        filePath,
                        (int) context.getResources().getDimension(R.dimen.px80),
                        new SimpleImageLoadListener() {
                            @Override
                            public void onLoadFailed(String imageUri,
                                                     View view,
                                                     Exception failed) {
                                super.onLoadFailed(imageUri, view, failed);
                                ImageLoaderManager.getInstance().displayImage(imageView,
                                        url,
                                        (int) context.getResources().getDimension(R.dimen.px80));
                            }
                        });
            }
        } catch (Resources.NotFoundException e) {
            // getDimension throws this when the size resource is missing, and the image is then
            // left unloaded.
            e.printStackTrace();
        }
    }

    /**
     * 图片加载回调listener 手动从网络获取（没有可用的图片）
     * <p>
     * 为了获取bitmap并保存至文件中
     */

    private class SingleReloadListener extends SimpleImageLoadListener {
        /**
         * Activity id whose folder receives the loaded bitmap.
         */
        String tid;

        SingleReloadListener(String tid) {
            this.tid = tid;
        }

        @Override
        public void onLoadSucceeded(final String imageUri, View view, final Bitmap loadedImage) {
            LogUtil.info(tag, "单独重下载 :" + imageUri);
            // The bitmap is written under the file name taken from the URI, which is the same name
            // loadImage and isImageCached look for later.
            saveBitmapAsync(loadedImage, imageUri, tid);
        }
    }

    /**
     * 导航栏图片预加载的回调 不能直接加载到ImageView中的图片 加载成功后保存至文件
     */
    private class TabImageLoadListener extends SimpleImageLoadListener {
        /**
         * Copy of the items whose images are being preloaded. getTabImageListener appends items
         * from later calls, and matched URLs are blanked on these item objects.
         */
        private List<TabBarItem> tabBarItems = new ArrayList<TabBarItem>();

        TabImageLoadListener(List<TabBarItem> tempTabBarItems) {
            tabBarItems.addAll(tempTabBarItems);
        }

        @Override
        public void onLoadSucceeded(final String imageUri, View view, final Bitmap loadedImage) {
            LogUtil.info(tag, "MyImageLoadingListener :" + imageUri);
            String checkTid = null;
            if (ListUtil.isNotEmpty(tabBarItems)) {
                for (TabBarItem item : tabBarItems) {
                    if (item == null) {
                        continue;
                    }
                    // Within each item the highlight URL is checked before the normal one, and the
                    // first match ends the search. Blanking the matched URL lets a second success
                    // for the same URL match the next item that still holds it.
                    if (imageUri.equals(item.getHighlightImg())) {
                        // tabBar Item Highlight status image
                        item.setHighlightImg("");
                        checkTid = item.getTempId();
                        break;
                    }
                    if (imageUri.equals(item.getNormalImg())) {
                        // tabBar Item Normal status image
                        item.setNormalImg("");
                        checkTid = item.getTempId();
                        break;
                    }
                }
            }

            // When no item matched, checkTid stays null and saveBitmapAsync skips the save.
            saveBitmapAsync(loadedImage, imageUri, checkTid);
        }
    }

    /**
     * 在子线程中保存要加载的图片
     *
     * @param loadedImage 加载的bitmap
     * @param url         图片的url
     * @param tid         临时文件使用的分类标识
     */
    private void saveBitmapAsync(final Bitmap loadedImage, final String url, final String tid) {
        // The save is skipped when the bitmap, URL or activity id is missing. A failed write is
        // swallowed, so the file stays absent and later cache checks report the image as missing.
        if (loadedImage != null && !StringUtil.isEmpty(url) && !StringUtil.isEmpty(tid)) {
            // Each save runs on its own thread, so the image loader callback returns without
            // waiting for disk writes.
            new Thread() {
                @Override
                public void run() {
                    try {
                        getBitmapSaver().saveBitmap(loadedImage,
                                getFileName(url),
                                getTidDirectory(tid));
                    } catch (Exception e1) {
                    }
                }
            }.start();
        }

    }

    /**
     * 导航栏图片请求异步和结果处理
     * <p>
     * <p>
     * 请求网络获取数据
     * <p>
     * 有数据:
     * <p>
     * 根据服务器返回结果清理本地文件;
     * <p>
     * 未下载并且活动状态可用的图片进行预加载
     * <p>
     * 无数据:
     * <p>
     * 清楚本地所有相关文件
     */

    public void fetchNavigateBarInfo() {
        // Runs on the shared thread pool rather than the serial default executor, so this request
        // does not wait behind other AsyncTasks.
        new FetchNavigateBarTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class FetchNavigateBarTask
            extends AsyncTask<Object, Void, ResponseEntity<NavigateBarInfo>> {

        @Override
        protected ResponseEntity<NavigateBarInfo> doInBackground(Object... params) {
            // Runs on a pool thread; the response is handed to onPostExecute on the main thread.
            return requestNavigateBars(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<NavigateBarInfo> result) {
            handleNavigateBarResult(result);
        }


        /**
         * 服务网络请求底部导航栏
         *
         * @return 网络返回结果
         */
        protected ResponseEntity<NavigateBarInfo> requestNavigateBars(Object... params) {
            return new ServerDbImpl().getNavigateBarInfos();
        }


        /***
         *  服务网络请求底部导航栏结果处理
         *
         * @param responseEntity 网络返回结果
         *
         */
        protected void handleNavigateBarResult(ResponseEntity<NavigateBarInfo> responseEntity) {
            super.onPostExecute(responseEntity);
            // A null response, or any status other than 6003 or 0 with a non-empty list, leaves
            // stored bars and files untouched.
            if (responseEntity != null) {
                // Status 6003 marks every stored bar as stale. Passing null deletes each stored
                // bar and its folder, or the whole image tree when nothing is stored.
                if ("6003".equals(responseEntity.getStatus())) {
                    LogUtil.info(tag, "has nothing data");
                    deleteStaleNavigateBars(null);
                }
                // has responseEntity process
                else if ("0".equals(responseEntity.getStatus()) &&
                        responseEntity.getObjectList() != null &&
                        responseEntity.getObjectList().size() > 0) {
                    //delete stale data
                    deleteStaleNavigateBars(responseEntity.getObjectList());
                    // responseEntity display==1&&now date <end date
                    List<NavigateBarInfo> filterList = filterValid(responseEntity.getObjectList());
                    // Stale rows are handed for deletion first. Then only bars with display flag 1
                    // and an end time after now are saved and preloaded.
                    saveTabBarItems(filterList);
                }
            }
        }
    }

    /**
     * 根据服务器返回的结果清理本地文件 没有返回结果直接清理本地数据库以及文件，有返回结果就清理对应的文件和数据
     *
     * @param fromServerList 服务器返回的结果
     */
    private void deleteStaleNavigateBars(List<NavigateBarInfo> fromServerList) {
        // Stored bars are matched against the server list by activity id.
        List<NavigateBarInfo> dbNavigateBarList = DbHelper.getInstance(context)
                                                          .getNavigateBarInfos();
        if (ListUtil.isNotEmpty(dbNavigateBarList)) {
            List<NavigateBarInfo> deleteList = new ArrayList<>();
            // When there is no server list, every non-null stored bar is deleted.
            if (ListUtil.isEmpty(fromServerList)) {
                for (NavigateBarInfo info : dbNavigateBarList) {
                    if (info != null) {
                        deleteList.add(info);
                    }
                }
            } else {
                for (NavigateBarInfo dbNavigate : dbNavigateBarList) {
                    // Stored bars without an id are neither kept nor added to the delete list.
                    if (dbNavigate != null && !StringUtil.isEmpty(dbNavigate.getTid())) {
                        boolean isContain = false;
                        for (NavigateBarInfo serviceNavigate : fromServerList) {
                            if (serviceNavigate != null && !StringUtil.isEmpty(serviceNavigate.getTid())) {
                                if (serviceNavigate.getTid().equals(dbNavigate.getTid())) {

                                    isContain = true;
                                    long endDate = serviceNavigate.getEndDate();
                                    long currentDate = System.currentTimeMillis();

                                    // A stored bar survives only if the server still lists its id
                                    // with a display flag other than 0 and an end time not yet
                                    // passed; for example, end 5000 with now 6000 deletes it. If
                                    // the server lists the same id twice, the row can be added
                                    // twice, and deleteNavigateBarData collapses the repeats by
                                    // id.
                                    if (!"0".equals(serviceNavigate.getDisplayFlag()) &&
                                            endDate >= currentDate) {

                                    } else {
                                        deleteList.add(dbNavigate);
                                    }
                                }
                            }
                        }
                        if (!isContain) {
                            deleteList.add(dbNavigate);
                        }
                    }
                }
            }
            deleteNavigateBarData(deleteList);
        } else {
            // With no stored bars, the entire image tree is removed, including any folder not tied
            // to a row.
            deleteRecursively(new File(imageDir));
        }
    }

    /**
     * 过滤掉 服务器返回不需要显示和过期了的活动
     * <p>
     * 主要根据显示标识和结束时间进行过滤
     *
     * @param fromServerList 服务器返回的原始列表
     * @return 过滤后的结果
     */
    private List<NavigateBarInfo> filterValid(List<NavigateBarInfo> fromServerList) {

        // Null or empty input is returned as it is. Otherwise a new list keeps only entries whose
        // display flag is exactly 1 and whose end time is after now, so a bar ending exactly now
        // is dropped.
        if (fromServerList != null && fromServerList.size() > 0) {
            List<NavigateBarInfo> filtedList = new ArrayList<>();
            long currentDate = System.currentTimeMillis();
            for (NavigateBarInfo info : fromServerList) {
                if (info == null) {
                    continue;
                }
                long endDate = info.getEndDate();
                if ("1".equals(info.getDisplayFlag()) && endDate > currentDate) {
                    filtedList.add(info);
                }
            }
            fromServerList = filtedList;
        }
        return fromServerList;
    }

    /**
     * 对于过滤后需要保存的数据提交预加载，采用异步导航图片加载 加载前到本地文件夹进行判断是否已经缓存，判断大小
     *
     * @param filterList 需要保存的列表
     */
    private void saveTabBarItems(List<NavigateBarInfo> filterList) {
        if (filterList != null && filterList.size() > 0) {
            try {
                List<TabBarItem> tabBarItems = new ArrayList<>();
                for (NavigateBarInfo info : filterList) {
                    if (info == null
                            || info.getTabbarItems() == null
                            || info.getTabbarItems().size() <= 0) {
                        continue;
                    }

                    // Only bars that carry at least one tab item are written to the database.
                    DbHelper.getInstance(context).saveNavigateBarInfo(info);

                    for (TabBarItem item : info.getTabbarItems()) {
                        if (item != null) {
                            // Each item is tagged with its bar's id so the load listener knows
                            // which folder to save into.
                            item.setTempId(info.getTid());
                            tabBarItems.add(item);
                        }
                    }

                }
                if (tabBarItems.size() > 0) {
                    downloadTabImages(tabBarItems);
                }
            } catch (Exception e) {
                LogUtil.info(tag, "saveTabBarItems : " + e.getMessage());
            }
        }
    }

    /**
     * 对于要显示的tabbar进行预加载 根据是否存在图片判断是否需要向网络请求加载
     *
     * @param tabBarItems 要加载的列表
     */
    private void downloadTabImages(List<TabBarItem> tabBarItems) {
        if (!ListUtil.isEmpty(tabBarItems)) {
            for (int i = 0; i < tabBarItems.size(); i++) {

                TabBarItem item = tabBarItems.get(i);
                if (item == null) {
                    continue;
                }

                // Normal and highlight images are checked separately, so only the missing half of
                // a pair is requested. Every request shares one listener, which is given this list
                // before the load starts.
                if (!isImageCached(item.getNormalImg(), item.getTempId())) {
                    LogUtil.info(tag, "loadBitmapFromUrl n: " + item.getNormalImg());
                    ImageLoaderManager.getInstance().loadImage(item.getNormalImg(),
                            getTabImageListener(tabBarItems));
                }
                if (!isImageCached(item.getHighlightImg(), item.getTempId())) {
                    LogUtil.info(tag, "loadBitmapFromUrl h: " + item.getHighlightImg());
                    ImageLoaderManager.getInstance().loadImage(item.getHighlightImg(),
                            getTabImageListener(tabBarItems));
                }
            }
        }
    }

    /**
     * 异步删除
     *
     * @param deleteList 要删除的列表
     */
    private void deleteNavigateBarData(List<NavigateBarInfo> deleteList) {
        if (deleteList != null && deleteList.size() > 0) {
            try {

                // A set, so an id that appears several times is deleted once.
                final Set<String> tidsToDelete = new HashSet<String>();

                for (NavigateBarInfo info : deleteList) {
                    if (info == null || StringUtil.isEmpty(info.getTid())) {
                        continue;
                    }
                    LogUtil.info(tag, "deleteData tid: " + info.getTid());
                    tidsToDelete.add(info.getTid());
                }
                // Files and rows are removed on one background thread, one id at a time. A failure
                // for one id is logged and the loop continues with the next.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (String tid : tidsToDelete) {
                            try {
                                deleteFilesForTid(tid);
                                DbHelper.getInstance(context).deleteNavigateBarInfo(tid);
                            } catch (Exception e) {
                                LogUtil.info(tag, "deleteData Thread : " + e.getMessage());
                            }
                        }
                    }
                }).start();
            } catch (Exception e) {
                LogUtil.info(tag, "deleteData : " + e.getMessage());
            }
        }
    }

    /**
     * 从本地数据获取对应的底部导航数据 显示和在活动可用时间过滤
     * <p>
     * 从中确定要显示的Tabbar 以及缺少资源的tabbar项
     *
     * @return 当前有效的导航栏信息
     */
    public NavigateBarInfo getCurrentNavigateBar() {

        // Stays null when no stored bar is active or every active bar lacks a file, and callers
        // then receive null.
        NavigateBarInfo curValidNavigateInfo = null;

        List<NavigateBarInfo> dbNavigateBarList = DbHelper.getInstance(context)
                                                          .getNavigateBarInfos();

        LogUtil.info(tag, "dbNavigateBarList:" + dbNavigateBarList);

        if (ListUtil.isNotEmpty(dbNavigateBarList)) {

            List<NavigateBarInfo> onlineNavigateBarList = new ArrayList<>();

            // One timestamp serves both the filtering and the sorting, so the two steps agree on
            // what "now" is.
            long currentDate = System.currentTimeMillis();
            // 过滤出正在进行中的
            collectActiveNavigateBars(dbNavigateBarList,
                    currentDate,
                    onlineNavigateBarList);

            LogUtil.info(tag, "onlineNavigateBarList:" + onlineNavigateBarList);

            if (ListUtil.isNotEmpty(onlineNavigateBarList)) {
                // 存在多个有效的取最接近当前时间的一个
                sortByNearestStart(currentDate, onlineNavigateBarList);

                List<TabBarItem> noExistTabBarItemList = new ArrayList<>();

                for (NavigateBarInfo info : onlineNavigateBarList) {
                    // 这里需要一个查询状态， 查询出那些图片文件还没有下载成功，或者资源还没有下载下来的
                    if (info == null) {
                        continue;
                    }
                    // 确认该item在哪些状态还没有下载好
                    if (info.getTabbarItems() != null && info.getTabbarItems().size() > 0) {
                        // 一旦有缺失的图片，后续的项也都加入待下载列表
                        boolean hasMissingFile = false;
                        for (TabBarItem item : info.getTabbarItems()) {
                            if (item == null) {
                                continue;
                            }
                            // File names come from the item's URLs by the same rule the saving
                            // code uses.
                            if (!new File(getTidDirectory(info.getTid())
                                    + getFileName(item.getNormalImg())).exists()) {
                                hasMissingFile = true;
                            }
                            if (!new File(getTidDirectory(info.getTid())
                                    + getFileName(item.getHighlightImg())).exists()) {
                                hasMissingFile = true;
                            }
                            // Once hasMissingFile is set, it stays true for the rest of this
                            // info's items, so every later item is queued for
                            // download too. An info is chosen only when none of its items is
                            // missing a file.
                            if (hasMissingFile) {
                                item.setTempId(info.getTid());
                                noExistTabBarItemList.add(item);
                            }
                        }
                        if (!hasMissingFile) {
                            curValidNavigateInfo = info;
                        }
                    }
                    // The first bar with all its files present is returned, and later bars are not
                    // checked. Items already queued from earlier incomplete bars are still
                    // downloaded below.
                    if (curValidNavigateInfo != null) {
                        break;
                    }
                }

                LogUtil.info(tag, "noExistTabBarItemList:" + noExistTabBarItemList);
                // 预加载图片
                downloadTabImages(noExistTabBarItemList);
            }
        }

        // 当前有效项
        LogUtil.info(tag, "curValidNavigateInfo:" + curValidNavigateInfo);
        return curValidNavigateInfo;
    }

    private void collectActiveNavigateBars(List<NavigateBarInfo> navigateBarInfos,
                                           long currentDate,
                                           List<NavigateBarInfo> outNavigateBarInfos) {
        for (NavigateBarInfo info : navigateBarInfos) {
            if (info == null) {
                continue;
            }
            long startDate = info.getStartDate();
            long endDate = info.getEndDate();
            // A bar is active when its display flag is 1 and now lies strictly between its start
            // and end, so a bar starting exactly now is left out.
            if ("1".equals(info.getDisplayFlag())
                    && startDate < currentDate
                    && endDate > currentDate) {

                outNavigateBarInfos.add(info);
            }
        }
    }

    /**
     * 获取临时文件夹路径
     *
     * @param tid 临时文件夹所属活动id
     */
    private String getTidDirectory(String tid) {
        // For example, tid 42 gives imageDir + "42/", and every image of that activity shares this
        // folder.
        return imageDir + tid + "/";
    }


    /**
     * 获取地址中的文件部分 例 /folder/file.png getFileName(str) 结果为file.png
     *
     * @param url url路径
     */
    private String getFileName(String url) {
        // When StringUtil.isEmpty reports the URL as empty, it is returned unchanged.
        if (!StringUtil.isEmpty(url)) {
            try {
                int index = url.lastIndexOf("/");
                index = index < 0 ? 0 : index;
                int len = url.length();
                url = url.substring(index + 1, len);
            } catch (Exception e2) {
            }
        }
        return url;
    }


    /**
     * 获取一个实例化临时文件处理类
     *
     * @return 临时文件处理类
     */
    private ImageUtil getBitmapSaver() {
        // Created on first use and kept for later saves.
        if (bitmapSaver == null) {
            bitmapSaver = new ImageUtil();
        }
        return bitmapSaver;
    }

    /**
     * 获取一个图片加载listener
     * <p>
     * 如果集合变化也需要修改此获取传递的集合
     *
     * @param tabBarItems 对应的集合
     * @return 图片加载listener
     */
    private TabImageLoadListener getTabImageListener(List<TabBarItem> tabBarItems) {
        // Only the first call creates the listener; items passed in later calls are added to its
        // list so their images can be matched and saved.
        if (tabImageListener == null) {
            tabImageListener = new TabImageLoadListener(tabBarItems);
        } else {
            // contains relies on TabBarItem equality, so an item already held is not added twice.
            // The list is never cleared, so items from earlier fetches can still be matched.
            for (TabBarItem item : tabBarItems) {
                if (!tabImageListener.tabBarItems.contains(item)) {
                    tabImageListener.tabBarItems.add(item);
                }
            }
        }
        return tabImageListener;
    }

    /**
     * 按照距离现在最近的开始时间排序
     *
     * @param currentDate 现在时间
     * @param list        要排序的集合
     */
    private void sortByNearestStart(final long currentDate, List<NavigateBarInfo> list) {
        // Sorts in ascending order of the distance between start and now; when two distances are
        // equal, the later end comes first. For example, with now at 1000, start 950 sorts before
        // start 900, and two starts of 900 with ends 5000 and 3000 put the 5000 one first.
        Collections.sort(list, new Comparator<NavigateBarInfo>() {
            @Override
            public int compare(NavigateBarInfo info1, NavigateBarInfo info2) {
                if (Math.abs(info1.getStartDate() - currentDate) <=
                        Math.abs(info2.getStartDate() - currentDate)) {
                    if (Math.abs(info1.getStartDate() - currentDate) <
                            Math.abs(info2.getStartDate() - currentDate)) {
                        return -1;
                    }
                    if (info1.getEndDate() > info2.getEndDate()) {
                        return -1;
                    }
                }
                return 1;
            }
        });
    }


    /**
     * 判断图片是否已经被缓存 首先判断文件在是否存在，再判断大小是否满足（小于规定尺寸的认为下载过程发生了错误或其他异常状况）
     * 最后是判断图片是否正常解析 获取bitmap不为空则认为缓存了图片，可以直接加载
     *
     * @param url 要检查的图片路径
     * @return 存在可以加载的图片则视为缓存了图片，否则返回false
     */
    public boolean isImageCached(String url, String tid) {
        // For example, a 60-byte file fails the size check and a file that does not decode fails
        // the bitmap check; both are reported as not cached.
        boolean isImageCached = false;
        File imageFile = new File(getTidDirectory(tid) + getFileName(url));
        if (imageFile.exists()) {
            FileInputStream fileInputStream = null;

            try {
                fileInputStream = new FileInputStream(imageFile);
                // available() on a freshly opened file stream gives the remaining byte count,
                // which serves here as the file size.
                if (fileInputStream.available() > 100) {
                    Bitmap bitmap = BitmapFactory.decodeFile(getTidDirectory(tid)
                            + getFileName(url));
                    if (bitmap != null && bitmap.getWidth() != 0) {
                        isImageCached = true;
                    }
                    // The decoded bitmap is only a test, so it is recycled at once to free its
                    // pixels.
                    if (null != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            } catch (Exception e) {
            } finally {
                // The stream is closed in every case, and a failing close is ignored.
                if (null != fileInputStream)
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                    }
            }
        }
        return isImageCached;
    }

    /**
     * 删除指定临时文件tid文件夹中的所有文件
     *
     * @param tid 对应的tid
     * @throws Exception 抛出异常交由上层处理
     */
    private void deleteFilesForTid(String tid) throws Exception {
        // Entries directly inside the folder are deleted before the folder itself. The exception
        // is rethrown so the calling thread can log it per id.
        String directPath = getTidDirectory(tid);
        File tidDirectory = new File(directPath);
        try {
            if (tidDirectory != null && tidDirectory.exists()) {
                if (tidDirectory.isFile()) {
                    tidDirectory.delete();
                } else {
                    File[] files = tidDirectory.listFiles();
                    for (File f : files) {
                        if (f != null) {
                            f.delete();
                        }
                    }
                    tidDirectory.delete();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 递归删除文件
     *
     * @param f 要删除的文件或者目录
     */
    private void deleteRecursively(File f) {
        try {
            // Children are deleted before their parent because File.delete removes only empty
            // directories.
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                for (int i = 0; i < files.length; i++)
                    deleteRecursively(files[i]);
            }
            f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据指定的type和navigate bar 对象获取对应的导航项
     *
     * @param navigateBar 底部导航对象
     * @param type        导航栏按钮类型
     */
    public TabBarItem getTabBarItemByLocation(
            NavigateBarInfo navigateBar,
            int type) {
        String location = null;
        // Maps the button type to the location string stored on items: types 1, 2 and 5 keep their
        // number, type 3 looks for location 4 and type 6 for location 3. Any other type leaves
        // location null, and the method returns null.
        switch (type) {
            case 1:
                location = "1";
                break;
            case 2:
                location = "2";
                break;
            case 3:
                location = "4";
                break;
            case 6:
                location = "3";
                break;
            case 5:
                location = "5";
                break;
            default:
        }

        TabBarItem tabBarItem = null;

        if (navigateBar != null
                && navigateBar.getTabbarItems() != null
                && navigateBar.getTabbarItems().size() > 0) {
            for (TabBarItem item : navigateBar.getTabbarItems()) {
                if (item == null) {
                    continue;
                }
                // The first item with a matching location is returned.
                if (location != null && location.equals(item.getLocation())) {
                    tabBarItem = item;
                    break;
                }
            }
        }

        return tabBarItem;
    }

    /**
     * Called from getInstance on each call, so the shared instance always holds the latest
     * context.
     */
    private void updateContext(Context _context) {
        this.context = _context;
    }

}
