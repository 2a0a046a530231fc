/*
 * Tells a listener whether a filtered list currently has any rows.
 */
package com.cyrovio.cloudcontacts.adapter;

/**
 * 当结果列表变化时回调
 */
public interface ResultsCallback {
	public void onResultsChanged(boolean hasResults);
}
