package ch.ethz.fsmgui.controller;

import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.State;
import ch.ethz.fsmgui.view.Transition;
import ch.ethz.fsmgui.view.TransitionLabel;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;

import javax.swing.event.MouseInputListener;

/** A FSMMouseInputListener listens to mouse-events (clicks, drags,..). */
public class FSMMouseInputListener implements MouseInputListener {

	/**
	 * Status values; each mouse press picks one and later drag and release events act on it.
	 */
	int sampleCount = 0;
	/** used to store current status */
	protected static int ABOUT_TO_MOVE_STATE		 = 1;
	protected static int ABOUT_TO_ADD_TRANS			 = 2;
	protected static int READY_TO_ATTACH_NEW	 	 = 4;
	protected static int GRABBED_TRANSITION			 = 5;
	protected static int READY_TO_ATTACH_EXISTING	 = 3;
	protected static int TRANSLATE_PLANE			 = 6;
	protected static int ZOOM_PLANE					 = 7;
	protected static int JUST_LOOKING				 = 8;

	/** my current state */
	protected int status = JUST_LOOKING;
	/** my current focus */
	protected State concernedFAState;
	protected FSMStateInterface concernedState;
	protected Transition concernedTransHead;
	protected Transition concernedTransLabel;
	/** the currently highlighted state */
	protected State highlightedState = null;
	/** remember the former toState of the concerned transition. */
	protected State formerToState = null;
	/** remember the former draggedTransition's label */
	protected TransitionLabel draggedFATLabel;

	/** X position of last mouse press */
	protected int lastClickX;
	/** Y position of last mouse press */
	protected int lastClickY;
	/** contains distance to move in X direction */
	protected double currdx;
	/** contains distance to move in Y direction */
	protected double currdy;
	/** contains scaling factor (zooming) */
	protected double currScale;

	private Point2D modCoords = new Point2D.Double();

	/** contains reference to view, which is observed */
	private FSMView fascape;
	/** contains reference to associated controller */
	private FSMControllerInterface controller;

	/**
	 * creates a new FSMMouseInputListener and specifies the view to
	 * observe.
	 */
	public FSMMouseInputListener(FSMControllerInterface controller) {
		this.controller = controller;
		this.fascape = controller.getView();
	}

	/**
	 * Changes the target to edit
	 */
	public void setEditTarget (FSMControllerInterface controller) {
		this.controller=controller;
	}


	// MouseInputListener implementation
	@Override
	public void mouseMoved(MouseEvent e) {
		fascape.getModelCoords(modCoords, e.getX(), e.getY());
		highlight(modCoords.getX(), modCoords.getY());
	}
	@Override
	public void mousePressed(MouseEvent e) {

		// A new rubber-band edge from an unfinished drag is dropped before handling the new press.
		if (status == READY_TO_ATTACH_NEW) {
			fascape.removeTransition(concernedTransHead);
			status = JUST_LOOKING;
		}
		// Each press picks its status anew; one that picks none only looks.
		status = JUST_LOOKING;

		lastClickX = e.getX();
		lastClickY = e.getY();

		fascape.getModelCoords(modCoords, e.getX(), e.getY());

		double x = modCoords.getX();
		double y = modCoords.getY();

		highlight(x, y);

		concernedFAState = fascape.getStateAt(x, y);
		concernedState = null;
		if(null!=concernedFAState)
			concernedState = concernedFAState.model;
		concernedTransLabel = fascape.getTransitionLabelAt(x, y);
		fascape.toTop(concernedTransLabel);

		// concernedTransHead only if no transitionlabel found
		concernedTransHead = null;
		if (null == concernedTransLabel) {
			concernedTransHead = fascape.getTransitionHeadAt(x, y);
			fascape.toTop(concernedTransHead);
		}

		int modifiers = e.getModifiers();

		// right click or control + left click -> edit transition, state or fsm
		if (   (((modifiers & InputEvent.BUTTON1_MASK)>0) & ((modifiers & InputEvent.CTRL_MASK)>0))
		    || ((modifiers & InputEvent.BUTTON3_MASK)>0)) {
			if (null != concernedTransLabel) {
				fascape.selectTransition(concernedTransLabel);
				controller.changeTransition(concernedTransLabel, e.getX(), e.getY());
			} else if (null != concernedTransHead) {
				fascape.selectTransition(concernedTransHead);
			} else if(null!=concernedState) {
				controller.changeState(concernedState, e.getX(), e.getY());
			} else if (null == concernedTransHead) {
				controller.changeFSM(e.getX(), e.getY());
			}
		}

		// alt click or shift + left click: validate and scale fsm on mouse position
		else if (   (((modifiers & InputEvent.BUTTON1_MASK)>0) & ((modifiers & InputEvent.SHIFT_MASK)>0))
			     || ((modifiers & InputEvent.ALT_MASK)>0))
		{
			printFAModel(controller.getModel());
			fascape.print();
			// Double click fits the whole machine to the view; a single click starts zooming
			// around the press point.
			if (e.getClickCount()>1) {
				fascape.fit();
				fascape.repaint();
			} else {
				fascape.setScaleRef(e.getX(), e.getY());
				status = ZOOM_PLANE;
			}
		}

		// plain click
		else {
			if ((null == concernedTransHead) && (null == concernedTransLabel)) {
				if (null != concernedState) {
					// click + drag on the border -> "rubber-band" a transition to some other state
					if (   concernedFAState.isBorderHighlighted()
						&& controller.addTransitionAllowed(concernedState))
						status = ABOUT_TO_ADD_TRANS;
					else {
						// click on the center -> grab state
						if (concernedFAState.isCenterHighlighted()) {
							controller.selectState(concernedFAState);
							fascape.grabState(concernedFAState, x, y);
							status = ABOUT_TO_MOVE_STATE;
						}
					}
				} else if (e.getClickCount()>1) {
					// double click on free space: create new state and grab it
					Point whereToPlace = fascape.getNearestFreePoint(null, (int) x, (int) y);
					if (null != whereToPlace) {
						concernedState = controller.addState(whereToPlace.x, whereToPlace.y);
						concernedFAState = fascape.getState(concernedState);
						if(concernedFAState != null){
							highlight(x, y);
							fascape.repaint();
							status = ABOUT_TO_MOVE_STATE;
						}
					}
				} else {
					// single click on free space: deselect and start translating the view
					State toSelect = fascape.getSelectedState();
					if (toSelect != null)
						fascape.selectState(toSelect, false);
					// Clears every selection after deselecting the previously selected state.
					fascape.selectState(null, true);
					fascape.setTranslationRef(e.getX(), e.getY());
					status = TRANSLATE_PLANE;
				}
			} else {
				// click on transition-label or -head -> select, grab the head for moving
				fascape.selectTransition(concernedTransLabel);
				if (null != concernedTransHead) {
					fascape.selectTransition(concernedTransHead);
					status = GRABBED_TRANSITION;
				}
			}
		}

	}

