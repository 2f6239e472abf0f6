package com.cyverex.androidappchina;

import com.cyverex.gameapi.PlatformService;

/**
 * Runs on the base service's behaviour.
 */
public class AndroidAppchinaService extends PlatformService {
}
