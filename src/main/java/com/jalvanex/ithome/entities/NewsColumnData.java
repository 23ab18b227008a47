/*
 * Holds a version number and a list of column definitions, and finds a column by id. The list
 * starts empty and has no setter, so callers fill it through getColumnList. Each column keeps an
 * id, a name, two urls, a show flag and some optional web fields; their defaults and the two time
 * getters avoid handing back null for those fields.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsColumnData {
	private List<NewsColumn> columnList = new ArrayList<>();
	private int version;

	public List<NewsColumn> getColumnList() {
		return columnList;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Scans the list in order and returns the first column whose id equals the argument. It
	 * returns null when no column matches or the list is empty. Every column in the list needs a
	 * non-null id, because equals is called on that id.
	 */
	public NewsColumn getColumnById(String id) {
		for (NewsColumn newsColumn : columnList)
			if (newsColumn.getId().equals(id))
				return newsColumn;

		return null;
	}

	public static class NewsColumn {
		private String id;
		private String name;
		private String listUrl;
		private String slideUrl;
		private boolean isShow; // 栏目是否显示
		private String webStartTime;
		private String webEndTime;
		private String webUrl = "";
		private int webItemIndex = 0;
		private String brand = "";
		private String tp = "";

		/**
		 * Leaves every field at its initializer: null for id, name, urls and times; "" for webUrl,
		 * brand and tp; 0 for webItemIndex; and false for isShow.
		 */
		public NewsColumn() {
			super();
		}

		public NewsColumn(String id, String name, String listUrl, String slideUrl, boolean isShow) {
			super();
			this.id = id;
			this.name = name;
			this.listUrl = listUrl;
			this.slideUrl = slideUrl;
			this.isShow = isShow;
		}

		/**
		 * A null web start time reads as ""; getWebEndTime does the same for the end time.
		 */
		public String getWebStartTime() {
			return !TextUtils.isEmpty(webStartTime) ? webStartTime : "";
		}

		public void setWebStartTime(String webStartTime) {
			this.webStartTime = webStartTime;
		}

		public String getWebEndTime() {
			return !TextUtils.isEmpty(webEndTime) ? webEndTime : "";
		}

		public void setWebEndTime(String webEndTime) {
			this.webEndTime = webEndTime;
		}

		public String getWebUrl() {
			return webUrl;
		}

		public void setWebUrl(String webUrl) {
			this.webUrl = webUrl;
		}

		public int getWebItemIndex() {
			return webItemIndex;
		}

		public void setWebItemIndex(int webItemIndex) {
			this.webItemIndex = webItemIndex;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getListUrl() {
			return listUrl;
		}

		public void setListUrl(String listUrl) {
			this.listUrl = listUrl;
		}

		public String getSlideUrl() {
			return slideUrl;
		}

		public void setSlideUrl(String slideUrl) {
			this.slideUrl = slideUrl;
		}

		public boolean isShow() {
			return isShow;
		}

		public void setShow(boolean isShow) {
			this.isShow = isShow;
		}

		public String getBrand() {
			return brand;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}

		public String getTp() {
			return tp;
		}

		public void setTp(String tp) {
			this.tp = tp;
		}

	}
}
