/*
 * Receives whether each contact search pass found at least one row.
 */
package com.cyrovio.cloudcontacts.adapter;

/**
 * 搜索列表Adapter回调接口，用于回调搜索结果 
 */
public interface SearchResultListener {
    void onSearchResult(boolean hasResult);
}
