package com.zentatec.ngx.search;

import java.util.List;

/**
 * Receives search results, on the main thread.
 */
public interface SKSearchListener {

    void onReceivedSearchResults(List<SKSearchResult> results);
}
