/*
 * JAXB-bound form of one state. It holds the name, diagram position and three optional flags as
 * attributes, plus nested description and sensor elements. The builder reads it to create a State
 * and place it on the diagram, and the outputter fills it from a GUI state.
 */
package ch.valvanex.kapps.actorfsm.editor.io;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "xmlDescription", "xmlSensors" })
@XmlRootElement(name = "XmlState")
public class XmlState {

  @XmlElement(name = "XmlDescription", required = true)
  protected XmlDescription xmlDescription;
  @XmlElement(name = "XmlSensors", required = true)
  protected XmlSensors xmlSensors;
  // The flags are Boolean objects, so an absent attribute stays null. The builder treats null as
  // false, and the outputter leaves barrier and critical section unset unless they are true.
  @XmlAttribute
  protected Boolean barrierstate;
  @XmlAttribute
  protected Boolean criticalsectionstate;
  @XmlAttribute
  protected Boolean finalstate;
  // The key by which transitions and the start state refer to this state; the builder rejects a
  // second state with the same name.
  @XmlAttribute(required = true)
  protected String name;
  // Diagram coordinates, which the builder restores through setPosition.
  @XmlAttribute(required = true)
  protected double x;
  @XmlAttribute(required = true)
  protected double y;

  public XmlDescription getXmlDescription() {
    return xmlDescription;
  }

  public void setXmlDescription(XmlDescription value) {
    this.xmlDescription = value;
  }

  public XmlSensors getXmlSensors() {
    return xmlSensors;
  }

  public void setXmlSensors(XmlSensors value) {
    this.xmlSensors = value;
  }

  public Boolean isBarrierstate() {
    return barrierstate;
  }

  public void setBarrierstate(Boolean value) {
    this.barrierstate = value;
  }

  public Boolean isCriticalsectionstate() {
    return criticalsectionstate;
  }

  public void setCriticalsectionstate(Boolean value) {
    this.criticalsectionstate = value;
  }

  public Boolean isFinalstate() {
    return finalstate;
  }

  public void setFinalstate(Boolean value) {
    this.finalstate = value;
  }

  public String getName() {
    return name;
  }

  public void setName(String value) {
    this.name = value;
  }

  public double getX() {
    return x;
  }

  public void setX(double value) {
    this.x = value;
  }

  public double getY() {
    return y;
  }

  public void setY(double value) {
    this.y = value;
  }

}
