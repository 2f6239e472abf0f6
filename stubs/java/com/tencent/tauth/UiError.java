/* Stand-in for the Tencent open SDK's UiError: the error a sign-in screen reports. */
package com.tencent.tauth;

public class UiError {
}
