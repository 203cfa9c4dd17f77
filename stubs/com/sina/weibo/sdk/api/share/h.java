// Stand-in for the share SDK's response callback, which this build does not have: MainActivity
// implements it so that the SDK can hand a share response back.
package com.sina.weibo.sdk.api.share;

public interface h {
	void a(c response);
}
