/*
 * Loads saved actor programs. The XML file is unmarshalled through JAXB and its version is
 * checked. Its sensor definitions are installed on the actor type of the first actor, and one
 * state machine is then built per actor, matched by name. Each machine is built in passes: states
 * with their positions, then transitions resolved by state name, then the single-final-state rule,
 * then the optional start state. Every lookup is checked and any failure throws; the public entry
 * point catches them all, restores the earlier sensors and rethrows one localized message.
 */
package ch.valvanex.kapps.actorfsm.editor.io;

import ch.valvanex.kapps.actorfsm.ActorInterface;
import ch.valvanex.kapps.actorfsm.ActorTypeInterface;
import ch.valvanex.kapps.actorfsm.CommandTypeInterface;
import ch.valvanex.kapps.actorfsm.SensorFactoryInterface;
import ch.valvanex.kapps.actorfsm.SensorTypeInterface;
import ch.valvanex.kapps.actorfsm.State;
import ch.valvanex.kapps.actorfsm.StateMachine;
import ch.valvanex.kapps.actorfsm.Transition;
import ch.valvanex.kapps.actorfsm.editor.ActorFsmEditor;
import ch.valvanex.kapps.actorfsm.editor.UpdateState;
import ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiState;
import ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiStateMachine;
import ch.valvanex.kapps.karaide.CommandType;
import ch.valvanex.kapps.karaide.KaraActorKonfig;
import ch.valvanex.kapps.karaide.KaraException;
import ch.valvanex.util.Configuration;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class StateMachineBuilder {

  /**
   * Created lazily on the first load and reused afterwards. The class keeps no other state, so the
   * instance only serves to reach the protected helpers.
   */
  protected static StateMachineBuilder builder;

  /**
   * Protected, so instances come only from buildStateMachines, subclasses or classes of this
   * package.
   */
  protected StateMachineBuilder() {
  }

  /**
   * Creates a Hashtable of StateMachines from an inputStream. The resulting
   * StateMachines belong to the SensorTypes in the actorTypeInterface of
   * ais[0].
   */
  public static Hashtable buildStateMachines(ActorFsmEditor editor,
      InputStream inputStream, ActorInterface[] ais) throws Exception {
    // A refused file leaves the actor type with the sensors it had before.
    SensorTypeInterface[] sensorsBefore = ais[0].getActorType().getSensors();
    try {
      if (builder == null) {
        builder = new StateMachineBuilder();
      }
      // The context path is this package; JAXB finds ObjectFactory there to learn the bound
      // classes. The context is rebuilt on every call.
      JAXBContext jc = JAXBContext
          .newInstance("ch.valvanex.kapps.actorfsm.editor.io");
      Unmarshaller u = jc.createUnmarshaller();
      // no DTDs or external entities in loaded files
      XMLInputFactory xif = XMLInputFactory.newFactory();
      xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
      xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
      // Unmarshalling from this reader rather than from the raw stream is what makes the two
      // factory settings apply.
      XMLStreamReader reader = xif.createXMLStreamReader(inputStream);
      // A root element of another type fails the cast with ClassCastException, which the catch
      // below turns into the generic error message.
      XmlStateMachines xml = (XmlStateMachines) u.unmarshal(reader);
      String version = xml.getVersion();
      // Case-insensitive match against the string the outputter writes. If getVersion returns
      // null, equalsIgnoreCase throws NullPointerException, and its null message becomes empty
      // detail in the error text.
      if (!version.equalsIgnoreCase(StateMachineOutputter.version))
        throw new KaraException("language/$language/iomessages/wrongversion",
            new String[] { version, StateMachineOutputter.version });
      // Sensors are installed before any machine is built, because buildStateMachine resolves
      // sensor names against the actor type's current sensors. Only the type of ais[0] receives
      // them.
      builder.createSensors(xml.getXmlSensorDefinition(), ais[0]
          .getActorType());
      List xmlStateMachines = xml.getXmlStateMachine();
      // Together with the name lookup and the duplicate check below, this gives every actor
      // exactly one program. Example: two actors and two programs that both name the first actor
      // pass this count but fail the duplicate check on the second program.
      if (ais.length != xmlStateMachines.size()) {
        throw new Exception("Program for actor missing in file, "
            + "or too many programs.");
      }
      // Keyed by the ActorInterface objects from ais, so the caller looks results up with those
      // same objects.
      Hashtable hashtable = new Hashtable();
      for (int i = 0; i < xmlStateMachines.size(); i++) {
        XmlStateMachine xmlStateMachine = (XmlStateMachine) xmlStateMachines.get(i);
        ActorInterface ai = builder.getActor(ais, xmlStateMachine.getActor());
        if (ai == null)
          throw new KaraException(
              "language/$language/iomessages/invalidactorname");
        if (hashtable.get(ai) != null)
          throw new Exception("Two programs for one actor.");
        hashtable.put(ai, builder.buildStateMachine(editor, ai.getActorType(),
            xmlStateMachine));
      }
      return hashtable;
    } catch (Exception e) {
      ais[0].getActorType().removeAllSensors();
      for (SensorTypeInterface sensor : sensorsBefore)
        ais[0].getActorType().addSensorTypeInterface(sensor);
      e.printStackTrace();
      // Only the message is carried on. The caller gets a new Exception holding the localized
      // text, so the stack trace printed above is the only record of where the load failed.
      String errorString = e.getMessage();
      if (errorString == null)
        errorString = "";
      // The configured pattern is filled with the detail text as argument 0.
      String message = MessageFormat.format(Configuration.getInstance()
          .getString("language/$language/iomessages/error"),
          new Object[] { errorString });
      throw new Exception(message);
    }
  }

  /**
   * Linear search with case-sensitive equals. The first actor with that name wins, and a name that
   * matches none, or a null name, gives null.
   */
  protected ActorInterface getActor(ActorInterface[] ais, String name) {
    for (int i = 0; i < ais.length; i++)
      if (ais[i].getName().equals(name))
        return ais[i];
    return null;
  }

  /**
   * Keyed by identifier, the value both sensor lists in the file hold. If two sensors share an
   * identifier, the later one replaces the earlier.
   */
  protected Hashtable<String, SensorTypeInterface> getSensorTypes(
      ActorTypeInterface ati) {
    Hashtable hashtable = new Hashtable();
    SensorTypeInterface[] stis = ati.getSensors();
    for (int i = 0; i < stis.length; i++)
      hashtable.put(stis[i].getIdentifier(), stis[i]);
    return hashtable;
  }

  /**
   * Keyed by command name; used only to check that a command named in the file exists for this
   * actor type.
   */
  protected Hashtable<String, CommandTypeInterface> getCommandTypes(
      ActorTypeInterface ati) {
    Hashtable hashtable = new Hashtable();
    CommandTypeInterface[] ctis = ati.getCommands();
    for (int i = 0; i < ctis.length; i++)
      hashtable.put(ctis[i].getName(), ctis[i]);
    return hashtable;
  }

  /**
   * Clears all sensors of the type first. If a definition fails partway, buildStateMachines puts
   * back the sensors the type had before. Identifiers accepted by addSystemSensor skip the factory
   * entirely.
   */
  protected void createSensors(List list, ActorTypeInterface ati)
      throws Exception {
    ati.removeAllSensors();
    SensorFactoryInterface sensorFactory = KaraActorKonfig.getSensorFactory();
    for (int i = 0; i < list.size(); i++) {
      XmlSensorDefinition definition = (XmlSensorDefinition) list.get(i);
      if (ati.addSystemSensor(definition.getIdentifier()))
        continue;
      String identifier = definition.getIdentifier();
      String name = definition.getName();
      String description = definition.getDescription();
      String parameterString = definition.getParameterString();
      // The first definition the factory rejects aborts the load. Sensors added before it stay on
      // the type until buildStateMachines restores the old list.
      if (!sensorFactory.areParametersValid(identifier, name, description,
          parameterString))
        throw new Exception("Invalid sensor definition.");
      ati.addSensorTypeInterface(sensorFactory.createSensor(identifier, name,
          description, parameterString));
    }
  }

  /**
   * Steps run in this order: all states first, then transitions, then the final-state check, then
   * the start state. Transitions and the start state refer to states by name, so every state must
   * exist before they are resolved.
   */
  protected FsmGuiStateMachine buildStateMachine(ActorFsmEditor editor,
      ActorTypeInterface ati, XmlStateMachine xmlStateMachine) throws Exception {
    // Both tables are built once per machine from the actor type. When the type is that of ais[0],
    // they include the sensors createSensors has just installed.
    Hashtable sensorTypes = getSensorTypes(ati);
    Hashtable commandTypes = getCommandTypes(ati);
    StateMachine stateMachine = new StateMachine();
    // One UpdateState is handed to the machine and to every state built for it.
    UpdateState us = new UpdateState();
    FsmGuiStateMachine fsmGuiStateMachine = new FsmGuiStateMachine(editor,
        stateMachine, us);
    List xmlStates = xmlStateMachine.getXmlState();
    for (int i = 0; i < xmlStates.size(); i++) {
      XmlState xmlState = (XmlState) xmlStates.get(i);
      State state = createState(sensorTypes, stateMachine, xmlState);
      FsmGuiState fsmGuiStateNew = new FsmGuiState(fsmGuiStateMachine, state, us);
      // The saved diagram coordinates are restored before the state joins the GUI machine.
      fsmGuiStateNew.setPosition(xmlState.getX(), xmlState.getY());
      fsmGuiStateMachine.addState(fsmGuiStateNew);
    }
    List xmlTransitions = xmlStateMachine.getXmlTransition();
    for (int i = 0; i < xmlTransitions.size(); i++) {
      XmlTransition xmlTransition = (XmlTransition) xmlTransitions.get(i);
      // Names resolve only against states created in the first loop; an unknown from or to name
      // aborts the whole load.
      State fromState = stateMachine.getState(xmlTransition.getFrom());
      if (fromState == null)
        throw new Exception("Invalid from state name "
            + xmlTransition.getFrom());
      State toState = stateMachine.getState(xmlTransition.getTo());
      if (toState == null)
        throw new Exception("Invalid to state name " + xmlTransition.getTo());
      Transition transition = new Transition(fromState, toState);
      addSensorValues(sensorTypes, transition, xmlTransition
          .getXmlSensorValues());
      addCommands(commandTypes, transition, xmlTransition.getXmlCommands());
      // The transition is registered only on its source state, which is where the final-state
      // check below finds it.
      fromState.addTransition(transition);
    }
    // Example: states A and B plus a final C with no outgoing transitions give finalCount 1 and
    // pass. A second final state, or none at all, throws, and so does a final state with any
    // transition.
    State[] states = stateMachine.getStates();
    int finalCount = 0;
    for (int i = 0; i < states.length; i++) {
      if (states[i].isFinalState()) {
        if (states[i].size() > 0)
          throw new Exception("Final state may not have transitions.");
        finalCount++;
      }
    }
    if (finalCount != 1)
      throw new Exception("No stop state or multiple stop states.");
    // The start state is optional; without one the machine is returned with none set. The
    // outputter likewise writes the attribute only when a start state exists.
    String startState = xmlStateMachine.getStartState();
    if (startState != null) {
      State state = stateMachine.getState(startState);
      if (state == null)
        throw new Exception("Invalid start state name " + startState);
      fsmGuiStateMachine.setStartState(fsmGuiStateMachine.getGuiState(state));
    }
    return fsmGuiStateMachine;
  }

  /**
   * Sensor names are checked against all sensors of the actor type, not only those attached to the
   * source state. Each value must also pass Transition.isLegelSensorValue before it is stored.
   */
  protected void addSensorValues(Hashtable hashtable, Transition transition,
      XmlSensorValues sensorValues) throws Exception {
    for (int i = 0; i < sensorValues.getXmlSensorValue().size(); i++) {
      XmlSensorValue xmlSensorValue = sensorValues
          .getXmlSensorValue().get(i);
      SensorTypeInterface sti = (SensorTypeInterface) hashtable
          .get(xmlSensorValue.getName());
      if (sti == null)
        throw new Exception("Invalid sensor name " + xmlSensorValue.getName());
      int sensorvalue = xmlSensorValue.getValue();
      if (!Transition.isLegelSensorValue(sensorvalue))
        throw new Exception("Invalid sensor value " + sensorvalue);
      transition.setSensorInput(sti, sensorvalue);
    }
  }

  /**
   * The result array keeps the file's command order. The table only confirms that the name exists;
   * each entry is a new CommandType built from the name alone. An empty command list gives a
   * zero-length array.
   */
  protected void addCommands(Hashtable hashtable, Transition transition,
      XmlCommands xmlCommands) throws Exception {
    CommandType[] commands = new CommandType[xmlCommands.getXmlCommand()
        .size()];
    for (int i = 0; i < xmlCommands.getXmlCommand().size(); i++) {
      XmlCommand xmlCommand = xmlCommands.getXmlCommand().get(
          i);
      String commandName = xmlCommand.getName();
      if (hashtable.get(commandName) == null)
        throw new Exception("Invalid command name " + commandName);
      commands[i] = new CommandType(commandName);
    }
    transition.setCommands(commands);
  }

  protected State createState(Hashtable hashtable, StateMachine sm,
      XmlState xmlState) throws Exception {
    // Checked against states already in the machine, so when a name occurs twice the second state
    // with it aborts the load.
    String name = xmlState.getName();
    if (sm.getState(name) != null)
      throw new Exception("Duplicate state name.");
    State state = new State(sm, name);
    state.setFinalState(xmlState.isFinalstate());
    state.setSensors(createSensors(hashtable, xmlState.getXmlSensors()));
    // A missing attribute leaves its Boolean null, and every check here treats null as false. The
    // three checks forbid any two of final, critical section and barrier on the same state.
    if (xmlState.isFinalstate() != null && xmlState.isFinalstate()
        && xmlState.isCriticalsectionstate() != null
        && xmlState.isCriticalsectionstate())
      throw new Exception("Final state can't be a critical section.");
    if (xmlState.isFinalstate() != null && xmlState.isFinalstate()
        && xmlState.isBarrierstate() != null && xmlState.isBarrierstate())
      throw new Exception("Final state can't be a barrier.");
    if (xmlState.isCriticalsectionstate() != null
        && xmlState.isCriticalsectionstate() && xmlState.isBarrierstate() != null
        && xmlState.isBarrierstate())
      throw new Exception(
          "State is critical section and barrier at the same time.");
    // The barrier and critical-section flags are set only when true, so a state without them keeps
    // whatever the State constructor gives.
    if (xmlState.isBarrierstate() != null && xmlState.isBarrierstate())
      state.setBarrierState(xmlState.isBarrierstate());
    if (xmlState.isCriticalsectionstate() != null
        && xmlState.isCriticalsectionstate())
      state.setCriticalSectionState(xmlState.isCriticalsectionstate());
    return state;
  }

  /**
   * Entries in the file carry sensor identifiers, which match the identifier-keyed table. The
   * array keeps file order, and any unknown identifier aborts.
   */
  protected SensorTypeInterface[] createSensors(Hashtable hashtable,
      XmlSensors xmlSensors) throws Exception {
    List xmlSensorList = xmlSensors.getXmlSensor();
    SensorTypeInterface[] stis = new SensorTypeInterface[xmlSensorList.size()];
    for (int i = 0; i < stis.length; i++) {
      XmlSensor xmlSensor = (XmlSensor) xmlSensorList.get(i);
      stis[i] = (SensorTypeInterface) hashtable.get(xmlSensor.getName());
      if (stis[i] == null)
        throw new Exception("Invalid sensor name " + xmlSensor.getName());
    }
    return stis;
  }
}
