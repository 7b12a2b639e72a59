package com.fendenex.bitc;

/**
 * Home-tile page viewer: the same screen as WebViewActivity, started with extras "url" and "title".
 */
public class OverviewActivity extends WebViewActivity {
}
