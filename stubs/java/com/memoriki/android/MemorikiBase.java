/* Stand-in for the Memoriki SDK's MemorikiBase: the base of the SDK object and its dialog callback. */
package com.memoriki.android;

import android.os.Bundle;

public class MemorikiBase {
	public interface DialogListener {
		void onComplete(Bundle values);

		void onError(MemorikiError e);

		void onCancel();
	}
}
