/*
 * Runs the four-tab bottom bar of the home screen and swaps the movie, cinema, group and user
 * pages in and out of the host activity's R.id.content container. onCreateView first looks up the
 * views and paints any tab icons found in a disk cache, then asks the presenter for navigation bar
 * settings and selects tab 1. showNavigateBars picks the bar that is currently active and
 * downloads its icons, keeping them in selectedIcons and normalIcons and saving each one as a
 * cache file for the next start. resetTabsToDefault returns to the built-in drawables and labels
 * and deletes that cache. The static currentTab is the shared state that decides which tab is
 * drawn as selected and which page switchTab shows.
 */
package com.rensarix.maizuo.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.base.eventNotification.ImmediateNotifier;
import com.rensarix.baselibrary.utils.ImageLoader.EmptyLoadingListener;
import com.rensarix.baselibrary.utils.ImageLoader.ImageLoaderManager;
import com.rensarix.maizuo.main.menu.contract.MenuContract;
import com.rensarix.maizuo.main.menu.presenter.MenuPresenter;
import com.rensarix.maizuo.main.menu.model.entity.NavigateBarInfo;
import com.rensarix.maizuo.main.menu.model.entity.TabBarItem;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.privacy.PrivacyUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.StatusBarUtils;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.base.utils.helpers.ImageUtils;
import com.sollario.mall.movie.page.CinemaFragment;
import com.sollario.mall.movie.page.MovieFragment;
import com.sollario.mall.user.data.UpdateInfoManager;
import com.sollario.mall.user.page.UserFragment;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MenuFragment extends MvpMallBaseFragment implements View.OnClickListener, MenuContract.MenuView {

    /**
     * Selected-state bitmaps keyed by tab location 1 to 4. updateSelectedTab reads them and falls
     * back to a built-in drawable when a key has no bitmap. loadCachedIcons and loadHighlightIcon
     * fill the map, resetTabsToDefault empties it and onDestroy recycles what is left.
     */
    private Map<Integer, Bitmap> selectedIcons = new HashMap<Integer, Bitmap>();
    /**
     * Unselected-state bitmaps keyed the same way as selectedIcons. updateNormalTab reads them
     * with the same drawable fallback.
     */
    private Map<Integer, Bitmap> normalIcons = new HashMap<Integer, Bitmap>();
    /**
     * Set to true only when loadCachedIcons accepted and decoded the cache files. showNavigateBars
     * then compares the cached tid with the server's before downloading anything.
     */
    private boolean usingCache;
    /**
     * Only its tid is read. It holds the tid parsed from the last cache file loadCachedIcons
     * decoded.
     */
    private NavigateBarInfo navigateBarInfo;

    /**
     * Gates every read, write and delete under iconCacheDir. It is false when the app has no
     * external pictures directory.
     */
    private boolean cacheAvailable;
    /**
     * Ends with a slash, and icon files are saved directly inside it under names built in
     * showNavigateBars.
     */
    private String iconCacheDir;
    private ImageView movieIcon;
    private ImageView cinemaIcon;
    private ImageView groupIcon;
    private ImageView userIcon;
    private TextView movieText;
    private TextView cinemaText;
    private TextView groupText;
    private TextView userText;

    /**
     * Static, so the selected tab outlives this instance. initData resets it to 0, meaning no tab
     * is selected yet, which lets its switchTab(1) go through.
     */
    private static int currentTab = 0;

    /**
     * Red dot on the user tab, switched on or off by updateMessageDot.
     */
    private ImageView userDot;

    /**
     * The four page fragments are created lazily by switchTab. groupFragment can also be created
     * early by the delayed task in initData.
     */
    private MovieFragment movieFragment;
    private CinemaFragment cinemaFragment;
    private GroupFragment groupFragment;
    private UserFragment userFragment;

    /**
     * The click ids do not follow the tab names: discoverTab is tab 3 (group) and is the only tab
     * whose visibility changes, and enterpriseTab is tab 2 (cinema).
     */
    private LinearLayout indexTab,discoverTab,enterpriseTab,userTab;
    /**
     * This is the activity's support manager, not a child manager, so the tab pages sit in the
     * activity's R.id.content. It is fetched lazily because the activity is needed to get it.
     */
    private FragmentManager fragmentManager = null;


    @Override
    public BasePresenter createPresenter() {
        return newMenuPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onEvent only logs what arrives. The subscription is removed again in onDestroy.
        subTag = "MenuFragment";
        //注册事件监听
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_LoginOut, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menu, null);
        // initView2 must run first. initData and bindClickListeners use the views it looks up.
        initView2();
        initData();
        bindClickListeners();
        return rootView;
    }

    @Override
    public void initView2() {
        try {
            // getExternalFilesDir returns null when shared storage is unavailable, and the icon
            // cache is then turned off for this instance.
            if (getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) != null) {
                iconCacheDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/NavigateBarIcon/";
                cacheAvailable = true;
            } else {
                cacheAvailable = false;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
         indexTab = (LinearLayout) rootView.findViewById(R.id.ll_index);
         discoverTab = (LinearLayout) rootView.findViewById(R.id.ll_dicover);
         enterpriseTab = (LinearLayout) rootView.findViewById(R.id.ll_enterprise);
         userTab = (LinearLayout) rootView.findViewById(R.id.ll_user);
         movieIcon = (ImageView)rootView.findViewById(R.id.ivMovie);
         cinemaIcon = (ImageView)rootView.findViewById(R.id.ivCinema);
         groupIcon = (ImageView)rootView.findViewById(R.id.ivGroup);
         userIcon = (ImageView)rootView.findViewById(R.id.ivUser);
         movieText = (TextView)rootView.findViewById(R.id.tvMovie);
         cinemaText = (TextView)rootView.findViewById(R.id.tvCinema);
         groupText = (TextView)rootView.findViewById(R.id.tvGroup);
         userText = (TextView)rootView.findViewById(R.id.tvUser);

        // findChild is used for the dot. The tab views above come straight from rootView.
        userDot = (ImageView) this.findChild(R.id.iv_circle_dot_user);
        try {
            // loadCachedIcons reads the disk cache, so it runs only when cacheAvailable is true.
            if(this.cacheAvailable) {
                this.loadCachedIcons();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Cached icon files are named "tid,location,type,title,text.png" (type 1 = selected, 2 = normal)
    private void loadCachedIcons() {
        // Both maps are replaced so that only bitmaps decoded in this pass are held.
        this.selectedIcons = new HashMap<Integer, Bitmap>();
        this.normalIcons = new HashMap<Integer, Bitmap>();
        File iconCacheFile = new File(this.iconCacheDir);
        try {
            // Creates the cache directory and its parent on first use. An empty new directory then
            // takes the early return below.
            if(!iconCacheFile.exists()) {
                File parentDir = new File(iconCacheFile.getParent());
                if(!parentDir.exists()) {
                    parentDir.mkdir();
                }

                iconCacheFile.mkdir();
            }

            // Stays false on each return path unless files are decoded further down.
            this.usingCache = false;
            if(!iconCacheFile.exists() || !iconCacheFile.isDirectory() || iconCacheFile.list() == null || iconCacheFile.list().length == 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each tab location stores a selected and a normal file, so a valid cache has an even
        // count. For example, four tabs give 8 files. A count of 7 falls to the else branch and
        // the cache is wiped.
        if(iconCacheFile.list() == null || iconCacheFile.list().length <= 0 || iconCacheFile.list().length % 2 == 0) {
            boolean invalid = false;
            File[] cachedFiles = new File[0];

            try {
                cachedFiles = iconCacheFile.listFiles();
                if(cachedFiles != null && cachedFiles.length > 0) {
                    File[] checkedFiles = cachedFiles;
                    int count = cachedFiles.length;

                    // Every name must split into exactly five comma fields. Any file that fails
                    // this or is not an image marks the whole cache invalid.
                    for(int i = 0; i < count; ++i) {
                        File file = checkedFiles[i];
                        if(file.getName().split(",").length != 5) {
                            invalid = true;
                            break;
                        }

                        if(!ImageUtils.isImageFile(file.getAbsolutePath())) {
                            invalid = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // One bad file discards all cached icons, not only that file.
            if(invalid) {
                this.clearIconCacheAndReset();
            } else if(cachedFiles.length > 0) {
                this.usingCache = true;
                boolean groupTabExisted = false;
                File[] iconFiles = cachedFiles;
                int fileCount = cachedFiles.length;

                for(int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
                    File iconFile = iconFiles[fileIndex];
                    int index = 0;
                    String tid = null;
                    String iconType = null;
                    String title = null;
                    String text = null;

                    try {
                        // The validation pass already ensured five fields. Only a non-numeric
                        // location is caught here, and that file is then treated as location 0,
                        // which matches no tab.
                        String[] parts = iconFile.getName().split(",");
                        tid = parts[0];
                        index = Integer.parseInt(parts[1]);
                        iconType = parts[2];
                        title = parts[3];
                        // The last field still carries ".png", which is dropped to get the label:
                        // "团购.png" becomes "团购".
                        text = parts[4].endsWith(".png") ? parts[4].substring(0, parts[4].length() - 4) : parts[4];
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if(index == 3) {
                        groupTabExisted = true;
                    }

                    String tidText = "" + tid;
                    this.navigateBarInfo = new NavigateBarInfo(Integer.parseInt(tidText));
                    // Type "1" files go to selectedIcons and type "2" files to normalIcons. Any
                    // other value decodes nothing.
                    if("1".equals(iconType)) {
                        this.selectedIcons.put(index, BitmapFactory.decodeFile(iconFile.getAbsolutePath()));
                    } else if("2".equals(iconType)) {
                        this.normalIcons.put(index, BitmapFactory.decodeFile(iconFile.getAbsolutePath()));
                    }

                    // Tab 1 starts out selected, so it is painted from selectedIcons and the
                    // others from normalIcons. Each file redraws its tab from the map, so once
                    // both files of a location are read the icon is right, in whatever order
                    // listFiles returns them.
                    switch (index) {
                        case 1:
                            this.movieIcon.setImageBitmap(this.selectedIcons.get(1));
                            this.movieText.setText(text);
                            break;
                        case 2:
                            this.cinemaIcon.setImageBitmap(this.normalIcons.get(2));
                            this.cinemaText.setText(text);
                            break;
                        case 3:
                            this.groupIcon.setImageBitmap(this.normalIcons.get(3));
                            this.groupText.setText(text);
                            ((MenuPresenter) this.getPresenter()).saveGroupTitle(title);
                            break;
                        case 4:
                            this.userIcon.setImageBitmap(this.normalIcons.get(4));
                            this.userText.setText(text);
                    }
                }

                // A cached bar with no location 3 entry had no group tab, so the tab stays hidden
                // until showNavigateBars or resetTabsToDefault shows it again.
                if(!groupTabExisted) {
                    LinearLayout tab = this.discoverTab;
                    tab.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tab, View.GONE);
                }
            }
        } else {
            this.clearIconCacheAndReset();
        }
    }

    /**
     * Called from onCreateView after initView2, so the views and any cached icons are already in
     * place. showNavigateBars and showLoadFailed are this view's callbacks for the bar settings.
     */
    private void initData() {
        ((MenuPresenter) this.getPresenter()).loadNavigateBars();
        // Tab 1 is the default selection. currentTab is reset first, since a value left by an
        // earlier instance would make this call do nothing.
        currentTab = 0;
        this.switchTab(1);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Adds the group page hidden, 600 ms after start, unless a tap has already created
                // it, so a later switchTab(3) finds it already added and only shows it.
                if(groupFragment != null){
                    return;
                }
                groupFragment = GroupFragment.newInstance();
                if(fragmentManager == null){
                    fragmentManager = MenuFragment.this.getBaseActivity().getSupportFragmentManager();
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                FragmentTransaction added = transaction.add(R.id.content,groupFragment,"groupFragment");
                VdsAgent.onFragmentTransactionAdd(transaction, R.id.content, groupFragment, "groupFragment", added);
                // It is added hidden, so the page being shown stays on screen.
                // commitAllowingStateLoss lets the commit run after the activity has saved its
                // state without throwing.
                added.hide(groupFragment).commitAllowingStateLoss();
            }
        }, 600L);

        // After the switchTab(1) call above, this is normally the page that call just created or
        // showed.
        if(movieFragment!=null){
            movieFragment.hide();
        }

        this.updateMessageDot();

    }

    @Override
    public void showNavigateBars(List<NavigateBarInfo> bars) {
        // An empty or null list changes the tabs only when cached icons are showing. Otherwise the
        // built-in look already on screen is kept.
        if(!ListUtils.isEmpty(bars)) {
            ((MenuPresenter) this.getPresenter()).sortNavigateBars(bars);
            // Bar start and end dates are compared in seconds.
            long nowTime = System.currentTimeMillis() / 1000L;
            NavigateBarInfo currentNavigateBarInfo = null;
            Iterator<NavigateBarInfo> barIterator = bars.iterator();

            // Takes the first bar in sorted order that has displayFlag 1 and lies strictly inside
            // its date window. For example, with start 100, end 200 and now 150 the bar is used,
            // but at now 200 it is skipped.
            while(barIterator.hasNext()) {
                NavigateBarInfo bar = barIterator.next();
                if(bar != null) {
                    long endDate = bar.getEndDate();
                    long startDate = bar.getStartDate();
                    if(1 == bar.getDisplayFlag() && endDate > nowTime && nowTime > startDate) {
                        currentNavigateBarInfo = bar;
                        break;
                    }
                }
            }

            // With no active bar the tabs go back to the built-in look, and any cache is deleted.
            if(currentNavigateBarInfo == null) {
                this.resetTabsToDefault();
            } else {
                // With a matching tid the cached icons on screen are already this bar's, so
                // nothing is downloaded. Any other tid makes the cache stale, and it is deleted
                // before new files are written.
                if(this.usingCache) {
                    int cachedTid = this.navigateBarInfo.getTid();
                    if(cachedTid == currentNavigateBarInfo.getTid()) {
                        return;
                    }

                    if(cachedTid < currentNavigateBarInfo.getTid() || cachedTid > currentNavigateBarInfo.getTid()) {
                        this.clearIconCacheAndReset();
                    }
                }

                boolean groupTabExisted = false;
                Iterator<TabBarItem> itemIterator = currentNavigateBarInfo.getTabbarItems().iterator();

                while(itemIterator.hasNext()) {
                    TabBarItem item = itemIterator.next();
                    // Every item needs a title and a text. A single item missing either makes the
                    // whole bar fall back to the default tabs.
                    if(!StringUtils.isEmpty(item.getTitle()) && !StringUtils.isEmpty(item.getText())) {
                        // Builds the same five-field names that loadCachedIcons parses. For
                        // example, tid 12 at location 3 with text "团购" gives
                        // "12,3,1,<title>,团购.png" for the selected icon and
                        // "12,3,2,<title>,团购.png" for the normal one.
                        String prefix = currentNavigateBarInfo.getTid() + "," + item.getLocation() + ",";
                        String imgSelected = prefix + "1," + item.getTitle() + "," + item.getText() + ".png";
                        String imgNormal = prefix + "2," + item.getTitle() + "," + item.getText() + ".png";
                        // Only the variant that matches the tab's current state is drawn when it
                        // arrives. The other is just stored and cached, ready for
                        // updateSelectedTab or updateNormalTab.
                        if(currentTab == item.getLocation()) {
                            this.loadHighlightIcon(item.getLocation(), true, item.getHighlightImg(), imgSelected);
                            this.loadNormalIcon(item.getLocation(), false, item.getNormalImg(), imgNormal);
                        } else {
                            this.loadNormalIcon(item.getLocation(), true, item.getNormalImg(), imgNormal);
                            this.loadHighlightIcon(item.getLocation(), false, item.getHighlightImg(), imgSelected);
                        }

                        switch (item.getLocation()) {
                            case 1:
                                this.movieText.setText(item.getText());
                                break;
                            case 2:
                                this.cinemaText.setText(item.getText());
                                break;
                            case 3:
                                this.groupText.setText(item.getText());
                                ((MenuPresenter) this.getPresenter()).saveGroupTitle(item.getTitle());
                                break;
                            case 4:
                                this.userText.setText(item.getText());
                        }

                        if(item.getLocation() == 3) {
                            groupTabExisted = true;
                        }
                    } else {
                        this.resetTabsToDefault();
                        return;
                    }
                }

                // The group tab is shown only when the active bar has an item at location 3.
                if(groupTabExisted) {
                    LinearLayout tab = this.discoverTab;
                    tab.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tab, View.VISIBLE);
                } else {
                    LinearLayout tab = this.discoverTab;
                    tab.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tab, View.GONE);
                }

            }
        } else {
            if(this.usingCache) {
                this.resetTabsToDefault();
            }

        }
    }



    /**
     * Loads asynchronously and handles only completion. If the download never completes, the map
     * keeps no bitmap for this location and updateSelectedTab uses the built-in drawable.
     */
    private void loadHighlightIcon(final int location, final boolean show, String highlightUrl, final String imgName) {
        ImageLoaderManager.getLoader().loadWithListener(highlightUrl, new EmptyLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Stored even when show is false, so a later switchTab to this location can paint
                // it.
                MenuFragment.this.selectedIcons.put(location, loadedImage);
                if(show) {
                    // The tab is redrawn from selectedIcons, since show is true only for the
                    // current tab.
                    switch (location) {
                        case 1:
                            MenuFragment.this.movieIcon.setImageBitmap(MenuFragment.this.selectedIcons.get(1));
                            break;
                        case 2:
                            MenuFragment.this.cinemaIcon.setImageBitmap(MenuFragment.this.selectedIcons.get(2));
                            break;
                        case 3:
                            MenuFragment.this.groupIcon.setImageBitmap(MenuFragment.this.selectedIcons.get(3));

                            try {
                                ((MenuPresenter) MenuFragment.this.getPresenter()).saveGroupTitle(imgName.split(",")[3]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            MenuFragment.this.userIcon.setImageBitmap(MenuFragment.this.selectedIcons.get(4));
                    }
                }

                try {
                    if(MenuFragment.this.cacheAvailable) {
                        // Each downloaded icon is cached under its built file name so
                        // loadCachedIcons can rebuild the bar on the next start.
                        ImageUtils.saveBitmapAsync(loadedImage, imgName, MenuFragment.this.iconCacheDir);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Same flow as loadHighlightIcon but for the unselected variant, stored in normalIcons and
     * drawn by updateNormalTab.
     */
    private void loadNormalIcon(final int location, final boolean show, String normalUrl, final String imgName) {
        ImageLoaderManager.getLoader().loadWithListener(normalUrl, new EmptyLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                MenuFragment.this.normalIcons.put(location, loadedImage);
                if(show) {
                    switch (location) {
                        case 1:
                            MenuFragment.this.movieIcon.setImageBitmap(MenuFragment.this.normalIcons.get(1));
                            break;
                        case 2:
                            MenuFragment.this.cinemaIcon.setImageBitmap(MenuFragment.this.normalIcons.get(2));
                            break;
                        case 3:
                            MenuFragment.this.groupIcon.setImageBitmap(MenuFragment.this.normalIcons.get(3));

                            try {
                                ((MenuPresenter) MenuFragment.this.getPresenter()).saveGroupTitle(imgName.split(",")[3]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            MenuFragment.this.userIcon.setImageBitmap(MenuFragment.this.normalIcons.get(4));
                    }
                }

                try {
                    if(MenuFragment.this.cacheAvailable) {
                        ImageUtils.saveBitmapAsync(loadedImage, imgName, MenuFragment.this.iconCacheDir);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void showLoadFailed() {
        // A failed load drops to the built-in look and also deletes any cached icons.
        this.resetTabsToDefault();
    }


    /**
     * Does nothing for tab 0 or below, or for the tab already current, which is why initData and
     * resetTabsToDefault reset or repaint around it. All work goes into one transaction committed
     * at the end.
     */
    private void switchTab(int tab) {
        if(tab > 0 && currentTab != tab) {
            if(fragmentManager==null) {
                fragmentManager = this.getBaseActivity().getSupportFragmentManager();
            }
            // Hides every page that exists so that only the chosen one stays visible after the
            // commit.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (movieFragment != null) {
                transaction.hide(movieFragment);
                movieFragment.hide();
            }
            if (cinemaFragment != null) {
                transaction.hide(cinemaFragment);
                cinemaFragment.hide();
            }
            if (groupFragment != null) {
                transaction.hide(groupFragment);
                groupFragment.hide();
            }
            if (userFragment != null) {
                transaction.hide(userFragment);
                userFragment.hide();
            }
            if(currentTab != tab) {
                // Paints the new tab as selected and the old one as normal. When currentTab is 0,
                // as in initData, updateNormalTab matches no case and nothing is repainted.
                this.updateSelectedTab(tab);
                this.updateNormalTab(currentTab);
            }

            // Tabs 1 and 4 set the status bar through one helper and tabs 2 and 3 through another.
            if(tab == 1 || tab == 4) {
                StatusBarUtils.setStatusBarDarkMode(this.activity, false);
            } else {
                com.rensarix.baselibrary.utils.statusbar.StatusBarUtils.applyStatusBarStyle(this.activity, true);
            }
            // Assigned before the pages are added, so the static value already names the new tab
            // when the transaction is built.
            currentTab = tab;
            // For example, from tab 2 to tab 4: all pages are hidden, tab 4 is painted red and tab
            // 2 gray, and userFragment is created and added, shown, or added again if an earlier
            // removal left it detached.
            switch (tab) {
            case 1:
                if (movieFragment == null) {
                    movieFragment = MovieFragment.newInstance();
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.content, movieFragment, "movieFragment",
                            transaction.add(R.id.content, movieFragment, "movieFragment"));
                } else if (movieFragment.isAdded()) {
                    movieFragment.show();
                    VdsAgent.onFragmentShow(transaction, movieFragment, transaction.show(movieFragment));
                } else {
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.content, movieFragment, "movieFragment",
                            transaction.add(R.id.content, movieFragment, "movieFragment"));
                }
                break;
            case 2:
                if (cinemaFragment == null) {
                    cinemaFragment = CinemaFragment.newInstance();
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.content, cinemaFragment, "cinemaFragment",
                            transaction.add(R.id.content, cinemaFragment, "cinemaFragment"));
                } else if (cinemaFragment.isAdded()) {
                    cinemaFragment.show();
                    VdsAgent.onFragmentShow(transaction, cinemaFragment, transaction.show(cinemaFragment));
                } else {
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.content, cinemaFragment, "cinemaFragment",
                            transaction.add(R.id.content, cinemaFragment, "cinemaFragment"));
                }
                break;
            case 3:
                if (groupFragment == null) {
                    groupFragment = GroupFragment.newInstance();
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.content, groupFragment, "groupFragment",
                            transaction.add(R.id.content, groupFragment, "groupFragment"));
                } else if (groupFragment.isAdded()) {
                    groupFragment.show();
                    VdsAgent.onFragmentShow(transaction, groupFragment, transaction.show(groupFragment));
                } else {
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.content, groupFragment, "groupFragment",
                            transaction.add(R.id.content, groupFragment, "groupFragment"));
                }
                break;
            case 4:
                if (userFragment == null) {
                    userFragment = UserFragment.newInstance();
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.content, userFragment, "userFragment",
                            transaction.add(R.id.content, userFragment, "userFragment"));
                } else if (userFragment.isAdded()) {
                    userFragment.show();
                    VdsAgent.onFragmentShow(transaction, userFragment, transaction.show(userFragment));
                } else {
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.content, userFragment, "userFragment",
                            transaction.add(R.id.content, userFragment, "userFragment"));
                }
                break;
            default:
                break;
            }
            transaction.commitAllowingStateLoss();

        }
    }

    /**
     * Paints one tab in the gray unselected style, using a downloaded normal icon when present and
     * the built-in drawable otherwise. Values outside 1 to 4 do nothing.
     */
    private void updateNormalTab(int tab) {
        switch (tab) {
            case 1:
                if(this.normalIcons != null && this.normalIcons.get(1) != null) {
                    this.movieIcon.setImageBitmap(this.normalIcons.get(1));
                } else {
                    this.movieIcon.setImageResource(R.drawable.iv_menu_movie);
                }
                this.movieText.setTextColor(this.getBaseActivity().getResources().getColor(R.color.gray_797d82));
                break;
            case 2:
                if(this.normalIcons != null && this.normalIcons.get(2) != null) {
                    this.cinemaIcon.setImageBitmap(this.normalIcons.get(2));
                } else {
                    this.cinemaIcon.setImageResource(R.drawable.iv_menu_cinema);
                }
                this.cinemaText.setTextColor(this.getBaseActivity().getResources().getColor(R.color.gray_797d82));
                break;
            case 3:
                if(this.normalIcons != null && this.normalIcons.get(3) != null) {
                    this.groupIcon.setImageBitmap(this.normalIcons.get(3));
                } else {
                    this.groupIcon.setImageResource(R.drawable.icon_menu_group);
                }
                this.groupText.setTextColor(this.getBaseActivity().getResources().getColor(R.color.gray_797d82));
                break;
            case 4:
                if(this.normalIcons != null && this.normalIcons.get(4) != null) {
                    this.userIcon.setImageBitmap(this.normalIcons.get(4));
                } else {
                    this.userIcon.setImageResource(R.drawable.iv_menu_user);
                }
                this.userText.setTextColor(this.getBaseActivity().getResources().getColor(R.color.gray_797d82));
        }

    }

    /**
     * Same as updateNormalTab but with the selected icons, the red text color and the
     * pressed-state drawables.
     */
    private void updateSelectedTab(int tab) {
        switch (tab) {
            case 1:
                if(this.selectedIcons != null && this.selectedIcons.get(1) != null) {
                    this.movieIcon.setImageBitmap(this.selectedIcons.get(1));
                } else {
                    this.movieIcon.setImageResource(R.drawable.iv_menu_movie_p);
                }

                this.movieText.setTextColor(this.getBaseActivity().getResources().getColor(R.color.red_ff5200));
                break;
            case 2:
                if(this.selectedIcons != null && this.selectedIcons.get(2) != null) {
                    this.cinemaIcon.setImageBitmap(this.selectedIcons.get(2));
                } else {
                    this.cinemaIcon.setImageResource(R.drawable.iv_menu_cinema_p);
                }

                this.cinemaText.setTextColor(this.getBaseActivity().getResources().getColor(R.color.red_ff5200));
                break;
            case 3:
                if(this.selectedIcons != null && this.selectedIcons.get(3) != null) {
                    this.groupIcon.setImageBitmap(this.selectedIcons.get(3));
                } else {
                    this.groupIcon.setImageResource(R.drawable.icon_group_p);
                }

                this.groupText.setTextColor(this.getBaseActivity().getResources().getColor(R.color.red_ff5200));
                break;
            case 4:
                if(this.selectedIcons != null && this.selectedIcons.get(4) != null) {
                    this.userIcon.setImageBitmap(this.selectedIcons.get(4));
                } else {
                    this.userIcon.setImageResource(R.drawable.iv_menu_user_p);
                }

                this.userText.setTextColor(this.getBaseActivity().getResources().getColor(R.color.red_ff5200));
        }

    }

    /**
     * All four tabs share onClick, which maps the clicked view's id to a tab number.
     */
    private void bindClickListeners() {
        this.indexTab.setOnClickListener(this);
        this.discoverTab.setOnClickListener(this);
        this.enterpriseTab.setOnClickListener(this);
        this.userTab.setOnClickListener(this);
    }

    @Override
    public void onEvent(int eventId, Object eventObj) {
        // The base class handles the event and this override only adds a log line.
        super.onEvent(eventId, eventObj);
        Logger.info("MenuFragment", "onEvent  : " + eventId);
    }



    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to VdsAgent before the tab is switched.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ll_index:
                this.switchTab(1);
                break;
            case R.id.ll_enterprise:
                this.switchTab(2);
                break;
            case R.id.ll_dicover:
                this.switchTab(3);
                break;
            case R.id.ll_user:
                this.switchTab(4);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //        注销消息监听
        EventNotifier.getInstance().removeSubscriber(this);
        // Drops the badge callback registered under Scene_updatemenuBadge, in addition to the
        // event subscription made in onCreate.
        ImmediateNotifier.getInstance().removeCallback(EventType.Scene_updatemenuBadge);

        if(this.selectedIcons != null) {
            Iterator<Bitmap> selectedIterator = this.selectedIcons.values().iterator();

            while(selectedIterator.hasNext()) {
                Bitmap b = selectedIterator.next();
                if(!b.isRecycled()) {
                    b.recycle();
                }
            }
        }

        if(this.normalIcons != null) {
            Iterator<Bitmap> normalIterator = this.normalIcons.values().iterator();

            while(normalIterator.hasNext()) {
                Bitmap b = normalIterator.next();
                if(!b.isRecycled()) {
                    b.recycle();
                }
            }
        }
    }

    /**
     * Public, so the presenter class can be changed at one place. The presenter gets this
     * fragment's context.
     */
    public MenuPresenter newMenuPresenter() {
        return new MenuPresenter(this.getContext());
    }

    /**
     * Public entry point for switching tabs from outside, with the same guards as a tap.
     */
    public void selectTab(int tab) {
        this.switchTab(tab);
    }

    /**
     * Finds the pages by the tags switchTab adds them with and removes every one still attached.
     * The fields keep their references, so a later switchTab reaches the "not added" branch and
     * adds that page again. Any exception is swallowed.
     */
    public void removeTabFragments() {
        try {
            FragmentManager supportFragmentManager = this.getBaseActivity().getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            Fragment fragmentTab1 = supportFragmentManager.findFragmentByTag("movieFragment");
            Fragment fragmentTab2 = supportFragmentManager.findFragmentByTag("cinemaFragment");
            Fragment fragmentTab3 = supportFragmentManager.findFragmentByTag("groupFragment");
            Fragment fragmentTab4 = supportFragmentManager.findFragmentByTag("userFragment");
            if(fragmentTab1 != null && fragmentTab1.isAdded()) {
                transaction.remove(fragmentTab1);
            }

            if(fragmentTab2 != null && fragmentTab2.isAdded()) {
                transaction.remove(fragmentTab2);
            }

            if(fragmentTab3 != null && fragmentTab3.isAdded()) {
                transaction.remove(fragmentTab3);
            }

            if(fragmentTab4 != null && fragmentTab4.isAdded()) {
                transaction.remove(fragmentTab4);
            }

            transaction.commitAllowingStateLoss();
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        EventNotifier.getInstance().refreshSubscriber(this);
        this.updateMessageDot();
    }

    /**
     * The dot shows when update info exists and its dot flag is set, or when the privacy red-dot
     * flag is set. Otherwise it is hidden.
     */
    public void updateMessageDot() {
        if(UpdateInfoManager.getInstance().getUpdateInfo() != null && UpdateInfoManager.getInstance().isShowUpdateCircleDot(this.context)) {
            this.userDot.setVisibility(View.VISIBLE);
        } else if(PrivacyUtils.isPrivacyShowRedHot(this.context)) {
            this.userDot.setVisibility(View.VISIBLE);
        } else {
            this.userDot.setVisibility(View.GONE);
        }

    }

    /**
     * Emptying the maps first makes the update calls below fall back to the built-in drawables.
     */
    private void resetTabsToDefault() {
        this.selectedIcons.clear();
        this.normalIcons.clear();
        // If another tab was current, this moves to tab 1 and shows its page. If tab 1 was already
        // current, switchTab does nothing, and the explicit repaint that follows is then the only
        // thing that restores its icon.
        this.switchTab(1);
        this.updateSelectedTab(currentTab);
        this.updateNormalTab(2);
        this.updateNormalTab(3);
        this.updateNormalTab(4);
        LinearLayout tab = this.discoverTab;
        // The group tab may have been hidden by a cached or downloaded bar, and the default look
        // always includes it.
        tab.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tab, View.VISIBLE);
        this.movieText.setText("电影");
        this.cinemaText.setText("影院");
        this.groupText.setText(GroupFragment.defaultTitle);
        this.userText.setText("我的");
        // Deleting the cache keeps the next start from painting the icons that were just dropped.
        this.clearIconCacheAndReset();
    }

    /**
     * Deletes the whole icon cache directory when caching is enabled and always puts the group
     * page title back to GroupFragment.defaultTitle. usingCache is left unchanged.
     */
    private void clearIconCacheAndReset() {
        try {
            if(this.cacheAvailable) {
                ImageUtils.deleteDir(this.iconCacheDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((MenuPresenter) this.getPresenter()).saveGroupTitle(GroupFragment.defaultTitle);
    }
}
