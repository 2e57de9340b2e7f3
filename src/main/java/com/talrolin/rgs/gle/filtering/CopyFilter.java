/*
 * Filter for both input and outcome filtering that passes the node through unchanged.
 */
package com.talrolin.rgs.gle.filtering;

import com.talrolin.rgs.gle.filtering.input.IInputFilter;
import com.talrolin.rgs.gle.filtering.outcome.IOutcomeFilter;

import java.util.List;

import org.w3c.dom.Node;

public class CopyFilter
    extends AbstractFilter
    implements IOutcomeFilter, IInputFilter
{

    @Override
    public Node filter(Node nodeToManipulate, List<Node> refNodes)
    {
        // Returns the same instance, not a copy, and ignores the reference nodes.
        return nodeToManipulate;
    }
}
