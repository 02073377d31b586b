/*
 * Opens a film's detail page through MovieProvider/ToMovieDetail and checks the name, category,
 * extras, stills strip and buy button. From there it opens the stills page, and the trailer player
 * once Wi-Fi is set as the active network. An unknown film id shows the server's message in the
 * error view. The last test builds the player directly, finds its showing loading dialog and fires
 * the video's error listener. It then checks that the dialog has been dismissed.
 */
package com.sollario.mall.movie;

import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.movie.MovieTestSupport.chooseCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.rensarix.maizuo.main.application.AppHost;
import com.sollario.mall.base.widget.dialog.LoadingDialog;

import com.sollario.mall.movie.activity.MovieDetailActivity;
import com.sollario.mall.movie.activity.MoviePhotoActivity;
import com.sollario.mall.movie.activity.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Film detail, opened by MovieProvider/ToMovieDetail: the film from the server with its actors and
 * stills; the stills page from "全部", the trailer player (on Wi-Fi) from the play icon, whose
 * loading goes when a video fails to play; an unknown film shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {

    @Test
    public void showsTheFilmAndOpensItsStills() throws Exception {
        startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");

        send("MovieProvider", "ToMovieDetail", "1001");
        final MovieDetailActivity detail = startNext(MovieDetailActivity.class);
        // The film name is filled when the detail response arrives, so waiting on it puts every
        // check after the load.
        await(() -> text(detail, R.id.tv_scroll_film_name).length() > 0);

        assertEquals("流浪星球", text(detail, R.id.tv_scroll_film_name));
        assertEquals("科幻|冒险", text(detail, R.id.tv_movie_category));
        assertEquals("中国大陆 | 125分钟", text(detail, R.id.tv_movie_extra));
        // The three stills in the horizontal strip match the count shown in the photo label.
        assertEquals(3, ((LinearLayout) detail.findViewById(R.id.ll_hsv)).getChildCount());
        assertEquals("全部(3)", text(detail, R.id.tv_photo_num));
        assertTrue(shown(detail.getWindow().getDecorView(), R.id.btBuy));

        click(detail, R.id.rl_photo_num);
        MoviePhotoActivity photos = startNext(MoviePhotoActivity.class);
        assertEquals(3, ((GridView) photos.findViewById(R.id.gv_photos)).getAdapter().getCount());

        // A connected Wi-Fi network is set as active before the play icon is tapped.
        shadowOf(detail.getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        click(detail, R.id.iv_play_icon);
        PlayerActivity player = startNext(PlayerActivity.class);
        // The player receives the trailer's id through the v_id extra.
        assertEquals("XMTYyNDk0NjU2OA", player.getIntent().getStringExtra("v_id"));
    }

    @Test
    public void anUnknownFilmShowsTheServersMessage() throws Exception {
        startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");

        send("MovieProvider", "ToMovieDetail", "999");
        final MovieDetailActivity detail = startNext(MovieDetailActivity.class);
        await(() -> shown(detail.getWindow().getDecorView(), R.id.ll_error));

        assertEquals("影片不存在", text(detail, R.id.tv_err));
    }

    @Test
    public void aTrailerThatFailsToPlayTakesDownTheLoading() throws Exception {
        startApp();
        // The player is built directly from an intent with a videoUrl under the test server's base
        // URL, without going through the detail page.
        Intent intent = new Intent(AppHost.app(), PlayerActivity.class)
                .putExtra("videoUrl", AppHost.server().baseUrl() + "video/missing.mp4");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        idle();

        LoadingDialog loading = null;
        // Keeps the last LoadingDialog that is still showing, because earlier screens may also
        // have shown dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog && d.isShowing()) {
                loading = (LoadingDialog) d;
            }
        }
        assertTrue(loading != null);

        VideoView video = player.findViewById(R.id.youku_vv);
        // The error is raised by calling the video's registered listener directly, with a null
        // media player and an unknown-error code. Idling afterwards lets the dismissal run.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle();
        assertFalse(loading.isShowing());
    }
}
