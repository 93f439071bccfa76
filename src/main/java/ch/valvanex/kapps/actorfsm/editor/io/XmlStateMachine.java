/*
 * JAXB-bound form of one actor's program. Its states and its transitions are element lists, and
 * the actor's name and an optional start state name are attributes.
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
@XmlType(name = "", propOrder = { "xmlState", "xmlTransition" })
@XmlRootElement(name = "XmlStateMachine")
public class XmlStateMachine {

  @XmlElement(name = "XmlState", required = true)
  protected List<XmlState> xmlState;
  @XmlElement(name = "XmlTransition", required = true)
  protected List<XmlTransition> xmlTransition;
  // Matched by exact name against the loaded actors; a name that matches none aborts loading.
  @XmlAttribute(required = true)
  protected String actor;
  // Optional: absent means no start state is set, and a name that is present must match one of the
  // states.
  @XmlAttribute
  protected String startState;

  // Both list getters create their list on first access and return it live, so the outputter
  // appends to them directly.
  public List<XmlState> getXmlState() {
    if (xmlState == null) {
      xmlState = new ArrayList<XmlState>();
    }
    return this.xmlState;
  }

  public List<XmlTransition> getXmlTransition() {
    if (xmlTransition == null) {
      xmlTransition = new ArrayList<XmlTransition>();
    }
    return this.xmlTransition;
  }

  public String getActor() {
    return actor;
  }

  public void setActor(String value) {
    this.actor = value;
  }

  public String getStartState() {
    return startState;
  }

  public void setStartState(String value) {
    this.startState = value;
  }

}
