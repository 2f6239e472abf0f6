/*
 * Hands each broadcast this receiver gets, with its context and intent unchanged, to the referrer
 * receiver of the SDK.
 */
package com.cyverex.androidsevenga;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sevenga.receiver.SevengaReferrerReceiver;

/**
 * Forwards received broadcasts to SevengaReferrerReceiver.
 */
public class  SponsorAdsReceiver  extends BroadcastReceiver
{
	  
	@Override
	public void onReceive(Context context, Intent intent)
	{  
		// A new instance is built for every broadcast, so nothing stored on that instance survives
		// to the next call.
		new SevengaReferrerReceiver().onReceive(context, intent);
	}
}
