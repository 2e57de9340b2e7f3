/*
 * Exposes one shared menu generator that forwards every call to a DbGameMenuProcessor created when
 * the class is initialised.
 */
package com.mitatia.rgs.common.tools.game.menu;

import com.mitatia.rgs.util.exception.GameException;

public class GameMenuManager implements IGameMenuProcessor {

    /**
     * Created eagerly during class initialisation; the public field and getInstance return the
     * same object.
     */
    public static final GameMenuManager gInstance = new GameMenuManager();
    
    public static GameMenuManager getInstance() {
        return gInstance;
    }
    
    private IGameMenuProcessor mSource;
    
     /**
      * Any exception while creating the processor becomes an InternalError. Being an Error, it is
      * thrown as is from static initialisation, and later uses of the class then fail with
      * NoClassDefFoundError.
      */
     private GameMenuManager() throws InternalError {
         try {
             mSource = new DbGameMenuProcessor();
         }
         catch ( Exception e ) {
             throw new InternalError( e.toString() );            
         }
     }

	@Override
	public String generateGameMenu(String[] urls, String uniqueId,
			String nsCode, String skinCode, String secureString,
			String countryCode, String currencyCode, String languageCode, String integrationMode,
			String channel, String cashUrl, String freeUrl, String defCashUrl)
			throws GameException {
		// Passes every argument through unchanged, with currencyCode in the currency position.
		return mSource.generateGameMenu(urls, uniqueId, nsCode, skinCode, secureString, countryCode, currencyCode, languageCode, integrationMode, channel, cashUrl, freeUrl, defCashUrl);
	}

}
