/*
 * Supplies the Turing-Kara variant of the state editor: the generic actor FSM editor asks this
 * factory for a per-state UI factory and gets one that builds Turing-Kara rows and headers.
 */
package ch.valvanex.kapps.turingkaraide.statetableeditor;

import ch.valvanex.kapps.actorfsm.State;
import ch.valvanex.kapps.actorfsm.editor.ActorFsmEditorUiFactory;
import ch.valvanex.kapps.actorfsm.editor.statetableeditor.StateEditorUiFactory;
import ch.valvanex.util.gui.rieditor.AbstractRowItemUiFactory;

import java.util.Vector;

public class TuringKaraActorFsmEditorUiFactory extends ActorFsmEditorUiFactory {
	/**
	 * {@inheritDoc}.
	 * 
	 * @return new {@linkplain StateEditorUiFactory}
	 */
	@Override
	public StateEditorUiFactory createStateEditorUiFactory(State state,
			Vector nextStateNames, AbstractRowItemUiFactory.Clipboard clipboard) {
		return new TuringKaraStateEditorUiFactory(state, nextStateNames,
				clipboard);
	}
}
