/*
 * Binds one symbol element of a world file to Java through JAXB, as the attributes type, x and y.
 */
package ch.valvanex.kapps.turingkaraide.worldio;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A symbol of a world file: its letter as type, and its field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "XmlWorldObject")
public class XmlWorldObject {

  /**
   * The symbol's letter lives in the attribute named type; field access binds it under that name,
   * marked required.
   */
  @XmlAttribute(required = true)
  protected String type;
  @XmlAttribute(required = true)
  protected int x;
  @XmlAttribute(required = true)
  protected int y;

  public String getType() {
    return type;
  }

  public void setType(String value) {
    this.type = value;
  }

  public int getX() {
    return x;
  }

  public void setX(int value) {
    this.x = value;
  }

  public int getY() {
    return y;
  }

  public void setY(int value) {
    this.y = value;
  }
}
