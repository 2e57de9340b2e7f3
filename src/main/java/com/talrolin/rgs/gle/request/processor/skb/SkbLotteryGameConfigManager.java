/*
 * Resolves a lottery game config map for a namespace, skin, channel and presentation code. It
 * tries a file under the skin's custom config folder in the channel/presentation subfolder, then
 * the same file name at the skin root, then a default classpath resource read once in the
 * constructor. Each custom level has its own static cache with double-checked loading, and a
 * missing file is cached as the NOT_FOUND marker so the disk is checked once per key. Every file
 * is parsed as one JSON object whose top-level entries become the returned map.
 */
package com.talrolin.rgs.gle.request.processor.skb;

import com.talrolin.rgs.util.CustomPluginClassPathResourceManager;
import com.talrolin.rgs.util.IRGSConfigurationConstant;
import com.talrolin.rgs.util.RGSConfiguration;
import com.mitatia.framework.log.LogFacade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONObject;

public class SkbLotteryGameConfigManager
{
	/**
	 * Created eagerly at class initialization, so the default file is read once when the class is
	 * first used.
	 */
	private static final SkbLotteryGameConfigManager INSTANCE = new SkbLotteryGameConfigManager();

	/**
	 * Keyed by ConfigKey with channel and presentation set to null, so one entry serves every
	 * channel of a skin.
	 */
	private static final Map<ConfigKey, Map<String, Object>> skinLevelCache = new ConcurrentHashMap<ConfigKey, Map<String, Object>>();

	// keyed by namespace, skin, channel and presentation code
	private static final Map<ConfigKey, Map<String, Object>> skinChannelPresLevelCache = new ConcurrentHashMap<ConfigKey, Map<String, Object>>();

	// marker cached when no customized config file exists
	private static final Map<String, Object> NOT_FOUND = Collections.unmodifiableMap(new HashMap<String, Object>());

	/**
	 * Stays empty when the default resource cannot be found; the constructor only logs that case.
	 */
	private final Map<String, Object> defaultLotteryGameConfig = new HashMap<String, Object>();

	private SkbLotteryGameConfigManager()
	{
		InputStream defaultLotteryGameConfigStream = this.getDefaultLotteryGameConfigFileStream();
		if (defaultLotteryGameConfigStream == null)
		{
			LogFacade.logError(SkbLotteryGameConfigManager.class, "Can not read default lottery game config file because of not exist.");
		}
		else
		{
			Map<String, Object> parseResult = this.parseLotteryGameConfigMap(defaultLotteryGameConfigStream);
			this.defaultLotteryGameConfig.putAll(parseResult);
		}
	}

	public static SkbLotteryGameConfigManager getInstance()
	{
		return INSTANCE;
	}

	public Map<String, Object> getLotteryGameConfig(String nsCode, String skinCode, String channelCode, String presCode)
	{
		ConfigKey skinChannelPresLevelKey = new ConfigKey(nsCode, skinCode, channelCode, presCode);

		ConfigKey skinLevelKey = new ConfigKey(nsCode, skinCode, null, null);

		Map<String, Object> rt = this.loadAndGetConfigAtSkinChannelPresLevel(skinChannelPresLevelKey);
		// Identity check against the marker: a custom file that parses to an empty map is a
		// different instance and is returned as is, without falling back.
		if (rt == NOT_FOUND)
		{
			rt = this.loadAndGetConfigAtSkinLevel(skinLevelKey);
			if (rt == NOT_FOUND)
			{
				rt = this.defaultLotteryGameConfig;
			}
		}

		return rt;
	}

	private Map<String, Object> loadAndGetConfigAtSkinLevel(ConfigKey skinLevelKey)
	{
		/* Check if this operator's setting was loaded. */
		Map<String, Object> obj = skinLevelCache.get(skinLevelKey);

		/* If not. */
		if (obj == null)
		{
			synchronized (skinLevelCache)
			{
				// A second lookup inside the lock covers a thread that loaded the same key between
				// the first get and acquiring the lock. The lock is on the whole cache, so loads
				// of different keys at this level also run one at a time.
				obj = skinLevelCache.get(skinLevelKey);
				if (obj != null)
				{
					return obj;
				}

				/* Load all settings of this operator. */
				InputStream fileInputStream = this.getConfigFileStream(skinLevelKey.nsCode, skinLevelKey.skinCode);

				if (fileInputStream == null)
				{
					LogFacade.logDebug(this.getClass(), "Can not read customized lottery game config file use default one.");
					// Caching the marker means a file added later is not seen while this entry
					// stays; nothing in this class removes cache entries.
					skinLevelCache.put(skinLevelKey, NOT_FOUND);
					return NOT_FOUND;
				}

				// Parsing closes the stream; a read error yields an empty map that is cached like
				// a real result.
				obj = this.parseLotteryGameConfigMap(fileInputStream);

				skinLevelCache.put(skinLevelKey, obj);

				return obj;
			}
		}
		else
		{
			return obj;
		}
	}

