package ch.ethz.fsmgui.view;

import ch.ethz.fsmgui.FSMEvent;
import ch.ethz.fsmgui.FSMModelListener;
import ch.ethz.fsmgui.FSMViewListener;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Class <code>FSMView</code> implements a view on an FSM by displaying
 * the states and transitions in a <code>JPanel</code>. It is also the 
 * mediator between 
 * <code>{@link FSMModelInterface FSMModelInterfaces}</code>, 
 * GUI inputs, and the views graphical representation given through the 
 * different 
 * <code>{@link ComponentRenderer ComponentRenderers}</code>.
 * 
 * <br><br>All changes to the display (model and GUI changes) are made
 * via <code>updateView()</code>. The flag <code>topologyChanged</code>
 * marks changes to the structure of the FSM; while live update is on,
 * a repaint is scheduled in either case.
 * 
 * <br><br>For zooming and dragging, this class uses a
 * <code>ZoomNDragablePane</code>.
 * 
 * @see State
 * @see Transition
 * @see TransitionLabel
 * @see ComponentRenderer
 *
 */
public class FSMView extends JPanel implements FSMModelListener {
	
	private static final long serialVersionUID = 1L;
	
	private final boolean PAULI_PRINCIPLE =	true;
	
	// visual property: live/off please
	private boolean LIVE_UPDATE = true;
	
	// need translation/scaling to fit content?
	private boolean FIT_OWED = false;
	
	// rearrange states being displayed into a grid layout
	private boolean FIT_INTO_GRID = false;
	
	// reduce processor time: overwrite non-changed (faster)?
	public boolean TOPOLOGY_CHANGED = true; // trigger one forced repaint
	public boolean DRAWN_FIRST_TIME = false; // trigger one forced repaint
	public boolean REPAINT_SOPHISTICATED = true;// on forced repaint, this is set.
	public boolean REPAINT_SOPHISTICATED_ALWAYS = true;
	int repaintSophisticatedTransLabelLimit = 12;
	
	// the modeled FSM
	private FSMModelInterface model;
	// the renderer 
	private ComponentRenderer componentRenderer;
	// GUI
	private Vector<FSMViewListener> fsmViewListeners = new Vector<FSMViewListener>();
	
	// state lists
	public Vector<State> states = new Vector<State>();	
	private Hashtable<FSMStateInterface,State> stateMap = new Hashtable<FSMStateInterface,State>();
	private Vector<Transition> transitions = new Vector<Transition>();
	private Rectangle faBounds = new Rectangle(50,50,50,50);
	private State selectedState = null;
	private Transition selectedTransition = null;
	
	// display parameters
	private Hashtable<String,ComponentRenderer> renderers = new Hashtable<String,ComponentRenderer>();
	int nameDist = 20; // distance between name and FA boundary
	int fitMargin = 10; // margin between default FA	
	
	/* zoom and drag transformation */
	protected ZoomNDragablePane zdPane = new ZoomNDragablePane();
	
	/* Background color */
	private Color bgrColor = Color.white;
	
   /**
    * Registers a valid FSMView renderer to choose from.
	* @param key The key by which the renderer shall be identified.
	* @param renderer The renderer itself
	*/
	public void registerRenderer(String key, ComponentRenderer renderer) {
		renderers.put(key,renderer);
	}
	
   /**
    * Choose a renderer by the key that <code>registerRenderer()</code> has
    * registered for this renderer.
    * @param key The key as specified in <code>registerRenderer()</code>
    * @see registerRenderer
    */
	public void chooseRenderer(String key) {
		componentRenderer = renderers.get(key);
		
		// These values need re-calculation for each renderer:
		radDist = fillDistArray((int)componentRenderer.getStateDiameter(0)/2 
				+ labelToStateDist,radDist);
		for (int i = 0; i < states.size(); i++) {
			// reassign hightlighted and non-highlighted font.
			states.elementAt(i).setFont(null);
		}
		TOPOLOGY_CHANGED = true;
	}
	
	public String getChosenRendererKey() {
		return componentRenderer.getKey();
	}
	
	public ComponentRenderer getRenderer(String key) {
		if (key != null) {
			return renderers.get(key);
		}
		return null;
	}
	
   /**
	* Registers a listener for view callbacks like 'selection' of an FSM 
	* component.
	*/
	public void addFSMViewListener(FSMViewListener fsmViewListener) {
		fsmViewListeners.add(fsmViewListener); 
	}
	
   /**
	* Removes a listener from the list of callback recipients.
	*/
	public void removeFSMViewListener(FSMViewListener fsmViewListener) {
		fsmViewListeners.remove(fsmViewListener); 
	}

   /**
	* Informs listeners that a state has been selected.
	* @param selectedState The state that has been selected.
	*/
	private void notifyStateSelection(State selectedState) {
		for (int i = 0; i < fsmViewListeners.size(); i++) {
			 fsmViewListeners.elementAt(i).stateSelected(selectedState);
		}
	}
	
  /**
   * The minimum distance of one state to the next by default.
   */	
	public int minStateDist = 70; // state distance
	int labelToStateDist = 8; // minimum distance of a label to a state.
	
   /**
	* Sets the distance unit. This is the minimum distance that
	* the states will keep from each other by default.
	* @param minStateDist The minimum state-to-state distance.
	*/
	public void setMinStateDist(int minStateDist) {
		this.minStateDist = minStateDist;
	}
	
   /**
    * Returns the minimum distance that states keep from each other.
    * @return The distance that states keep from each other.
    */
	public int getMinStateDist() {
		return this.minStateDist;
	}
	
  /**
   * The distance of grid points
   */	
	int gridWidth = minStateDist + 1; 
	
   /**
	* Sets the distance unit for grid alignment (discrete mode only).
	* @param gridWidth The width of the grid
	*/
	public void setGridWidth(int gridWidth) {
		this.gridWidth = gridWidth;
	}
	
