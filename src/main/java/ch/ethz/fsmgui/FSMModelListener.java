package ch.ethz.fsmgui;

/**
 * Is told of every change of an FSM model, after the change.
 */
public interface FSMModelListener {

	/**
	 * Called after the change, so the model already shows its new content.
	 */
	public void notify(FSMEvent fsmEvent);
}
