/* Stand-in for the Baidu map SDK's SearchResult: base of search results, carrying the error code (stubs/, not the real SDK). */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR, AMBIGUOUS_ROURE_ADDR
    }
}
