package com.mibedor.base.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP requests over one shared android-async-http client.
 */
public class AsyncHttpUtil {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.get(url, params, handler);
	}

	public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.post(url, params, handler);
	}

	/**
	 * A JSON reply handler: start and finish bracket the request, success gets the parsed object or
	 * array, fail gets the error of a failed request or of a reply that is not JSON.
	 */
	public static abstract class JsonHttpHandler extends JsonHttpResponseHandler {

		public abstract void start();

		public abstract void finish();

		public abstract void success(JSONObject response);

		public abstract void success(JSONArray response);

		public abstract void fail(Throwable error);

		@Override
		public void onStart() {
			start();
		}

		@Override
		public void onFinish() {
			finish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			success(response);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			success(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			fail(throwable);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
			fail(throwable);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			fail(throwable);
		}
	}
}
