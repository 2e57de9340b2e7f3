package com.talrolin.interactivegame.geoservice.api.vo.response.device;

/**
 * The device of a request as the geo/device service describes it (the device part of its answer, read from its
 * JSON by field name): the browser, the platform, the screen and the hardware. The server keeps it in the request's
 * attribute <code>__DEVICE_INFO_ATTR__</code> for the client configuration.
 */
public class GeoServiceDeviceInfo
{
    private String browserName;
    private String browserVendor;
    private String browserVersion;
    private String platformName;
    private String platformVendor;
    private String platformVersion;
    private String screenInchesDiagonal;
    private String screenInchesWidth;
    private String screenInchesHeight;
    private Integer screenPixelsHeight;
    private Integer screenPixelsWidth;
    private String oem;
    private String popularity;
    private boolean isCrawler;
    private String hardwareFamily;
    private String hardwareModel;
    private String hardwareName;
    private String hardwareVendor;

    public String getBrowserName()
    {
        return browserName;
    }

    public String getBrowserVendor()
    {
        return browserVendor;
    }

    public String getBrowserVersion()
    {
        return browserVersion;
    }

    public String getPlatformName()
    {
        return platformName;
    }

    public String getPlatformVendor()
    {
        return platformVendor;
    }

    public String getPlatformVersion()
    {
        return platformVersion;
    }

    public String getScreenInchesDiagonal()
    {
        return screenInchesDiagonal;
    }

    public String getScreenInchesWidth()
    {
        return screenInchesWidth;
    }

    public String getScreenInchesHeight()
    {
        return screenInchesHeight;
    }

    public Integer getScreenPixelsHeight()
    {
        return screenPixelsHeight;
    }

    public Integer getScreenPixelsWidth()
    {
        return screenPixelsWidth;
    }

    public String getOEM()
    {
        return oem;
    }

    public String getPopularity()
    {
        return popularity;
    }

    public boolean getIsCrawler()
    {
        return isCrawler;
    }

    public String getHardwareFamily()
    {
        return hardwareFamily;
    }

    public String getHardwareModel()
    {
        return hardwareModel;
    }

    public String getHardwareName()
    {
        return hardwareName;
    }

    public String getHardwareVendor()
    {
        return hardwareVendor;
    }
}
