/*
 * JAXB-bound wrapper around the sensor values a transition requires, one entry per sensor.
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
@XmlType(name = "", propOrder = { "xmlSensorValue" })
@XmlRootElement(name = "XmlSensorValues")
public class XmlSensorValues {

  @XmlElement(name = "XmlSensorValue", required = true)
  protected List<XmlSensorValue> xmlSensorValue;

  // Creates the list on first access and returns it live. The outputter fills it with add, and the
  // builder reads each entry by index.
  public List<XmlSensorValue> getXmlSensorValue() {
    if (xmlSensorValue == null) {
      xmlSensorValue = new ArrayList<XmlSensorValue>();
    }
    return this.xmlSensorValue;
  }

}
