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

/**
 * Writes every actor's machine and the actor type's sensor definitions into one document, in the
 * form StateMachineBuilder reads back.
 */
public class StateMachineOutputter {

  /**
   * Computed once when the class loads. The builder rejects files whose version differs.
   */
  public static String version = "KaraX 1.0 "
      + Configuration.getInstance().getString("karamodel/$karamodel/savefiletype");

  public static void outputStateMachine(Hashtable hashtable,
      OutputStream outputStream, ActorTypeInterface ati) throws Exception {
    XmlStateMachines dcmbk = new XmlStateMachines();
    dcmbk.setVersion(version);
    // Hashtable key order is unspecified, so machine order in the file can vary. The builder
    // matches machines by actor name, so order does not matter there.
    Enumeration enumeration = hashtable.keys();
    while (enumeration.hasMoreElements()) {
      ActorInterface ai = (ActorInterface) enumeration.nextElement();
      FsmGuiStateMachine guism = (FsmGuiStateMachine) hashtable.get(ai);
      outputStateMachine(dcmbk, ai, guism);
    }
    // Only sensors of the given type are written. On reading they are installed on the first
    // actor's type.
    outputSensorDescritions(dcmbk, ati);
    JAXBContext jc = JAXBContext
        .newInstance("ch.valvanex.kapps.actorfsm.editor.io");
    Marshaller m = jc.createMarshaller();
    m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
    m.marshal(dcmbk, outputStream);
  }

  private static void outputStateMachine(XmlStateMachines dcmbk,
      ActorInterface ai, FsmGuiStateMachine guism) {
    XmlStateMachine dcmbkEntry = new XmlStateMachine();
    dcmbkEntry.setActor(ai.getName());
    // Left out when there is no start state, which the builder accepts.
    if (guism.getStartState() != null)
      dcmbkEntry.setStartState((String) guism.getStartState().getLabel());
    Set states = guism.getAllStates();
    for (Iterator it = states.iterator(); it.hasNext();) {
      FsmGuiState fsmGuiState = (FsmGuiState) it.next();
      outputState(dcmbkEntry, fsmGuiState);
    }
    dcmbk.getXmlStateMachine().add(dcmbkEntry);
  }

  private static void outputState(XmlStateMachine dcmbkEntry,
      FsmGuiState fsmGuiState) {
    XmlState dcmbkState = new XmlState();
    dcmbkState.setX(fsmGuiState.getX());
    dcmbkState.setY(fsmGuiState.getY());
    dcmbkState.setName((String) fsmGuiState.getLabel());
    dcmbkState.setFinalstate(fsmGuiState.isAccepting());
    // Barrier and critical section are written only when true. The builder reads an absent
    // attribute as false.
    if (fsmGuiState.isBarrierState())
      dcmbkState.setBarrierstate(fsmGuiState.isBarrierState());
    if (fsmGuiState.isCriticalSectionState())
      dcmbkState.setCriticalsectionstate(fsmGuiState.isCriticalSectionState());
    outputSensors(dcmbkState, fsmGuiState.getState().getSensors());
    // Each state's outgoing transitions go into the machine's transition list. The builder
    // resolves them only after all states exist, so mixing them with the states is fine.
    Transition[] transitions = fsmGuiState.getState().getTransitions();
    for (int j = 0; j < transitions.length; j++)
      outputTransition(dcmbkEntry, transitions[j]);
    dcmbkEntry.getXmlState().add(dcmbkState);
  }

  private static void outputSensors(XmlState dcmbkState,
      SensorTypeInterface[] stis) {
    XmlSensors dcmbkSensors = new XmlSensors();
    for (int k = 0; k < stis.length; k++) {
      XmlSensor dcmbkSensor = new XmlSensor();
      dcmbkSensor.setName(stis[k].getIdentifier());
      dcmbkSensors.getXmlSensor().add(dcmbkSensor);
    }
    dcmbkState.setXmlSensors(dcmbkSensors);
  }

  private static void outputTransition(XmlStateMachine dcmbkEntry,
      Transition transition) {
    XmlTransition dcmbkTransition = new XmlTransition();
    dcmbkTransition.setFrom(transition.getFrom().getName());
    dcmbkTransition.setTo(transition.getTo().getName());
    outputCommands(dcmbkTransition, transition.getCommands());
    outputSensorValues(dcmbkTransition, transition);
    dcmbkEntry.getXmlTransition().add(dcmbkTransition);
  }

  private static void outputCommands(XmlTransition dcmbkTransition,
      CommandTypeInterface[] commands) {
    XmlCommands dcmbkCommands = new XmlCommands();
    for (int k = 0; k < commands.length; k++) {
      XmlCommand dcmbkCommand = new XmlCommand();
      dcmbkCommand.setName(commands[k].getName());
      dcmbkCommands.getXmlCommand().add(dcmbkCommand);
    }
    dcmbkTransition.setXmlCommands(dcmbkCommands);
  }

  private static void outputSensorValues(XmlTransition dcmbkTransition,
      Transition transition) {
    XmlSensorValues dcmbkSensorValues = new XmlSensorValues();
    // Values are written only for the from-state's sensors, in that state's order.
    SensorTypeInterface[] stis = transition.getFrom().getSensors();
    for (int k = 0; k < stis.length; k++) {
      XmlSensorValue dcmbkSensorValue = new XmlSensorValue();
      dcmbkSensorValue.setName(stis[k].getIdentifier());
      dcmbkSensorValue.setValue(transition.getSensorInput(stis[k]));
      dcmbkSensorValues.getXmlSensorValue().add(dcmbkSensorValue);
    }
    dcmbkTransition.setXmlSensorValues(dcmbkSensorValues);
  }

  private static void outputSensorDescritions(XmlStateMachines dcmbk,
      ActorTypeInterface ati) {
    SensorTypeInterface[] stis = ati.getSensors();
    for (int k = 0; k < stis.length; k++) {
      XmlSensorDefinition dcmbkSensorDefinition = new XmlSensorDefinition();
      dcmbkSensorDefinition.setDescription(stis[k].getDescription());
      dcmbkSensorDefinition.setIdentifier(stis[k].getIdentifier());
      dcmbkSensorDefinition.setName(stis[k].getName());
      // The parameter string is taken from the "paramString" attribute and passed back to the
      // sensor factory on load.
      dcmbkSensorDefinition.setParameterString((String) stis[k]
          .getAttribute("paramString"));
      dcmbk.getXmlSensorDefinition().add(dcmbkSensorDefinition);
    }
  }
}
