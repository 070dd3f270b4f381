/*
 * Joins the DOM node, W3C attribute and attribute-source contracts into one type.
 */
package talnolor;

import org.w3c.dom.Attr;

public interface AttrNode
  extends DomNode, Attr, AttributeSource
{
}
