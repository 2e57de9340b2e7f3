package com.talrolin.rgs.gle.request.processor.handler;

/**
 * The custom JavaScript of an operator's game page: the path of its script and the page mode it asks.
 */
public class CustomJSConfig
{
    private final String mJsPath;
    private final String mMode;

    public CustomJSConfig(String jsPath, String mode)
    {
        mJsPath = jsPath;
        mMode = mode;
    }

    public String getJsPath()
    {
        return mJsPath;
    }

    public String getMode()
    {
        return mMode;
    }
}
