/*
 * JAXB-bound wrapper around the list of commands on one transition.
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
@XmlType(name = "", propOrder = { "xmlCommand" })
@XmlRootElement(name = "XmlCommands")
public class XmlCommands {

  @XmlElement(name = "XmlCommand", required = true)
  protected List<XmlCommand> xmlCommand;

  // Creates the list on first access and returns the live list, so callers fill it with add. The
  // outputter appends to it and the builder reads it.
  public List<XmlCommand> getXmlCommand() {
    if (xmlCommand == null) {
      xmlCommand = new ArrayList<XmlCommand>();
    }
    return this.xmlCommand;
  }

}
