package ch.ethz.fsmgui.view;

public class OrganicLayouter {

	/**
	 * Default iteration count
	 */
	static final int ITERATIONS        = 5000;
	
	/**
	 * Default distance among states
	 */
	static final double P              = 8.0;
	
	/**
	 * Another overall control parameter
	 */
    static final double T              = 10.0;
	
	
	/**
	 * Force directed graph layout algorithm. States connected by
	 * transitions attract each other more strongly, while states
	 * that come too close repel.
	 */
	public static boolean layout(FSMView view) {
		
		boolean grid = view.isGridAligned();
		// Grid snapping is turned off while states move and restored afterwards.
		view.alignWithGrid(false);

		double radius = view.getStateDiameter()/2;

		final int circuitSize = view.getNofStates();
		// Grows with the square of the state count; an empty view has nothing to move.
		final int iterationCount = circuitSize == 0 ? 0 : circuitSize * circuitSize + ITERATIONS;

		for (int c = 0; c < iterationCount; c++) {
			State cut = view.getState((int) (Math.random() * circuitSize));

			double away_x = 0;
			double away_y = 0;

			// out transitions
			if (cut.outTransitions != null) {
				for (Transition tran : cut.outTransitions) {
					State that = tran.to;
					if (that != cut) {
						double dist_x = that.centerX - cut.centerX;
						double dist_y = that.centerY - cut.centerY;
						double dist = Math.sqrt(dist_x * dist_x + dist_y
								* dist_y);
						if (dist == 0)
							continue; // a state on the same spot gives no direction
						// Log of distance over twice the diameter: pull when farther, push when
						// closer, zero at 4 radii.
						away_x += 2 * dist_x * Math.log(dist
								/ (4 * radius));
						away_y += 2 * dist_y * Math.log(dist
								/ (4 * radius));
					}
				}
			}

			// in transitions
			if (cut.inTransitions != null) {
				for (Transition tran : cut.inTransitions) {
					State that = tran.from;
					if (that != cut) {
						double dist_x = that.centerX - cut.centerX;
						double dist_y = that.centerY - cut.centerY;
						double dist = Math.sqrt(dist_x * dist_x + dist_y
								* dist_y);
						if (dist == 0)
							continue; // a state on the same spot gives no direction
						away_x += 2 * dist_x * Math.log(dist
								/ (4 * radius));
						away_y += 2 * dist_y * Math.log(dist
								/ (4 * radius));
					}
				}
			}

			// all other states
			for (int i = 0; i < circuitSize; i++) {
				State that = view.getState(i);

				if (cut == that)
					continue;

				double dist_x = that.centerX - cut.centerX;
				double dist_y = that.centerY - cut.centerY;
				double dist = Math.sqrt(dist_x * dist_x + dist_y * dist_y);
				if (dist == 0)
					continue; // a state on the same spot gives no direction
				// Weaker pull between all states with rest distance (P + n) radii, so larger
				// machines spread wider.
				away_x += dist_x * Math.log(dist / ((P + circuitSize)
						* radius));
				away_y += dist_y * Math.log(dist / ((P + circuitSize)
						* radius));
			}

			// Movement is damped by n*T to keep single steps small.
			cut.setCenter(cut.centerX + away_x / circuitSize / T,
					cut.centerY + away_y / circuitSize / T);
		}

		for (int i = 0; i < circuitSize; i++) {
			State state = view.getState(i);
			// Only the final centers are written to the model.
			state.model.setPosition(state.centerX, state.centerY);
		}
		
		view.rearrangeStates();
		view.alignWithGrid(grid);
		view.fit();
		return true;
	}
}
