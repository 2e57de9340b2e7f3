package com.mitatia.rgs.game.manager.bean.mx.errorHandler;

import com.mitatia.rgs.game.manager.bean.GameTransactionErrorHandler;

/**
 * @see GameTransactionErrorHandler
 */
public class MxGameTransactionErrorHandler extends GameTransactionErrorHandler {

}
