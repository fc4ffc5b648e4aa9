/*
 * Hooks a DSWebView's page loading: mailto and tel links go to an outside app, and load start,
 * finish and error reach the view's onMessage as codes 2, 1 and 0, the error with its description.
 * Network images are held back while a page loads.
 */
package com.mibedor.pss.view.webview.dsbridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Each callback casts the view to DSWebView, so this client can only be set on that class.
 */
public class DSWebViewClient extends WebViewClient {

	private Context	context		= null;
	private String	currentUrl	= null;

	private static final String TAG = DSWebViewClient.class.getSimpleName();

	public DSWebViewClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (url.startsWith("mailto:") || url.startsWith("tel:")) {
			try {
				Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));

				// The flag is needed because the stored context may not be an Activity; if no app
				// takes the link, the exception is printed and false lets the WebView handle the
				// URL itself.
				localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(localIntent);

				return true;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		currentUrl = url;
		// Turned back on in onPageFinished.
		view.getSettings().setBlockNetworkImage(true);
		// 2: loading
		((DSWebView) view).onMessage(2, null);
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		view.getSettings().setBlockNetworkImage(false);
		// 1: load complete
		((DSWebView) view).onMessage(1, null);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		// 0: load error
		((DSWebView) view).onMessage(0, description);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

		// The base handler cancels the request, so pages with certificate errors are not loaded.
		super.onReceivedSslError(view, handler, error);
	}
}
