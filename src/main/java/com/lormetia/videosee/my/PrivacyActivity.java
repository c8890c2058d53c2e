/*
 * Shows the privacy page in a WebView, loaded from the base address plus a fixed path, and
 * finishes when the title bar is tapped. The back key first walks back through the WebView's
 * history before default handling applies. JavaScript is switched on in onResume and off in
 * onStop, so scripts run only between those two calls. getRawString reads a raw resource into one
 * newline-separated string.
 */
package com.lormetia.videosee.my;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lormetia.videosee.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class PrivacyActivity extends AppCompatActivity {
    Activity mActivity;
    private WebView viewWeb;
    /**
     * Base address; initView appends the privacy page path to it.
     */
    String url = "https://api.example:8443";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        mActivity = this;
        // Must follow setContentView, because initView looks up views in that layout.
        initView();
    }

    private void initView(){
        LinearLayout layout_titlebar = findViewById(R.id.layout_titlebar);
        layout_titlebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });

        viewWeb = findViewById(R.id.view_web);
        webViewShow(url + "/app/yinsi_shipinhezi.html");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns scripts back on after onStop disabled them, so a page returned to from the
        // background runs its scripts again.
        viewWeb.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewWeb.getSettings().setJavaScriptEnabled(false);
    }

    private void webViewShow(String url) {
        viewWeb.getSettings().setJavaScriptEnabled(true);
        viewWeb.getSettings().setUseWideViewPort(true);
        viewWeb.getSettings().setLoadWithOverviewMode(true);
        viewWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        viewWeb.requestFocus();
        viewWeb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        viewWeb.loadUrl(url);
        // Loads every clicked link into this same WebView and returns true, so navigation stays
        // inside the activity.
        viewWeb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    //改写物理按键————返回的逻辑
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while the WebView has a page to go back to; otherwise default
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (viewWeb.canGoBack()) {
                viewWeb.goBack(); // goBack()表示返回webView的上一页面
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishPage(){
        finish();
    }

    /**
     * Appends "\n" after every line read, so lines "a" and "b" give "a\nb\n", and an empty
     * resource gives "".
     */
    public String getRawString(int rawId) {
        Resources res = mActivity.getResources();
        InputStream in;
        InputStreamReader reader = null;
        try {
            in = res.openRawResource(rawId);
            reader = new InputStreamReader(in, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bufReader = new BufferedReader(reader);
        StringBuffer buffer = new StringBuffer("");
        String str = "";
        // Try-with-resources closes the reader when the loop ends or throws; on an IOException the
        // text read so far is returned.
        try (bufReader) {
            while ((str = bufReader.readLine()) != null) {
                buffer.append(str);
                buffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

}
