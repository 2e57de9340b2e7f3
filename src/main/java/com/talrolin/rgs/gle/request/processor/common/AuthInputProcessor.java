/*
 * Parses the raw request body as authentication XML. It copies the device number and, when
 * complete, the GPS location into the device info of the context's player params, creating that
 * device info if needed. Whatever was stored, the device number is then checked for a
 * plus-and-digits format, and a bad one stops the request with a business error. Malformed XML is
 * only logged and ignored.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.DeviceInfo;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class AuthInputProcessor extends AbstractProcessor
{

   @Override
   protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
         Map<String, Object> session, Map<String, Object> context, Object lock, String content)
   {

      // A blank body means no authentication input was sent, so the player params are left
      // untouched.
      if (StringUtils.isBlank(content))
         return;

      try
      {
         Document authInput = XMLUtil.parse(content.trim());
         // Nothing is done when there are no player params in the context yet.
         if (authInput != null && context.get("PlayerParams") != null)
         {
            PlayerParams playerParams = (PlayerParams) context.get("PlayerParams");
            DeviceInfo deviceInfo = playerParams.getDeviceInfo();
            if (deviceInfo == null)
            {
               deviceInfo = new DeviceInfo();
               playerParams.setDeviceInfo(deviceInfo);
            }

            // device number
            String deviceNumber = JXPathUtil.getString(authInput, "//deviceNumber/text()");
            // An empty device number does not overwrite one already on the device info.
            if (!StringUtils.isNullOrEmpty(deviceNumber))
            {
               deviceInfo.setDeviceNumber(deviceNumber);
            }
            // GPS info
            Node neGps = JXPathUtil.getNode(authInput, "//GPS");
            if (neGps != null)
            {
               // gps info
               String gpsCountry = JXPathUtil.getString(authInput, "//GPSCountry/text()");
               // GPS fields are all-or-nothing: a missing country, latitude or longitude skips
               // every GPS setter but still validates the device number.
               if (StringUtils.isNullOrEmpty(gpsCountry))
               {
                  validateDeviceInfo(deviceInfo);
                  return;
               }

               String gpsState = JXPathUtil.getString(authInput, "//GPSState/text()");
               Node ngpsStateCode = JXPathUtil.getNode(authInput, "//GPSStateCode");
               // The state code text and its codetype attribute come from the same node, and both
               // are null when the node is missing; state and state code may be null even when the
               // GPS data is applied.
               String gpsStateCode = (ngpsStateCode == null ? null : ngpsStateCode.getTextContent());
               String gpscodetype = (ngpsStateCode == null ? null : XMLUtil.getAttribute(ngpsStateCode, "codetype"));

               String latitude = JXPathUtil.getString(authInput, "//latitude/text()");
               if (StringUtils.isNullOrEmpty(latitude))
               {
                  validateDeviceInfo(deviceInfo);
                  return;
               }

               String longitude = JXPathUtil.getString(authInput, "//longitude/text()");
               if (StringUtils.isNullOrEmpty(longitude))
               {
                  validateDeviceInfo(deviceInfo);
                  return;
               }
               // set to player params
               deviceInfo.setGPSCountry(gpsCountry);
               deviceInfo.setGPSState(gpsState);
               deviceInfo.setGPSStateCode(gpsStateCode);
               deviceInfo.setGPScodetype(gpscodetype);
               deviceInfo.setLatitude(latitude);
               deviceInfo.setLongitude(longitude);
            }

            // validate
            validateDeviceInfo(deviceInfo);

         }
      }
      catch (ParserConfigurationException e)
      {
         // log and ignore
         LogFacade.logTrace(AuthInputProcessor.class,
               new StringBuilder("get authentication input error:").append(content).append(" - ").append(e.getMessage())
                     .toString());
      }
      catch (SAXException e)
      {
         // log and ignore
         LogFacade.logTrace(AuthInputProcessor.class,
               new StringBuilder("get authentication input error:").append(content).append(" - ").append(e.getMessage())
                     .toString());
      }
      catch (IOException e)
      {
         // log and ignore
         LogFacade.logTrace(AuthInputProcessor.class,
               new StringBuilder("get authentication input error:").append(content).append(" - ").append(e.getMessage())
                     .toString());
      }
      catch (XPathExpressionException e)
      {
         // log and ignore
         LogFacade.logTrace(AuthInputProcessor.class,
               new StringBuilder("get authentication input error:").append(content).append(" - ").append(e.getMessage())
                     .toString());
      }

   }

   /**
    * Passes when no device number is set; otherwise an invalid one raises business error 1009,
    * which is not among the exceptions the process method catches and so propagates.
    */
   private void validateDeviceInfo(DeviceInfo deviceInfo)
   {
      if (deviceInfo.getDeviceNumber() == null || isValidDeviceNumber(deviceInfo.getDeviceNumber()))
      {
         return;
      }
      else
      {
         throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1009, "Input device number is invalid.");
      }
   }

   protected static boolean isValidDeviceNumber(String deviceNumber)
   {
      // The pattern's digit count is the string length minus one, so the whole value must be a
      // plus sign followed only by digits: "+4412" builds \d{4} and matches, "4412" builds \d{3}
      // and fails on the missing plus, and "+44a2" fails on the letter.
      if ((deviceNumber != null) && deviceNumber.matches("^\\+\\d{" + (deviceNumber.length() - 1) + "}"))
      {
         return true;
      }
      else
      {
         return false;
      }
   }
}
