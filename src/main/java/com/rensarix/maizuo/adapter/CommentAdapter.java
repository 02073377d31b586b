/*
 * Binds a list of Comment objects to reusable list rows through a view holder, resetting each
 * row's per-comment visibility on every bind. Tapping the praise icon first updates the Comment
 * and the row: it flips praiseType, recomputes likeCount through adjustLikeCount and swaps the
 * icon. It then sends the change to the server on a background PraiseTask. displayMode "1" hides
 * the praise/reply bar and the badge area and shows the raw review time instead. The adapter edits
 * the Comment objects in the list it was given, so praise changes carry over when rows are
 * rebound.
 */
package com.rensarix.maizuo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.utils.ImageLoader.ImageLoadListener;
import com.rensarix.baselibrary.utils.ImageLoader.SimpleImageLoadListener;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.responseOb.Comment;
import com.rensarix.maizuo.server.api2.FilmApi;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.CircleAvatarImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List<Comment> comments;
    private MaizuoApplicationLike application;
    private SharedPreferences preferences;

    private String displayMode = "0"; // 为 "1" 时隐藏点赞/回复栏并直接显示评论时间

    /**
     * Keeps the default displayMode "0"; filmId is stored for every praise request this adapter
     * sends.
     */
    public CommentAdapter(Context context, List<Comment> comments, String filmId, MaizuoApplicationLike application, SharedPreferences preferences) {
        super();
        this.context = context;
        this.comments = comments;
        this.application = application;
        this.preferences = preferences;
        this.filmId = filmId;
    }

    /**
     * Lets the caller choose displayMode; any value other than "1" behaves like the default.
     */
    public CommentAdapter(Context context, List<Comment> comments, String filmId, MaizuoApplicationLike application, SharedPreferences preferences,
                             String displayMode) {
        super();
        this.context = context;
        this.comments = comments;
        this.application = application;
        this.preferences = preferences;
        this.filmId = filmId;
        this.displayMode = displayMode;
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so the caller must
     * notify the list view for rows to refresh.
     */
    public void setComments(List<Comment> comments) {
        if (this.comments != null) {
            this.comments = null;
        }
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return (comments == null ? 0 : comments.size());
    }

    @Override
    public Object getItem(int position) {
        return (comments == null ? null : comments.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the comment itself.
        return (comments == null ? 0 : position);
    }

    /**
     * Film identifier passed to FilmApi.likeComment from PraiseTask; set only by the constructors.
     */
    private String filmId;
    // 点击动画播放时间
    private static final long CLICK_ANIMATION_DURATION = 400;

    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    class CommentViewHolder {
        TextView contentText;
        CircleAvatarImageView authorPicView;
        ImageView agreeIcon;
        TextView authorNameText;
        ImageView praiseIcon;
        TextView timeText;
        TextView likeCountText;
        LinearLayout recommendLayout;
        LinearLayout userCommentLayout;
        TextView hotText;
        ImageView recommendIcon;
        ImageView replyIcon;
        TextView replyNumsText;
        TextView replyTimeText;
        LinearLayout praiseReplyLayout;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        // A null entry in the list makes getView return null instead of a row.
        final Comment comment = comments.get(position);
        if (comment == null) {
            return view;
        }
        final CommentViewHolder holder;
        // A new row is inflated only when there is no view to recycle; otherwise the holder comes
        // back from the recycled view's tag.
        if (convertView == null) {

            holder = new CommentViewHolder();
            view = View.inflate(context, R.layout.inflate_comments, null);
            holder.contentText = (TextView) view.findViewById(R.id.feed_content);
            holder.authorPicView = (CircleAvatarImageView) view.findViewById(R.id.feed_AuthorPic);
            holder.agreeIcon = (ImageView) view.findViewById(R.id.feed_isagree);
            holder.authorNameText = (TextView) view.findViewById(R.id.feed_AuthorName);
            holder.praiseIcon = (ImageView) view.findViewById(R.id.feed_praise);
            holder.timeText = (TextView) view.findViewById(R.id.feed_time);

            holder.likeCountText = (TextView) view.findViewById(R.id.feed_num);
            holder.recommendLayout = (LinearLayout) view.findViewById(R.id.ll_recommend_hot);
            holder.recommendIcon = (ImageView) view.findViewById(R.id.tv_commment_recommend);
            holder.hotText = (TextView) view.findViewById(R.id.tv_commment_hot);
            holder.userCommentLayout = (LinearLayout) view.findViewById(R.id.ll_user_comment);
            holder.replyIcon = (ImageView) view.findViewById(R.id.iv_reply);
            holder.replyNumsText = (TextView) view.findViewById(R.id.tv_reply_nums);
            holder.replyTimeText = (TextView) view.findViewById(R.id.tv_reply_time_before);
            holder.praiseReplyLayout = (LinearLayout) view.findViewById(R.id.ll_praise_and_reply);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CommentViewHolder) view.getTag();
        }
        // 获取出用户头像url
        String authorHeadPic = comment.getAuthorHeadPic();

        // Cleared first so a recycled row never keeps the previous comment's avatar while the new
        // one loads, or when this comment has no avatar url.
        holder.authorPicView.setImageBitmap(null);
        if (!StringUtil.isEmpty(authorHeadPic)) {

            // The target size comes from the px88 dimension resource, truncated to whole pixels.
            ImageLoaderManager.getInstance().displayImageWithListener(holder.authorPicView, authorHeadPic, (int)context.getResources().getDimension(R.dimen.px88), imageLoadListener);

        }
        holder.contentText.setText(comment.getReviewContent());
        holder.authorNameText.setText(comment.getAuthorName());
        // In mode "1" the relative time is skipped here; the raw review time is shown in
        // replyTimeText near the end of getView.
        if (!"1".equals(displayMode)) {
            holder.timeText.setText(MaizuoUtils.formatTimeAgo(comment.getReviewTime()));

        }
        holder.replyNumsText.setText(comment.getCommentCounts());

        // A non-empty likeCount string is shown as given; null or "" hides the count.
        if (comment.getLikeCount() != null && !"".equals(comment.getLikeCount())) {
            try {
                holder.likeCountText.setVisibility(View.VISIBLE);
                holder.likeCountText.setText(comment.getLikeCount());
            } catch (Exception e) {
                holder.likeCountText.setVisibility(View.GONE);
            }
        } else {
            holder.likeCountText.setVisibility(View.GONE);
        }

        // All badges are hidden first because a recycled row may still show the previous comment's
        // badge. An empty or "0" topIndex leaves them hidden. Otherwise displayFlag "1" shows the
        // hot text, "2" shows the recommend icon, and any other flag keeps both hidden.
        holder.recommendLayout.setVisibility(View.GONE);
        holder.recommendIcon.setVisibility(View.GONE);
        holder.hotText.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(comment.getTopIndex())) {
            if ("0".equals(comment.getTopIndex())) {

                holder.recommendLayout.setVisibility(View.GONE);
                holder.recommendIcon.setVisibility(View.GONE);
                holder.hotText.setVisibility(View.GONE);

            } else if (!StringUtil.isEmpty(comment.getDisplayFlag())) {
                if ("1".equals(comment.getDisplayFlag())) {
                    holder.recommendLayout.setVisibility(View.VISIBLE);
                    holder.recommendIcon.setVisibility(View.GONE);
                    holder.hotText.setVisibility(View.VISIBLE);
                } else if ("2".equals(comment.getDisplayFlag())) {
                    holder.recommendLayout.setVisibility(View.VISIBLE);
                    holder.recommendIcon.setVisibility(View.VISIBLE);
                    holder.hotText.setVisibility(View.GONE);
                }
            }
        }
        // reviewType "1" shows the agree icon and "2" the against icon; any other value, including
        // null, hides it.
        holder.agreeIcon.setVisibility(View.VISIBLE);
        if ("2".equals(comment.getReviewType())) {
            holder.agreeIcon.setBackgroundResource(R.drawable.iv_against);
        } else if ("1".equals(comment.getReviewType())) {
            holder.agreeIcon.setBackgroundResource(R.drawable.iv_agree);
        } else {
            holder.agreeIcon.setVisibility(View.GONE);
        }
        ///设置喜欢图片

        if (comment.getPraiseType() != null && !"".equals(comment.getPraiseType())) {

            // praiseType "1" means the comment is praised and gets the filled icon; any other
            // value, null or empty, gets the outline icon.
            if ("1".equals(comment.getPraiseType())) {
                holder.praiseIcon.setImageResource(R.drawable.iv_new_praise_f);
            } else {
                holder.praiseIcon.setImageResource(R.drawable.iv_new_praise);
            }
        } else {
            holder.praiseIcon.setImageResource(R.drawable.iv_new_praise);
        }
        // The listener is set again on every bind, so a recycled view's listener always captures
        // this row's comment and holder.
        holder.praiseIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MobclickAgent.onEvent(context, "likeComment");
                v.startAnimation(getClickAnimation()); // 播放点击动画
                // Toggle rule: a praised comment ("1") becomes "2", its count goes down by one and
                // the server gets "0". Any other state becomes "1", its count goes up by one and
                // the server gets "1". The row changes before the request is sent.
                if (comment.getPraiseType() != null && !"".equals(comment.getPraiseType())) {

                    if ("1".equals(comment.getPraiseType())) {
                        comment.setPraiseType("2");
                        // Example: likeCount "5" becomes "4". Decrementing "0" gives -1, so
                        // adjustLikeCount returns null and the count is hidden.
                        String likeCount = adjustLikeCount(comment.getLikeCount(), "2");
                        if (likeCount != null && !"".equals(likeCount)) {
                            try {
                                Integer.parseInt(likeCount);
                                holder.likeCountText.setVisibility(View.VISIBLE);
                                holder.likeCountText.setText(likeCount);
                            } catch (Exception e) {
                                holder.likeCountText.setVisibility(View.GONE);
                            }

                            // Stored back on the Comment so a later rebind of this row shows the
                            // adjusted count.
                            comment.setLikeCount(likeCount);
                        } else {
                            holder.likeCountText.setVisibility(View.GONE);
                        }

                        // The server type is "0" for withdrawing a praise and "1" for adding one;
                        // the Comment and type are read by PraiseTask as obs[0] and obs[1].
                        new PraiseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, comment, "0");
                        holder.praiseIcon.setImageResource(R.drawable.iv_new_praise);

                    } else {
                        comment.setPraiseType("1");
                        String likeCount = adjustLikeCount(comment.getLikeCount(), "1");
                        if (likeCount != null && !"".equals(likeCount)) {
                            try {
                                Integer.parseInt(likeCount);
                                holder.likeCountText.setVisibility(View.VISIBLE);
                                holder.likeCountText.setText(likeCount);
                            } catch (Exception e) {
                                holder.likeCountText.setVisibility(View.GONE);
                            }

                            comment.setLikeCount(likeCount);
                        } else {
                            holder.likeCountText.setVisibility(View.GONE);
                        }

                        new PraiseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, comment, "1");
                        holder.praiseIcon.setImageResource(R.drawable.iv_new_praise_f);

                    }
                } else {
                    // No praise state yet: an empty likeCount becomes "1" through adjustLikeCount,
                    // and a parsed count of zero or less keeps the count hidden.
                    comment.setPraiseType("1");
                    String likeCount = adjustLikeCount(comment.getLikeCount(), "1");
                    if (likeCount != null && !"".equals(likeCount)) {
                        int count = 0;
                        try {
                            count = Integer.parseInt(likeCount);
                            if (count > 0) {
                                holder.likeCountText.setVisibility(View.VISIBLE);
                                holder.likeCountText.setText(likeCount);
                            } else {
                                holder.likeCountText.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            holder.likeCountText.setVisibility(View.GONE);
                        }

                        comment.setLikeCount(likeCount);
                    } else {
                        holder.likeCountText.setVisibility(View.GONE);
                    }

                    new PraiseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, comment, "1");
                    holder.praiseIcon.setImageResource(R.drawable.iv_new_praise_f);
                }

            }
        });

        // Runs after the badge logic, so mode "1" always hides the badge area whatever topIndex
        // and displayFlag say.
        if ("1".equals(displayMode)) {
            holder.praiseReplyLayout.setVisibility(View.GONE);
            holder.recommendLayout.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(comment.getReviewTime())) {
                holder.replyTimeText.setVisibility(View.VISIBLE);
                holder.replyTimeText.setText(comment.getReviewTime());
            } else {
                holder.replyTimeText.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Listener passed to the image loader for avatar loads; it keeps the base
     * SimpleImageLoadListener behaviour.
     */
    private static class ImageLoadCallback extends SimpleImageLoadListener {

        @Override
        public void onLoadSucceeded(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadSucceeded(imageUri, view, loadedImage);
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
            }
        }
    }

    /**
     * One listener instance is shared by every avatar request from this adapter.
     */
    private ImageLoadListener imageLoadListener = new ImageLoadCallback();




    /**
     * Returns the like count after one praise ("1") or unpraise (any other non-empty type), or
     * null when no valid count results. Traces: ("5","1") gives "6"; ("3","2") gives "2";
     * (null,"1") gives "1"; ("0","2") gives null because -1 is dropped; ("abc","1") gives null
     * because parsing fails; a null or empty type gives null.
     */
    public String adjustLikeCount(String likeCount, String type) {
        String result = null;
        if (type == null || "".equals(type)) {
            return result;
        }

        // Only an empty count with type "1" skips parsing and starts at "1"; every other case
        // parses, so an empty count with an unpraise type throws inside the try and yields null.
        if (!(likeCount == null || "".equals(likeCount)) || !"1".equals(type)) {
            try {
                int count = Integer.parseInt(likeCount);
                if ("1".equals(type)) {
                    count++;
                } else {
                    count--;
                }
                if (count >= 0) {
                    result = count + "";
                }
            } catch (Exception e) {
            }
        } else {
            result = "1";
        }

        return result;
    }

    /**
     * Sends one praise change off the UI thread; it expects a Comment and a type string ("1"
     * praise, "0" withdraw) as its two arguments.
     */
    class PraiseTask extends AsyncTask<Object, Void, Object> {

        @Override
        protected Object doInBackground(Object... obs) {
            return submitPraise(obs);
        }

        /**
         * Called from doInBackground, so it runs on a pool thread and may do the network call
         * directly.
         */
        protected Boolean submitPraise(Object... obs) {
            Comment comment = (Comment) obs[0];
            String type = (String) obs[1];

            // Uses the stored user id and session key when both are present.
            String sessionKey = PrefsHelper.getEncryptedString(preferences, "sessionKey", "");
            String userId = PrefsHelper.getString(preferences, "userId", "");
            // If either is missing, the request goes out under the device id with an empty session
            // key.
            if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
                userId = DeviceInfo.getInstance().getDeviceId(context);
                sessionKey = "";
            }
            FilmApi fApi = new FilmApi();
            return fApi.likeComment(filmId, comment, userId, sessionKey, type);
        }
    }

    /**
     * Created on first use by getClickAnimation and then shared by every praise icon in this
     * adapter.
     */
    private ScaleAnimation clickAnimation;

    /**
     * Scales the view from 1.0 to 1.3 around its centre over CLICK_ANIMATION_DURATION (400 ms).
     * fillAfter is false, so the icon returns to normal size when the animation ends.
     */
    public Animation getClickAnimation() {
        if (clickAnimation == null) {
            float toWidth = 1.3f;
            float toHeight = 1.3f;
            clickAnimation = new ScaleAnimation(1.0f, toWidth, 1.0f, toHeight, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            clickAnimation.setDuration(CLICK_ANIMATION_DURATION);
            clickAnimation.setFillAfter(false);
        }
        return clickAnimation;
    }
}