   /**
    * Gets the grid width for which this FSMView returns the nearest
    * free point.
    */
	public int getGridWidth() {
		return this.gridWidth;
	}
	
   /**
	* Turns grid alignment on or off. When turned on, all states are
	* rearranged onto the grid, and the fsm's state positions are also
	* adjusted to the grid.
	* @param fitIntoGrid true if states shall be aligned with the grid.
	*/
	public void alignWithGrid(boolean fitIntoGrid) {
		FIT_INTO_GRID = fitIntoGrid;//align, disalign
		if (fitIntoGrid) rearrangeStates(); // discrete positions
	}
	
	/**
	 * @return Is the grid alignment on?
	 */
	public boolean isGridAligned() {
		return FIT_INTO_GRID;
	}
	
	/**
	 * Sets the view to a new scale. The view keeps other specs.
	 * @param scale The new scale setting
	 */
	public void setScale(double scale) {
		zdPane.setScale(scale);
	}
	
	/**
	 * Sets the new translation (e.g. by scaling action). The view keeps other specs.
	 * @param translX The new translation x-value
	 * @param translY The new translation y-value
	 */
	public void setTranslation(double translX, double translY) {
		zdPane.setTranslation(translX, translY);
	}
	
   /**
    * Sets the reference point in view coordinates from which to scale.
    */
	public void setScaleRef(int x, int y) {
		zdPane.setScaleRef(x, y);
	}

   /**
    * Sets the reference point in view coordinates to which to translate.
    */
	public void setTranslationRef(int x, int y) {
		zdPane.setTranslationRef(x, y);
	}
		
	public void scale(int clicks) {
		zdPane.scale(clicks);
	}

	public void translate(int x, int y) {
		zdPane.translate(x, y);
	}

	/**
	 * Get the corresponding coordinates of a point in viewer coordinates.
	 * @param p The display point whose coordinates are to be computed
	 * @param x Its x-value
	 * @param y Its y-value
	 * 
	 * @see ZoomNDragablePane
	 */
	public Point2D getModelCoords(Point2D p, int x, int y) {
		zdPane.getModelCoords(p, x, y);
		return p;
	}

	/**
	 * Get the corresponding view coordinates of a point in model coordinates.
	 * @param p The model point whose view coordinates are to be computed
	 * @param x Its x value
	 * @param y Its y value
	 * 
	 * @see ZoomNDragablePane
	 */
	public Point2D getViewCoords(Point2D p, double x, double y){
		zdPane.getViewCoords(p, x, y);
		return p;
	}

   /**
    * Constructs a new view on an underlying FSM model as a Swing 
    * JPanel displaying the machine.
    */
	public FSMView(FSMModelInterface model) {
	  registerRenderer("3D", new Component3DRenderer(this));	
	  registerRenderer("Contrast", new ComponentContrastRenderer(this));	
	  registerRenderer("Diode", new ComponentDiodeRenderer(this));	
	  chooseRenderer("Contrast"); // set renderer
	  	
	  // how much to zoom: relative to the adjusted size to fit all
	  zdPane.setScaleRange(0.2,6);
	  
	  // cos/sin tables must be filled before any nearest-free-point search.
	  fillCosSinArrays();
	  
	  // distance lookup tables for states and labels
	  stateDist = fillDistArray(minStateDist, stateDist); 
	  // The distance tables must exist before setModel, because adding states queries free points.
	  radDist = fillDistArray((int)componentRenderer.getStateDiameter(0)/2 
			  								  + labelToStateDist, radDist);
	  setModel(model);
	}

	/**
	 * The <code>FSMModelInterface</code> of the underlying FSM.
	 */
	public void setModel(FSMModelInterface model) {
		// Obviously the old model should not update my view any longer.
		if (this.model != null) this.model.removeFSMModelListener(this);
		this.model = model;
		// model changes should affect the view.
		if (this.model != null) model.addFSMModelListener(this);
		// view "unpacks" the model
		adoptFA(model);
	}
	
	/**
	 * @see setModel
	 */
	public FSMModelInterface getModel() {
		return model;
	}
	
  /**
	* Adopts the model by adding all states and transitions to the view.
   */	
	private void adoptFA(FSMModelInterface model) {// fully adopt structual data from model
		
		if (model == null) return;		
		clear();
		
		// Iterate over all states and all their inputs			
			LIVE_UPDATE = false;// Batch state additions, this will speed it up a bit	
			
			this.DRAWN_FIRST_TIME = false;
			
			// Are there positions defined?
			boolean allStatePositionsNaN = false;
			Set allStates = model.getAllStates();
			// Without states live update is turned on again before returning.
			if (allStates == null) {
				setLiveUpdate(true);
				return;
			}
			for (Iterator iterator = allStates.iterator(); iterator.hasNext();) {
				FSMStateInterface state = (FSMStateInterface) iterator.next();
				// NaN is detected through its string form; one undefined coordinate marks the
				// whole model as unpositioned so that it gets laid out afresh.
				if((("" + state.getX()).equals("NaN")) || 
						   (("" + state.getY()).equals("NaN"))) {
					   allStatePositionsNaN = true;
					   // The temporary origin position is replaced by the layouter below.
					   state.setPosition(0,0);
				   } 
				addState(state);
			}
			for (int i = 0; i < states.size(); i++) {
				State fromState = states.elementAt(i);
				// Iterate over all inputs			
				Set inputs = fromState.model.getInputs();
				if (null == inputs) continue;
				for (Iterator iterator = inputs.iterator(); iterator.hasNext();) {
					Object input = iterator.next();
					// iterate over the set of all states for one input, based on model
					Set nextStates = fromState.model.getNextStateSet(input);
				
					// Build transitions according to this set
					for (Iterator iterator2 = nextStates.iterator(); iterator2.hasNext();) {
						Object fsmState = iterator2.next();
						// Map the model's toState to the corresponding View state.
						State toState = stateMap.get(fsmState);
						Transition t = addTransition(fromState, input);
						attachTransition(t, toState);
					}
				}
			}
			// calc positions
			if (allStatePositionsNaN == true) {
				// Circle layout is tried first; organic layout runs only when it returns false.
				if (! CircleLayouter.layout(this)) OrganicLayouter.layout(this);
			} else rearrangeStates();
			
			selectTransition(null);

			// construct FA coordinate system = view bounds
	 		fit();	
			
			setLiveUpdate(true);	
	}

