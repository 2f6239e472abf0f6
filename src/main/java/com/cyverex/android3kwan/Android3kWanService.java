package com.cyverex.android3kwan;

import com.cyverex.gameapi.PlatformService;

/**
 * Runs on the base service's behaviour.
 */
public class Android3kWanService extends PlatformService {
}
