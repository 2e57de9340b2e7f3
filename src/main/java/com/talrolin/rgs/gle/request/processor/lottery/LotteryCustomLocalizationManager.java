/*
 * Answers whether a lottery game has custom localization for a language by reading a per-game JSON
 * file of language-to-boolean flags and caching each flag in a static map shared by all instances.
 * The public check consults the cache first. On the first call for a namespace, skin and software
 * id it locks the map, finds the file under the skin's config plugin folder, parses it, and stores
 * one entry per language plus a marker entry with no language. A missing, unreadable or unparsable
 * file leaves only the marker, so later calls answer false without touching the disk.
 */
package com.talrolin.rgs.gle.request.processor.lottery;

import com.talrolin.rgs.util.CustomPluginClassPathResourceManager;
import com.talrolin.rgs.util.IRGSConfigurationConstant;
import com.mitatia.framework.log.LogFacade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class LotteryCustomLocalizationManager {
	
	/**
	 * Returned when no flag exists for the requested language, and also stored as the marker
	 * entry's value, which is only returned when the requested language is null.
	 */
	private static final boolean DEFAULT_VALUE = Boolean.FALSE;
	
	private static final String CUSTOM_FILE_NAME = "custom.json";
	
	/**
	 * Holds two kinds of entries: per-language flags, and one marker per loaded
	 * namespace/skin/software id keyed with a null language. Nothing here removes entries, so a
	 * file edited after its first load is not re-read while this class stays loaded.
	 */
	private static final Map<LotteryGameConfigMapKey, Boolean> lotteryGameConfigCache = new ConcurrentHashMap<>();
	
	/**
	 * The language is lowercased so it matches the lowercased JSON keys. For example, a file
	 * {"EN": true} makes "en" and "En" both return true, while "de" finds no entry and returns
	 * false. A null language builds a key equal to the marker and so returns false.
	 */
	public boolean isLotteryGameCustomLocalized(String nsCode, String skinCode, String softwareId, String language) {
		language = StringUtils.lowerCase(language);
		LotteryGameConfigMapKey languageLevelKey = new LotteryGameConfigMapKey(nsCode, skinCode, softwareId, language);
		LotteryGameConfigMapKey softwareIdLevelKey = new LotteryGameConfigMapKey(nsCode, skinCode, softwareId, null);
		// Unlocked fast path: the marker's presence, not its value, shows that the file was
		// already processed.
		if (lotteryGameConfigCache.containsKey(softwareIdLevelKey)) {
			Boolean rs = lotteryGameConfigCache.get(languageLevelKey);
			return (rs != null) ? rs.booleanValue() : DEFAULT_VALUE;
		} else {
			synchronized (lotteryGameConfigCache) {
				// Re-checked under the lock so that two threads which both missed the marker load
				// the file only once.
				if (lotteryGameConfigCache.containsKey(softwareIdLevelKey)) {
					Boolean rs = lotteryGameConfigCache.get(languageLevelKey);
					return (rs != null) ? rs.booleanValue() : DEFAULT_VALUE;
				}
				File jsonFile = getCustomizedLotterGameConfigFile(nsCode, skinCode, softwareId);
				if (jsonFile == null || !jsonFile.exists() || !jsonFile.isFile() || !jsonFile.canRead()) {
					LogFacade.logTrace(LotteryCustomLocalizationManager.class,
							"Customize file %s doesn't exists, or it's not file, or it's not readable",
							new Object[] { jsonFile });
					// Caching the absence stops the filesystem being probed again for this game.
					lotteryGameConfigCache.put(softwareIdLevelKey, DEFAULT_VALUE);
					return DEFAULT_VALUE;
				} else {
					LogFacade.logTrace(getClass(), "Loading custom config file: %s", new Object[] { jsonFile });
					try {
						// parseFileToJson returns null after an IOException, and keys() on null
						// then throws. That lands in the catch below along with any parsing or
						// value-reading error, and flags stored before the failure stay in the
						// cache.
						JSONObject jsonObject = parseFileToJson(jsonFile);
						for (Iterator iter = jsonObject.keys(); iter.hasNext();) {
							String configuredLanguage = iter.next().toString();
							Boolean customized = jsonObject.getBoolean(configuredLanguage);
							LotteryGameConfigMapKey key = new LotteryGameConfigMapKey(nsCode, skinCode, softwareId,
									StringUtils.lowerCase(configuredLanguage));
							lotteryGameConfigCache.put(key, customized);
						}
					} catch (Exception e) {
						LogFacade.logError(LotteryCustomLocalizationManager.class, "Error parsing config file %s",
								new Object[] { jsonFile, e });
					}
					// The marker is written after all language entries. ConcurrentHashMap makes
					// earlier puts visible to a thread that reads a later-put entry, so an
					// unlocked reader that sees the marker also sees the flags. It is written even
					// after an error, so a broken file is treated as unconfigured from then on.
					lotteryGameConfigCache.put(softwareIdLevelKey, DEFAULT_VALUE);
					Boolean rs = lotteryGameConfigCache.get(languageLevelKey);
					return (rs != null) ? rs.booleanValue() : DEFAULT_VALUE;
				}
			}
		}
	}
	
	/**
	 * Reads the file line by line with the default charset and joins the lines without separators,
	 * which JSON tolerates because line breaks are only whitespace. Returns null on IOException;
	 * other failures, such as a parse error, propagate to the caller.
	 */
	private JSONObject parseFileToJson(File file) {
	    JSONObject obj = null;
	    try
	    {
	      BufferedReader br = new
	        BufferedReader(new InputStreamReader(new FileInputStream(file)));Throwable primaryError = null;
	      try {
	        StringBuilder builder = new StringBuilder();
	        String line = null;
	        while ((line = br.readLine()) != null) {
	          builder.append(line);
	        }
	        obj = JSONObject.fromObject(builder.toString());
	      }
	      catch (Throwable readError)
	      {
	        primaryError = readError;throw readError;
	      }
	      finally
	      {
	        // The reader is closed in every case; when reading already failed, a close failure is
	        // attached to that error as suppressed instead of replacing it.
	        if (br != null) if (primaryError != null) try {
	              br.close();
	            } catch (Throwable closeError) {
	              primaryError.addSuppressed(closeError); } else br.close();
	      }
	    } catch (IOException e) {
	      LogFacade.logError(LotteryCustomLocalizationManager.class, "Exception caught parsing %s", new Object[] {
	        file.getAbsolutePath(), e });
	    }
	    return obj;
	}
	
	/**
	 * Builds <skin config folder>/<softwareId>/custom.json. Returns null when the skin folder is
	 * missing, not a directory or unreadable; otherwise returns a File that may not exist, which
	 * the caller checks.
	 */
	private File getCustomizedLotterGameConfigFile(String nsCode, String skinCode, String softwareId) {
		File skinFolder = CustomPluginClassPathResourceManager.getInstance().getCustomPluginsCategoryOperatorSkinRoot(
				skinCode, nsCode, IRGSConfigurationConstant.CustomPluginCategory.CONFIG);
		LogFacade.logTrace(getClass(), "Found skin folder ns:%s, skin:%s, folder:%s",
				new Object[] { nsCode, skinCode, skinFolder });
		if (skinFolder == null || !skinFolder.exists() || !skinFolder.isDirectory() || !skinFolder.canRead()) {
			return null;
		}
		String filename = new StringBuilder(String.valueOf(skinFolder.getAbsolutePath())).append(File.separator)
				.append(softwareId).append(File.separator).append(CUSTOM_FILE_NAME).toString();
		LogFacade.logTrace(getClass(), "Try to read file: %s", new Object[] { filename });
		return new File(filename);
	}
	
	/**
	 * Value key over four nullable strings; equals and hashCode compare all four null-safely, so
	 * keys with a null language match each other.
	 */
	private static final class LotteryGameConfigMapKey {
		private String nsCode;
		private String skinCode;
		private String softwareId;
		private String language;
		
		public LotteryGameConfigMapKey(String nsCode, String skinCode, String softwareId, String language) {
			this.nsCode = nsCode;
			this.skinCode = skinCode;
			this.softwareId = softwareId;
			this.language = language;
		}
		
		@Override
		public int hashCode() {
			// Combines the fields with multiplier 31, a null field contributing 0; this stays
			// consistent with equals, which compares the same four fields.
			int result = 1;
			result = 31 * result + (language == null ? 0 : language.hashCode());
			result = 31 * result + (nsCode == null ? 0 : nsCode.hashCode());
			result = 31 * result + (skinCode == null ? 0 : skinCode.hashCode());
			result = 31 * result + (softwareId == null ? 0 : softwareId.hashCode());
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			LotteryGameConfigMapKey other = (LotteryGameConfigMapKey) obj;
			if (language == null) {
				if (other.language != null) {
					return false;
				}
			} else if (!language.equals(other.language)) {
				return false;
			}
			if (nsCode == null) {
				if (other.nsCode != null) {
					return false;
				}
			} else if (!nsCode.equals(other.nsCode)) {
				return false;
			}
			if (skinCode == null) {
				if (other.skinCode != null) {
					return false;
				}
			} else if (!skinCode.equals(other.skinCode)) {
				return false;
			}
			if (softwareId == null) {
				if (other.softwareId != null) {
					return false;
				}
			} else if (!softwareId.equals(other.softwareId)) {
				return false;
			}
			return true;
		}
	}
}