	/**
	 * Same double-checked load as the skin level, but keyed by all four codes and reading from the
	 * channel/presentation subfolder.
	 */
	private Map<String, Object> loadAndGetConfigAtSkinChannelPresLevel(ConfigKey skinChannelPresLevelKey)
	{
		/* Check if this operator's setting was loaded. */
		Map<String, Object> obj = skinChannelPresLevelCache.get(skinChannelPresLevelKey);

		/* If not. */
		if (obj == null)
		{
			synchronized (skinChannelPresLevelCache)
			{
				obj = skinChannelPresLevelCache.get(skinChannelPresLevelKey);
				if (obj != null)
				{
					return obj;
				}

				/* Load all settings of this operator. */
				InputStream fileInputStream = this.getConfigFileStream(skinChannelPresLevelKey.nsCode, skinChannelPresLevelKey.skinCode,
						skinChannelPresLevelKey.channelCode, skinChannelPresLevelKey.presentationCode);

				if (fileInputStream == null)
				{
					LogFacade.logDebug(this.getClass(), "Can not read customized lottery game config file use default one.");
					skinChannelPresLevelCache.put(skinChannelPresLevelKey, NOT_FOUND);
					return NOT_FOUND;
				}

				obj = this.parseLotteryGameConfigMap(fileInputStream);

				skinChannelPresLevelCache.put(skinChannelPresLevelKey, obj);

				return obj;
			}
		}
		else
		{
			return obj;
		}
	}

	/**
	 * Joins all lines without line breaks before parsing, using the platform default charset. On
	 * an IOException it returns a new empty map, and the finally block closes the reader in every
	 * case. Only top-level keys are copied; nested values stay as the JSON library's objects.
	 */
	private Map<String, Object> parseLotteryGameConfigMap(InputStream lotteryGameConfigFileStream)
	{
		BufferedReader lotteryGameConfigFileReader = null;
		StringBuilder fileContent = new StringBuilder();
		try
		{
			lotteryGameConfigFileReader = new BufferedReader(new InputStreamReader(lotteryGameConfigFileStream));
			String currentLine = lotteryGameConfigFileReader.readLine();
			while (currentLine != null)
			{
				fileContent.append(currentLine);
				currentLine = lotteryGameConfigFileReader.readLine();
			}
		}
		catch (IOException e)
		{
			LogFacade.logError(SkbGateWayClientConfigProcessor.class, "Fail to read game config file content.", e);
			return new HashMap<String, Object>();
		}
		finally
		{
			try
			{
				if (lotteryGameConfigFileReader != null)
				{
					lotteryGameConfigFileReader.close();
				}
			}
			catch (IOException e)
			{
				LogFacade.logError(SkbGateWayClientConfigProcessor.class, "Fail to close game config file.", e);
			}
		}

		// An empty or malformed file is handed to the JSON parser as is; nothing here catches its
		// errors.
		JSONObject jsonObj = JSONObject.fromObject(fileContent.toString());
		Map<String, Object> result = new HashMap<String, Object>();

		for (Object key : jsonObj.keySet())
		{
			result.put(key.toString(), jsonObj.get(key));
		}

		return result;
	}

	/**
	 * Path is the "skb.configration.dir" property, the file separator and the
	 * "skb.lottery.gameConfig.fileName" property, resolved through the thread's context class
	 * loader; a missing resource gives null.
	 */
	private InputStream getDefaultLotteryGameConfigFileStream()
	{
		String dir = RGSConfiguration.getInstance().getProperty("skb.configration.dir");
		String filename = RGSConfiguration.getInstance().getProperty("skb.lottery.gameConfig.fileName");

		return Thread.currentThread().getContextClassLoader().getResourceAsStream(dir + File.separator + filename);
	}

