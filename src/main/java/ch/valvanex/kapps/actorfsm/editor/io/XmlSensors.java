/*
 * JAXB-bound list of the sensors attached to one state.
 */
package ch.valvanex.kapps.actorfsm.editor.io;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "xmlSensor" })
@XmlRootElement(name = "XmlSensors")
public class XmlSensors {

  @XmlElement(name = "XmlSensor", required = true)
  protected List<XmlSensor> xmlSensor;

  // Created on first access and returned live, so the outputter fills it with add and the builder
  // reads it without a null check.
  public List<XmlSensor> getXmlSensor() {
    if (xmlSensor == null) {
      xmlSensor = new ArrayList<XmlSensor>();
    }
    return this.xmlSensor;
  }

}
