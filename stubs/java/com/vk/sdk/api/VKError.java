/* Stand-in for the VK Android SDK's VKError: why a VK request failed. */
package com.vk.sdk.api;

public class VKError {
	public static final int CANCELED = -1;
	public static final int API_ERROR = -2;
	public int errorCode;
	public String errorMessage;

	public VKError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "VKError " + errorCode + " " + errorMessage;
	}
}
