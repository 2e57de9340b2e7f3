/*
 * Filters a game's input and outcome DOM nodes, each method returning the resulting node.
 */
package com.talrolin.rgs.gle.filtering;

import org.w3c.dom.Node;

public interface IGameFilter {
    public Node filterInput(Node input);

    public Node filterOutcome(Node outcome);
}
