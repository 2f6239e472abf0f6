/* Stand-in for Google's AdWords conversion tracking SDK's AdWordsConversionReporter: reports only log (tag "AdWords"). */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
	public static void reportWithConversionId(Context ctx, String conversionId, String label, String value, boolean repeatable) {
		Log.i("AdWords", "conversion " + conversionId + " label " + label + " value " + value + " repeatable " + repeatable);
	}
}
