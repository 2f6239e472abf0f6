package com.cyverex.test;

import com.cyverex.gameapi.PlatformService;

/**
 * Runs on the base service's behaviour.
 */
public class TestService extends PlatformService {
}
