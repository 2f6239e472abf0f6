/* Stand-in for the 360 game center SDK's screen host: a plain Activity (Matrix answers without it). */
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
