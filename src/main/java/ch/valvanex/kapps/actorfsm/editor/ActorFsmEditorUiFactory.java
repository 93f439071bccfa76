package ch.valvanex.kapps.actorfsm.editor;

import ch.valvanex.kapps.actorfsm.State;
import ch.valvanex.kapps.actorfsm.editor.statetableeditor.StateEditorUiFactory;
import ch.valvanex.util.gui.rieditor.AbstractRowItemUiFactory;

import java.util.Vector;

/**
 * Makes the parts of the program editor that depend on the kind of actor.
 */
public abstract class ActorFsmEditorUiFactory {

	/** The factory of the state table of one state. */
	public abstract StateEditorUiFactory createStateEditorUiFactory(State state,
			Vector nextStateNames, AbstractRowItemUiFactory.Clipboard clipboard);
}
