package com.talrolin.rgs.gle;

public interface ICDNConstants
{
	public final static String CDN_PROPERTIES_FILE_NAME = "cdn.properties";
	public final static String CDN_URL_PROPERTY_NAME = "cdn.url";
	public final static String CDN_GPE_WRAPPER_SHORT_PATH_PROPERTY_NAME = "cdn.gpeWrapperShortPath";
	
	public static enum CDNStatus
	{
		on, //to use cdn url for assets
		off; // to use local host url for assets
		
		/**
		 * Maps a boolean flag to a status. true gives on, false gives off.
		 */
		public static CDNStatus getValue(boolean eanbled)
		{
			if( eanbled)
				return on;
			else
				return off;
		}
	}
}
