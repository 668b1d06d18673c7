/*
 * Holds one search record: its keyword, its search time and its kind of search. Unlike
 * PlanItemBean, it keeps the id inherited from BaseBean.
 */
package com.vallalia.travelplan.common.db.impl.search;

import com.vallalia.travelplan.common.db.base.BaseBean;

import java.io.Serializable;

public class SearchHistoryBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = -3333290326406930329L;
	
	/**
	 * searchType codes; an unset searchType is 0, which equals SEARCH_TYPE_PLAN.
	 */
	public static final int SEARCH_TYPE_PLAN = 0;
	public static final int SEARCH_TYPE_SA = 1;
	
	private int searchType;
	private String keyword;
	private long searchTime;
	
	public String getKeyword() {
		return keyword;
	}

	public long getSearchTime() {
		return searchTime;
	}

	public int getSearchType() {
		return searchType;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public void setSearchTime(long searchTime) {
		this.searchTime = searchTime;
	}
	
	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
