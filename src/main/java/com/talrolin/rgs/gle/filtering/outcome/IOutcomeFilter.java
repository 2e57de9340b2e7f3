/*
 * Outcome-side filter contract, with the same filter signature as the input-side one.
 */
package com.talrolin.rgs.gle.filtering.outcome;

import com.talrolin.rgs.gle.filtering.IFilter;

import java.util.List;

import org.w3c.dom.Node;

public interface IOutcomeFilter
    extends IFilter
{
    public Node filter(Node nodeToManipulate, List<Node> refNodes);
}
