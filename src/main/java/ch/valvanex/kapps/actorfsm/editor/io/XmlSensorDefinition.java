/*
 * JAXB binding of the XmlSensorDefinition element, describing one sensor through attributes.
 * Identifier and name are marked required; description and parameterString are optional and stay
 * null when absent. Fields are bound directly, so the accessors only read and write them.
 */
package ch.valvanex.kapps.actorfsm.editor.io;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "XmlSensorDefinition")
public class XmlSensorDefinition {

  @XmlAttribute(required = true)
  protected String identifier;
  @XmlAttribute(required = true)
  protected String name;
  @XmlAttribute
  protected String description;
  /**
   * Kept as the raw attribute text; nothing here parses it.
   */
  @XmlAttribute
  protected String parameterString;

  public String getIdentifier() {
    return identifier;
  }

  public void setIdentifier(String value) {
    this.identifier = value;
  }

  public String getName() {
    return name;
  }

  public void setName(String value) {
    this.name = value;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String value) {
    this.description = value;
  }

  public String getParameterString() {
    return parameterString;
  }

  public void setParameterString(String value) {
    this.parameterString = value;
  }

}