	@Override
	public void mouseDragged(MouseEvent e) {

		int modifiers = e.getModifiers();

		fascape.getModelCoords(modCoords, e.getX(), e.getY());

		double x = modCoords.getX();
		double y = modCoords.getY();

		// press alt and drag, or drag after an alt or shift press => scale picture according to
		// mouse position
		if ((modifiers & InputEvent.ALT_MASK) > 0 || status == ZOOM_PLANE) {
			if (status == ZOOM_PLANE) {
				fascape.scale(e.getY());
				fascape.repaint();
				
			}
		// drag with left button => act according to current status
		} else if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
			// keep mouse position inside the panel
			limitMousePos(e);
			
			// Coordinates are recomputed because limitMousePos may have moved the event into the
			// panel.
			fascape.getModelCoords(modCoords, e.getX(), e.getY());

			x = modCoords.getX();
			y = modCoords.getY();

			// translate view
			if (status == TRANSLATE_PLANE) {
				fascape.translate(e.getX(), e.getY());
				fascape.repaint();
			}
			// grab state and move
			else if (status == ABOUT_TO_MOVE_STATE){
				fascape.moveState(concernedFAState, x, y);
			}
			// grab state head, create "rubberband" transition edge from State
			else if (status == ABOUT_TO_ADD_TRANS) {
				// only if state other than first was entered/crossed
				if (concernedFAState != fascape.getStateAt(x, y)) {
					formerToState = null;
					concernedTransHead = fascape.addTransition(concernedFAState);
					fascape.moveTransition(x, y, concernedTransHead);
					// A copy of the label is kept so it can be restored when the edge is moved off
					// a state it merged with.
					draggedFATLabel = concernedTransHead.label.copy();
					status = READY_TO_ATTACH_NEW;
				}
			} else if (status == GRABBED_TRANSITION) {
				formerToState = concernedTransHead.to;
				fascape.moveTransition(x, y, concernedTransHead);
				draggedFATLabel = concernedTransHead.label.copy();
				status = READY_TO_ATTACH_EXISTING;
			} else if (   status == READY_TO_ATTACH_EXISTING
					   || status == READY_TO_ATTACH_NEW) {
				State moveTo = fascape.getStateAt(x, y);
				if (null != moveTo) {
					// does the transition-edge point to the same state just ?
					if (concernedTransHead.to != moveTo) {
						// Leaving the previous target undoes the label merge made when the edge
						// entered it.
						if (null != concernedTransHead.to) {
							concernedTransHead.to.removeInTransition(concernedTransHead);
							// label gets FATLabel it had before attaching
							concernedTransHead.label.setFATLabel(draggedFATLabel);
						}

						Transition sameTransFound = fascape.getTransition(concernedTransHead.from, moveTo);
						// Entering a state that already has a transition from the same source
						// shows the merged label while dragging.
						if (null != sameTransFound) {
							// transition-label gets additional labels of other
							// transition
							concernedTransHead.label.addFATLabel(sameTransFound.label);
						}
						fascape.TOPOLOGY_CHANGED = true;
						concernedTransHead.setToState(moveTo);
						moveTo.addInTransition(concernedTransHead);
					}
				} else {
					concernedTransHead.label.setFATLabel(draggedFATLabel);
					fascape.moveTransition(x, y, concernedTransHead);
				}
			}

			fascape.repaint();
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		limitMousePos(e);

		fascape.getModelCoords(modCoords, e.getX(), e.getY());

		double x = modCoords.getX();
		double y = modCoords.getY();

		highlight(x, y);

		 if (status == ABOUT_TO_MOVE_STATE){
			if (null != concernedFAState) {
				// The grab offset is subtracted so the state keeps its position relative to the
				// cursor and does not jump.
				Point whereToPlace = fascape.getNearestFreePoint(concernedFAState,
													(int) (x - concernedFAState.getMouseRefX()),
													(int) (y - concernedFAState.getMouseRefY()));
				if (null != whereToPlace) {
					concernedState.setPosition(whereToPlace.x, whereToPlace.y);
				}
				concernedFAState.release();
				status = JUST_LOOKING;
			}
		} else if (   status == READY_TO_ATTACH_EXISTING
				   || status == READY_TO_ATTACH_NEW) {
				State concernedFAState = fascape.getStateAt(x, y);
				this.concernedFAState  = concernedFAState;
				// disconnect transition for now
				
				if (null == concernedFAState){
					// Dropping on empty space deletes every input of the dragged transition from
					// its former target.
					fascape.removeTransition(concernedTransHead);
					controller.changeTransition(concernedTransHead, formerToState, null);
					status = JUST_LOOKING;
					} else
				if (status == READY_TO_ATTACH_EXISTING) {
	
					fascape.removeTransition(concernedTransHead);
					// reconnect transition label
					concernedTransHead.label.setFATLabel(draggedFATLabel);
					controller.changeTransition(concernedTransHead, formerToState, concernedFAState);
					// reconnect transition
					status = JUST_LOOKING;
				} 
				 else if (null != concernedFAState){
					if (status == READY_TO_ATTACH_NEW) {
						// A new edge that landed on an existing transition already holds merged
						// inputs; the existing view transition is edited instead of the temporary
						// edge.
						if (concernedTransHead.label.number() > 0) {
							fascape.removeTransition(concernedTransHead);
							controller.addTransition(fascape.getTransition(concernedTransHead.from, concernedTransHead.to), e.getX(), e.getY());
						} else{
							concernedTransHead.to = concernedFAState;
							controller.addTransition(concernedTransHead, e.getX(), e.getY());
						}	
					}
				}
		}
	}

