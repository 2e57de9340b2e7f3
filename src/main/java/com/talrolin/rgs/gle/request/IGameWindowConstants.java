/*
 * Key names for game window request data, covering host and port, window size, messages, cashier
 * URLs and support contacts. The key strings are matched exactly. Their case varies, for example
 * "windowwidth" against "showInitialCashier", so callers should use the constants rather than
 * retype the keys.
 */
package com.talrolin.rgs.gle.request;

public interface IGameWindowConstants
{
	public final static String HOST         = "Host";
	public final static String PORT         = "Port";
	public final static String PROTOCOL     = "Protocal";
	public final static String QUERY_STRING = "QueryString";
	public final static String WINDOW_WIDTH = "windowwidth";
	public final static String WINDOW_HEIGHT = "windowheight";
	public final static String MESSAGE				= "Message";
	public final static String REFERENCE	            = "Reference";
	public final static String NS_BUYIN_URL	            = "NsBuyInURL";
	public final static String NS_CASHOUT_URL	        = "NsCashOutURL";
    public final static String CASHIER_TYPE            = "CashierType";
    public final static String SHOW_INITIAL_CASHIER    = "showInitialCashier";
    public final static String SUPPORT_MESSAGE    = "SupportMessage";
    public final static String SUPPORT_PHONE_NUMBER  = "SupportPhoneNumber";
    public final static String SUPPORT_EMAIL          = "SupportEmail";
    
}
