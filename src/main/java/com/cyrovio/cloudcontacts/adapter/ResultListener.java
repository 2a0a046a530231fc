/*
 * Receives filter outcomes: true when visible rows remain, false when none.
 */
package com.cyrovio.cloudcontacts.adapter;

public interface ResultListener {
	  public void onResultsAvailable(boolean hasResults);

}
