/*
 * Shows a device configuration page in a WebView, chosen from the Type, IpAddress and Title
 * extras, and returns to MenuDeviceActivity on back. onCreate builds the URL from the type and the
 * default locale's language. It then wires a chrome client that mirrors load progress into the
 * window progress bar and a percentage label, and a view client that keeps the lang parameter on
 * followed links.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;

import java.util.Locale;

public class WifiSetupActivity extends Activity {
	private String ipAddress = "";
	private String type = "";
	private String strUrl = "";
	private WebView wv;

	private TextView mWifiTitleTextView = null;
	private TextView mUpdateProgressTextview = null;
	private CustomImageButton mWifiSetupBackButton = null;
	private String mTitle = "";
	private ProgressDialog pdialog = null;
	/**
	 * Language code sent as the lang query parameter; this initial value is always replaced in
	 * onCreate before any URL is built.
	 */
	private String cwjLocale = "zh_CN";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The progress feature must be requested before setContentView or the window throws;
		// setFeatureInt afterwards makes the bar visible.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_wifi_setup);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);
		mWifiSetupBackButton = (CustomImageButton) this
				.findViewById(R.id.WifiSetupBackButton);
		mWifiTitleTextView = (TextView) this
				.findViewById(R.id.WifiTitleTextView);
		mUpdateProgressTextview = (TextView) this
				.findViewById(R.id.updateProgressTextview);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("Type");
			ipAddress = bundle.getString("IpAddress");
			mTitle = bundle.getString("Title");

		}
		// Three language codes are rewritten before use: ja becomes jp, es becomes sp and sv
		// becomes sw; any other language, such as en, passes through unchanged.
		cwjLocale = Locale.getDefault().getLanguage();
		if (cwjLocale.equalsIgnoreCase("ja"))
			cwjLocale = "jp";
		if (cwjLocale.equalsIgnoreCase("es"))
			cwjLocale = "sp";
		if (cwjLocale.equalsIgnoreCase("sv"))
			cwjLocale = "sw";
		// Type is matched against localized menu strings. For the net tune and other setup types
		// the IpAddress extra is loaded as-is, so it must already be a complete URL. If no type
		// matches, strUrl stays empty.
		if (type.equals(getString(R.string.ui_menu_sub_edit_wifisetup)))// wifi
																		// setup
			strUrl = "http://" + ipAddress + "/wifi_setup.cgi?lang="
					+ cwjLocale;
		else if (type.equals(getString(R.string.ui_menu_sub_edit_netsetup)))// network
																			// setup
			strUrl = "http://" + ipAddress + "/network.cgi?lang=" + cwjLocale;
		else if (type.equals(getString(R.string.ui_menu_sub_edit_nettune)))// net
																			// tune
			strUrl = ipAddress;
		else if (type.equals(getString(R.string.ui_menu_sub_edit_othersetup)))// others
			strUrl = ipAddress;

		mWifiTitleTextView.setText(mTitle);
		wv = (WebView) this.findViewById(R.id.webview);

		wv.getSettings().setJavaScriptEnabled(true);

		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.loadUrl(strUrl);
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {

				String loading = getString(R.string.ui_music_msg_connecting);
				WifiSetupActivity.this.setTitle(loading);
				// WebView reports 0 to 100 while the window progress bar spans 0 to 10000, so 45
				// percent becomes 4500; the label is hidden once loading reaches 100.
				WifiSetupActivity.this.setProgress(progress * 100);
				mUpdateProgressTextview.setText(progress + "%");
				mUpdateProgressTextview.setTextColor(Color.GREEN);
				if (progress == 100) {
					mUpdateProgressTextview.setVisibility(View.INVISIBLE);
				} else
					mUpdateProgressTextview.setVisibility(View.VISIBLE);
			}

		});
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView,
				// appending lang when it is missing: a.cgi becomes a.cgi?lang=en and a.cgi?x=1
				// becomes a.cgi?x=1&lang=en.
				if (!url.contains("lang=")) {

					url += (url.contains("?") ? "&" : "?") + "lang=" + cwjLocale;

				}
				wv.loadUrl(url);
				return true;

			}
		});
		mWifiSetupBackButton.setOnClickListener(mOnClickSettingListener);

	}

	/*
	 * show site loading dialog
	 */
	private void popDialog() {
		pdialog = new ProgressDialog(this);
		pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdialog.setMessage(getString(R.string.ui_music_msg_connecting));
		pdialog.setCancelable(false);
		pdialog.show();
	}

	private final View.OnClickListener mOnClickSettingListener = new View.OnClickListener() {
		WifiSetupActivity mRoot = WifiSetupActivity.this;
		Intent intent = null;
		Bundle bundle = null;

		@Override
		public void onClick(View v) {

			// Starts a new MenuDeviceActivity instead of relying on the back stack, then finishes
			// this screen.
			if (v == mWifiSetupBackButton) {
				intent = new Intent();
				intent.setClass(mRoot, MenuDeviceActivity.class);
				mRoot.startActivity(intent);
				mRoot.finish();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The back key mirrors the on-screen button only while that button is visible;
			// otherwise it returns false without calling the superclass.
			if (mWifiSetupBackButton.getVisibility() == View.VISIBLE) {

				Intent intent = new Intent();
				intent.setClass(this, MenuDeviceActivity.class);
				startActivity(intent);
				this.finish();
				consumed = true;
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
}
