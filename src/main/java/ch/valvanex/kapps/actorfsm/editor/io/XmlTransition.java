/*
 * JAXB binding of one transition: the from and to attributes name its states, and the nested
 * XmlSensorValues and XmlCommands elements follow in that order.
 */
package ch.valvanex.kapps.actorfsm.editor.io;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "xmlSensorValues", "xmlCommands" })
@XmlRootElement(name = "XmlTransition")
public class XmlTransition {

  @XmlElement(name = "XmlSensorValues", required = true)
  protected XmlSensorValues xmlSensorValues;
  @XmlElement(name = "XmlCommands", required = true)
  protected XmlCommands xmlCommands;
  @XmlAttribute(required = true)
  protected String from;
  @XmlAttribute(required = true)
  protected String to;

  // Unlike the lists of XmlStateMachines, these elements are not made lazily, so the getters
  // return null until set or read.
  public XmlSensorValues getXmlSensorValues() {
    return xmlSensorValues;
  }

  public void setXmlSensorValues(XmlSensorValues value) {
    this.xmlSensorValues = value;
  }

  public XmlCommands getXmlCommands() {
    return xmlCommands;
  }

  public void setXmlCommands(XmlCommands value) {
    this.xmlCommands = value;
  }

  public String getFrom() {
    return from;
  }

  public void setFrom(String value) {
    this.from = value;
  }

  public String getTo() {
    return to;
  }

  public void setTo(String value) {
    this.to = value;
  }

}
