/*
 * Writes each analytics record through the logging facade's analytic data log.
 */
package com.talrolin.rgs.gle.request.processor.analytic;

import com.mitatia.framework.log.LogFacade;

public class FileAnalyticDataDispatcher implements IAnalyticDataDispatcher
{

   public void send(String data)
   {
      LogFacade.logAnalyticData(data);
   }

}
