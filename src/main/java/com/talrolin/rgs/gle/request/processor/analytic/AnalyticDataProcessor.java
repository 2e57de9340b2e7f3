/*
 * Builds one delimited analytics record per request from the context params, the session
 * transaction id, the client input XML and the outcome XML, and hands it to an injected
 * dispatcher. A global on/off flag and the data center id are read once from config when the class
 * loads. When the flag is off, nothing is built or sent. The dispatcher must be set through the
 * setter before a request reaches an enabled processor.
 */
package com.talrolin.rgs.gle.request.processor.analytic;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.util.Config;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AnalyticDataProcessor extends AbstractProcessor
{
   /**
    * True only when the game section's analyticenabled value is exactly "true"; a missing value
    * defaults to "false".
    */
   private static final boolean ENABLED;
   private static final String dataCenterId;
   /**
    * Separates the fields of the record; the final field gets no trailing delimiter.
    */
   private static final String DELIMITER = "||||";

   private IAnalyticDataDispatcher dataDispatcher;

   static
   {
      try
      {
         ENABLED = Config.getSectionNode("game").getString("analyticenabled", "false").equals("true");
         dataCenterId = Config.getSectionNode("environment").getString("datacenterid");
      }
      catch (DataException e)
      {
         // A config read failure aborts class initialisation, so the processor class cannot be
         // used at all.
         throw new CriticalGLERtException(e);
      }
   }

   public void setDataDispatcher(IAnalyticDataDispatcher dataDispatcher)
   {
      this.dataDispatcher = dataDispatcher;
   }

   @Override
   protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
         Map<String, Object> session, Map<String, Object> context, Object lock)
   {

      if (!ENABLED)
      {
         return;
      }
      String analyticsData = extractAnalyticsData(context, session);
      dataDispatcher.send(analyticsData);
   }

   private String extractAnalyticsData(Map<String, Object> context, Map<String, Object> session)
   {

      String analyticsData = null;

      GameParams gameParams = (GameParams) context.get("GameParams");
      NSParams nsParams = (NSParams) context.get("NSParams");
      PlayerParams playerParams = (PlayerParams) context.get("PlayerParams");
      try
      {
         Node outcome = (Node) context.get("Result");
         StringWriter outcomeWritter = new StringWriter();

         XMLUtil.write(outcome, outcomeWritter);

         Element playerInput = XMLUtil.getElement((Node) context.get("FilteredClientInput"));
         StringWriter inputWritter = new StringWriter();
         // avoid the outputter weirdly indent the multi-line string value
         XMLUtil.removeWhitespaceNodes(playerInput);

         XMLUtil.write(playerInput, inputWritter);
         // The session must hold the transaction id as a Long; unboxing fails with a
         // NullPointerException if it is absent.
         long txnId = (Long) session.get("txnid");
         String jackpotBandInstanceId = (String) context.get("JackpotBandInstanceId");

         // The timestamp is taken at record build time, in local time with the zone name appended.
         SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSSz");
         String outcomeTimestamp = format.format(Calendar.getInstance().getTime());
         // The outcome number is read from the first OutcomeDetail in the outcome XML and becomes
         // part of the composite id below.
         int outcomeNumber = JXPathUtil.getInt(outcome, "//OutcomeDetail/OutcomeNumber/text()");
         StringBuilder sb = new StringBuilder("");
         sb.append(nsParams.getSkinCode()).append(DELIMITER);
         sb.append(gameParams.getSoftwareId().toString()).append(DELIMITER);
         sb.append(playerParams.getUniqueId()).append(DELIMITER);
         sb.append(playerParams.getSessionId()).append(DELIMITER);
         sb.append(txnId).append(DELIMITER);
         sb.append(playerParams.getCurrencyCode()).append(DELIMITER);
         sb.append(gameParams.getDenomAmount()).append(DELIMITER);
         sb.append(playerParams.getChannel()).append(DELIMITER);
         sb.append(playerParams.getIntegrationMode()).append(DELIMITER);
         sb.append(outcomeTimestamp).append(DELIMITER);
         sb.append(inputWritter.toString()).append(DELIMITER);
         sb.append(outcomeWritter.toString()).append(DELIMITER);
         // Composite id of data center, transaction and outcome number, e.g. center DC1, txn 42
         // and outcome 3 give DC1-42-3.
         sb.append(dataCenterId).append("-").append(txnId).append("-").append(outcomeNumber).append(DELIMITER);
         sb.append(jackpotBandInstanceId);

         analyticsData = sb.toString();
      }
      catch (TransformerFactoryConfigurationError e)
      {
         // Every XML serialisation and XPath failure is rethrown as a critical runtime error, so
         // no partial record is ever sent.
         throw new CriticalGLERtException(e);
      }
      catch (TransformerException e)
      {
         throw new CriticalGLERtException(e);
      }
      catch (XPathExpressionException e)
      {
         throw new CriticalGLERtException(e);
      }

      return analyticsData;
   }
}
