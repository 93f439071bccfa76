/*
 * JAXB binding of the XmlSensorValue element, pairing a sensor name with an integer value; both
 * are required attributes.
 */
package ch.valvanex.kapps.actorfsm.editor.io;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "XmlSensorValue")
public class XmlSensorValue {

  @XmlAttribute(required = true)
  protected String name;
  /**
   * A primitive, so it is never null and reads 0 until set.
   */
  @XmlAttribute(required = true)
  protected int value;

  public String getName() {
    return name;
  }

  public void setName(String value) {
    this.name = value;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }

}
