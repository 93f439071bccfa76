/*
 * Binds one actor element of a world file to Java through JAXB; the empty type name makes its XML
 * type anonymous.
 */
package ch.valvanex.kapps.turingkaraide.worldio;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An actor of a world file: its name, direction and field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "XmlKara")
public class XmlKara {

  /**
   * With field access, JAXB maps each of these fields to an attribute of the same name, marked
   * required.
   */
  @XmlAttribute(required = true)
  protected String name;
  @XmlAttribute(required = true)
  protected int direction;
  @XmlAttribute(required = true)
  protected int x;
  @XmlAttribute(required = true)
  protected int y;

  public String getName() {
    return name;
  }

  public void setName(String value) {
    this.name = value;
  }

  public int getDirection() {
    return direction;
  }

  public void setDirection(int value) {
    this.direction = value;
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
