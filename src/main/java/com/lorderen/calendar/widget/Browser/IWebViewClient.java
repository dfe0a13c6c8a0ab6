package com.lorderen.calendar.widget.Browser;

/**
 * webView客户端接口
 */
public interface IWebViewClient {
}
