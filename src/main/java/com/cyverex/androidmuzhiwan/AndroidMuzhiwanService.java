package com.cyverex.androidmuzhiwan;

import com.cyverex.gameapi.PlatformService;

/**
 * Runs on the base service's behaviour.
 */
public class AndroidMuzhiwanService extends PlatformService {
}
