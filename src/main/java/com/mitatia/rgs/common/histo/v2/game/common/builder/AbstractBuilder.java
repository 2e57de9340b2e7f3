package com.mitatia.rgs.common.histo.v2.game.common.builder;

import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.IHistoComponent;
import com.mitatia.rgs.common.histo.v2.common.SimpleComposite;
import com.mitatia.rgs.common.histo.v2.common.node.Value;
import com.mitatia.rgs.common.histo.v2.util.HistoUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Base for builders that turn XML elements into trees of histo components.
 */
public abstract class AbstractBuilder implements IBuilder {

  public static final String kClassAttrib = "class"; // Class attribute
  public static final String kStrategyAttrib = "init"; // Strategy attribute

  /**
   * @param className class name to instantiate
   * @param params parameters to instantiate with
   * @param math math component
   * @param strategy init strategy class name, or null
   * @return instantiated/init'd component
   * @throws HistoException
   */
  protected IHistoComponent buildClass(String className, Element params, Element math, String strategy)
      throws HistoException {
    // The init strategy is set before init is called, so it is already in place while init runs.
    IHistoComponent rtn = (IHistoComponent) HistoUtil.newInstance(className);

    if (strategy != null) {
      rtn.setInitStrategy(HistoUtil.getHistoClass(strategy));
    }

    rtn.init(params, math);
    return rtn;
  }

  /**
   * @param node node to build component for
   * @param math Math layer data
   * @return a {@link IHistoComponent}
   * @throws HistoException
   */
  protected IHistoComponent buildComponent(Node node, Element math) throws HistoException {
    IHistoComponent rtn = null;
    String className;
    Element elem;
    String strategy;

    switch (node.getNodeType()) {
      case Node.ELEMENT_NODE:
        elem = (Element) node;
        className = elem.getAttribute(kClassAttrib);
        strategy = elem.getAttribute(kStrategyAttrib);
        // DOM getAttribute returns an empty string for a missing attribute, so empty is treated as
        // no strategy.
        if (strategy != null && strategy.length() < 1) {
          strategy = null;
        }

        if (className != null && className.length() > 0) {
          rtn = buildClass(className, elem, math, strategy);
        } else {
          // An element without a class attribute becomes a plain composite named after the
          // element.
          rtn = new SimpleComposite(node.getNodeName());
        }

        // traverse child nodes
        NodeList list = node.getChildNodes();
        Node child;
        int length = list.getLength();
        String name;
        for (int i = 0; i < length; i++) {
          child = list.item(i);
          // Elements and non-blank text nodes are built; whitespace-only text between elements is
          // skipped. Other node types, such as CDATA or comments, are also skipped here.
          if (child.getNodeType() == Node.ELEMENT_NODE
              || (child.getNodeType() == Node.TEXT_NODE && ((Text) child).getData().trim().length() > 0)) {
            name = child.getNodeName();
            // Children named param are not built as child components. A text node's name is #text,
            // so text always passes this check.
            if (!name.equals("param")) {
              rtn.add(buildComponent(child, math));
            }
          }
        }
        break;
      case Node.TEXT_NODE:
        Text txt = (Text) node;
        // The text is kept as is, including any surrounding whitespace.
        rtn = new Value(txt.getData());
        break;
      default:
        // Only reachable when a non-element, non-text node is passed in directly.
        throw new HistoException("Unsupported Node Type");
    }

    return rtn;
  }
}
