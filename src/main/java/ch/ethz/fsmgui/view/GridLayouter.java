package ch.ethz.fsmgui.view;

/**
 * Performs automatic layout on FSMViews based on a grid-like aligning of the
 * states in the view.
 * 
 */
public class GridLayouter {

	/**
	 * Aligns the states of the FSMView in a grid-like format that is relative
	 * to the minimal distance between states.
	 * 
	 * @param view
	 *            the view to perform the layout algorithm on
	 * 
	 */
	public boolean layout(FSMView view) {

		// put all states into alignment with the grid - but not start state
		final int unit = view.minStateDist + 1;

		// from the start state
		double start_x = 0, start_y = 0;
		// Grid is anchored at the start state, which is never moved; without one, the origin is
		// used.
		if (null != view.getStartState()) {
			start_x = view.getStartState().centerX;
			start_y = view.getStartState().centerY;
		}

		// move all states to a grid place in preset units
		for (int i = 0; i < view.states.size(); i++) {
			State state = view.states.elementAt(i);

			if (state == view.getStartState())
				continue;

			double state_x = state.centerX;
			double state_y = state.centerY;

			// move the position towards negative or positive quadrant
			double signX = (state_x < start_x) ? -1 : 1;
			double signY = (state_y < start_y) ? -1 : 1;

			// align in x direction
			double newX = Math.abs(state_x - start_x) % unit;
			// Snaps to the nearest grid line; e.g. unit 51, offset 30 moves out by 21, offset 20
			// moves back by 20. unit/2 is integer division.
			if (newX < unit / 2) {
				newX = state_x - signX * newX;
			} else {
				newX = state_x + signX * (unit - newX);
			}

			// align in y direction
			double newY = Math.abs(state_y - start_y) % unit;
			if (newY < unit / 2) {
				newY = state_y - signY * newY;
			} else {
				newY = state_y + signY * (unit - newY);
			}

			// change the position of the state in the model
			state.model.setPosition(newX, newY);
		}
		return true;
	}
}
