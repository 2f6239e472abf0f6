package com.cyverex.yidong;

import com.cyverex.gameapi.PlatformService;

/**
 * Runs on the base service's behaviour.
 */
public class YiDongService extends PlatformService {
}
