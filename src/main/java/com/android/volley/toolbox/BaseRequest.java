package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Collections;
import java.util.Map;

/**
 * 基础请求，响应数据不解析，在{@link #deliverResponse(NetworkResponse)}中返回
 */
public class BaseRequest extends Request<NetworkResponse> {

	/**
	 * Called for every successful response. A null listener throws here, so pass a non-null one.
	 */
	private final Response.Listener<NetworkResponse> mListener;

	/**
	 * Creates a new request with the given method.
	 *
	 * @param method
	 *            the request {@link Method} to use
	 * @param url
	 *            URL to fetch the response at
	 * @param listener
	 *            Listener to receive the response
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 */
	public BaseRequest(int method, String url, Response.Listener<NetworkResponse> listener,
							   Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	/**
	 * Creates a new GET request.
	 * 
	 * @param url
	 *            URL to fetch the response at
	 * @param listener
	 *            Listener to receive the response
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 */
	public BaseRequest(String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}


	/**
	 * Returns no request headers of its own, so only what the network stack adds itself is sent.
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	@Override
	protected void deliverResponse(NetworkResponse response) {

		mListener.onResponse(response);
	}

	//只是将NetworkResponse 对象返回
	@Override
	protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
		// The NetworkResponse is passed through unparsed, but cache entries still come from its
		// headers, the same as for other Volley requests.
		return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
	}
}
