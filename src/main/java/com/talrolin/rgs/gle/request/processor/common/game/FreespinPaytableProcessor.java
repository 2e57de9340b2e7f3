/*
 * Builds the paytable through PaytableProcessor. For a free-spin game it then trims the BetInfo
 * options in the result so that only the free-spin bet step remains.
 */
package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.JXPathUtil;

import java.math.BigDecimal;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FreespinPaytableProcessor
    extends PaytableProcessor
{
    public FreespinPaytableProcessor()
    {
        super();
    }

    @Override
    protected void process(Map<String, String> requestObj, Map<String, String[]> parameters, Map<String, Object> attributes,
            Map<String, Object> session, Map<String, Object> output, Object synchronizeLock)
    {
        super.process(requestObj, parameters, attributes, session, output, synchronizeLock);
        GameParams params = (GameParams)output.get("GameParams");
        Node node = (Node)output.get("Result");

        if (params.isFreespin())
        {
            removeBetNode(params, node);
        }
    }

    private void removeBetNode(GameParams gameParams, Node paytable)
    {
        if (gameParams.isFreespin())
        {
            try
            {
                // The free-spin bet increment divided by the denomination gives the bet step, for
                // example 0.50 / 0.10 = 5. Any fraction is dropped by toBigInteger.
                // BigDecimal.divide throws ArithmeticException when the quotient does not
                // terminate.
                BigDecimal betIncrement = gameParams.getFreespinBetIncrement().divide(
                        gameParams.getDenomAmount());
                int bi = betIncrement.toBigInteger().intValue();
                int lines = gameParams.getFreespinLines();

                // With a step below 1 or no free-spin lines, the paytable is left unchanged.
                if (bi > 0 && lines > 0)
                {
                    Node betInfo = JXPathUtil.getNode(paytable, "//PatternSliderInfo/BetInfo");

                    if (betInfo != null)
                    {
                        NodeList children = betInfo.getChildNodes();

                        if (children != null)
                        {
                            // Walking the live NodeList backwards keeps the indexes of unvisited
                            // children valid while nodes are removed.
                            for (int i = children.getLength() - 1; i >= 0; i--)
                            {
                                Node child = children.item(i);

                                if (child.getNodeType() != Node.TEXT_NODE)
                                {
                                	// Each non-text child must hold an integer, or parseInt
                                	// throws. Any option other than the step is removed; with step
                                	// 5, the options 1, 5 and 10 leave only 5.
                                	int step=Integer.parseInt(child.getTextContent().trim());

                                    if (bi != step)
                                    {
                                        betInfo.removeChild(child);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (XPathExpressionException e)
            {
                throw new CriticalGLERtException(e);
            }
        }
    }
}
