/*
 * Input-side filter contract that transforms one node with the help of reference nodes.
 */
package com.talrolin.rgs.gle.filtering.input;

import com.talrolin.rgs.gle.filtering.IFilter;

import java.util.List;

import org.w3c.dom.Node;

public interface IInputFilter
    extends IFilter
{
    public Node filter(Node nodeToManipulate, List<Node> refNodes);
}
