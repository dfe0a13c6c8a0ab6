/*
 * Callbacks a browser-style host implements to learn of tab creation and removal and of page start
 * and finish, and to supply its TabController.
 */
package com.lorderen.calendar.utils;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewController {

   void onTabCreated(Tab tab);

   void onPageStarted(Tab tab, WebView webView, Bitmap favicon);

   void onPageFinished(Tab tab, WebView view, Bitmap favicon);

   TabController getTabController();

   void onTabRemoved(Tab tab);
}
