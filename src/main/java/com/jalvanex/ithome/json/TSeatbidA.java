/*
 * Wraps a list of Tbid entries; the setter and getter pass the same reference.
 */
package com.jalvanex.ithome.json;

import java.util.List;

public class TSeatbidA {
	List<Tbid> bid;

	public List<Tbid> getBid() {
		return bid;
	}

	public void setBid(List<Tbid> bid) {
		this.bid = bid;
	}
}