   /**
	* Removes all states and transitions and calls
	* <code>updateView(true)</code>.
   */	
	public void clear() {
		stateMap.clear();
		states.clear();
		transitions.clear();
		updateView(true);
	}
	
	@Override
	public void notify(FSMEvent fsmEvent) {
	    REPAINT_SOPHISTICATED = true; // do intense graphics provocing components repainting
	    // if transitions.size() > 12 -> REPAINT_SOPHISTICATED_ALWAYS = false (if not already).
	    // if transitions.size() < 12 -> REPAINT_SOPHISTICATED_ALWAYS = true (if not already).
		switch(fsmEvent.getId()) {					
		case FSMEvent.STATE_ADDED:
			addState(fsmEvent.getState());
			break;
		case FSMEvent.STATE_DELETED: deleteState(fsmEvent.getState());
			break;
		case FSMEvent.ACCEPTING_CHANGED: setStateAccepting(fsmEvent.getState(), fsmEvent.getState().isAccepting());
			break;
		case FSMEvent.START_STATE_CHANGED: setStartState(model.getStartState());
			break;	
		case FSMEvent.LABEL_CHANGED: setStateLabel(fsmEvent.getState(), fsmEvent.getState().getLabel());
			break;	
		case FSMEvent.POSITION_CHANGED: setStatePosition(fsmEvent.getState(), fsmEvent.getState().getX(), fsmEvent.getState().getY());
			break;	
		case FSMEvent.TRANSITION_ADDED:
			addTransition(fsmEvent.getInput(), fsmEvent.getFromState(), fsmEvent.getToState());				
			// Above the label limit, sophisticated repaint is dropped on every frame to save time;
			// deleting below the limit turns it back on.
			if (transitions.size() > repaintSophisticatedTransLabelLimit) REPAINT_SOPHISTICATED_ALWAYS = false;
			break;
		case FSMEvent.TRANSITION_DELETED:
			deleteTransition(fsmEvent.getInput(), fsmEvent.getFromState(), fsmEvent.getToState());
			if (transitions.size() < repaintSophisticatedTransLabelLimit) REPAINT_SOPHISTICATED_ALWAYS = true;
			break;
		case FSMEvent.CLEARED: clear();
			break;
		case FSMEvent.REPAINT:
			updateView(false);
			break;
		case FSMEvent.MARKS_SET:
		    Hashtable marks = fsmEvent.getMarks();
	        // Collecting data on the marks of every state & transition
	        Enumeration keys = marks.keys(); // FSMStates and pairs of FSMStates (S-transitions)
	        while (keys.hasMoreElements()) {
	           Object key = keys.nextElement();
	           if (key instanceof FSMStateInterface) markState((FSMStateInterface)key,marks.get(key));
	           else if (key instanceof Object[]) 
	        	   markTransition(((FSMStateInterface)(((Object[])key)[0])),
	        			   ((FSMStateInterface)(((Object[])key)[1])),marks.get(key));
	        } 
			break;
		case FSMEvent.MARKS_REMOVED:
			for (int m = 0; m < states.size(); m++) {
				State state = states.elementAt(m);
				state.setMark(ComponentRenderer.MARK_NOT_MARKED);
				for (int i = 0; i < state.outTransitions.size(); i++) {
					state.outTransitions.elementAt(i).setMark(ComponentRenderer.MARK_NOT_MARKED);
				}
			}
			updateView(false);
		// MARKS_REMOVED falls through, so updateView runs twice; ids without a case only repaint.
		default:
		    updateView(false);
		    break;
		}

	}

	/**
	 * Adds a state to the view by conducting neccessary model/view updates.
	 */
	public void addState(FSMStateInterface state) {						
		
		if (null == state) return;
		
		//if state bounds is not drawn yet, take the center
		Rectangle bounds = getFABounds();
		
		State newState = new State(state);		
		
		stateMap.put(state,newState);
		states.add(newState);// Stores view as well as model coordinates
				
		Point ccP = null;
		// are position coordinates defined in model?
		if ((("" + state.getX()).equals("NaN")) || 
				(("" + state.getY()).equals("NaN")) )  {
			ccP = getNearestFreePoint(newState, 
					bounds.x + bounds.width / 2,
					bounds.y + bounds.height / 2);
		} else {	
			// use position coordinates from model
			ccP = getNearestFreePoint(newState, 
					(int)state.getX(), (int)state.getY());
		}		
		newState.setCenter(ccP.x, ccP.y);
		
		updateView(true); // fit parameter
	}
	
  /**
	* Updates the model and view to delete a state.
   */	
	public void deleteState(FSMStateInterface state) {
		
		if (null == state) return;
		
		// A state not in the map gives null here, and no transition matches null endpoints.
		State delState = stateMap.remove(state);
		states.remove(delState);
		// remove all transitions emanating or leading to state!
		for (int i = 0; i < transitions.size(); i++) {
			Transition sT = transitions.elementAt(i);
			if (sT.from == delState || sT.to == delState) {
				// this removes sT from the transitions and its states.
				removeTransition(sT);
				// removeTransition shrinks the vector, so the index steps back to avoid skipping
				// the next element.
				i--;// Vector has shrunk in size!
			}
		}
		updateView(true);
	}

