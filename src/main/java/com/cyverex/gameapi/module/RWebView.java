/*
 * Builds a FrameLayout that holds a full-size WebView and the close button, and attaches it to the
 * activity in the constructor. The page therefore shows as soon as it is made, and it must be made
 * on the UI thread. loadUrl and setCloseBtnVisible act on the shown view, and close detaches and
 * destroys it.
 */
package com.cyverex.gameapi.module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cyverex.gameapi.util.ActionListener;

/**
 * A web page laid over the whole activity, with a close button at its top right. Closing it
 * removes it and calls the listener, when there is one, with action 9020.
 */
public class RWebView {
	private Activity activity;
	private ActionListener listener;
	private FrameLayout layout;
	private WebView webView;
	private Button closeBtn;

	public RWebView(Activity _activity, ActionListener _listener) {
		activity = _activity;
		listener = _listener;
		layout = new FrameLayout(activity);
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps the links a page follows inside this view instead of handing
		// them to a browser.
		webView.setWebViewClient(new WebViewClient());
		layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		closeBtn = new Button(activity);
		closeBtn.setText("Close");
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		layout.addView(closeBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
		activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setCloseBtnVisible(boolean visible) {
		closeBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void close() {
		ViewGroup group = (ViewGroup) layout.getParent();
		// A layout with no parent was already closed, so a second close neither destroys again nor
		// calls the listener twice.
		if (group == null) {
			return;
		}
		group.removeView(layout);
		webView.destroy();
		if (listener != null) {
			listener.callback(9020, null);
		}
	}
}
