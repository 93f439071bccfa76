/*
 * Arranges the states of an FSMView evenly on a circle, picking from up to 100 state orderings the
 * one whose straight transitions cross least. layout produces the orderings with
 * first100Permutations, places each trial with placeStates and counts crossings pairwise with
 * intersect. It then rotates the best ordering so the start state sits leftmost and writes the
 * final positions. Grid alignment is switched off during the trials and restored afterwards.
 */
package ch.ethz.fsmgui.view;

import java.util.Vector;

public class CircleLayouter {
    
    public static boolean layout(FSMView view) {
	double r = view.getStateDiameter() / 2.0;
        double x0 = view.getWidth() / 2;
        double y0 = view.getHeight() / 2;
        double p2= 2 * Math.PI;
	// Radius is the larger of r plus 60% of the gap between the smaller half-extent and one
	// diameter, and a circle whose circumference gives each state 1.5 times minStateDist; e.g.
	// r=20 and half-extent 150 give 86, but 10 states with minStateDist 50 need about 119.4.
	double radius = Math.max(r + 0.6 *
                (Math.min(view.getWidth() / 2, view.getHeight() / 2) - 2 * r),
		view.getNofStates() * view.minStateDist * 1.5 / p2);
        int nofStates = view.getNofStates();
        Object[] allStates = view.getStates();  
	int[] perm = new int[nofStates];
	int[] minPerm = new int[nofStates];
        for (int i = 0; i < nofStates; i++) {
            perm[i] = i;
            minPerm[i] = i;
        }
        Vector first = new Vector();
        first100Permutations(first, 0, new int[nofStates], perm);
        // Starts as a large upper bound so the first trial always becomes the current best.
        int minCutCount = nofStates * nofStates * nofStates * nofStates;
        boolean wasGridAligned = view.isGridAligned();
        view. alignWithGrid(false);
	for (int k = 0; k < first.size(); k++) {
            perm = (int[])first.elementAt(k);
            placeStates(view, allStates, perm, x0, y0, radius);
            //Calculate number of intersections for perm
            int cutCount = 0;
            for (int i = 0; i < view.getNofTransitions() - 1; i++) {
                Transition trans1 = view.getTransition(i);
                for (int j = i + 1; j < view.getNofTransitions(); j++) {
                    Transition trans2 = view.getTransition(j);
                    // Coordinates are recomputed here because placeStates has just moved the
                    // states.
                    view.calcTransitionCoords(trans1);
                    view.calcTransitionCoords(trans2);
                    if (intersect(trans1, trans2)) {
                        cutCount++;
                    }
                }
            }
            if (cutCount < minCutCount) {
                //Save as better permutation
                minCutCount = cutCount;
                System.arraycopy(perm, 0, minPerm, 0, perm.length);
            } 
            // A crossing-free ordering cannot be beaten, so the remaining trials are skipped.
            if (minCutCount == 0) {
                break;
            }
        }
        int firstStateIndex = 0;
        //Find start state
        for (int i = 0; i < nofStates; i++) {
            if (((State)allStates[minPerm[i]]).isStart()) {
                firstStateIndex = i;
                break;
            }
        }
	//Place start state at the left of the radius circle
        view.states.clear();
	for (int i = 0; i < nofStates; i++) {
	    // Offsetting by firstStateIndex rotates the ordering; with 4 states and offset 2, slots
	    // 0..3 get minPerm[2], minPerm[3], minPerm[0], minPerm[1], putting the start state at
	    // angle π.
	    State state = (State)allStates[minPerm[(i + firstStateIndex) % nofStates]];
            view.states.add(state);
	    state.model.setPosition(x0 + radius * Math.cos(Math.PI + i * p2 / nofStates),
		    y0 + radius * Math.sin(Math.PI + i * p2 / nofStates));
	}
        view. alignWithGrid(wasGridAligned);
        view.fit();
        // True only when the best ordering found has at most two crossings.
        if (minCutCount > 2) {
            return false;
        } else {
            return true;
        }        
    }
    
    private static void placeStates(FSMView view, Object[] allStates, int[] perm, double x0, double y0, double radius) {
        int nofStates = allStates.length;
	view.states.clear();
	for (int i = 0; i < nofStates; i++) {
	    State state = (State)allStates[perm[i]];
            view.states.add(state);
	    // Trial positions start at angle 0 and are truncated to int for moveState.
	    view.moveState(state,(int)(x0 + radius * Math.cos(i * 2 * Math.PI / nofStates)), (int)(y0 + radius * Math.sin(i * 2 * Math.PI / nofStates)));
	}
    }
    
    private static boolean intersect(Transition tr1, Transition tr2) {
        // Each segment is turned into y = a·x + b; a vertical segment shows up as an infinite
        // slope.
        double a1 = (tr1.toY - tr1.fromY) / (tr1.toX - tr1.fromX);
        double b1 = tr1.fromY - a1 * tr1.fromX;
        double a2 = (tr2.toY - tr2.fromY) / (tr2.toX - tr2.fromX);
        double b2 = tr2.fromY - a2 * tr2.fromX;
        // Two vertical segments are reported as not crossing.
        if (Double.isInfinite(a1) && Double.isInfinite(a2)) {
            return false;
        }
        double x, y;
        if (Double.isInfinite(a1)) {
            x = tr1.fromX;
            y = a2 * x + b2;
        } else if (Double.isInfinite(a2)) {
            x = tr2.fromX;
            y = a1 * x + b1;
        } else {
            x = (b2 - b1) / (a1 - a2);
            y = a1 * x + b1;
        }
        // The line intersection counts only if it lies inside both segments' bounding boxes,
        // endpoints included, so segments meeting at a shared state count.
        if ((x >= Math.min(tr1.fromX, tr1.toX)) && (x <= Math.max(tr1.fromX, tr1.toX))
                && (y >= Math.min(tr1.fromY, tr1.toY)) && (y <= Math.max(tr1.fromY, tr1.toY))
                && (x >= Math.min(tr2.fromX, tr2.toX)) && (x <= Math.max(tr2.fromX, tr2.toX))
                && (y >= Math.min(tr2.fromY, tr2.toY)) && (y <= Math.max(tr2.fromY, tr2.toY))) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Depth-first: level is the next slot, addTo the prefix built so far (copied per branch) and
     * toAddRest the unused values; each completed array is stored. For [0,1,2] the order is 012,
     * 021, 102, 120, 201, 210.
     */
    private static Vector first100Permutations(Vector<int[]> found, int level, int[] addTo, int[] toAddRest) {
            if (toAddRest.length == 1) {
                addTo[level] = toAddRest[0];
                found.add(addTo);
            } else {
                for (int i = 0; i < toAddRest.length; i++) {
                    // Checked before every branch, so no further permutations are started once 100
                    // are stored.
                    if (found.size() < 100) {
                        int[] newAddTo = new int[addTo.length];
                        System.arraycopy(addTo, 0, newAddTo, 0, addTo.length);
                        int[] newToAddRest = new int[toAddRest.length - 1];
                        boolean adding = true;
                        // Copies toAddRest without index i, keeping the others in order.
                        for (int j = 0; j < toAddRest.length; j++) {
                            if (i == j) {
                                adding = false;
                            } else if (adding) {
                                newToAddRest[j] = toAddRest[j];
                            } else {
                                newToAddRest[j - 1] = toAddRest[j];
                            }
                        }
                        newAddTo[level] = toAddRest[i];
                        first100Permutations(found, level + 1, newAddTo, newToAddRest);
                    }
                }
            }
            return found;
    }
}