	/**
	* Sets a new state location in the view, according to model conventions.
	*/	
	public void setStatePosition(FSMStateInterface state, double x, double y) {		
		if (null == state) return;
		State viewState = this.stateMap.get(state);
		if (viewState != null) viewState.setCenter(x,y);		
		updateView(true);
	}
	
	/**
	* Sets a new state location in the view irrespective of model conventions.
	*/	
	public void setStateViewPosition(FSMStateInterface state, int x, int y) {
		if (null == state) return;
		State viewState = this.stateMap.get(state);
		if (viewState != null) {
			Point2D p = new Point2D.Double();
			getModelCoords(p,x,y);
			Point2D ccP = getNearestFreePoint(viewState,(int)p.getX(),(int)p.getY());
			viewState.setCenter(ccP.getX(),ccP.getY());// state real coords
			// do the same with model coords:
			state.setPosition(ccP.getX(),ccP.getY());
		}
		updateView(true);
	}
	
	public void setStateLabel(FSMStateInterface state, Object label) {
		if (null == state) return;
		State viewState = this.stateMap.get(state);
		viewState.setLabel(label);
		updateView(false);
	}

	public void setStateAccepting(FSMStateInterface state, boolean accepting) {
		if (null == state) return;
		State viewState = this.stateMap.get(state);
		viewState.setAccepting(accepting);
		updateView(false);
	}
	
	/**
	 * Sets the new start state in the model and view.
	 */
	public void setStartState(FSMStateInterface state) {
		if (null == state) return;
		for (int i = 0; i < states.size(); i++) {
			states.elementAt(i).setStart(false);
		}
		State viewState = this.stateMap.get(state);
		viewState.setStart(true);				
		updateView(false);// no fit parameter
	}
	
	public void addTransition(Object input, FSMStateInterface fromState, FSMStateInterface toState) {	
		
		if (null == fromState || null == toState) return;
		
		State fromFAState = this.stateMap.get(fromState);
		State toFAState = this.stateMap.get(toState);
		
		Transition t = addTransition(fromFAState, input);
		// merges with an existing transition to the same state, if any
		attachTransition(t, toFAState);
	
		updateView(true); // fit parameter
	}
	
	public void deleteTransition(Object input, FSMStateInterface fromState, FSMStateInterface toState) {
		
		if (null == fromState || null == toState) return;
		
		State fromFAState = this.stateMap.get(fromState);

		Vector outTrans = fromFAState.outTransitions;
		for (int i = 0; i < outTrans.size(); i++) {
			Transition t = (Transition) outTrans.elementAt(i);
			if (t.to.model == toState) {
				// delete this input and corresponding multiple transition!
				t.label.removeInput(input);
				// A null label string means no inputs are left, so the transition is taken out of
				// both states and the list.
				if (null == t.label.getLabelString()) {
					transitions.remove(t);
					t.from.removeOutTransition(t);
					t.to.removeInTransition(t);
				}
			}
		}
	
		updateView(true);
	}
	
	public void markState(FSMStateInterface state, Object mark) {
		if (null == state) return;
		State viewState = this.stateMap.get(state);
		if (null != viewState) viewState.setMark(mark);
		updateView(false);
	}
	
	public void markTransition(FSMStateInterface fromState, FSMStateInterface toState, Object mark) {
		
		if (fromState == null || toState == null) return;
		
		// unique a-->b:
		Transition t = getTransition(this.stateMap.get(fromState), this.stateMap.get(toState));
		if (null != t) {
			t.setMark(mark);
			updateView(false);
		}
	}
	
	/**
	 * Compute smallest free FSM label (e.g. "q2" if q0, q1 are already used).
	 */
	public String smallestFreeQLabel() {
			// One slot per possible index 0..n; labels of the form letter-plus-number mark their
			// number as used, so the first gap is returned.
			int nL[] = new int[states.size() + 1];
			for (int n = 0; n < states.size(); n++) {
				int L = states.size();
				try { 
					L = Integer.parseInt(states.elementAt(n)
						.getLabel().substring(1));
				} catch (Exception e) {}
				if (L >= 0 && L < states.size()) {
					nL[L] = 1;
				}
			}
			for (int L = 0; L < states.size(); L++) {
				if (nL[L] == 0) return "q" + L; 
			}
		return "q" + states.size();
	}

	/**
	 * Check if a label is a used state label - if so, return a new unique label
	 * using the old as a starting pattern
	 * else just return the original
	 */
	public String uniqueStateLabel(String label) {
		for (int n = 0; n < states.size(); n++) {
			if (states.elementAt(n).getLabel().equals(label)) {
				// Prefixes "#" until no state has the label, e.g. "a" becomes "#a" or "##a".
				return uniqueStateLabel("#" + label);
			}
		}
		return label;
	}

	public void rearrangeStates() {
		// syncronize View with Model, display rearrange.
		Object[] stateArray = states.toArray();
		states.clear();
		for (int a = 0; a < stateArray.length; a++) {			
			states.add(((State)stateArray[a]));
			FSMStateInterface s = ((State)stateArray[a]).model;
			Point alCenter = getNearestFreePoint(stateMap.get(s), (int)s.getX(), (int)s.getY());
			// The model is written only when its integer position differs, avoiding redundant
			// position updates.
			if (null != alCenter && (((int)s.getX() != alCenter.x || (int)s.getY() != alCenter.y))) 
				s.setPosition(alCenter.x, alCenter.y); // set model coordinates = old view coordinates: Allows model views to depend on these coordinates.
		}
		fit();
		updateView(true);
	}
	
	public boolean onMouseOver(State state, int x, int y) {
		return componentRenderer.onMouseOver(state, x, y);
	}
	
  /**
	* Grabs the state and sets all others to be released.
   */	
	public void grabState(State state, double x, double y) {	
		for (int i = 0; i < states.size(); i++)
			states.elementAt(i).release();		
		state.grab(x, y);
	}
	
