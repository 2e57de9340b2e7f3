/*
 * Destination for a finished analytics record, supplied as one string.
 */
package com.talrolin.rgs.gle.request.processor.analytic;

public interface IAnalyticDataDispatcher
{

   public void send(String data);

}
