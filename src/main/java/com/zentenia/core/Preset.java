/*
 * Holds one ordered array of filters, which stays empty until setFilters replaces it.
 */
package com.zentenia.core;

public class Preset {

	private Filter[] filters = new Filter[0];

	public Filter[] getFilters() {
		return filters;
	}

	public void setFilters(Filter[] filters) {
		this.filters = filters;
	}
}