  /**
	* Marks or unmarks a state.
   */	
	public void selectState(State state, boolean select) {
		selectedState = state;
		if (select) {
			for (int i = 0; i < states.size(); i++) {
				states.elementAt(i).setSelected(false);
			}
			notifyStateSelection(state);
		}
		if (selectedState != null) {
			selectedState.setSelected(select);
		}		
	}
	
	/**
	 * Returns a state who is currently selected on the screen.
	 */
	public State getSelectedState() {
		return selectedState;
	}
	
	/**
	 * @return Any transition currently being selected in the view.
	 */
	public Transition getSelectedTransition() {
		return selectedTransition;
	}

	/**
	 * Extinguishes each state from any highlightment.
	 */
	public void dehighlightStates() {
		for (int i = 0; i < states.size(); i++) {
			State s = states.elementAt(i);
			s.setBorderHighlighted(false);
			s.setCenterHighlighted(false);
			s.SHOW_WHOLE_LABEL = false;
		}
		updateView(false);
	}
	
	/**
	 * Extinguishes each transition from any highlightment.
	 */
	public void dehighlightTransitions() {
		for (int i = 0; i < transitions.size(); i++) {
			transitions.elementAt(i).setHighlighted(false);
		}		
		updateView(false);
	}
	

	/** Traverse states in view from first to last to return 
	 * a state hit by the coordinates, giving the hit area to the
	 * last state hit to resolve ambiguity (display flat structure).  
	 */
	public State getStateAt(double x, double y) {
		State p = null;
		for (int i = 0; i < states.size(); i++) {	
			State s = states.elementAt(i);
			// Later states win because they are drawn on top.
			if (componentRenderer.contains(s, x, y)) p = s;
		}
		return p;
	}
	
	public State getState(FSMStateInterface m) {
		if (m == null) return null;
		return stateMap.get(m);
	}
	
	public State getState(int i) {
		return states.elementAt(i);
	}
	
	public int getNofStates() {
		return stateMap.size();
	}
	
	protected Object[] getStates() {
		return states.toArray();
	}
	
	public int getNofTransitions() {
		return transitions.size();
	}
	
	public Transition getTransition(int i) {
		return transitions.elementAt(i);
	}
	
	protected void calcTransitionCoords(Transition transition) {
		componentRenderer.calcTransitionCoords(transition);
	}
	
  /**
	* Sets a new center point of the given state's view.
   */	
	public void moveState(State state, double x, double y) {
		if (null != state) {
			Point ccP = getNearestFreePoint(state, 
					(int)(x- state.mouseRefX), (int)(y - state.mouseRefY));
			if (null != ccP) 
				state.setCenter(ccP.x,ccP.y);
			updateView(true); // fit parameter
		}
	}

  /**
	* Adds a transition from state to somewhere, specifying by the cursor.
   */	
	public Transition addTransition(State state, Object input) {
		Transition t = null;
		if (null != state) {
			t = new Transition(state, input);			
			transitions.add(t);
			state.addOutTransition(t);// states must have adressable links to their transitions
			selectTransition(t);
			updateView(true); // fit parameter
		}
		return t;
	}
	
	public Transition addTransition(State state) { return addTransition(state, null); }
	
  /**
	* Removes the specified transition.
   */	
	public void removeTransition(Transition t) {
		if (null != t) {
			t.from.removeOutTransition(t);
			if (null != t.to) { 
				t.to.removeInTransition(t);
			}
			transitions.remove(t);
			updateView(true); // fit parameter
		}
	}

   /**
	* Disables the selection of any transition except for the given one.
	* @param transition The one and only transition which shall remain selected.
	* If input is null then no transition is selected.
   */	
	public void selectTransition(Transition transition) {
		selectedTransition = transition;
		for (int i = 0; i < transitions.size(); i++) {
			transitions.elementAt(i).setSelected(false);
		}
		if (null != transition) {			
			transition.setSelected(true);
		}
		updateView(false); // repaint only
	}
	
	public Transition getTransition(FSMStateInterface from, FSMStateInterface to) {
		if(from != null && to != null) {
			return getTransition(stateMap.get(from), stateMap.get(to));
		}
		return null;
	}
	
	// returns the first transition leading from 'from' to 'to'
	public Transition getTransition(State from, State to) {
		if(from != null && to != null) {
			for (int i = 0; i < from.outTransitions.size(); i++) {
				if (from.outTransitions.elementAt(i).to == to) {
					return from.outTransitions.elementAt(i);
				}
			}
		}
		return null;
	}
	
	public Transition getTransitionHeadAt(double x, double y) {
		Transition p = null;
		for (int i = 0; i < transitions.size(); i++) {
			Transition s = transitions.elementAt(i);
			if (componentRenderer.contains(s, x, y))
				p = s;
		}
		return p;
	}
	
	public Transition getTransitionLabelAt(double x, double y) {
		Transition p = null;
		for (int i = 0; i < transitions.size(); i++) {
			Transition t = transitions.elementAt(i);
			if (componentRenderer.contains(t.label, x, y))
				p = t;
		}
		return p;
	}
	
	public Transition getTransitionAt(int x, int y) {
		Transition t = getTransitionLabelAt(x, y);
		if (null == t) t = getTransitionHeadAt(x, y);
		return t;
	}
	
  /**
	* Sets a new transition point of the given transitions.
   */	
	public void moveTransition(double x, double y, Transition t) {
		if (null != t) { // change 'to' to its new location
			if (null != t.to) {
				t.to.removeInTransition(t);
				// The transition is detached while dragged and follows the free point until
				// attachTransition links it.
				t.setToState(null);
			}
			t.setTo(x, y);
			updateView(true); // fit parameter
		}
	}
	
