package com.cyverex.android91;

import com.cyverex.gameapi.PlatformService;

/**
 * Runs on the base service's behaviour.
 */
public class Android91Service extends PlatformService {
}
