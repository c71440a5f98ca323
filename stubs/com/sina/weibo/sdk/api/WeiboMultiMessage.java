/* Stand-in for the Weibo SDK's shared message (here its text part). */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