  /**
	* attaches a transition from the specified state
   */	
	public void attachTransition(Transition t, State s) {
		
		// no state found anywhere: cancel
		if (null == s) {
			// Dropping a transition on empty space discards it.
			removeTransition(t);
		}
		else if(null != t) {
			s.addInTransition(t);
			// an existing transition a->b is merged into the new one
			for (int i = 0; i < t.from.outTransitions.size(); i++) {
				Transition inTrans = t.from.outTransitions.elementAt(i);
				if (s == inTrans.to) {
					// remove the old transition, keeping its label
					inTrans.from.removeOutTransition(inTrans);
					s.removeInTransition(inTrans);
					transitions.remove(inTrans);
					t.label.addFATLabel(inTrans.label);
					break;
				}
			}
			t.setToState(s);			
			selectTransition(null);// set unselected
		}
		updateView(true); // fit parameter
	}
	
  /**
	* Move a Trasition to the top of the Transition Z-order (by removing it
	* and adding it again).
   */	
	public void toTop(Transition t) {		
		if (null != t) {
			transitions.remove(t);
			transitions.add(t);
		}
	}
	
   /**
    * Return the start state of the view's underlying FSM.
    */
	public State getStartState() {
		if (null != model.getStartState()) {
			return stateMap.get(model.getStartState());
		} else return null;
	}
	
	/**
	* Calls the current <code>ComponentRenderer</code> to
    * get the diameter of a state, under current parameter settings.
	*/
	public double getStateDiameter() {
		return componentRenderer.getStateDiameter(0);
	}
	
  /**
	* Returns the bounding rectangle of the whole FSM.
   */	
	public Rectangle getFABounds() {
		
		// if no state is shown, the else branch applies.
		if (this.states != null && this.states.size() > 0) {
			State s = states.elementAt(0);
			Rectangle2D bounds = componentRenderer.getStateBounds(s);
			double minX = bounds.getX();
			double maxX = (minX + bounds.getWidth());
			double minY = bounds.getY();
			double maxY = minY + bounds.getHeight();
			
			for (int i = 1; i < states.size(); i++) {
				s = states.elementAt(i);
				// resize if necessary
				bounds = componentRenderer.getStateBounds(s);
				
				minX = Math.min(minX, bounds.getX());
				maxX = Math.max(maxX, bounds.getX() + bounds.getWidth());
				minY = Math.min(minY, bounds.getY());
				maxY = Math.max(maxY, bounds.getY() + bounds.getHeight());
			}
			// faBounds is a reused field, so the returned rectangle changes on the next call.
			faBounds.setRect((int) minX, (int) minY, (int) (maxX - minX), (int) (maxY - minY));
		} else {
			// An empty rectangle at the view center, including the zoom and translation params.
			faBounds.setRect(
					(int)((zdPane.getTranslationX() * zdPane.getScale()) + this.getWidth() / 2),
					(int)((zdPane.getTranslationY() * zdPane.getScale()) + this.getHeight() / 2),
					0,
					0);
		}
		
		return faBounds;
	}
	
	public void fit() {
		fitSilently();
		updateView(true); // repaints, anyway
	}
	
  /**
	* Adjusts the view of the whole FSM to cover all allotted width and height.
   */	
	public void fitSilently() {// (Re-)Calculates focus/scale, too.
		Rectangle faBounds = this.getFABounds();
		// An empty FSM has zero-width bounds, and the current zoom and translation are kept.
		if (faBounds.width > 0) {
			double needed_minX = faBounds.x - fitMargin;
			double needed_maxX = faBounds.x + faBounds.width + fitMargin;
			double needed_minY = faBounds.y - fitMargin;
			// The extra nameDist leaves room for the FSM name drawn below the bounds.
			double needed_maxY = faBounds.y + faBounds.height + fitMargin + nameDist;
			zdPane.setScale(Math.min(this.getWidth() / 
					(needed_maxX - needed_minX), this.getHeight() / 
					(needed_maxY - needed_minY)));
			// Fitting only shrinks; small machines are never enlarged past scale 1.
			zdPane.setScale(Math.min(1, zdPane.getScale()));
			// Centers the margined bounds in the panel after scaling.
			zdPane.setTranslation(-needed_minX * zdPane.getScale() + 
					(this.getWidth() - (needed_maxX - needed_minX) * zdPane.getScale()) / 2, 
					-needed_minY * zdPane.getScale() + 
					(this.getHeight() - (needed_maxY - needed_minY) * zdPane.getScale()) / 2);
			// The scale is zero while the panel has no size yet; FIT_OWED makes drawAll fit again
			// once a width and height exist.
			if(zdPane.getScale() == 0) FIT_OWED = true;// retry on next paint
			else FIT_OWED = false;
		}	
	}
	
   /**
	* Returns the default background color of the view
   */	
	public Color getMyBackground() {
		return bgrColor;
	}
	
   /**
	* Sets the default background color of the view
	* @param bgrColor the color to be set
   */	
	public void setMyBackground(Color bgrColor) {
		this.bgrColor = bgrColor;
	}
	
   /**
	* Turns live update on/off (off shall be used only for batch processing)
	* @param liveUpdate Whether the view shall be updated or not.
   */	
	public void setLiveUpdate(boolean liveUpdate) {
		LIVE_UPDATE = liveUpdate;
		updateView(true);
	}

	/**
	 * Cares for components updates according to the view mode chosen.
	 * @param topologyChanged indicates whether the FA topology has been
	 * changed (deleted states and transitions) or view specifications only
	 */
	public void updateView(boolean topologyChanged) {
		if (topologyChanged) TOPOLOGY_CHANGED = true;
		if (LIVE_UPDATE) repaint();
	}
	
	@Override
	public void paint(Graphics g) {
		paintComponent(g);
	}

	@Override
	public void paintComponent(Graphics g) {
		drawAll(g);
	}

