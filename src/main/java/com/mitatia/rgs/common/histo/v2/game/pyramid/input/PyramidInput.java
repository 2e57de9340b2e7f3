/*
 * Input component that reads nothing during traversal and always writes a PYRAMID_PICK element
 * with text 0 into the parent it is given.
 */
package com.mitatia.rgs.common.histo.v2.game.pyramid.input;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.AbstractComponent;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PyramidInput extends AbstractComponent {

  /**
   * @see IHistoComponent#traverse(String,
   *        IDataNode, IDataNode, IDataNode)
   */
  @Override
  public void traverse(String state, IDataNode inputNode, IDataNode prevStateNode, IDataNode stateNode)
      throws HistoException {
    // currently nothing to process
  }

  /**
   * @see IHistoComponent#result(Element)
   */
  @Override
  public Node result(Element parent) throws HistoException {
    // Currently assuming zero.
    XMLUtil.createTextElement(parent, "PYRAMID_PICK", "0");
    // Returns the parent rather than the new PYRAMID_PICK element, so the caller keeps appending
    // to the same node.
    return parent;
  }
}
