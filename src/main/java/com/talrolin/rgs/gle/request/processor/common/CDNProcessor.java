/*
 * Decides per request whether assets are served from the CDN and publishes the chosen URL base,
 * asset path base and flag as request attributes. The CDN base URL is read once per instance from
 * cdn.properties; otherwise relative defaults are used.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.mitatia.framework.util.customizable.CustomizableResourceLoader;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.value.RegulatorValue;
import com.mitatia.rgs.util.value.SkinValue;

import java.util.Map;
import java.util.Properties;

/**
 * determine if CDN is enabled on the request using the skin code parameter
 * 
 * 
 */
public class CDNProcessor extends AbstractProcessor
{
   private static final String DEFAULT_URL_BASE = "..";
   /**
    * The default asset path is URL-encoded, with %2F standing for each slash.
    */
   private static final String DEFAULT_ASSET_PATH_BASE = "..%2F..%2F..%2F..%2F..";
   private final String CDN_URL_BASE;

   public CDNProcessor()
   {
      final Properties cdnProperties = CustomizableResourceLoader.getInstance().getResult("cdn.properties", Properties.class);
      CDN_URL_BASE = cdnProperties.getProperty("cdn.url");
   }

   @Override
   protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
         Map<String, Object> session, Map<String, Object> context, Object lock)
   {

      String baseUrl = DEFAULT_URL_BASE;
      boolean isCdnEnabled = false;
      String assetPathBase = DEFAULT_ASSET_PATH_BASE;

      String skinCode = getParameter("skincode", parameters);

      try
      {
         SkinValue skinValue = DataManager.getInstance().getSkin(skinCode);
         RegulatorValue regulatorValue = DataManager.getInstance().getRegulator(skinValue.mRegulatorCd);

         // Both the regulator and the skin must flag CDN as Y, ignoring case; a null or any other
         // flag on either keeps the relative defaults.
         if ("Y".equalsIgnoreCase(regulatorValue.mCdnEnabledInd) && "Y".equalsIgnoreCase(skinValue.mCdnEnabledInd))
         {
            baseUrl = CDN_URL_BASE;
            isCdnEnabled = true;
            assetPathBase = CDN_URL_BASE;
         }
      }
      catch (GameException e)
      {
         // A failure to load the skin or its regulator aborts the request rather than falling back
         // to the defaults.
         throw new CriticalGLERtException(e);
      }

      attributes.put("urlBase", baseUrl);
      attributes.put("cdnEnabled", isCdnEnabled);
      attributes.put("assetPathBase", assetPathBase);
   }
}
