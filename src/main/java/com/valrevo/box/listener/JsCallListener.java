/*
 * Callback handed a WebView so the implementer can register JavaScript interfaces on it.
 */
package com.valrevo.box.listener;

import android.webkit.WebView;

public interface JsCallListener {
    void addJavascriptInterface(WebView webView);

}
