package ch.valvanex.kapps.turingkaraide.statetableeditor;

import ch.valvanex.kapps.actorfsm.editor.statetableeditor.TransitionRow;
import ch.valvanex.kapps.actorfsm.editor.statetableeditor.TransitionRowUi;

import java.awt.Component;
import java.util.Vector;

public class TuringKaraTransitionRowUi extends TransitionRowUi {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the row ui for the given transition row.
	 * 
	 * @param row
	 *            the row for which the ui should be created
	 */
	public TuringKaraTransitionRowUi(TransitionRow row, Vector nextStateNames) {
		super(row, nextStateNames);
	}

	/**
	 * There are no sensor labels. This one does nothing
	 */
	public void updateSensorValues() {
	}
	
	/**
	 * creates the components on the left side of the current rowUi
	 * 
	 * @return the delete button and the sensor panel of the transition
	 */
	protected Component[] createHeaderComponents() {
        // The transition must be set before the sensor panel is built, because the panel reads its
        // sensor inputs.
        transition = ((TransitionRow)getRow()).getTransition();
        Component[] comps = new Component[2];
    	comps[0] = createDeleteButton();
        // Each row gets its own editable panel, and clicks on it write straight into this
        // transition.
        comps[1] = new TuringKaraSensorPanel(transition);
        return comps;
	}
}
