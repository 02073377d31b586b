/*
 * Shows one film picture per row by inflating the layout id given to the constructor and loading
 * each FilmPicture's address into its iv_photo view. The context must be an Activity, because the
 * inflater is taken from it through a cast.
 */
package com.rensarix.maizuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.ob.responseOb.FilmPicture;
import com.rensarix.maizuo.utils.ImageLoaderManager;

import java.util.List;

/**
 * 电影图片适配器
 */
public class PictureAdapter extends ArrayAdapter<FilmPicture> {

    /**
     * 上下文（主要提供了布满器）
     */
    private Context context;
    /**
     * 列表项视图资源ID
     */
    private int layoutId;
    /**
     * 图片列表
     */
    private List<FilmPicture> pictures;

    /**
     * @param context 上下文
     * @param resource 布局资源文件
     * @param objects 图片列表
     */
    public PictureAdapter(Context context, int resource, List<FilmPicture> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutId = resource;
        this.pictures = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureViewHolder holder;
        if (null == convertView) {
            // Inflating with the parent and false keeps the parent's layout params without
            // attaching the view twice.
            convertView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
            holder = new PictureViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            convertView.setTag(holder);
        } else {
            holder = (PictureViewHolder) convertView.getTag();
        }

        FilmPicture picture = pictures.get(position);

        // The image is requested on every bind, so a recycled row shows the current picture. The
        // px200 dimension is truncated to whole pixels.
        ImageLoaderManager.getInstance().displayImage(holder.photo, picture.getPictureAddress(),
                (int) context.getResources().getDimension(R.dimen.px200));
        return convertView;
    }

    /**
     * 列表项视图持有者
     */
    protected static class PictureViewHolder {

        /**
         * 图片
         */
        ImageView photo;
    }

}
