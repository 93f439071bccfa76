/*
 * Applies edits to the finite-state-machine model and records each one as an EditorAction of undo
 * and redo events, so it can be reverted and replayed. Edit methods build the action and read the
 * old value before changing anything, then push it with addUndoEditorAction, which also empties
 * the redo stack. Transition edits collect many paired events in one action through the private
 * helpers, so a single undo reverts them together. undo and redo move actions between the two
 * stacks. Marking only notifies the view and is never recorded.
 */
package ch.ethz.fsmgui.controller;

import ch.ethz.fsmgui.EditorAction;
import ch.ethz.fsmgui.FSMEvent;
import ch.ethz.fsmgui.model.Alphabet;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.State;
import ch.ethz.fsmgui.view.Transition;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

public class FSMEditorOperations {
	FSMModelInterface model;
	FSMView view;

	/**
	 * The top of each stack is the latest action; undo takes from undoList and redo from redoList.
	 */
	Stack<EditorAction>		undoList = new Stack<EditorAction>();
	Stack<EditorAction> 	redoList = new Stack<EditorAction>();
	
	public FSMEditorOperations(FSMModelInterface model, FSMView view){
		this.model = model;
		this.view = view;
	}
	public void setModel(FSMModelInterface model){
		this.model = model;
	}
	public void addState(FSMStateInterface state){
		EditorAction editorAction = new EditorAction(model,
				FSMEvent.createDeleteStateEvent(state), 
				FSMEvent.createAddStateEvent(state));
		model.addState(state);
		addUndoEditorAction(editorAction);
	}
	/**
	 * Works like addState but also makes the state the start state within the same action; undo
	 * also sets the start state to null.
	 */
	public void addStartState(FSMStateInterface state){
		EditorAction editorAction = new EditorAction(model,
				FSMEvent.createDeleteStateEvent(state), 
				FSMEvent.createAddStateEvent(state)); 
		model.addState(state);
		editorAction.addRedoEvent(FSMEvent.createSetStartStateEvent(state));
		editorAction.addUndoEvent(FSMEvent.createSetStartStateEvent(null));
		model.setStartState(state);
		addUndoEditorAction(editorAction);
	}
	public void deleteState(FSMStateInterface state){
		// Undo events are gathered while the state and its transitions still exist; the model
		// changes only at the end, after the action is pushed.
		EditorAction editorAction = new EditorAction(model);
		// Recorded first, so undo sets the start state last, once the state is back.
		if(model.getStartState()==state)
			editorAction.addUndoEvent(FSMEvent.createSetStartStateEvent(state));
		Iterator<FSMStateInterface> iter = model.getAllStates().iterator();
		while(iter.hasNext()){
			FSMStateInterface itState = iter.next();
			// A null input set means the state has no outgoing transitions to record.
			Set s = itState.getInputs();
			if(null!=s){
				Iterator<Character> innerIter = s.iterator();
				while(innerIter.hasNext()){
					Character input = innerIter.next();
					Set<FSMStateInterface> nextStates = itState.getNextStateSet(input);
					Iterator<FSMStateInterface> nextStatesIter = nextStates.iterator();
					while(nextStatesIter.hasNext()){
						FSMStateInterface nextState = nextStatesIter.next();
						// Records transitions into and out of the deleted state, and a self-loop
						// only once per input. Example: deleting B with A-a->B, B-b->C and C-c->A
						// records re-adding A-a->B and B-b->C, but not C-c->A.
						if(nextState==state||itState==state)
							editorAction.addUndoEvent(FSMEvent.createAddTransitionEvent(itState, nextState, input));
					}
				}
			}
		}
		editorAction.addUndoEvent(FSMEvent.createAddStateEvent(state));
		editorAction.addRedoEvent(FSMEvent.createDeleteStateEvent(state));
		addUndoEditorAction(editorAction);
		model.removeState(state);
	}
	public void setStateAccepting(FSMStateInterface state, boolean accepting){
		// Undo restores the flag the state has before the change.
		addUndoEditorAction(new EditorAction(model,
				FSMEvent.createSetAcceptingEvent(state,state.isAccepting()), 
				FSMEvent.createSetAcceptingEvent(state,accepting))); 
		state.setAccepting(accepting);
	}
	public void setStateLabel(FSMStateInterface state, String label){
		addUndoEditorAction(new EditorAction(model,
				FSMEvent.createSetStateLabelEvent(state,state.getLabel()), 
				FSMEvent.createSetStateLabelEvent(state,label)));
		state.setLabel(label);
	}
	public void setStartState(FSMStateInterface state){
		addUndoEditorAction(new EditorAction(model,
				FSMEvent.createSetStartStateEvent(model.getStartState()),
				FSMEvent.createSetStartStateEvent(state)));
		model.setStartState(state);
	}
	/**
	 * Records the deletion as redo and the re-adding as undo in the shared action, then removes
	 * the transition from the source state; callers push the action once, after all calls.
	 */
	private void deleteTransition(EditorAction editorAction, FSMStateInterface from, FSMStateInterface to, Object input){
		editorAction.addRedoEvent(FSMEvent.createDeleteTransitionEvent(from, to, input));
		editorAction.addUndoEvent(FSMEvent.createAddTransitionEvent(from, to, input));
		from.removeTransition(input, to);
	}
	/**
	 * Mirror of the deletion helper: redo adds, undo deletes, then the source state gets the
	 * transition.
	 */
	private void addTransition(EditorAction editorAction, FSMStateInterface from, FSMStateInterface to, Object input){
		editorAction.addRedoEvent(FSMEvent.createAddTransitionEvent(from, to, input));
		editorAction.addUndoEvent(FSMEvent.createDeleteTransitionEvent(from, to, input));
		from.addTransition(input, to);
	}
	public void addTransition(FSMStateInterface from, FSMStateInterface to, Object input){
		EditorAction editorAction= new EditorAction(model);
		addTransition(editorAction, from, to, input);
		addUndoEditorAction(editorAction);
	}
	public void deleteTransition(FSMStateInterface from, FSMStateInterface to, Object input) {
		EditorAction editorAction= new EditorAction(model);
		deleteTransition(editorAction, from, to, input);
		addUndoEditorAction(editorAction);
	}
	/**
	 * Removes every transition leaving from on this input, whatever its target, as one undoable
	 * action.
	 */
	public void deleteTransitions(FSMStateInterface from, Object input){
		EditorAction editorAction= new EditorAction(model);		
		Set<FSMStateInterface> nextSet = from.getNextStateSet(input);
		Iterator<FSMStateInterface> nextSetIter = nextSet.iterator();
		while(nextSetIter.hasNext()){
			FSMStateInterface nextState = nextSetIter.next();
			deleteTransition(editorAction, from, nextState, input);
		}
		addUndoEditorAction(editorAction);
	}
	/** operation from, to, label */
	public void changeTransition(Transition transition, State fromState, State toState){
		// Moves each input of the view edge from source->fromState to source->toState; a null
		// toState only deletes them. Example: dragging A's edge labelled a,b from B onto C, when
		// A->C already carries c, records re-adding c, deletes A-a->B and A-b->B, then adds A-a->C
		// and A-b->C.
		EditorAction editorAction = new EditorAction(model);
		if(toState!=null){
			Transition oldTransition = view.getTransition(transition.from.model, toState.model);
			if(null!=oldTransition){
				for(int i=0; i<oldTransition.label.number(); i++){
					editorAction.addUndoEvent(FSMEvent.createAddTransitionEvent(oldTransition.from.model, oldTransition.to.model, oldTransition.label.getInput(i)));
				}
			}
		}
		for(int i=0; i<transition.label.number();i++){
			deleteTransition(editorAction, transition.from.model, fromState.model, transition.label.getInput(i));
		}
		if(null!=toState){
			for(int i=0;i<transition.label.number();i++){
				// Epsilon inputs are dropped when the edge is bent back onto its own source, so no
				// epsilon self-loop is made; other inputs may loop.
				if((transition.from!=toState) || !Alphabet.EPSILON.equals(transition.label.getInput(i)))
					addTransition(editorAction, transition.from.model, toState.model, transition.label.getInput(i));
			}
		}
		addUndoEditorAction(editorAction);
	}
	public void setTransitionInput(Transition transition, Object[] inputs){
		// Replaces the inputs of an existing edge in one action; a null edge or input array does
		// nothing.
		if((transition!=null)&&(inputs!=null)){
			EditorAction editorAction = new EditorAction(model);
			// An edge with no inputs goes to addTransitionInput, which records its own action.
			if(transition.label.number()<1)
				addTransitionInput(transition, inputs);
			else{
				Object mark = transition.mark;
				// The count is taken before deleting, and each pass deletes the label's first
				// input.
				int numberOfInputs = transition.label.number();
				for(int i=0; i < numberOfInputs; i++){
					deleteTransition(editorAction, transition.from.model, transition.to.model, transition.label.getInput(0));
				}
	
				for(int i=0;i<inputs.length;i++){
					addTransition(editorAction, transition.from.model, transition.to.model, inputs[i]);
				}
				addUndoEditorAction(editorAction);
				// The edited edge is looked up again in the view between the same view states and
				// gets back the mark saved before the edit.
				Transition changedTransition = view.getTransition(transition.from, transition.to);
				if(changedTransition != null)
					changedTransition.mark = mark;
			}
		}
	}
	public void addTransitionInput(Transition transition, Object[] inputs){
		if((transition!=null)&&(inputs!=null)){
			EditorAction editorAction = new EditorAction(model);
			for(int i=0;i<inputs.length;i++){
				addTransition(editorAction, transition.from.model, transition.to.model, inputs[i]);
			}
			addUndoEditorAction(editorAction);
		}
	}
	/** operation from, to, label; types of vector elements: fromState, toState, char*/
	public void addTransitions(Vector multipleTransitions){
		// Reads the vector as triples of source state, target state and Character input. For
		// example, [A, B, 'a', A, C, 'b'] adds A-a->B and A-b->C in one action. A size not
		// divisible by three makes elementAt throw on the last partial triple.
		if(multipleTransitions != null){
			EditorAction editorAction = new EditorAction(model);
			int length = multipleTransitions.size();
			for(int i=0; i<length; i+=3){
				addTransition(editorAction, (FSMStateInterface)multipleTransitions.elementAt(i),
						(FSMStateInterface)multipleTransitions.elementAt(i + 1),
						(Character)multipleTransitions.elementAt(i + 2));
			}
			addUndoEditorAction(editorAction);
		}
	}
	public void setFAName(String name){
		// The current name is read first, so undo restores it.
		addUndoEditorAction(new EditorAction(model,
				FSMEvent.createSetFSMNameEvent(model.getName()),
				FSMEvent.createSetFSMNameEvent(name)));
		model.setName(name);
	}	
	public void clear(){
		// The undo event is built from model.getAllStates() before model.clear() runs; the action
		// is pushed afterwards.
		EditorAction eA = new EditorAction(model,
				FSMEvent.createResetModelEvent(model.getAllStates()),
				FSMEvent.createClearAllEvent()); 
		model.clear();
		addUndoEditorAction(eA);
	}
	/** marks a state with "mark" */
	public void markState(FSMStateInterface state, Object mark){
		// Marks go straight to the view as a one-entry table keyed by the state.
		Hashtable obj = new Hashtable();
		obj.put(state, mark);
		view.notify(FSMEvent.createMarkEvent(obj));
	}
	/** marks a transition with "mark" */
	public void markTransition(FSMStateInterface fromState, FSMStateInterface toState, Object mark){
		Hashtable obj = new Hashtable();
		// A transition is keyed by a new two-element array holding its source and target states.
		obj.put(new Object[]{fromState, toState}, mark);
		view.notify(FSMEvent.createMarkEvent(obj));
	}
	public void undo(){
		// Pushes the action's redo counterpart before popping and reverting it. After addState
		// then undo, undoList is empty and redoList holds one action. An empty stack only prints a
		// message.
		if(!undoList.empty()){
			redoList.push(undoList.peek().getRedoEditorAction());
			undoList.pop().undo();
		}
		else
			System.out.println("nothing to undo");
	}
	public void redo(){
		if(!redoList.empty()){
			// Pushes straight onto undoList rather than through addUndoEditorAction, so the
			// remaining redo actions survive.
			undoList.push(redoList.peek().getRedoEditorAction());
			redoList.pop().undo();
		}
		else
			System.out.println("nothing to redo");
	}
	public void addUndoEditorAction(EditorAction editorAction){
		undoList.push(editorAction);
		// A new edit discards the redo history, which no longer follows from the current model.
		redoList.clear();
	}
	/**
	 * Lets callers tell whether undo() would only print its message; redoListEmpty does the same
	 * for redo().
	 */
	public boolean undoListEmpty(){
		return undoList.empty();
	}
	public boolean redoListEmpty(){
		return redoList.empty();
	}
}
