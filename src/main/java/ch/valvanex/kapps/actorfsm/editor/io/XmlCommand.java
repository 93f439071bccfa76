/*
 * JAXB binding of the XmlCommand element, which carries a command's name as its one required
 * attribute, read and written through field access.
 */
package ch.valvanex.kapps.actorfsm.editor.io;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "XmlCommand")
public class XmlCommand {

  @XmlAttribute(required = true)
  protected String name;

  public String getName() {
    return name;
  }

  public void setName(String value) {
    this.name = value;
  }

}
