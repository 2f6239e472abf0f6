/* Stand-in for the KunLun open platform SDK's KunlunEntity: the signed-in account a login answers. */
package com.kunlun.platform.android;

public class KunlunEntity {
	private final String userId;
	private final String uname;
	private final String klsso;
	private final boolean isNewUser;

	public KunlunEntity(String userId, String uname, String klsso, boolean isNewUser) {
		this.userId = userId;
		this.uname = uname;
		this.klsso = klsso;
		this.isNewUser = isNewUser;
	}

	public String getUserId() {
		return userId;
	}

	public String getUname() {
		return uname;
	}

	public String getKLSSO() {
		return klsso;
	}

	public boolean getIsNewUser() {
		return isNewUser;
	}
}
