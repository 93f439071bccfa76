/*
 * JAXB binding of the root XmlStateMachines element: XmlStateMachine children first, then
 * XmlSensorDefinition children, in the order propOrder fixes, plus a required version attribute.
 */
package ch.valvanex.kapps.actorfsm.editor.io;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "xmlStateMachine", "xmlSensorDefinition" })
@XmlRootElement(name = "XmlStateMachines")
public class XmlStateMachines {

  @XmlElement(name = "XmlStateMachine", required = true)
  protected List<XmlStateMachine> xmlStateMachine;
  @XmlElement(name = "XmlSensorDefinition")
  protected List<XmlSensorDefinition> xmlSensorDefinition;
  @XmlAttribute(required = true)
  protected String version;

  // Both list getters make their list lazily and return it live, never null: adding to the
  // returned list adds elements, which is why the list fields have no setters.
  public List<XmlStateMachine> getXmlStateMachine() {
    if (xmlStateMachine == null) {
      xmlStateMachine = new ArrayList<XmlStateMachine>();
    }
    return this.xmlStateMachine;
  }

  public List<XmlSensorDefinition> getXmlSensorDefinition() {
    if (xmlSensorDefinition == null) {
      xmlSensorDefinition = new ArrayList<XmlSensorDefinition>();
    }
    return this.xmlSensorDefinition;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String value) {
    this.version = value;
  }

}
