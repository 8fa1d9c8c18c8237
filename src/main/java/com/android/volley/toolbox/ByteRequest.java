/*
 * Volley POST request that hands the raw response body bytes to its listener, with cache metadata
 * parsed from the HTTP headers.
 */
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

/**
 * POST请求，响应为响应体的原始字节。
 */
public class ByteRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> listener;

    public ByteRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }

    /**
     * 缓存项，有效期为 cacheSeconds 秒；为0时不缓存(返回null)
     */
    protected static Cache.Entry parseCacheHeaders(NetworkResponse response, int cacheSeconds) {
        // Starts from the entry built from the headers, then replaces both expiry times with now
        // plus cacheSeconds; e.g. 60 gives now + 60000 ms whatever the headers said. Because
        // softTtl equals ttl, the entry is not refreshed before it expires. A null entry or 0
        // seconds gives no cache entry.
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (cacheSeconds <= 0 || entry == null) {
            return null;
        }
        entry.softTtl = entry.ttl = System.currentTimeMillis() + cacheSeconds * 1000L;
        return entry;
    }
}
