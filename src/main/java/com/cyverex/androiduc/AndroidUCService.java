package com.cyverex.androiduc;

import com.cyverex.gameapi.PlatformService;

/**
 * Runs on the base service's behaviour.
 */
public class AndroidUCService extends PlatformService {
}
