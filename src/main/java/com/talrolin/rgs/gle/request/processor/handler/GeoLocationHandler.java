package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.talrolin.rgs.gle.params.DeviceInfo;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;

/**
 * Checks the geolocation that a client reports (its location status, 0 when the device found its position, and
 * the latitude and longitude) and keeps the position in the player's device information, which the operator's
 * network server gets with the authentication.
 */
public class GeoLocationHandler
{
    /**
     * @throws BusinessGLERtException (GE 1050) when the status is not a number, or the position of a located
     *             device is missing or out of range
     */
    public void verifyGeocoordinate(String locationStatus, String latitude, String longitude)
    {
        int status;
        try
        {
            status = Integer.parseInt(StringUtils.trimToEmpty(locationStatus));
        }
        catch (NumberFormatException e)
        {
            throw invalid(locationStatus, latitude, longitude);
        }
        if (status == 0 && (!inRange(latitude, 90) || !inRange(longitude, 180)))
        {
            throw invalid(locationStatus, latitude, longitude);
        }
    }

    /**
     * Keeps the position in the player's device information.
     */
    public void getGeolocation(String longitude, String latitude, PlayerParams playerParams)
    {
        DeviceInfo device = playerParams.getDeviceInfo();
        if (device == null)
        {
            device = new DeviceInfo();
            playerParams.setDeviceInfo(device);
        }
        device.setLatitude(StringUtils.trim(latitude));
        device.setLongitude(StringUtils.trim(longitude));
    }

    private static boolean inRange(String value, double limit)
    {
        try
        {
            double degrees = Double.parseDouble(StringUtils.trimToEmpty(value));
            return Math.abs(degrees) <= limit;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    private static BusinessGLERtException invalid(String locationStatus, String latitude, String longitude)
    {
        return new BusinessGLERtException(ExceptionModuleEnum.GE, 1050, StringUtils.format(false,
                "Cannot get valid GeoCoordinate from client [locationStatus: %s latitude: %s longitude: %s]",
                locationStatus, latitude, longitude));
    }
}
