/*
 * Shows the agreement page in a WebView with zoom controls and JavaScript on, rendering priority
 * raised, and network images blocked, then loads a fixed address.
 */
package com.landavik.driver.view.activity.more;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;

/**
 * 委托协议
 *
 */
public class ProtocolActivity extends BaseActivity {

    private WebView protocolWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        initView();
    }

    private void initView() {
        getTitleBar().setTitle("委托协议");

        protocolWeb = (WebView) findViewById(R.id.protocol_web);
        protocolWeb.getSettings().setBuiltInZoomControls(true);
        protocolWeb.getSettings().setJavaScriptEnabled(true);
        protocolWeb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images stay blocked, so only text and local resources of the page are drawn.
        protocolWeb.getSettings().setBlockNetworkImage(true);
        protocolWeb.loadUrl("http://www.protocol.example");
    }

}
