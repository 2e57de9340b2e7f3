package com.mitatia.rgs.cash.game;

import com.mitatia.rgs.util.game.GameConstants;

/**
 * GameManager Servlet Parameters
 */

public interface CashGameConstants extends GameConstants
{
  /**
   * These values are the parameter names exchanged with clients; changing one breaks any client
   * still sending the old name.
   */
  public static final String  kGameManagerData      = "transaction";
  public static final String  kSharedGameData       = "shared";
  public static final String  kDenomData            = "denom";
  public static final String  kAction               = "action";		
  public static final String  kActionRefresh        = "refresh";
	public static final String  kUserName             = "username";
  public static final String  kClickCount           = "clickcount";
  public static final String  kCredits              = "credits";
  
  /**
   * Client type codes. The two values must stay distinct.
   */
  public static final int     kClientXML            = 0;
  public static final int     kClientFlash          = 1;

  public static final String  kOrbisCustomerCookieName = "GEN_cookie";
  public static final String  kPlayerLang			   = "lang";
  public static final String  kExcessiveSession = "xsession"; // Player already has a running session, need to reconnect to it
  public static final String  kGameInProgress   = "inprogress"; // Player already has a running session, alert them to clean up.
  
  public static final String  kDigestedName  = "digested";
  public static final String  kSigned        = "signed";

}
