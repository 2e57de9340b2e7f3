package com.mitatia.rgs.common.histo.v2.game.common.builder;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.IHistoComponent;
import com.mitatia.rgs.common.histo.v2.common.state.State;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Singleton: the constructor is private, so gInstance is the only instance.
 */
public class ResultBuilder extends AbstractBuilder {

  public static final String kResultNode = "result"; // Result node

  public static final ResultBuilder gInstance = new ResultBuilder();

  /**
   * @return instance
   */
  public static ResultBuilder getInstance() {
    return gInstance;
  }

  /**
   * Constructor
   */
  private ResultBuilder() {
    super();
  }

  /**
   * Builds a {@link State}, named after the state node, from the element children of its
   * result node; returns null if there is no result node.
   * 
   * @see IBuilder#build(Element, Element)
   */
  @Override
  public IHistoComponent build(Element stateNode, Element math) throws HistoException {
    String name = stateNode.getNodeName();
    Node result = XMLUtil.getNode(stateNode, kResultNode);
    // Callers must handle null, since a state without a result node yields no component.
    if (result == null) {
      return null;
    }

    State state = new State(name);

    NodeList list = result.getChildNodes();
    Node child;
    int length = list.getLength();

    for (int i = 0; i < length; i++) {
      child = list.item(i);
      // Only element children are built. Text placed directly under the result node is ignored.
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        state.add(buildComponent(child, math));
      }
    }

    return state;
  }
}
