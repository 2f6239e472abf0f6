package com.cyverex.ndcom;

import com.cyverex.gameapi.PlatformService;

/**
 * Runs on the base service's behaviour.
 */
public class NDComService extends PlatformService {
}
