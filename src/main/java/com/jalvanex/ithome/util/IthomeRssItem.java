/*
 * Serializable data holder for one news entry or list section header, filled through plain getters
 * and setters. The adapter reads a positive rankType with newsId 0 as a header row, while a
 * positive newsId keys the item's read flag and enables date refresh.
 */
package com.jalvanex.ithome.util;

import java.io.Serializable;

public class IthomeRssItem implements Serializable {
	/**
	 * Fixed so that serialized items keep matching the class while its fields stay compatible.
	 */
	private static final long serialVersionUID = 4471945220105453949L;

	private String titleImagePath;
	private String titleText;
	/**
	 * Text in "yyyy-MM-dd HH:mm:ss" form, which the adapter parses to show a relative time.
	 */
	private String date;
	private String newsSource;
	private String description;
	private String detail;
	private String link;
	private int hitCounts;
	private int commentCounts;
	private int newsId;
	/**
	 * Used to derive the cached thumbnail path through ItHomeVar.getImagePath, which needs a
	 * "/thumbnail/" segment in it.
	 */
	private String imgUrl;
	/**
	 * Zero or below for an ordinary entry; one of the RANK_TYPE constants for a ranking section.
	 */
	private int rankType;
	private String newsAuthor;
	private boolean forbidComment;

	public String getTitleImagePath() {
		return titleImagePath;
	}

	public void setTitleImagePath(String titleImagePath) {
		this.titleImagePath = titleImagePath;
	}

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getHitCounts() {
		return hitCounts;
	}

	public void setHitCounts(int hitCounts) {
		this.hitCounts = hitCounts;
	}

	public int getCommentCounts() {
		return commentCounts;
	}

	public void setCommentCounts(int commentCounts) {
		this.commentCounts = commentCounts;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getNewsSource() {
		return newsSource;
	}

	public void setNewsSource(String newsSource) {
		this.newsSource = newsSource;
	}

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getRankType() {
		return rankType;
	}

	public void setRankType(int rankType) {
		this.rankType = rankType;
	}

	public String getNewsAuthor() {
		return newsAuthor;
	}

	public void setNewsAuthor(String newsAuthor) {
		this.newsAuthor = newsAuthor;
	}

	public boolean isForbidComment() {
		return forbidComment;
	}

	public void setForbidComment(boolean forbidComment) {
		this.forbidComment = forbidComment;
	}
	
	/**
	 * Section kinds matched in the adapter's header switch, where each selects the header title
	 * string.
	 */
	public static final int RANK_TYPE_COMMENT = 3;
	public static final int RANK_TYPE_48HOUR = 1;
	public static final int RANK_TYPE_MONTH = 4;
	public static final int RANK_TYPE_WEEK = 2;
}
