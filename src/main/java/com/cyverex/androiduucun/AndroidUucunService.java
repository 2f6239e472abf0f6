package com.cyverex.androiduucun;

import com.cyverex.gameapi.PlatformService;

/**
 * Runs on the base service's behaviour.
 */
public class AndroidUucunService extends PlatformService {
}
