package com.veldania.souyue.module;

import java.util.ArrayList;
import java.util.List;

/** One page of a feed, with what the reply's head says about it (more pages; a stale cache copy). */
public class SearchResult {
    private List<SearchResultItem> items = new ArrayList<SearchResultItem>();
    /**
     * Overwritten from the reply's head by Http after the body is parsed.
     */
    public boolean hasMore;
    public boolean hasExpired;

    public List<SearchResultItem> items() { return items; }
}
