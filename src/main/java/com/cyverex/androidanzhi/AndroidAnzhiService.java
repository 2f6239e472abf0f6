package com.cyverex.androidanzhi;

import com.cyverex.gameapi.PlatformService;

/**
 * Runs on the base service's behaviour.
 */
public class AndroidAnzhiService extends PlatformService {
}
