/*
 * Writes actor programs to XML, the reverse of the builder. Each actor's GUI state machine becomes
 * an XmlStateMachine with its states, positions, flags and sensors. The transitions of all its
 * states are gathered into one list. The sensor definitions of the given actor type are then added
 * before JAXB marshals the whole tree. Sensors are written by identifier and states by label, the
 * same keys the builder resolves on load.
 */
package ch.valvanex.kapps.actorfsm.editor.io;

import ch.valvanex.kapps.actorfsm.ActorInterface;
import ch.valvanex.kapps.actorfsm.ActorTypeInterface;
import ch.valvanex.kapps.actorfsm.CommandTypeInterface;
import ch.valvanex.kapps.actorfsm.SensorTypeInterface;
import ch.valvanex.kapps.actorfsm.Transition;
import ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiState;
import ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiStateMachine;
import ch.valvanex.util.Configuration;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

public class StateMachineOutputter {

  /**
   * Computed once when the class loads, from a fixed prefix and the configured save file type. The
   * builder rejects files whose version differs from this string in anything but case.
   */
  public static String version = "KaraX 1.0 "
      + Configuration.getInstance().getString("karamodel/$karamodel/savefiletype");

  /**
   * The table maps ActorInterface to FsmGuiStateMachine. Hashtable enumeration order is
   * unspecified, so program order in the file may vary; this does not matter on load, because the
   * builder matches programs by actor name.
   */
  public static void outputStateMachine(Hashtable hashtable,
      OutputStream outputStream, ActorTypeInterface ati) throws Exception {
    XmlStateMachines xml = new XmlStateMachines();
    xml.setVersion(version);
    Enumeration enumeration = hashtable.keys();
    while (enumeration.hasMoreElements()) {
      ActorInterface ai = (ActorInterface) enumeration.nextElement();
      FsmGuiStateMachine guism = (FsmGuiStateMachine) hashtable.get(ai);
      outputStateMachine(xml, ai, guism);
    }
    outputSensorDescritions(xml, ati);
    JAXBContext jc = JAXBContext
        .newInstance("ch.valvanex.kapps.actorfsm.editor.io");
    Marshaller m = jc.createMarshaller();
    // Only affects indentation of the output; the content is the same either way.
    m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
    m.marshal(xml, outputStream);
  }

  private static void outputStateMachine(XmlStateMachines xml,
      ActorInterface ai, FsmGuiStateMachine guism) {
    XmlStateMachine xmlStateMachine = new XmlStateMachine();
    xmlStateMachine.setActor(ai.getName());
    // Written only when a start state is set, and as its label, which the builder looks up as a
    // state name.
    if (guism.getStartState() != null)
      xmlStateMachine.setStartState((String) guism.getStartState().getLabel());
    Set states = guism.getAllStates();
    for (Iterator it = states.iterator(); it.hasNext();) {
      FsmGuiState fsmGuiState = (FsmGuiState) it.next();
      // Besides the state itself, this appends the state's outgoing transitions to the
      // machine-wide transition list.
      outputState(xmlStateMachine, fsmGuiState);
    }
    xml.getXmlStateMachine().add(xmlStateMachine);
  }

  private static void outputState(XmlStateMachine xmlStateMachine,
      FsmGuiState fsmGuiState) {
    XmlState xmlState = new XmlState();
    xmlState.setX(fsmGuiState.getX());
    xmlState.setY(fsmGuiState.getY());
    xmlState.setName((String) fsmGuiState.getLabel());
    // The accepting flag is saved as finalstate. The other two flags are written only when true,
    // so otherwise the attribute is absent and reads back as null.
    xmlState.setFinalstate(fsmGuiState.isAccepting());
    if (fsmGuiState.isBarrierState())
      xmlState.setBarrierstate(fsmGuiState.isBarrierState());
    if (fsmGuiState.isCriticalSectionState())
      xmlState.setCriticalsectionstate(fsmGuiState.isCriticalSectionState());
    outputSensors(xmlState, fsmGuiState.getState().getSensors());
    Transition[] transitions = fsmGuiState.getState().getTransitions();
    for (int j = 0; j < transitions.length; j++)
      outputTransition(xmlStateMachine, transitions[j]);
    xmlStateMachine.getXmlState().add(xmlState);
  }

  private static void outputSensors(XmlState xmlState,
      SensorTypeInterface[] stis) {
    XmlSensors xmlSensors = new XmlSensors();
    for (int k = 0; k < stis.length; k++) {
      XmlSensor xmlSensor = new XmlSensor();
      xmlSensor.setName(stis[k].getIdentifier());
      xmlSensors.getXmlSensor().add(xmlSensor);
    }
    xmlState.setXmlSensors(xmlSensors);
  }

  private static void outputTransition(XmlStateMachine xmlStateMachine,
      Transition transition) {
    XmlTransition xmlTransition = new XmlTransition();
    xmlTransition.setFrom(transition.getFrom().getName());
    xmlTransition.setTo(transition.getTo().getName());
    outputCommands(xmlTransition, transition.getCommands());
    outputSensorValues(xmlTransition, transition);
    xmlStateMachine.getXmlTransition().add(xmlTransition);
  }

  private static void outputCommands(XmlTransition xmlTransition,
      CommandTypeInterface[] commands) {
    XmlCommands xmlCommands = new XmlCommands();
    for (int k = 0; k < commands.length; k++) {
      XmlCommand xmlCommand = new XmlCommand();
      xmlCommand.setName(commands[k].getName());
      xmlCommands.getXmlCommand().add(xmlCommand);
    }
    xmlTransition.setXmlCommands(xmlCommands);
  }

  private static void outputSensorValues(XmlTransition xmlTransition,
      Transition transition) {
    XmlSensorValues xmlSensorValues = new XmlSensorValues();
    // A value is written for every sensor of the source state, using whatever getSensorInput
    // returns for it, not only for inputs that were explicitly set.
    SensorTypeInterface[] stis = transition.getFrom().getSensors();
    for (int k = 0; k < stis.length; k++) {
      XmlSensorValue xmlSensorValue = new XmlSensorValue();
      xmlSensorValue.setName(stis[k].getIdentifier());
      xmlSensorValue.setValue(transition.getSensorInput(stis[k]));
      xmlSensorValues.getXmlSensorValue().add(xmlSensorValue);
    }
    xmlTransition.setXmlSensorValues(xmlSensorValues);
  }

  private static void outputSensorDescritions(XmlStateMachines xml,
      ActorTypeInterface ati) {
    SensorTypeInterface[] stis = ati.getSensors();
    for (int k = 0; k < stis.length; k++) {
      XmlSensorDefinition xmlSensorDefinition = new XmlSensorDefinition();
      xmlSensorDefinition.setDescription(stis[k].getDescription());
      xmlSensorDefinition.setIdentifier(stis[k].getIdentifier());
      xmlSensorDefinition.setName(stis[k].getName());
      // The parameter string comes from the sensor's paramString attribute; the builder passes it
      // back to the sensor factory on load.
      xmlSensorDefinition.setParameterString((String) stis[k]
          .getAttribute("paramString"));
      xml.getXmlSensorDefinition().add(xmlSensorDefinition);
    }
  }
}