	/**
	 * Draws the whole view (states, transitions) using the selected renderer
	 */
	private void drawAll(Graphics g) {
		super.paintComponent(g); // painting the entire screen-sized area	
		componentRenderer.drawBackground(this.getWidth(),this.getHeight(),(Graphics2D)g);
		if (FIT_OWED) {
			fitSilently();
		}
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				RenderingHints.VALUE_ANTIALIAS_ON);
		zdPane.transform(g2d);// adjust affine transform to respect drag/zoom.
		
		// The first paint after adoptFA always counts as a topology change.
		if (! DRAWN_FIRST_TIME) {
			TOPOLOGY_CHANGED = true;
			DRAWN_FIRST_TIME = true;
		}
		if (REPAINT_SOPHISTICATED_ALWAYS == true) {
			REPAINT_SOPHISTICATED = true;
		}
		for (int i = 0; i < states.size(); i++) {
			componentRenderer.drawState(states.elementAt(i), g2d); 
		}
		for (int i = 0; i < transitions.size(); i++) {
			componentRenderer.drawTransition(transitions.elementAt(i), g2d); 		
		}
		// draw curved labels on top of transitions,
		// but all other labels on top of all states and transitions
		for (int i = 0; i < transitions.size(); i++) {
			// Curved labels go below states' marks but above all transitions; straight ones come
			// after the state array refresh.
			if (transitions.elementAt(i).type == Transition.CUBIC) {
				componentRenderer.drawTransitionLabel((transitions.elementAt(i)).label, g2d);
			}
		}
		// draw straight labels on top of states and transitions but under
		// state marks
		fillStateArray(null);
		for (int i = 0; i < transitions.size(); i++) {
			Transition t = transitions.elementAt(i);
			if (t.type == Transition.LINE || t.type == Transition.QUAD) {
				componentRenderer.drawTransitionLabel((transitions.elementAt(i)).label, g2d);
			}
		}
		// draw state marks on top of all else (transitions and labels)
		for (int i = 0; i < states.size(); i++) {
			componentRenderer.markState(states.elementAt(i), g2d);
		}
	
