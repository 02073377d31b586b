/*
 * Shows a movie's still photos either as a grid or as a full-screen swipeable pager, and saves the
 * photo on the current pager page to external storage. The URL list, starting position and film
 * name come from the launching Intent. onCreate runs initView, initData and initEvent in that
 * order: initData fills views that initView looked up, and initEvent attaches listeners to them. A
 * negative starting position opens the grid and any other value opens the pager directly; that
 * same value later decides whether back returns to the grid or closes the page.
 */
package com.sollario.mall.movie.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.utils.ImageLoader.EmptyLoadingListener;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.utils.ImageUtils;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.dialog.PermissionDialog;
import com.sollario.mall.movie.MovieResources;
import com.sollario.mall.movie.adapter.MovieStillAdapter;
import com.sollario.mall.movie.view.PhotoViewPager;

import java.io.File;
import java.util.List;

/**
 * 影片剧照页面
 */
public class MoviePhotoActivity extends MallBaseActivity {
    public static final String TAG = "MoviePhotoActivity";
    public static final String KEY_DATA = "movie_still";
    public static final String KEY_DEFAULT_POSITION = "photo_position";//初始化位置
    public static final String KEY_FILM_NAME = "movie_name";

    private LinearLayout gridListLayout;
    private LinearLayout lyVp;
    private LinearLayout gridToolbar;
    private TextView titleTv;
    private TextView vpTitleTv;
    private GridView gridView;
    private PhotoViewPager vpPhotos;
    private PagerAdapterPhotos vpAdapter;
    private ImageView ivDownload;
    private LinearLayout vpToolbar;

