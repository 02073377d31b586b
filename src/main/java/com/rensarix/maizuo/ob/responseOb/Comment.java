/*
 * Holds one review record as plain string properties: author name and head picture, review content
 * and type, the reviewed object's ID, timing, like state and count, a pin position and a comment
 * count. Each getter returns the field unchanged and each setter stores its argument as given,
 * with no check or conversion. So values such as likeCount, isLike or topIndex stay text that
 * callers must parse themselves.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class Comment implements Serializable {
	/**
	 * Fixed stream ID for Java serialization, so the class is not given a computed ID that shifts
	 * whenever its members change; a stream whose ID differs from this one fails to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -8325397594087916134L;
	private String date;
	private String showPic;
	private String authorHeadPic;
	private String reviewType;
	private String objectId;
	private String reviewId;
	private String reviewTime;
	private String authorName;
	private String reviewContent;
	private String praiseType;
	/**
	 * Like state and count are kept as strings: a non-numeric count is stored as is, and nothing
	 * here keeps isLike and likeCount consistent with each other.
	 */
	private String isLike;
	private String likeCount;
	private String displayFlag;
	private String topIndex;//置顶
	private String commentCounts;//评论条数
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getShowPic() {
		return showPic;
	}

	public void setShowPic(String showPic) {
		this.showPic = showPic;
	}

	public String getAuthorHeadPic() {
		return authorHeadPic;
	}

	public void setAuthorHeadPic(String authorHeadPic) {
		this.authorHeadPic = authorHeadPic;
	}
	
	public String getReviewType() {
		return reviewType;
	}

	public void setReviewType(String reviewType) {
		this.reviewType = reviewType;
	}

	public String getReviewId() {
		return reviewId;
	}

	public void setReviewId(String reviewId) {
		this.reviewId = reviewId;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getReviewTime() {
		return reviewTime;
	}

	public void setReviewTime(String reviewTime) {
		this.reviewTime = reviewTime;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getReviewContent() {
		return reviewContent;
	}

	public void setReviewContent(String reviewContent) {
		this.reviewContent = reviewContent;
	}

	public String getPraiseType() {
		return praiseType;
	}

	public void setPraiseType(String praiseType) {
		this.praiseType = praiseType;
	}

	public String getIsLike() {
		return isLike;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public String getDisplayFlag() {
		return displayFlag;
	}

	public void setDisplayFlag(String displayFlag) {
		this.displayFlag = displayFlag;
	}

	public String getTopIndex() {
		return topIndex;
	}

	public void setTopIndex(String topIndex) {
		this.topIndex = topIndex;
	}

	public String getCommentCounts() {
		return commentCounts;
	}

	public void setCommentCounts(String commentCounts) {
		this.commentCounts = commentCounts;
	}
	
	
}
