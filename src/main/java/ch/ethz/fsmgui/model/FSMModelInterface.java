package ch.ethz.fsmgui.model;

import ch.ethz.fsmgui.FSMModelListener;

import java.util.Set;

/**
 * An FSM as the view and the editor operations see it. After each change the model sends the
 * matching FSMEvent to its listeners.
 */
public interface FSMModelInterface {

	public void addFSMModelListener(FSMModelListener listener);
	public void removeFSMModelListener(FSMModelListener listener);

	/**
	 * A raw Set whose elements FSMEvent casts to FSMStateInterface.
	 */
	public Set getAllStates();
	public FSMStateInterface getStartState();
	/** A null state leaves the model without start state. */
	public void setStartState(FSMStateInterface state);
	public void addState(FSMStateInterface state);
	/** Removes the state with its transitions in and out. */
	public void removeState(FSMStateInterface state);
	/**
	 * A reset event clears and then rebuilds, so clear must leave no states and no start state.
	 */
	public void clear();

	public String getName();
	public void setName(String name);
	/** May be null. */
	public Alphabet getAlphabet();
}
