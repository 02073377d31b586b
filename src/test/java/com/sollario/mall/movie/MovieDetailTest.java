package com.sollario.mall.movie;

import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.movie.MovieTestSupport.chooseCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sollario.mall.movie.activity.MovieDetailActivity;
import com.sollario.mall.movie.activity.MoviePhotoActivity;
import com.sollario.mall.movie.activity.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Film detail, opened by MovieProvider/ToMovieDetail: the film from the server with its actors and
 * stills; the stills page from "全部", the trailer player (on Wi-Fi) from the play icon; an unknown
 * film shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {

    @Test
    public void showsTheFilmAndOpensItsStills() throws Exception {
        startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");

        send("MovieProvider", "ToMovieDetail", "1001");
        final MovieDetailActivity detail = startNext(MovieDetailActivity.class);
        await(() -> text(detail, R.id.tv_scroll_film_name).length() > 0);

        assertEquals("流浪星球", text(detail, R.id.tv_scroll_film_name));
        assertEquals("科幻|冒险", text(detail, R.id.tv_movie_category));
        assertEquals("中国大陆 | 125分钟", text(detail, R.id.tv_movie_extra));
        assertEquals(3, ((LinearLayout) detail.findViewById(R.id.ll_hsv)).getChildCount());
        assertEquals("全部(3)", text(detail, R.id.tv_photo_num));
        assertTrue(shown(detail.getWindow().getDecorView(), R.id.btBuy));

        click(detail, R.id.rl_photo_num);
        MoviePhotoActivity photos = startNext(MoviePhotoActivity.class);
        assertEquals(3, ((GridView) photos.findViewById(R.id.gv_photos)).getAdapter().getCount());

        shadowOf(detail.getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        click(detail, R.id.iv_play_icon);
        PlayerActivity player = startNext(PlayerActivity.class);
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
}
