/*
 * Shows one web page in an embedded WebView, taking the URL, title, share flag and image URL from
 * the launching Intent's extras. init reads the extras, wires the title bar and buttons through
 * initViews, then configures and loads the page. The buttons all act on the same webView field,
 * and the share button passes the stored title, URL and image URL to OnekeyShare. onDestroy
 * releases the WebView and stops the vibrator.
 */
package com.norrerix.tbituser.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * WebViewActivity
 */
@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class Web_Activity extends BaseActivity {
	// Extra keys a caller puts in the Intent; the share flag and image URL are read under the
	// literal keys "share" and "imageUrl" instead.
	public final static String INTENT_WEB_URL ="web_url";
	public final static String INTENT_WEB_TITLE ="title";

	private WebView webView;
	private String mUrl;
	private String mTitle;
	private String mImageUrl;
	private boolean showRightIb;
	private TextView tv_title;
	private ImageButton ib_doBack,ib_doOhter;
	private ImageView btnNext,btnPre;
	private ImageView btnOpenInBrowser;
	@SuppressWarnings("unused")
	private static final String TAG = Web_Activity.class.getSimpleName();
	private Vibrator vibrator;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web);
		Log.d("asd", "webview started");
		Bundle bundle = this.getIntent().getExtras();
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mTitle = bundle.getString(INTENT_WEB_TITLE);
		mUrl = bundle.getString(INTENT_WEB_URL);
		// When true, the title bar shows a fixed string resource rather than the passed title, and
		// initViews makes the share button visible.
		showRightIb = bundle.getBoolean("share");
		mImageUrl = bundle.getString("imageUrl");
		// initViews must run before the title is set, because it is what looks up tv_title.
		initViews();
		if (showRightIb) {
			tv_title.setText(getString(R.string.fare_detail_title));
		} else {
			tv_title.setText(mTitle);
		}
		webView = (WebView) findViewById(R.id.wv_webPage_web);
		WebSettings webSettings = webView.getSettings();
		// DOM storage and JavaScript are turned on, and the cache mode makes every load skip the
		// cache.
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //设置不使用缓存
		Map<String, String> extraHeaders = new HashMap<String, String>();  
		// The Referer header of this first request is set to the page's own URL.
		extraHeaders.put("Referer", mUrl);  
		webView.loadUrl(mUrl,extraHeaders);
		// A WebView holds one client at a time, so this client is replaced by the one set just
		// below.
		webView.setWebViewClient(new HelloWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});
		// This is the client in effect: returning false lets the WebView load each link itself,
		// and calling super on an SSL error keeps the default handling, which cancels the load.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				return false;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}
		});

	}

	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title_web);
		ib_doBack = (ImageButton) findViewById(R.id.ib_doBack_web);
		ib_doBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Web_Activity.this.finish();
			}
		});

		ib_doOhter = (ImageButton) findViewById(R.id.ib_doOther_web);
		ib_doOhter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare();
			}
		});

		btnPre = (ImageView) findViewById(R.id.tv_pre_webview);
		btnNext = (ImageView) findViewById(R.id.tv_next_webview);
		btnPre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The 50 ms vibration gives tap feedback even when there is no page to go back to.
				vibrator.vibrate(50);
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vibrator.vibrate(50);
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
		
		btnOpenInBrowser = (ImageView) findViewById(R.id.tv_open_in_browser_webview);
		btnOpenInBrowser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it= new Intent();//创建一个意图对象    Intent类:意图     对象:意图对象
				it.setAction("android.intent.action.VIEW");//隐形意图的方法:设置动作
				// Opens the page the WebView currently shows, not the original mUrl, in whatever
				// app handles VIEW for that URI.
				Uri content_url = Uri.parse(webView.getUrl());
				it.setData(content_url);//设置意图动作要的数据,同时他也表明了要匹配的清单文件中intent-filter中指定的data属性的结构
				startActivity(it);//跳转意图
			}
		});

		if (showRightIb) {
			ib_doOhter.setVisibility(View.VISIBLE);
		}
	}
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;

		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// destroy releases the WebView's resources; the view must not be used after this.
			webView.destroy();
		}
		vibrator.cancel();
		super.onDestroy();
	}

	/**
	 * 分享
	 */
	private void showShare() {
		// The SDK is initialised on every share tap, just before the share dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享文本
		oks.setText("分享");
		// title标题
		oks.setTitle(mTitle);
		// 分享链接
		oks.setUrl(mUrl);
		oks.setTitleUrl(mUrl);
		// imageUrl的url分享图片
		oks.setImageUrl(mImageUrl);
		// 启动分享GUI
		oks.show(this);
	}
}
