/* Stand-in for the Feiliu game helper SDK's signed-in account (uuid null while nobody is signed in). */
package com.fl.gamehelper.base.info;

public class AccountInfo {
	private final String uuid;

	public AccountInfo(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}
}