    private String filmName;
    private String savePath;
    private List<String> urlList;
    /**
     * -1 means start in grid mode. It is set only in initData, so for the whole activity it fixes
     * whether back from the pager returns to the grid (negative) or finishes (zero or more).
     */
    private int defaultPosition = -1;
    /**
     * Set on the first image load failure, so the network-error toast appears at most once per
     * activity instance however many pages fail.
     */
    private boolean hasShowNetError;
    private PermissionDialog mPermissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MovieResources.layout.activity_movie_photo);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBarStyle(this, true);
        filmName = getIntent().getStringExtra(KEY_FILM_NAME);
        ImageView ivBack = (ImageView) findViewById(MovieResources.id.bt_back);
        ImageView ivBackToolbar = (ImageView) findViewById(MovieResources.id.btn_close);
        // measure(0, 0) passes UNSPECIFIED specs, so the buttons report their natural width before
        // any layout pass has run.
        ivBack.measure(0, 0);
        ivBackToolbar.measure(0, 0);
        int width = ivBack.getMeasuredWidth();
        int toolbarWidth = ivBackToolbar.getMeasuredWidth();
        gridListLayout = (LinearLayout) findViewById(MovieResources.id.lyGv);
        lyVp = (LinearLayout) findViewById(MovieResources.id.lyVp);
        gridToolbar = (LinearLayout) findViewById(MovieResources.id.ll_grid_toolbar);
        vpToolbar = (LinearLayout) findViewById(MovieResources.id.ll_vp_toolbar);
        // From KitKat on, the grid toolbar gets top padding equal to the status bar height, which
        // pushes its content below the status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            gridToolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        titleTv = (TextView) findViewById(MovieResources.id.tv_title);
        vpTitleTv = (TextView) findViewById(MovieResources.id.tv_title_vp);
        ivDownload = (ImageView) findViewById(MovieResources.id.iv_download);
        gridView = (GridView) findViewById(MovieResources.id.gv_photos);
        vpPhotos = (PhotoViewPager) findViewById(MovieResources.id.vp_photos);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
        // The margin is twice the back button's measured width, e.g. a 48px button gives a 96px
        // left margin, keeping the title to the right of the button.
        layoutParams1.leftMargin = width * 2;
        layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
        titleTv.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vpTitleTv.getLayoutParams();
        layoutParams.leftMargin = toolbarWidth * 2;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        vpTitleTv.setLayoutParams(layoutParams);

        titleTv.setText("剧照");


    }

    private void initData() {
        showLoading();
        urlList = getIntent().getStringArrayListExtra(KEY_DATA);
        defaultPosition = getIntent().getIntExtra(KEY_DEFAULT_POSITION, -1);
        // savePath becomes the external storage root, then Pictures, then moviemall, ending in a
        // separator, so downLoadPhoto can pass the directory and a bare file name separately.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
        savePath = filePath + "moviemall" + File.separator;


        if (urlList != null && urlList.size() > 0) {
            titleTv.setText("剧照" + "(" + urlList.size() + ")");
            // Both branches give the grid its adapter. The else branch then jumps straight to the
            // pager at the requested index, e.g. position 2 in a list of 5 opens the third photo
            // titled 3/5.
            if (defaultPosition < 0) {
                gridListLayout.setVisibility(View.VISIBLE);
                lyVp.setVisibility(View.GONE);

                MovieStillAdapter movieStillAdapter = new MovieStillAdapter(context);
                movieStillAdapter.setUrls(urlList);
                gridView.setAdapter(movieStillAdapter);
                dismissLoading();
            } else {
                MovieStillAdapter movieStillAdapter = new MovieStillAdapter(context);
                movieStillAdapter.setUrls(urlList);
                gridView.setAdapter(movieStillAdapter);
                showPhotoClicked(defaultPosition);
                dismissLoading();
            }
        } else {
            // A null or empty list shows the error view instead of either mode.
            showErrorView("暂无数据");
            dismissLoading();
        }


    }

    private void initEvent() {
        findViewById(MovieResources.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        findViewById(MovieResources.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPhotoClicked(position);
            }
        });
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downLoadBtnClick();
            }
        });
    }

    /**
     * Switches from grid to pager at a zero-based index. The pager adapter is created once and
     * reused on later grid clicks, while the page-change listener is replaced on each call so only
     * one stays active.
     */
    private void showPhotoClicked(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            vpToolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(MoviePhotoActivity.this), 0, 0);
        }
        gridListLayout.setVisibility(View.GONE);
        lyVp.setVisibility(View.VISIBLE);
        // Fully qualified because another class named StatusBarUtils is already imported; passing
        // false turns dark mode off for the pager.
        com.sollario.mall.base.utils.StatusBarUtils.setStatusBarDarkMode(this, false);
        if (null == vpAdapter) {
            vpAdapter = new PagerAdapterPhotos();
            vpPhotos.setAdapter(vpAdapter);
        }
        // The counter is one-based, e.g. index 0 of 12 reads 1/12; onPageSelected below keeps it
        // in step while swiping.
        vpTitleTv.setText((position + 1) + "/" + urlList.size());
        // false skips the scroll animation, so the pager jumps directly to the chosen photo.
        vpPhotos.setCurrentItem(position, false);
        vpPhotos.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (vpTitleTv != null && urlList != null) {
                    vpTitleTv.setText((position + 1) + "/" + urlList.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Takes the index from the pager, then either saves at once or, on API 23 and above without
     * storage permission, asks for WRITE_EXTERNAL_STORAGE first. After a grant,
     * onRequestPermissionsResult calls this method again, so the page that is current at that
     * moment is saved.
     */
    private void downLoadBtnClick() {
        if (vpPhotos != null) {
            int position = vpPhotos.getCurrentItem();
            if (urlList != null && urlList.size() >= position) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this)) {
                        downLoadPhoto(position);
                    } else {
                        // 启动权限申请
                        showPermissionDialog("保存剧照",
                                getString(MovieResources.string.permission_photo_external_storage_tip),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    // 低于23的版本默认已授予权限
                    downLoadPhoto(position);
                }
            }
        }
    }

    /**
     * Saves the bitmap the current page's ImageView is already showing, with no new download, so a
     * page whose image is still loading or failed gives a null bitmap and a failure toast. The
     * file is named film name, underscore, one-based index, e.g. index 3 gives name_4.jpg.
     */
    private void downLoadPhoto(int position) {
        if (position < 0) return;
        if (vpAdapter != null) {
            // This is the view the pager last passed to setPrimaryItem.
            View currentView = vpAdapter.getCurrentView();
            if (currentView != null) {
                ImageView ivPhoto = (ImageView) currentView.findViewById(MovieResources.id.iv_photo_vp);
                if (ivPhoto != null) {
                    Bitmap bitmap = drawableToBitmap(ivPhoto.getDrawable());
                    if (bitmap != null) {
                        String path = filmName + "_" + (position + 1) + ".jpg";
                        boolean isSuccess = ImageUtils.saveBitmapToGallery(context, bitmap, savePath, path);
                        if (isSuccess) {
                            ToastUtils.showLongToast(context, "保存成功，查看路径：\n" + savePath);
                            dismissActionLoading();
                        } else {
                            ToastUtils.showLongToast(context, "保存失败");
                            dismissActionLoading();
                        }
                    } else {
                        ToastUtils.showLongToast(context, "保存失败");
                        dismissActionLoading();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled, and only the first result is read because one
        // permission is requested. An empty result array cancels the permission dialog; a denied
        // result does nothing here.
        if (100 == requestCode) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 授权成功，执行下载保存任务
                    downLoadBtnClick();
                }
            } else {
                dismissPermissionDialog();
            }
        }
    }

    /**
     * From the pager, back returns to the grid only when the page was opened in grid mode,
     * restoring the grid toolbar padding and status bar style; in every other state the activity
     * finishes.
     */
    private void back() {
        if (lyVp.getVisibility() == View.VISIBLE) {
            if (defaultPosition < 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    gridToolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
                }
                lyVp.setVisibility(View.GONE);
                StatusBarUtils.applyStatusBarStyle(this, true);
                gridListLayout.setVisibility(View.VISIBLE);

            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Builds pager pages on demand from urlList and records the primary page so downLoadPhoto can
     * read its displayed drawable.
     */
    protected class PagerAdapterPhotos extends PagerAdapter {
        private View currentView;

        @Override
        public int getCount() {
            return urlList == null ? 0 : urlList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The key object returned by instantiateItem is the page View itself, so a page
            // matches its key only when both are the same view.
            return arg0.equals(arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with a null parent and then added to the container by hand, because a
            // PagerAdapter has to attach its own pages.
            View view = getLayoutInflater().inflate(MovieResources.layout.item_movie_still_vp, null);
            final ImageView imageView = (ImageView) view.findViewById(MovieResources.id.iv_photo_vp);
            final ImageView loadingIv = (ImageView) view.findViewById(MovieResources.id.iv_loading);
            String url = urlList.get(position);
            // An empty URL still produces a page, which stays blank because the loader is never
            // called.
            if (!StringUtils.isEmpty(url)) {
                NinePatchLoader.getGlideLoader().display(imageView,
                        url,
                        MovieResources.color.black,
                        MovieResources.color.black,
                        -1,
                        ImageView.ScaleType.FIT_CENTER,
                        new EmptyLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                if (loadingIv != null) {
                                    loadingIv.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadingIv != null) {
                                    loadingIv.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, Exception e) {
                                // On failure the loading indicator is left visible instead of
                                // hidden, and only the first failure in the activity shows a
                                // toast.
                                if (loadingIv != null) {
                                    loadingIv.setVisibility(View.VISIBLE);
                                }
                                if (!hasShowNetError) {
                                    hasShowNetError = true;
                                    ToastUtils.showShortToast(context, "网络异常，加载失败");
                                }
                            }
                        });
            }
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this whenever the centred page changes; downLoadPhoto reads the
            // stored view through getCurrentView.
            currentView = (View) object;
        }

        public View getCurrentView() {
            return currentView;
        }
    }

    /**
     * The dialog is created once through PermissionUtils and reused, and later calls only show the
     * existing instance. Its callback dismisses the dialog when the permission is refused or
     * denied.
     */
    private void showPermissionDialog(String msgTitle, String msgDesc, String permission) {
        if (mPermissionDialog == null) {
            mPermissionDialog = PermissionUtils.createPermissionDialog(this, msgTitle, msgDesc, new String[]{permission}, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(boolean isGranted) {
                    if (!isGranted) {
                        mPermissionDialog.dismiss();
                    }
                }

                @Override
                public void onDenied() {
                    mPermissionDialog.dismiss();
                }
            });
        } else {
            mPermissionDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created.
     */
    private void dismissPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.cancel();
        }
    }

    /**
     * Draws a drawable into a new Bitmap at its intrinsic size, or returns null when there is no
     * drawable. Non-opaque drawables get ARGB_8888 to keep alpha, while opaque ones use RGB_565 at
     * half the memory, e.g. a 1000x800 image needs about 3.2MB against 1.6MB.
     */
    public static Bitmap drawableToBitmap(android.graphics.drawable.Drawable drawable) { // drawable 转换成 bitmap
        Bitmap bitmap;
        if (null == drawable) {
            bitmap = null;
        } else {
            int width = drawable.getIntrinsicWidth(); // 取 drawable 的长宽
            int height = drawable.getIntrinsicHeight();
            // 没有固有尺寸的 drawable 无法生成 bitmap
            if (width <= 0 || height <= 0) {
                return null;
            }

            Bitmap.Config config = drawable.getOpacity() != android.graphics.PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(width, height, config); // 建立对应 bitmap

            Canvas canvas = new Canvas(bitmap); // 建立对应 bitmap 的画布
            // draw paints into the drawable's bounds, which inside an ImageView may be set to the
            // view's scaled size, so they are reset to the full intrinsic size first.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas); // 把 drawable 内容画到画布中
        }
        return bitmap;
    }
}
