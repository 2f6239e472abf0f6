package com.cyverex.androidbaidunyun;

import com.cyverex.gameapi.PlatformService;

/**
 * Runs on the base service's behaviour.
 */
public class AndroidBaiduyunService extends PlatformService {
}
