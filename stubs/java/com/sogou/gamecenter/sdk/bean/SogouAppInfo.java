/* Stand-in for the Sogou game center SDK's SogouAppInfo: the game's id, name and key. */
package com.sogou.gamecenter.sdk.bean;

public class SogouAppInfo {
	public int gid;
	public String gameName;
	public String appKey;
}
