/*
 * Shows a local troubleshooting page, chosen by the device language, in a WebView, with a back
 * button that closes the screen.
 */
package com.vallero.mudwatt;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.vallero.mudwatt.utils.Utils;

public class TroubleShootingActivity extends Activity implements View.OnClickListener{
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_troubleshoot);

        webView = (WebView)findViewById(R.id.web_view);

        findViewById(R.id.btnBack).setOnClickListener(this);

        // The asset name is built from the lowercased language code, so a code of "FR" loads
        // fr-troubleshooting.html.
        webView.loadUrl("file:///android_asset/"+ Utils.getLanguageCode().toLowerCase() + "-troubleshooting.html");
        // The layout behind the page shows through.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }
}
