/*
 * Serves as the static entry point for the app's HTTP calls: get and post wrap the caller's
 * handler in a Held and pass it to one shared AsyncHttpClient. The subclassed client swaps in a
 * fresh context for each request in sendRequest. The pending set keeps every Held reachable from
 * its construction until its onFinish runs.
 */
package com.solrobex.canmao.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * One shared loopj client; every url comes absolute from the *UrlUtil builders.
 * Each request gets a context of its own (loopj shares one, so requests running
 * at once took each other's connection), and each caller's handler is held
 * until its answer has been handled (loopj holds it only weakly).
 */
public class HttpClient {

	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext,
				HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
			// BasicHttpContext with a parent keeps attributes written during this request in the
			// new context, while reads still fall back to the shared one.
			return super.sendRequest(httpClient, new BasicHttpContext(httpContext), request, contentType, handler, context);
		}
	};

	/**
	 * Holds strong references to handlers in flight; it is synchronized because callers add
	 * entries and loopj's callbacks remove them, and these need not run on the same thread.
	 */
	private static final Set<Held> pending = Collections.synchronizedSet(new HashSet<Held>());

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, new Held(responseHandler));
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, new Held(responseHandler));
	}

	/** Hands the answer on to the caller's handler; stays held from sending until its onFinish. */
	private static class Held extends AsyncHttpResponseHandler {
		private final AsyncHttpResponseHandler caller;

		Held(AsyncHttpResponseHandler caller) {
			this.caller = caller;
			// Registration happens in the constructor, so the handler is already held when get or
			// post hands it to the client.
			pending.add(this);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			caller.onSuccess(statusCode, headers, responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			caller.onFailure(statusCode, headers, responseBody, error);
		}

		@Override
		public void onFinish() {
			// Removing the entry releases the only reference this class keeps to the handler.
			pending.remove(this);
		}
	}
}
