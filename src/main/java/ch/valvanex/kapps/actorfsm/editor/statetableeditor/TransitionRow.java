package ch.valvanex.kapps.actorfsm.editor.statetableeditor;

import ch.valvanex.kapps.actorfsm.ActorTypeInterface;
import ch.valvanex.kapps.actorfsm.Transition;
import ch.valvanex.util.gui.rieditor.RowInterface;

/**
 * A row of a state table: one transition, and the actor type whose commands it may run.
 */
public class TransitionRow implements RowInterface {

	private Transition transition;
	private ActorTypeInterface actorType;

	/**
	 * The actor type supplies the commands the row's add box offers.
	 */
	public TransitionRow(Transition transition, ActorTypeInterface actorType) {
		this.transition = transition;
		this.actorType = actorType;
	}

	public Transition getTransition() {
		return transition;
	}

	public ActorTypeInterface getActorType() {
		return actorType;
	}
}
