package com.talrolin.rgs.gle.util.geoservice;

/**
 * Constants of the device detection that the geo/device service answers for a player's device.
 */
public interface IDeviceDetectionConstants {

    /**
     * The properties of a detected device, by the names under which the client configuration passes them on.
     */
    enum DeviceProperties {
        BrowserName,
        BrowserVendor,
        BrowserVersion,
        PlatformName,
        PlatformVendor,
        PlatformVersion,
        ScreenInchesDiagonal,
        ScreenInchesWidth,
        ScreenInchesHeight,
        ScreenPixelsHeight,
        ScreenPixelsWidth,
        OEM,
        Popularity,
        IsCrawler,
        HardwareFamily,
        HardwareModel,
        HardwareName,
        HardwareVendor
    }
}
