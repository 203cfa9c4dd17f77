// Stand-in for the share SDK's response, handed to h.a(c); it carries nothing here.
package com.sina.weibo.sdk.api.share;

public class c {
}
