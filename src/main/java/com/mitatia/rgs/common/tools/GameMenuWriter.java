/*
 * Captures every value needed to build a game menu when constructed. When write is called, it
 * passes those values unchanged to the shared GameMenuManager instance, which returns the menu as
 * an XML string, and then writes that string to the supplied Writer. The fields are set only in
 * the constructor, so each call to write regenerates the menu from the same inputs.
 */
package com.mitatia.rgs.common.tools;

import com.mitatia.rgs.common.tools.game.menu.GameMenuManager;
import com.mitatia.rgs.util.exception.GameException;

import java.io.IOException;
import java.io.Writer;

public class GameMenuWriter {
    
    private String[] mUrls;
    private String mUniqueId;
    private String mNSCode;
    private String mSkinCode;
    private String mSecureString;
    private String mCountryCode;
    private String mCurrencyCode;
    private String mLanguageCode;
    private String mIntegrationMode;
    private String mChannel;
    private Writer mOut;
    private String mCashUrl;
    private String mFreeUrl;
    private String mDefCashUrl;
    
    /**
     * The fourteen arguments are taken by position, with integrationMode and channel placed
     * between languageCode and cashUrl. This matches the order in which write forwards them to
     * generateGameMenu, so reordering either list silently swaps values.
     */
    public GameMenuWriter(String[] urls, 
            String uniqueId, 
            String nsCode, 
            String skinCode, 
            String secureString, 
            String countryCode, 
            String currencyCode, 
            String languageCode,
            String integrationMode, 
            String channel, 
            String cashUrl,
            String freeUrl, 
            String defCashUrl,
            Writer out) {
        
        mUrls           = urls;
        mUniqueId       = uniqueId;
        mNSCode         = nsCode;
        mSkinCode       = skinCode;
        mSecureString   = secureString;
        mCountryCode    = countryCode;
        mCurrencyCode   = currencyCode;
        mLanguageCode   = languageCode;
        mOut            = out;
        mCashUrl        = cashUrl;
        mFreeUrl        = freeUrl;
        mDefCashUrl     = defCashUrl;
        mIntegrationMode = integrationMode;
        mChannel         = channel;
    }
    
    public void write() throws GameException {
        String menuAsXML = "";
        
        try {
            menuAsXML = GameMenuManager.gInstance.generateGameMenu( mUrls, 
                    mUniqueId, 
                    mNSCode, 
                    mSkinCode, 
                    mSecureString, 
                    mCountryCode, 
                    mCurrencyCode, 
                    mLanguageCode, 
                    mIntegrationMode, 
                    mChannel, 
                    mCashUrl, 
                    mFreeUrl, 
                    mDefCashUrl
            );
            
        	// Any IOException raised inside the try is wrapped in GameException. The Writer is
        	// neither flushed nor closed here, so that is left to the caller.
        	mOut.write(menuAsXML);
        } catch(IOException ioe) {
            throw new GameException(ioe);
        }
    }

}
