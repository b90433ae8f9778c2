/*
 * Holds one request's settings as public mutable fields, preset with a timeout, cache time,
 * caching flag and encoding.
 */
package com.daldezo.api.http.request;

public class RequestConfig {
    public int mTimeout = 3000;
    public int mCacheTime = 300;
    public int mMethod;
    public String mUrl;
    public Boolean mShouldCache = true;
    public String mEncoding = "UTF-8";
    public boolean mUseServerControl;
}
