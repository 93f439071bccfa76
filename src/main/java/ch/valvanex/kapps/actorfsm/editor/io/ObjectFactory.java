/*
 * Registry of factory methods, one per XML-bound class, each returning a new empty instance.
 * JAXBContext.newInstance with this package name, as the builder and outputter call it, finds this
 * class and learns from it which classes to bind. A new bound class needs a factory method here
 * before that context knows it.
 */
package ch.valvanex.kapps.actorfsm.editor.io;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

  public XmlCommand createXmlCommand() {
    return new XmlCommand();
  }

  public XmlSensorDefinition createXmlSensorDefinition() {
    return new XmlSensorDefinition();
  }

  public XmlStateMachine createXmlStateMachine() {
    return new XmlStateMachine();
  }

  public XmlState createXmlState() {
    return new XmlState();
  }

  public XmlDescription createXmlDescription() {
    return new XmlDescription();
  }

  public XmlSensorValue createXmlSensorValue() {
    return new XmlSensorValue();
  }

  public XmlSensors createXmlSensors() {
    return new XmlSensors();
  }

  public XmlCommands createXmlCommands() {
    return new XmlCommands();
  }

  public XmlTransition createXmlTransition() {
    return new XmlTransition();
  }

  public XmlSensor createXmlSensor() {
    return new XmlSensor();
  }

  public XmlStateMachines createXmlStateMachines() {
    return new XmlStateMachines();
  }

  public XmlSensorValues createXmlSensorValues() {
    return new XmlSensorValues();
  }

}