	@Override
	public void mouseClicked(MouseEvent event){
	
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	
	@Override
	public void mouseExited(MouseEvent e) {
	}

	/** forbids to put mouse outside my panel */
	protected void limitMousePos(MouseEvent e) {
	
		// Clamps the event into 0..width and 0..height; for example x = -5 moves by +5 to 0.
		if (e.getX() < 0)
			e.translatePoint(-e.getX(), 0);
		if (e.getY() < 0)
			e.translatePoint(0, -e.getY());
		if (e.getX() > fascape.getWidth())
			e.translatePoint(fascape.getWidth() - e.getX(), 0);
		if (e.getY() > fascape.getHeight())
			e.translatePoint(0, fascape.getHeight() - e.getY());
	}

	/**
	 * (de)highlights the state and transition at the given position
	 * 
	 * @param x
	 *            x model coordinate
	 * @param y
	 *            y model coordinate
	 */
	protected void highlight(double x, double y) {
		// highlight the state underneath the cursor
		State highlight = fascape.getStateAt((int) x, (int) y);
		if (null != highlight) {
			if (highlightedState != highlight)
				fascape.dehighlightStates();
			// Repaints only when the hover state of the state actually changed.
			if (fascape.onMouseOver(highlight, (int) x, (int) y)) {
				fascape.repaint();
			}
			highlightedState = highlight;
		} else if (highlightedState != null) {
			fascape.dehighlightStates();
			highlightedState = null;
		}

	    Transition highlightTrans = fascape.getTransitionAt((int)x, (int)y);
	    if (null != highlightTrans) {
			fascape.dehighlightTransitions();
	    	highlightTrans.setHighlighted(true);
		} else {
			fascape.dehighlightTransitions();
		}
	}
	private void printFAModel(FSMModelInterface fa){
		FSMStateInterface itState;
		Iterator iter = fa.getAllStates().iterator();
		while(iter.hasNext()){
			itState = (FSMStateInterface) iter.next();
			if(null!=fa.getAlphabet()){
				Iterator<Character> alphabetIter = ((Iterable<Character>) fa.getAlphabet()).iterator();
				while(alphabetIter.hasNext()){
					Character input = alphabetIter.next();
					Iterator niter = itState.getNextStateSet(input).iterator();
					while(niter.hasNext()){
						niter.next();
					}
				}
			}
		}
	}
}