		if (model != null) {// Display FA name
			int namesWidthD2 = g2d.getFontMetrics().stringWidth(model.getName()) / 2;
			Rectangle faBounds = getFABounds();
			g2d.setColor(componentRenderer.getTextColor());
			g2d.drawString(model.getName(), faBounds.x + faBounds.width / 2 - 
					namesWidthD2, faBounds.y + faBounds.height + nameDist);
		}
		// Flags are reset only after a full draw, so a change made while painting is seen again on
		// the next repaint.
		TOPOLOGY_CHANGED = false;
		REPAINT_SOPHISTICATED = false;
	}
	
	// Finds the nearest free point to (x,y) in
	// View Coordinates.
	public final Point getNearestFreePoint(State me, int x, int y) {
		
		// Snapshots all state centers and remembers me's index, so freePoint ignores the state
		// being placed and does not collide with itself.
		fillStateArray(me);
		
		// PRECOMPUTE ARRAYS		
		if (stateDist.length != minStateDist * minStateDist) {
			stateDist = fillDistArray(minStateDist, stateDist);
		}
		
		if (FIT_INTO_GRID) {
			Point gridPoint = gridFit(gridWidth, x, y);
			if (freePoint(gridPoint.x, gridPoint.y)) {
				return gridPoint;
			}
			Rectangle bounds = getFABounds();
			int maxD = Math.max(bounds.width, bounds.height);
			// Searches rings up to the FSM bounds in grid units plus two, so a free grid point
			// just outside the current bounds can still be found.
			int maxDbyGw = maxD / gridWidth + 2;// << maximum required rad.
			
			for (int rad = 1; rad < maxDbyGw; rad++) {
				// number of angles checked on this ring
				int sPc = (int)(4 * Math.PI * Math.sqrt(2) * rad);
				
				for (int a = 0; a < sPc; a++){
					// angle of step a, indexing the tables in steps of 0.01
					
					double dA = a * Math.PI * 2 / sPc;
					gridPoint = gridFit(gridWidth, (int)(x+cos[(int)(100*dA)]*rad*gridWidth), (int)(y+sin[(int)(100*dA)]*rad*gridWidth));
	                   if (freePoint(gridPoint.x, gridPoint.y)) return gridPoint;
				}
			}
			// Grid fitting failed: return just position (result in not well ordered state)	
			deliveryPoint.setLocation(x, y);
			return deliveryPoint;
		} else {		
			final int winWidth = this.getWidth();
			final int winHeight = this.getHeight();
			
			if (freePoint(x, y)) {
				return (new Point(x, y));
			}
			
			// Upper bound for the search radius: the distance from (x,y) to the farthest window
			// corner.
			final int maxD = (int)Math.sqrt(Math.max((winWidth-x),x)*
									        Math.max((winWidth-x),x)+
									        Math.max((winHeight-y),y)*
									        Math.max((winHeight-y),y)) ; // pixels to farthest corner from x,y
			for (int rad = 1; rad < maxD; rad++) {// increase rad., before ang.
				// About one check per pixel of circumference: radius 10 gives 62 angles.
				final int sPc = (int)(2*rad*Math.PI); // pixels to be checked along circumference
				for (int a = 0; a < sPc; a++){
					// angle in radians
					double dA = (double)a/(double)rad;
					int xTmp = (int)(x + cos[(int)(100*dA)]*rad);
					int yTmp = (int)(y + sin[(int)(100*dA)]*rad);
					if (freePoint(xTmp,yTmp)) {		
						return new Point(xTmp, yTmp);
					}
				}
			}
			// No free pixel within the window radius: the requested point is returned even if it
			// overlaps.
			deliveryPoint.setLocation(x, y);
			return deliveryPoint;	
		}	
	}
	
	public final Point gridFit(int gridWidth, int x, int y) {
		int newX = x;
		int newY = y;
		double remainder = 0;
		
		final double startX = 0;
		final double startY = 0;
		
		double newSignX = 0;
		if (x < startX) newSignX = -1;
		else newSignX = 1;
		double newSignY = 0;
		if (y < startY) newSignY = -1;
		else newSignY = 1;
		
		// cX minus start Point = trafo origin
		remainder = Math.abs((x - startX) % gridWidth); 
		if (remainder > 0) { // otherwise already on the grid
			// For negative x the sign flips the direction so rounding goes toward the nearer grid
			// line on the negative side.
			if (remainder < gridWidth/2) newX = (int)(x - newSignX * remainder);
			else newX = (int)(x + newSignX * (gridWidth - remainder));
		}
		remainder = Math.abs((y - startY) % gridWidth); 
		if(remainder > 0) { // otherwise already on the grid
			if(remainder < gridWidth/2) 
				newY = (int)(y - newSignY * remainder);
			else
				newY = (int)(y + newSignY * (gridWidth - remainder));
		}
        // The same deliveryPoint object is returned by every call, so callers must copy its
        // coordinates before the next gridFit or getNearestFreePoint call.
        deliveryPoint.setLocation(newX,newY);

		return deliveryPoint;
	}
	
	/**
	 * Whether or not there is a state at point x,y with adequate distance to
	 * all other states
	 */
	private final boolean freePoint(int x, int y) {
		double sD = minStateDist;
		double dx = 0;
		double dy = 0;
		
		for (int i = 0; i < statesX.length; i++) {
			if (i != movingStateIndex) {
				if (x > statesX[i]) dx = x - statesX[i];
				else dx = statesX[i] - x;
				if (y > statesY[i]) dy = y - statesY[i];
				else dy = statesY[i] - y;
				// stateDist is laid out as dx * minStateDist + dy, so both offsets must be below
				// minStateDist; any point at least minStateDist away on either axis counts as free
				// without a lookup.
				if ((dx < sD && dy < sD) && (! stateDist[(int)(dx * sD + dy)])) {
					// unfreePoint
					return false;
				}
			}
		}
		// freePoint
		return true;
	}
	
	/** absolute distance between states and labels */	
	final boolean labelStateFreePoint(TransitionLabel l) {
		double sD = componentRenderer.getStateDiameter(0)/2 + labelToStateDist;
		double dx = 0;
		double dy = 0;
 
		for (int i = 0; i < statesX.length; i++) {
			if (l.x > statesX[i]) dx = (int)(l.x - statesX[i]);// convert to int (float)
			else dx = (int)(statesX[i] - l.x);
			if (l.y > statesY[i]) dy = (int)(l.y - statesY[i]);
			else dy = (int)(statesY[i] - l.y);	
			// radDist is built in chooseRenderer and the constructor from the same integer half
			// diameter plus labelToStateDist; sD here is a double, so it must match that size or
			// the index leaves the table.
			if ((dx < sD && dy < sD) && (! radDist[(int)(dx * sD + dy)])) {
				// unfreePoint
				return false;
			}
		}
		// freePoint
		return true;
	}
	
	/** absolute distance between labels and transitions(!) */	
	final boolean labelTransFreePoint(TransitionLabel l) {
		
		for (int i = 0; i < transitions.size(); i++) {
			Transition t = transitions.elementAt(i);
			if (t.label == l) continue;
			if (!(l.fat.from == t.from && l.fat.to == t.to)) { 
				// does my l intersect t - approx., not line-accurate
				if (componentRenderer.getTransitionLabelBounds(l).intersects(componentRenderer.getTransitionLabelBounds(t.label))) return false;
				// does my l intersect t - line-accurate
				else if (l.fat.from != t.from && l.fat.from != t.to && l.fat.to != t.to && l.fat.to != t.from && t.getCurve().intersects(componentRenderer.getTransitionLabelBounds(l))) return false;
			}
		}
		return true;
	}
	
	// state center coordinates, index of the state being moved
	private int movingStateIndex;
	private int statesX[], statesY[];
	/**
	 * Passing null means no state is excluded; drawAll calls it this way so the label checks see
	 * every state.
	 */
	private final void fillStateArray(State s) { 
		statesX = new int[states.size()];
		statesY = new int[states.size()];
		movingStateIndex = -1;		
		State t;
		for (int i = 0; i < states.size(); i++) {
			t = states.elementAt(i);
			if (t == s) {
				movingStateIndex = i;
			}
			statesX[i] = (int)t.getCenterX();
			statesY[i] = (int)t.getCenterY();	
		}				
	}
	
	// e.g. stateDist = fillDistArray(minStateDist, stateDist);
	private boolean[] stateDist = null;// raw, linear adr. array, length = minStateDist²
	/**
	 * Builds a diff*diff table indexed by x * diff + y that is true where x² + y² exceeds diff²,
	 * i.e. outside the circle of radius diff. With diff 70, offset (50, 50) gives 5000 > 4900, so
	 * the point is free.
	 */
	private final boolean[] fillDistArray(int diff, boolean[] oldArray) {
		int xRes = diff;
		int yRes = diff;
		int sD = diff * diff;
		boolean[] newDistArray = new boolean[xRes * yRes];
		for (int x = 0; x < xRes; x++) {
			for (int y = 0; y < yRes; y++) {
				// true where the distance exceeds diff
				newDistArray[x * xRes + y] = (x * x + y * y > sD);
			}
		}
		return newDistArray;
	}
	
	// label-to-state distance lookup
	private boolean[] radDist = null;
	
	
	private double cos[], sin[];
	// lookup tables for angles from 0 to 6.27 in steps of 0.01
	private final void fillCosSinArrays() {
		cos = new double[628];
		sin = new double[628];
                        
		for (int i = 0; i < sin.length; i++) {	
			cos[i] = Math.cos(i/100.0d);
			sin[i] = Math.sin(i/100.0d);
		}
	}
	
	// reused return value of gridFit and getNearestFreePoint
	private Point deliveryPoint = new Point();

	public final void print() {
	}
	
}
