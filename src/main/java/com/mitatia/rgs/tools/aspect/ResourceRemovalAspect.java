/*
 * Replaces two manager calls outright instead of wrapping them. Neither advice calls proceed, so
 * the original methods never run. generateGameMenu calls with thirteen matching arguments go to a
 * new XMLGameMenuProcessor with the same arguments in the same order. Every getSource call returns
 * a new XMLGameRegProcessor, whatever arguments it had.
 */
package com.mitatia.rgs.tools.aspect;

import com.mitatia.rgs.common.tools.game.menu.XMLGameMenuProcessor;
import com.mitatia.rgs.common.tools.game.reg.XMLGameRegProcessor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ResourceRemovalAspect {
	
	@Pointcut("execution(* com.mitatia.rgs.common.tools.game.menu.GameMenuManager.generateGameMenu(..)) && args(urls, uniqueId, nsCode, skinCode, secureString, countryCode,currencyCode,languageCode,integrationMode,channel,cashUrl, freeUrl, defCashUrl)")
	public void gameMenuManagerPointcut(String[] urls, String uniqueId, String nsCode, String skinCode, String secureString, String countryCode, String currencyCode, String languageCode,String integrationMode,
	        String channel, String cashUrl, String freeUrl, String defCashUrl) {};
	
	@Around("gameMenuManagerPointcut(urls, uniqueId, nsCode, skinCode, secureString, countryCode, currencyCode,languageCode,integrationMode,channel,cashUrl, freeUrl, defCashUrl)")
	public Object gameMenuManagerAdvice(ProceedingJoinPoint thisJoinPoint, String[] urls, String uniqueId, String nsCode, String skinCode, String secureString, String countryCode, String currencyCode, String languageCode,String integrationMode,
	        String channel, String cashUrl, String freeUrl, String defCashUrl) throws Throwable {
		// A new processor is built on each call and is not kept in a field.
		XMLGameMenuProcessor processor = new XMLGameMenuProcessor();
		return processor.generateGameMenu(urls, uniqueId, nsCode, skinCode, secureString, countryCode, currencyCode, languageCode, integrationMode, channel, cashUrl, freeUrl, defCashUrl);
	}
	
	/**
	 * No arguments are bound, so getSource matches with any parameter list.
	 */
	@Pointcut("execution(* com.mitatia.rgs.common.tools.game.reg.GameRegManager.getSource(..))")
	public void gameRegManagerPointcut() {};
	
	@Around("gameRegManagerPointcut()")
	public Object gameRegManagerAdvice(ProceedingJoinPoint thisJoinPoint) throws Throwable {
		// The value returned here becomes the result of getSource.
		return new XMLGameRegProcessor();
	}
	
}
