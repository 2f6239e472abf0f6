package com.cyverex.androidzhongshouyouru;

/**
 * 此类为配置类
 */
public class GocpaConfig {
    /** GoCPA tracking pixel endpoint */
    public static String PixelHost  = "http://tracking.cpaing.com/Pixel/AppInstallSDK/";
    
}
