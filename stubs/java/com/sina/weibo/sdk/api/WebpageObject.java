// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.WebpageObject): a web page share.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
