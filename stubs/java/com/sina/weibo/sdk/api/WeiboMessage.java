// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.WeiboMessage): a message with one media object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
