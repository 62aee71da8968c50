/*
 * Subclasses WebView without adding behaviour; both constructors pass straight through, the
 * attribute form being the one layout inflation calls.
 */
package com.free.launcher3d.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that the weather page shows its pages in.
 */
public class NewsWebView extends WebView {

    public NewsWebView(Context context) {
        super(context);
    }

    public NewsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
