/*
 * Looks up a per-skin custom behavior JSON object for a lottery game, first at
 * channel-and-presentation level and then, on a miss, at game-family level. Each level has its own
 * static ConcurrentHashMap, shared by all instances. In these maps a sentinel marks a lookup that
 * found no file or no parseable content, so misses are cached as well as hits and each key's file
 * is read at most once. Loading uses double-checked locking on the cache map itself. init must run
 * before any lookup, since it sets the file name that ends every path.
 */
package com.talrolin.rgs.gle.request.processor.lottery;

import com.talrolin.rgs.util.CustomPluginClassPathResourceManager;
import com.talrolin.rgs.util.IRGSConfigurationConstant;
import com.mitatia.framework.log.LogFacade;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class LotteryCustomBehaviorManager {

	/**
	 * Sentinel stored in the caches for a missing, empty or unparseable file; it is compared by
	 * identity and never returned to callers.
	 */
	private static final Object NOT_FOUND = new Object();

	private static final Map<LotteryGameConfigMapKey, Object> skinChannelPresentationGameCache = new ConcurrentHashMap<LotteryGameConfigMapKey, Object>();
	private static final Map<LotteryGameConfigMapKey, Object> skinGameCache = new ConcurrentHashMap<LotteryGameConfigMapKey, Object>();
	private String filename;

	public void init() {
		filename = "customBehavior.json";
	}

	/**
	 * Returns the most specific config found, or null. Example: with channel MOB, presentation STD
	 * and family 9009 it tries <skin folder>/MOB/STD/9009/<filename>, and on a miss <skin
	 * folder>/9009/<filename>.
	 */
	public Object getLotteryCustomBehavior(String nsCode, String skinCode, String channel, String pres, String gameFamily) {
		LogFacade.logTrace(this.getClass(),
				"Input parameters, nsCode:%s, skinCode:%s, channel:%s, presentation:%s, gameFamily:%s", nsCode, skinCode, channel, pres,
				gameFamily);
		LotteryGameConfigMapKey skinChannelPresGameKey = new LotteryGameConfigMapKey(nsCode, skinCode, channel, pres, gameFamily);
		// The fallback key nulls channel and presentation, so every channel and presentation of
		// one skin and family shares one fallback entry.
		LotteryGameConfigMapKey skinGameKey = new LotteryGameConfigMapKey(nsCode, skinCode, null, null, gameFamily);
		Object obj = skinChannelPresentationGameCache.get(skinChannelPresGameKey);
		if (obj == null) {
			loadSkinChannelPresGameLevelConfig(skinChannelPresGameKey);
			// Read again after loading, because the loader returns nothing and another thread may
			// have filled the entry first.
			obj = skinChannelPresentationGameCache.get(skinChannelPresGameKey);
			if (obj == NOT_FOUND) {
				obj = loadAndGetSkinGameLevelConfig(skinGameKey);
			}
		} else if (obj == NOT_FOUND) {
			obj = loadAndGetSkinGameLevelConfig(skinGameKey);
		}
		return obj;
	}

	private void loadSkinChannelPresGameLevelConfig(final LotteryGameConfigMapKey key) {
		synchronized (skinChannelPresentationGameCache) {
			// Checked again under the lock, so two threads that miss at the same moment read the
			// file only once.
			if (skinChannelPresentationGameCache.get(key) == null) {
				File skinFolder = getSkinRootFolder(key.nsCode, key.skinCode);
				String content = readConfigFile(skinFolder, key.channelCode, key.presentationCode, key.gameFamilyCode, filename);
				Object obj = parseFileToJson(content);
				skinChannelPresentationGameCache.put(key, obj);
			}
		}
	}

	private Object loadAndGetSkinGameLevelConfig(final LotteryGameConfigMapKey skinGameKey) {
		Object obj = skinGameCache.get(skinGameKey);
		if (obj == null) {
			synchronized (skinGameCache) {
				if (skinGameCache.get(skinGameKey) == null) {
					File skinFolder = getSkinRootFolder(skinGameKey.nsCode, skinGameKey.skinCode);
					String content = readConfigFile(skinFolder, skinGameKey.gameFamilyCode, filename);
					obj = parseFileToJson(content);
					skinGameCache.put(skinGameKey, obj);
				}
			}
			// Read back from the map because obj stays null when another thread loaded the entry
			// before this one took the lock.
			obj = skinGameCache.get(skinGameKey);
			if (obj == NOT_FOUND) {
				obj = null;
			}
		} else if (obj == NOT_FOUND) {
			obj = null;
		}
		return obj;
	}

	private Object parseFileToJson(String content) {
		// Null or blank content and parse errors all yield the sentinel, so a broken file is
		// logged once and then cached as a miss for as long as the static cache lives.
		Object obj = NOT_FOUND;
		try {
			if (StringUtils.isNotBlank(content)) {
				obj = JSONObject.fromObject(content);
			}
		} catch (Exception e) {
			LogFacade.logError(LotteryCustomBehaviorManager.class, "Exception caught parsing \"%s\"", content, e);
		}
		return obj;
	}

	private File getSkinRootFolder(String nsCode, String skinCode) {
		File skinFolder = CustomPluginClassPathResourceManager.getInstance().getCustomPluginsCategoryOperatorSkinRoot(skinCode, nsCode,
				IRGSConfigurationConstant.CustomPluginCategory.CONFIG);
		LogFacade.logTrace(this.getClass(), "Found skin folder ns:%s, skin:%s, folder:%s", nsCode, skinCode, skinFolder);
		return skinFolder;
	}

	private String readConfigFile(File skinFolder, String... more) {
		String content = null;
		// A missing, non-directory or unreadable skin folder yields null, which the parser turns
		// into a cached miss.
		if (skinFolder == null || !skinFolder.exists() || !skinFolder.isDirectory() || !skinFolder.canRead()) {
			return content;
		}

		Path path = null;
		try {
			// Each trailing argument becomes one path segment under the folder. A null segment,
			// such as the file name before init has run, makes Paths.get throw; the error is
			// logged and handled as no file.
			path = Paths.get(skinFolder.getAbsolutePath(), more);
		} catch (Exception e) {
			LogFacade.logError(this.getClass(), "can't construct Path by parameters: %s, %s", skinFolder, StringUtils.join(more, ','));
		}

		if (path == null) {
			return content;
		}

		LogFacade.logTrace(this.getClass(), "Try to read file: %s", path);
		File f = path.toFile();
		if (!f.exists() || f.isDirectory() || !f.canRead()) {
			LogFacade.logTrace(this.getClass(), "Can't find or read file: %s", path);
			return content;
		}

		try {
			List<String> lines = Files.readAllLines(path);
			// Lines are joined with no separator, so line breaks are dropped; JSON does not need
			// them between tokens.
			content = StringUtils.join(lines.toArray());
			LogFacade.logTrace(this.getClass(), "File: %s, content: %s", path, content);
		} catch (IOException e) {
			LogFacade.logError(this.getClass(), "Caught error while reading config file: %s", path, e);
		}
		return content;
	}

	/**
	 * Value key over five codes. Null fields count as equal to each other, which lets the fallback
	 * key leave channel and presentation null.
	 */
	private static final class LotteryGameConfigMapKey {
		private String nsCode;
		private String skinCode;
		private String channelCode;
		private String presentationCode;
		private String gameFamilyCode;

		public LotteryGameConfigMapKey(String nsCode, String skinCode, String channelCode, String presentationCode, String gameFamilyCode) {
			this.nsCode = nsCode;
			this.skinCode = skinCode;
			this.channelCode = channelCode;
			this.presentationCode = presentationCode;
			this.gameFamilyCode = gameFamilyCode;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((channelCode == null) ? 0 : channelCode.hashCode());
			result = prime * result + ((gameFamilyCode == null) ? 0 : gameFamilyCode.hashCode());
			result = prime * result + ((nsCode == null) ? 0 : nsCode.hashCode());
			result = prime * result + ((presentationCode == null) ? 0 : presentationCode.hashCode());
			result = prime * result + ((skinCode == null) ? 0 : skinCode.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			LotteryGameConfigMapKey other = (LotteryGameConfigMapKey) obj;
			if (channelCode == null) {
				if (other.channelCode != null)
					return false;
			} else if (!channelCode.equals(other.channelCode))
				return false;
			if (gameFamilyCode == null) {
				if (other.gameFamilyCode != null)
					return false;
			} else if (!gameFamilyCode.equals(other.gameFamilyCode))
				return false;
			if (nsCode == null) {
				if (other.nsCode != null)
					return false;
			} else if (!nsCode.equals(other.nsCode))
				return false;
			if (presentationCode == null) {
				if (other.presentationCode != null)
					return false;
			} else if (!presentationCode.equals(other.presentationCode))
				return false;
			if (skinCode == null) {
				if (other.skinCode != null)
					return false;
			} else if (!skinCode.equals(other.skinCode))
				return false;
			return true;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("LotteryGameConfigMapKey [nsCode=").append(nsCode).append(", skinCode=").append(skinCode).append(", channelCode=")
					.append(channelCode).append(", presentationCode=").append(presentationCode).append(", gameFamilyCode=")
					.append(gameFamilyCode).append("]");
			return builder.toString();
		}
	}

	/**
	 * Manual check that reads two config files under a fixed local folder and prints their
	 * contents, or null where a file is absent.
	 */
	public static void main(String[] args) {
		File base = new File("D:\\deploy\\rgs_home\\conf\\plugins\\config\\WWXT\\GENX");
		LotteryCustomBehaviorManager manager = new LotteryCustomBehaviorManager();
		manager.filename = "lotteryGameConfig.json";
		System.out.println(manager.readConfigFile(base, "MOB", "STD", "9009", "lotteryGameConfig.json"));
		System.out.println(manager.readConfigFile(base, "9009", "lotteryGameConfig.json"));
	}

}
