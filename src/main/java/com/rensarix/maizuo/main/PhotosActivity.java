/*
 * Shows film stills passed in the "filmPictures" intent extra as a grid, or a no-photo panel when
 * the extra is missing or empty. Tapping a cell hides the grid and opens a ViewPager at that
 * position, built from PagerAdapterPhotos, with a title that follows the page. The back button,
 * and the back key through it, closes the pager and returns to the grid, or leaves the activity
 * when the grid is already showing. Grid, pager and title share the filmPictures list, so its
 * order decides both grid cells and pager pages.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.utils.ImageLoader.SimpleImageLoadListener;
import com.rensarix.maizuo.adapter.PictureAdapter;
import com.rensarix.maizuo.ob.responseOb.FilmPicture;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.TouchImageView;

import java.util.List;

/**
 * 查看全部剧照
 */
public class PhotosActivity extends BaseActivity {

    public static final String TAG = "PhotosActivity";
    private Context context;
    private GridView gvPhotos;
    private PictureAdapter adapterPhotos;
    private RelativeLayout layoutNoPhoto;
    private TextView tvPhotoNum;
    private ViewPager vpPhotos;
    private List<FilmPicture> filmPictures;
    private PagerAdapterPhotos photosPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photos);

        context = this;
        initView();
        initData();
        initAction();
    }

    private void initView() {
        gvPhotos = (GridView) findViewById(R.id.gv_photos);
        tvPhotoNum = (TextView) findViewById(R.id.tv_title);
        layoutNoPhoto = (RelativeLayout) findViewById(R.id.layout_no_photo);
        vpPhotos = (ViewPager) findViewById(R.id.vp_photos);
    }

    private void initData() {
        // The extra is cast without checking, so it must be a serializable list of FilmPicture;
        // null or empty leads to the no-photo branch.
        filmPictures = (List<FilmPicture>) getIntent().getSerializableExtra("filmPictures");
        if (filmPictures == null || filmPictures.size() == 0) {
            gvPhotos.setVisibility(View.GONE);
            tvPhotoNum.setText("剧照");
            layoutNoPhoto.setVisibility(View.VISIBLE);
        } else {
            gvPhotos.setVisibility(View.VISIBLE);
            layoutNoPhoto.setVisibility(View.GONE);
            // Title shows the total, e.g. "剧照 ( 12 )" for twelve stills.
            tvPhotoNum.setText("剧照 ( " + filmPictures.size() + " )");
            adapterPhotos = new PictureAdapter(context, R.layout.inflate_photo_item, filmPictures);
            gvPhotos.setAdapter(adapterPhotos);
        }
    }

    private void initAction() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager can only be visible after a grid click, so filmPictures is non-empty
                // here.
                if(vpPhotos.getVisibility() == View.VISIBLE) {
                    vpPhotos.setVisibility(View.GONE);
                    gvPhotos.setVisibility(View.VISIBLE);
                    tvPhotoNum.setText("剧照 ( " + filmPictures.size() + " )");
                } else {
                    finish();
                }
            }
        });

        gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPhotoClicked(position);
            }
        });
    }

    private void showPhotoClicked(int position) {
        // Positions start at 0, so tapping the third cell of 12 shows "剧照 ( 3 / 12 )".
        tvPhotoNum.setText("剧照 ( " + (position + 1) + " / " + filmPictures.size() + " )");
        gvPhotos.setVisibility(View.GONE);
        vpPhotos.setVisibility(View.VISIBLE);
        // The pager adapter is made once and reused for later clicks; only the current item
        // changes.
        if (photosPagerAdapter == null) {
            photosPagerAdapter = new PagerAdapterPhotos();
            vpPhotos.setAdapter(photosPagerAdapter);
        }
        vpPhotos.setCurrentItem(position);
        // A new listener replaces the old one on each click, so the title follows every page
        // swipe.
        vpPhotos.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                tvPhotoNum.setText("剧照 ( " + (position + 1) + " / " + filmPictures.size() + " )");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        findViewById(R.id.back_btn).performClick();
    }

    protected class PagerAdapterPhotos extends PagerAdapter {

        @Override
        public int getCount() {
            // The pager is only opened after a grid click, when the list is non-empty.
            return filmPictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the inflated view itself, as returned by instantiateItem.
            return view.equals(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Inflates a fresh page view for each position; destroyItem removes it when the pager
            // drops that page.
            View view = getLayoutInflater().inflate(R.layout.inflate_photo_clicked, null);
            TouchImageView ivInflate = (TouchImageView) view.findViewById(R.id.iv_photo_inflate);
            String url = filmPictures.get(position).getBigPictureAddress();
            // An empty big-picture address leaves the zoomable image view blank instead of
            // loading.
            if (!StringUtil.isEmpty(url)) {
                ImageLoaderManager.getInstance().displayImageWithListener(ivInflate, url, width, new SimpleImageLoadListener());
            }
            ((ViewPager) container).addView(view);
            return view;
        }
    }
}
