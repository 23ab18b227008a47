/*
 * Gathers what is needed to show one article: its HTML, share image, image list, feed item, reward
 * list, feature flags and a related content list. Votes are held in two forms, as a list of id
 * strings and as a SparseArray of vote entities keyed by numeric id. addVoteEntity fills only the
 * SparseArray, and nothing here keeps the two in step.
 */
package com.jalvanex.ithome.entities;

import android.util.SparseArray;

import java.util.List;

public class NewsArticleDataEntity {

	private RewardList rewardList;
	private String html;
	private String shareImgUrl;
	private List<String> imageUrlList;
	private IthomeRssItem item;
	private boolean hasVideo;

	private boolean hasCode;//是否有代码块
	private boolean hasVote;
	private List<String> voteIdList;
	/**
	 * Starts as an empty SparseArray, so addVoteEntity can put into it on a fresh instance;
	 * setVoteEntityList swaps in whatever array it is given.
	 */
	private SparseArray<NewsVoteEntity> voteEntityList = new SparseArray<>();

	private List<LapinContent> douzaimaiList;

	public RewardList getRewardList() {
		return rewardList;
	}

	public void setRewardList(RewardList rewardList) {
		this.rewardList = rewardList;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getShareImgUrl() {
		return shareImgUrl;
	}

	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}

	public List<String> getImageUrlList() {
		return imageUrlList;
	}

	public void setImageUrlList(List<String> imageUrlList) {
		this.imageUrlList = imageUrlList;
	}

	public boolean isHasVideo() {
		return hasVideo;
	}

	public boolean isHasCode() {
		return hasCode;
	}

	public void setHasCode(boolean hasCode) {
		this.hasCode = hasCode;
	}

	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}

	public boolean isHasVote() {
		return hasVote;
	}

	public void setHasVote(boolean hasVote) {
		this.hasVote = hasVote;
	}

	public List<LapinContent> getDouzaimaiList() {
		return douzaimaiList;
	}

	public void setDouzaimaiList(List<LapinContent> douzaimaiList) {
		this.douzaimaiList = douzaimaiList;
	}

	public IthomeRssItem getItem() {
		return item;
	}

	public void setItem(IthomeRssItem item) {
		this.item = item;
	}

	public List<String> getVoteIdList() {
		return voteIdList;
	}

	public void setVoteIdList(List<String> voteIdList) {
		this.voteIdList = voteIdList;
	}

	public SparseArray<NewsVoteEntity> getVoteEntityList() {
		return voteEntityList;
	}

	public void setVoteEntityList(SparseArray<NewsVoteEntity> voteEntityList) {
		this.voteEntityList = voteEntityList;
	}

	/**
	 * The entity's string id is parsed with Integer.parseInt, so it must be a decimal int or a
	 * NumberFormatException is thrown. An id of "42" is stored under key 42, and a later entity
	 * with the same id replaces the earlier one.
	 */
	public void addVoteEntity(NewsVoteEntity newsVoteEntity) {
		voteEntityList.put(Integer.parseInt(newsVoteEntity.getId()), newsVoteEntity);
	}
}