	@SuppressWarnings("resource")
	private InputStream getConfigFileStream(String nsCode, String skinCode)
	{
		// get root folder of this skin
		File skinRootFolder = CustomPluginClassPathResourceManager.getInstance().getCustomPluginsCategoryOperatorSkinRoot(skinCode, nsCode,
				IRGSConfigurationConstant.CustomPluginCategory.CONFIG);

		String filename = RGSConfiguration.getInstance().getProperty("skb.lottery.gameConfig.fileName");
		if (skinRootFolder == null || !skinRootFolder.isDirectory() || !skinRootFolder.canRead())
		{
			return null;
		}

		Path path = Paths.get(skinRootFolder.getAbsolutePath(), filename);
		File jsonFile = path.toFile();
		if (jsonFile.exists() && !jsonFile.isDirectory() && jsonFile.canRead())
		{
			try
			{
				return new FileInputStream(jsonFile);
			}
			catch (FileNotFoundException e)
			{
				LogFacade.logError(this.getClass(), "Fail to read customized lottery game config file because of IO error.", e);
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	@SuppressWarnings("resource")
	private InputStream getConfigFileStream(String nsCode, String skinCode, String channel, String pres)
	{
		// get root folder of this skin
		File skinRootFolder = CustomPluginClassPathResourceManager.getInstance().getCustomPluginsCategoryOperatorSkinRoot(skinCode, nsCode,
				IRGSConfigurationConstant.CustomPluginCategory.CONFIG);

		String filename = RGSConfiguration.getInstance().getProperty("skb.lottery.gameConfig.fileName");
		if (skinRootFolder == null || !skinRootFolder.isDirectory() || !skinRootFolder.canRead())
		{
			return null;
		}

		Path path = Paths.get(skinRootFolder.getAbsolutePath(), channel, pres, filename);
		File jsonFile = path.toFile();
		if (jsonFile.exists() && !jsonFile.isDirectory() && jsonFile.canRead())
		{
			try
			{
				return new FileInputStream(jsonFile);
			}
			catch (FileNotFoundException e)
			{
				LogFacade.logError(this.getClass(), "Fail to read customized lottery game config file because of IO error.", e);
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Value key for both caches; only the constructor assigns its fields, so a key's hash stays
	 * stable while it sits in a map.
	 */
	private static final class ConfigKey
	{
		private String nsCode;
		private String skinCode;
		private String channelCode;
		private String presentationCode;

		public ConfigKey(String nsCode, String skinCode, String channelCode, String presentationCode)
		{
			this.nsCode = nsCode;
			this.skinCode = skinCode;
			this.channelCode = channelCode;
			this.presentationCode = presentationCode;
		}

		/**
		 * Folds each field with 31, treating null as 0, which matches equals, where two null
		 * fields count as equal.
		 */
		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.channelCode == null) ? 0 : this.channelCode.hashCode());
			result = prime * result + ((this.nsCode == null) ? 0 : this.nsCode.hashCode());
			result = prime * result + ((this.presentationCode == null) ? 0 : this.presentationCode.hashCode());
			result = prime * result + ((this.skinCode == null) ? 0 : this.skinCode.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (this.getClass() != obj.getClass())
				return false;
			ConfigKey other = (ConfigKey) obj;
			if (this.channelCode == null)
			{
				if (other.channelCode != null)
					return false;
			}
			else if (!this.channelCode.equals(other.channelCode))
				return false;
			if (this.nsCode == null)
			{
				if (other.nsCode != null)
					return false;
			}
			else if (!this.nsCode.equals(other.nsCode))
				return false;
			if (this.presentationCode == null)
			{
				if (other.presentationCode != null)
					return false;
			}
			else if (!this.presentationCode.equals(other.presentationCode))
				return false;
			if (this.skinCode == null)
			{
				if (other.skinCode != null)
					return false;
			}
			else if (!this.skinCode.equals(other.skinCode))
				return false;
			return true;
		}

		@Override
		public String toString()
		{
			StringBuilder builder = new StringBuilder();
			builder.append("ConfigKey [nsCode=")
			       .append(this.nsCode)
			       .append(", skinCode=")
			       .append(this.skinCode)
			       .append(", channelCode=")
			       .append(this.channelCode)
			       .append(", presentationCode=")
			       .append(this.presentationCode)
			       .append("]");
			return builder.toString();
		}
	}

	/**
	 * hashCode dereferences both fields, so both must be non-null. equals also returns false
	 * whenever this key has a null field, so such a key equals nothing, not even itself. Because
	 * both hashes are multiplied by 31 and added, ("A", "B") and ("B", "A") share a hash but are
	 * not equal.
	 */
	public static final class LotteryGameConfigMapKey
	{
		private String nsCode;
		private String skinCode;

		public LotteryGameConfigMapKey(String nsCode, String skinCode)
		{
			this.nsCode = nsCode;
			this.skinCode = skinCode;
		}

		@Override
		public int hashCode()
		{
			return this.nsCode.hashCode() * 31 + this.skinCode.hashCode() * 31;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == null)
			{
				return false;
			}

			else if (!(obj instanceof LotteryGameConfigMapKey))
			{
				return false;
			}

			else if (this.nsCode == null)
			{
				return false;
			}

			else if (this.skinCode == null)
			{
				return false;
			}

			LotteryGameConfigMapKey targetKey = (LotteryGameConfigMapKey) obj;

			if (this.skinCode.equals(targetKey.skinCode) && this.nsCode.equals(targetKey.nsCode))
			{
				return true;
			}

			return false;
		}

		@Override
		public String toString()
		{
			StringBuilder builder = new StringBuilder();
			builder.append("LotteryGameConfigMapKey [nsCode=").append(this.nsCode).append(", skinCode=").append(this.skinCode).append("]");
			return builder.toString();
		}
	}

	/**
	 * Prints the resolved maps for three sample keys; the last two share a skin and differ only in
	 * channel, so they exercise separate entries in the channel/presentation cache.
	 */
	public static final void main(String[] args)
	{
		System.out.println(getInstance().getLotteryGameConfig("WWXT", "XYZ1", "INT", "STD"));
		System.out.println(getInstance().getLotteryGameConfig("WWXT", "GENX", "INT", "STD"));
		System.out.println(getInstance().getLotteryGameConfig("WWXT", "GENX", "MOB", "STD"));
	}
}
