package com.rensarix.maizuo.server.api2;

import com.rensarix.maizuo.ob.responseOb.Comment;
import com.rensarix.maizuo.ob.responseOb.FilmDetailInfo;
import com.rensarix.maizuo.ob.responseOb.FilmInfo;
import com.rensarix.maizuo.ob.responseOb.FilmResult;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.utils.StringUtil;

public class FilmApi extends BaseService {

    private static FilmApi ins = new FilmApi();

    public static FilmApi getInstance() {
        if (ins == null) {
            ins = new FilmApi();
        }
        return ins;
    }

    public ResponseEntity<FilmDetailInfo> fetchFilmDetail(String cityId, String filmId, String userId, String sessionKey, String type) {
        // An empty film ID returns null without a request. The city ID and the other arguments are
        // sent as given, with no check.
        if (StringUtil.isEmpty(filmId)) return null;
        return getServerDao().getFilmDetailInfo(cityId, filmId, userId, sessionKey, type);
    }

    public ResponseEntity<Comment> fetchFilmComments(String feedType, String sourceId, String index, String topFlag, String userId, String sessionKey, String type) {
        return getServerDao().getFilmComments(feedType, sourceId, index, topFlag, userId, sessionKey, type);
    }

    public boolean favoriteFilm(FilmDetailInfo filmdetailinfo, String userId, String sessionKey, String type) {
        // The server call uses the ID from filmdetailinfo and is made only when that ID is
        // non-null and non-empty. Otherwise this returns false. userId, sessionKey and type are
        // sent after it as given.
        return filmdetailinfo != null && filmdetailinfo.getFilmID() != null && (!"".equals(filmdetailinfo.getFilmID())) ? getServerDao().praise(filmdetailinfo.getFilmID(), userId, sessionKey, type) : false;
    }

    public boolean likeComment(String sourceId, Comment comment, String userId, String sessionKey, String type) {
        // This needs a non-null, non-empty review ID, or it returns false. sourceId is not sent;
        // only the review ID, user ID, session key and type reach the server.
        return comment != null && comment.getReviewId() != null && (!"".equals(comment.getReviewId())) ? getServerDao().praiseFeed(comment.getReviewId(), userId, sessionKey, type) : false;
    }

    public ResponseEntity<FilmResult> fetchFilmList(String cityId, int pageNum, int pageSize, String type, boolean doRequest, boolean hot) {
        return getServerDao().getCityFilms(cityId, pageNum, pageSize, type);
    }

    public ResponseEntity<FilmInfo> fetchFilmInfo(String cityId, String filmIds, boolean doRequest) {
        // Both cityId and filmIds must be non-empty. If either is empty, this returns null and
        // sends no request.
        if (StringUtil.isEmpty(cityId) || StringUtil.isEmpty(filmIds)) return null;
        return getServerDao().getFilmSimpleByIds(cityId, filmIds);
    }
}
