/*
 * Keeps a version number and a list of news columns, with a lookup of one column by its id string.
 * The list is created empty and has no setter, so callers fill it through the reference that
 * getColumnList returns.
 */
package com.jalvanex.ithome.json;

import java.util.ArrayList;
import java.util.List;

public class NewsColumnData {
	private int version;
	private List<NewsColumn> columnList;

	public NewsColumnData() {
		this.columnList = new ArrayList<NewsColumnData.NewsColumn>();
	}

	/**
	 * Returns the internal list itself, so adding to, removing from or clearing the result changes
	 * this object.
	 */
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
	 * A linear scan returns the first column whose id equals the argument, so with duplicate ids
	 * the later entries are never found. It returns null when nothing matches, including on an
	 * empty list. A stored column with a null id makes this throw NullPointerException.
	 */
	public NewsColumn getColumnById(String id){
		for (NewsColumn column : columnList) {
			if (column.getId().equals(id)) {
				return column;
			}
		}
		return null;
	}
	
	public static class NewsColumn {
		private String id;
		private String name;
		private String listUrl;
		private String slideUrl;
		private boolean isShow;

		/**
		 * Leaves every String field null and isShow false until the setters run.
		 */
		public NewsColumn(){

		}

		public NewsColumn(String id, String name,String listUrl,String slideUrl,boolean isShow){
			this.id = id;
			this.name = name;
			this.listUrl = listUrl;
			this.slideUrl = slideUrl;
			this.isShow = isShow;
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
	}
}
