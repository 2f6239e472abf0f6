package com.cyverex.androiddownjoy;

import com.cyverex.gameapi.PlatformService;

/**
 * Runs on the base service's behaviour.
 */
public class AndroidDownjoyService extends PlatformService {
}
