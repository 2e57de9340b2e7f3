package com.mitatia.rgs.common.histo.v2.game.common.builder;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.IHistoComponent;
import com.mitatia.rgs.common.histo.v2.common.input.Action;
import com.mitatia.rgs.common.histo.v2.common.input.Input;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Singleton: the constructor is private, so gInstance is the only instance.
 */
public class InputBuilder extends AbstractBuilder {

  public static final String kInputNode = "input"; // Input node

  public static final InputBuilder gInstance = new InputBuilder();

  /**
   * @return instance
   */
  public static InputBuilder getInstance() {
    return gInstance;
  }

  /**
   * Constructor
   */
  private InputBuilder() {
    super();
  }

  /**
   * Builds an {@link Input} from the element children of the state's input node.
   * 
   * @see IBuilder#build(Element, Element)
   */
  @Override
  public IHistoComponent build(Element stateNode, Element math) throws HistoException {
    Node node = XMLUtil.getNode(stateNode, kInputNode);

    // Without an input node, default to a Play action
    if (node == null) {
      // A new default Input is created on every call that has no input node.
      return new Input(new Action("Play"));
    }

    Element elem = (Element) node;
    Input input = new Input();

    // traverse child nodes
    NodeList list = elem.getChildNodes();
    Node child;
    int length = list.getLength();

    for (int i = 0; i < length; i++) {
      child = list.item(i);
      // Only element children are built. Text placed directly under the input node is ignored,
      // unlike in buildComponent.
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        input.add(buildComponent(child, math));
      }
    }

    return input;
  }
}
