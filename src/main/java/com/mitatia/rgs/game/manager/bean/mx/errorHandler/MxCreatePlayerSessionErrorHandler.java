package com.mitatia.rgs.game.manager.bean.mx.errorHandler;

import com.mitatia.rgs.game.manager.bean.PlayerSessionIdGenerationErrorHandler;

/**
 * @see PlayerSessionIdGenerationErrorHandler
 */
public class MxCreatePlayerSessionErrorHandler extends PlayerSessionIdGenerationErrorHandler {

}
