package ch.valvanex.kapps.actorfsm.editor;

import ch.ethz.fsmgui.FSMViewListener;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.State;
import ch.ethz.fsmgui.view.Transition;
import ch.valvanex.interpreter.InterpreterListener;
import ch.valvanex.interpreter.InterpreterListenerAdapter;
import ch.valvanex.interpreter.RunnableInterface;
import ch.valvanex.interpreter.StepableInterpreter;
import ch.valvanex.kapps.actorfsm.ActorFsmListener;
import ch.valvanex.kapps.actorfsm.ActorTypeInterface;
import ch.valvanex.kapps.actorfsm.CommandTypeInterface;
import ch.valvanex.kapps.actorfsm.SensorTypeInterface;
import ch.valvanex.kapps.actorfsm.SingleActorFsmInterpreter;
import ch.valvanex.kapps.actorfsm.StateMachine;
import ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor.ActorGuiFsmController;
import ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor.ActorGuiFsmFactory;
import ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiState;
import ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiStateMachine;
import ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.valvanex.kapps.actorfsm.editor.statetableeditor.StateTableEditor;
import ch.valvanex.util.Configuration;
import ch.valvanex.util.ExceptionActionListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Editor for the state machine of a single actor. The upper part of the
 * split pane holds the buttons for the following actions on states:
 * new, edit, set start state, delete, set barrier state, set critical
 * section state, together with the fsm gui view. The lower part holds
 * the state table editor.
 * This SingleActorFsmEditor uses a MVC architecture.
 *
 */
public class SingleActorFsmEditor extends JSplitPane  {
	protected static final long serialVersionUID = -4429537145153928766L;

	protected static final Border BUTTON_BORDER = BorderFactory.createEmptyBorder(1,1,1,1);
	
	protected static final String ACTION_NEW_STATE = "newState";
	protected static final String ACTION_EDIT_STATE = "editState";
	protected static final String ACTION_SET_START_STATE = "setStartState";
	protected static final String ACTION_DELETE_STATE = "deleteState";
	protected static final String ACTION_SET_BARRIER_STATE = "setBarrierState";
	protected static final String ACTION_SET_CRITICALSECTION_STATE = "setCriticalSectionState";
	
	protected static final int DIVIDER_LOCATION = 180;
	protected static final double DEFAULT_SCALE = 0.8;

	protected ActorFsmEditor fsmEditor;

	protected ActorGuiFsmFactory mvcFactory;
	protected ActorGuiFsmController guiFsmController;
	protected ActorTypeInterface actor;
	protected StateMachine stateMachine;
	protected StateTableEditor stateTableEditor;
	protected SingleActorFsmInterpreter fsmInterpreter;
	protected StateDialog stateDialog;
	
	protected ch.valvanex.kapps.actorfsm.State steSelectedState;  // the current state selected in the state table editor
	protected ch.valvanex.kapps.actorfsm.State faeSelectedState;  // the current state selected in the fsm view editor

	protected JPanel topPanel;

	protected JButton newStateButton;
	protected JButton editStateButton;
	protected JButton setStartStateButton;
	protected JButton deleteStateButton;
	protected AbstractButton setBarrierStateButton;
	protected AbstractButton setCriticalSectionStateButton;

	protected ButtonsListener buttonsListener;
	
	/**
	 * Order matters here: topPanel must exist before setNewStateMachine adds the view to it, and
	 * mvcFactory stays null until that call, so the controller cast below has to come after it.
	 */
	public SingleActorFsmEditor(ActorFsmEditorUiFactory fsmEditorUiFactory,
			                    ActorFsmEditor fsmEditor, 
			                    ActorTypeInterface actor, 
			                    StateDialog stateDialog, 
			                    boolean concurrencyEnabled) {
		super(JSplitPane.VERTICAL_SPLIT);
		
		this.fsmEditor = fsmEditor;
		this.actor = actor;
		this.stateDialog = stateDialog;
		stateTableEditor = new StateTableEditor(fsmEditorUiFactory, actor);
		// tabbedPaneChangeListener is a field initializer, so it is already set here even though
		// it is declared further down; field initializers run before the constructor body.
		stateTableEditor.setChangeListener(tabbedPaneChangeListener);
		
		// Must be created before the buttons, because initializeButton registers it on each one;
		// built later, the buttons would be registered with null.
		buttonsListener = new ButtonsListener();

		newStateButton = createButton("icons/newstate", ACTION_NEW_STATE, "language/$language/actorfsm/editor/tooltips/newstate"); 
		editStateButton = createButton("icons/editstate", ACTION_EDIT_STATE, "language/$language/actorfsm/editor/tooltips/editstate");
		setStartStateButton = createButton("icons/startstate", ACTION_SET_START_STATE, "language/$language/actorfsm/editor/tooltips/startstate");
		deleteStateButton = createButton("icons/deletestate", ACTION_DELETE_STATE, "language/$language/actorfsm/editor/tooltips/delete");

		// Toggle buttons, so their selected look can mirror the barrier and critical section flags
		// of the selected state.
		setBarrierStateButton = new JToggleButton();
		
		initializeButton(
			setBarrierStateButton, "icons/barrierstate", ACTION_SET_BARRIER_STATE, 
			"language/$language/actorfsm/editor/tooltips/barrier");
		setCriticalSectionStateButton = new JToggleButton();
		initializeButton(
			setCriticalSectionStateButton, "icons/criticalsectionstate", ACTION_SET_CRITICALSECTION_STATE, 
			"language/$language/actorfsm/editor/tooltips/criticalsection");

		JPanel stateEditPanel = new JPanel();
		stateEditPanel.setLayout(new BoxLayout(stateEditPanel, BoxLayout.Y_AXIS));
		stateEditPanel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(2,3,2,0),
				BorderFactory.createTitledBorder("")));
		stateEditPanel.add(newStateButton);
		stateEditPanel.add(Box.createVerticalStrut(5));
		stateEditPanel.add(editStateButton);
		stateEditPanel.add(setStartStateButton);
		stateEditPanel.add(deleteStateButton);
		// With concurrency off, the barrier and critical section buttons are still built and
		// updated by updateButtons, just never added to the panel.
		if (concurrencyEnabled) {
			stateEditPanel.add(Box.createVerticalStrut(10));
			stateEditPanel.add(setBarrierStateButton);
			stateEditPanel.add(setCriticalSectionStateButton);
		}
				
		topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout(2,0));
		topPanel.add(stateEditPanel, BorderLayout.WEST);

		setBottomComponent(stateTableEditor);
		setTopComponent(topPanel);
		
		setOneTouchExpandable(true);

		// Creates mvcFactory and the view through setStateMachine; the controller cast two
		// statements below would throw a NullPointerException without it.
		setNewStateMachine();
		updateButtons();
		
		// need the mvcFactory's controller
		((ActorGuiFsmController) (this.mvcFactory.getController())).setConcurrencyEnabled(concurrencyEnabled);
				
		FsmExportWindow.getInstance(); // just instantiate the one and only export window now
		
	}

	// helper for button creation
	protected JButton createButton(String iconName, String actionCommand, String toolTipText) {
		// with tooltip
		JButton button = createButton(iconName, actionCommand);
		button.setToolTipText(Configuration.getInstance().getString(toolTipText));
		return button;
	}
	
	// another helper for button creation
	protected void initializeButton(AbstractButton button,
		                            String iconName, 
		                            String actionCommand,
		                            String toolTipText) {
		// with tooltip
		initializeButton(button, iconName, actionCommand);
		button.setToolTipText(Configuration.getInstance().getString(toolTipText));
	}

	protected JButton createButton(String iconName, String actionCommand) {
		JButton button = new JButton();
		initializeButton(button, iconName, actionCommand);
		return button;
	}

	protected void initializeButton(AbstractButton button, String iconName, String actionCommand) {
		button.setIcon(Configuration.getInstance().getImageIcon(iconName));
		// The disabled icon is looked up under the same name plus "_unselected", e.g.
		// "icons/newstate_unselected".
		button.setDisabledIcon(Configuration.getInstance().getImageIcon(iconName+"_unselected"));
		button.setBorder(BUTTON_BORDER);
		button.setActionCommand(actionCommand);
		button.addActionListener(buttonsListener);
	}
	
	/**
	 * sets a new state machine, which only contains a stop state.
	 */
	public void setNewStateMachine() {
		// Also called from the constructor, before the editor has been laid out.
		StateMachine newStateMachine = new StateMachine();
		ch.valvanex.kapps.actorfsm.State stopState = new ch.valvanex.kapps.actorfsm.State(newStateMachine,
				Configuration.getInstance().getString("language/$language/actorfsm/editor/stopstate"),
				"", new SensorTypeInterface[0]);
		stopState.setFinalState(true);
		newStateMachine.addState(stopState);
		FsmGuiStateMachine fsmGuiStateMachine = new FsmGuiStateMachine(fsmEditor, newStateMachine, new UpdateState());
		setStateMachine(fsmGuiStateMachine);
		setDividerLocation(DIVIDER_LOCATION);
		FSMView fsmView = mvcFactory.getView();
		int width = fsmView.getWidth();
		// The view height is forced to the divider location; the width can still be 0 before
		// layout, and then positioning is skipped.
		fsmView.setSize(width, DIVIDER_LOCATION);
		int height = fsmView.getHeight();
		if (width > 0 && height > 0) {
			fsmView.setTranslation(0,0);
			// place the stop state into the lower right corner, leaving room for its size and border
			int x = width - 40 - 4;
			int y = height - 40 - 4;
			fsmView.setScale(DEFAULT_SCALE);
			fsmView.setStateViewPosition(fsmGuiStateMachine.getGuiState(stopState), x, y);
			fsmView.repaint();
		}
		// Old selections point at states of the replaced machine, so both are cleared.
		steSelectedState = null;
		faeSelectedState = null;
		updateButtons();
	}
	
	/**
	 * returns the fsm view. 
	 */
	public FSMView getFsmView() {
		return mvcFactory.getView();
	}

	/**
	 * sets the SingleActorFsmInterpreter of the actor
	 */
	public void setActorFsmInterpreter(SingleActorFsmInterpreter fsmInterpreter) {
		this.fsmInterpreter = fsmInterpreter;
	}

	/**
	 * gets the StateMachine of the edit view
	 */
	public StateMachine getStateMachine() {
		return stateMachine;
	}
	
	/**
	 * gets the ActorFsmEditor
	 */
	public ActorFsmEditor getActorFsmEditor() {
		return fsmEditor;
	}

	/**
	 * gets the StateTableEditor
	 */
	public StateTableEditor getStateTableEditor() {
		return stateTableEditor;
	}

	/**
	 * gets the FsmGuiStateMachine of the edit view
	 */
	public FsmGuiStateMachine getFsmGuiStateMachine() {
		return (FsmGuiStateMachine)mvcFactory.getModel();
	}
	
	/**
	 * gets the StateDialog
	 */
	public StateDialog getStateDialog() {
		return stateDialog;
	}
	
	/**
	 * gets an InterpreterListenerAdapter, which will be notified on
	 * interpreter run events to update the highlighting 
	 */
	public InterpreterListener getInterpreterListener() {
		return interpreterListener;
	}

	/**
	 * calls the ActorFsmEditor to copy the current fsm to the clipboard.  
	 */
	public void copyToClipboard() {
		fsmEditor.copyToClipboard((FsmGuiStateMachine)mvcFactory.getModel());
	}

	/**
	 * calls the ActorFsmEditor to paste the fsm from the
	 * clipboard into this edit view.
	 */
	public void pasteFromClipboard() {
		if (fsmEditor.canPasteFromClipboard()) {
			// get the data before the actual paste to set the FsmGuiStateMachine accordingly
			Dimension dim = fsmEditor.getClipboardFaEditorSize();
			int height = (int)(dim.getHeight());
			setDividerLocation(height); 
			FSMView view = mvcFactory.getView();
			view.setSize(view.getWidth(), height);
			setStateMachine(fsmEditor.pasteFromClipboard());
		}
	}

	/**
	 * shows the export dialog
	 */
	public void exportStateMachine() {
		FsmExportWindow.getInstance().showExportDialog(this);
	}
	
	/**
	 * returns true when there is actually a fsm in the clipboard
	 */
	public boolean canPasteFromClipboard() {
		return fsmEditor.canPasteFromClipboard();
	}

	/**
	 * sets the FsmGuiStateMachine of the edit view. also calls the
	 * ActorFsmEditor to set the current edit view to modified, since
	 * this is used for loading a state machine and applying it to the
	 * edit view too.
	 */
	public void setStateMachine(FsmGuiStateMachine fsmGuiStateMachine) {
		// Each new machine gets fsmListener, so later changes to it mark the editor modified.
		stateMachine = fsmGuiStateMachine.getStateMachine();
		stateMachine.addActorFsmListener(fsmListener);
		// Only the first call builds the factory, caches the controller, hooks the view listener
		// and adds the view; later calls swap the model inside the same factory.
		if (mvcFactory == null) {
			mvcFactory = new ActorGuiFsmFactory(this, actor, fsmGuiStateMachine);
			guiFsmController = (ActorGuiFsmController) (mvcFactory.getController());
			FSMView view = mvcFactory.getView();
			view.addFSMViewListener(highLightFsmListener);
			topPanel.add(view, BorderLayout.CENTER);
		} else {
			mvcFactory.setStateMachine(fsmGuiStateMachine);
		}
		stateTableEditor.setStateMachine(stateMachine);
		// This also runs for the stop-only machine built in the constructor, so a fresh editor is
		// already marked modified.
		fsmEditor.setModified();
	}
		
	/**
	 * updates the button state according to the current state
	 */
	protected void updateButtons() {
		// Buttons are enabled only for a selected state that is not final, so the stop state
		// cannot be edited, made start, deleted or flagged.
		boolean active = steSelectedState != null && 
		                 !steSelectedState.isFinalState();
		editStateButton.setEnabled(active);
		setStartStateButton.setEnabled(active);
		deleteStateButton.setEnabled(active);
		setBarrierStateButton.setEnabled(active);
		setCriticalSectionStateButton.setEnabled(active);
		// The short-circuit on active keeps a null selection from being dereferenced.
		setBarrierStateButton.setSelected(active && steSelectedState.isBarrierState());
		setCriticalSectionStateButton.setSelected(active && steSelectedState.isCriticalSectionState());
	}

	/**
	 * listener for buttons.
	 */
	protected class ButtonsListener extends ExceptionActionListener {

		/**
		 * called, when a ACTION_NEW_STATE occurs.
		 */
		public void newState(ActionEvent e) {
			mvcFactory.getView().setStateViewPosition(
				guiFsmController.addState(0,0), 44, 44);
		}

		/**
		 * called, when a ACTION_EDIT_STATE occurs.
		 */
		public void editState(ActionEvent e) {
			// Acts on faeSelectedState although enabling follows steSelectedState; the two
			// selection listeners keep them pointing at the same state.
			guiFsmController.executeStateDialog(faeSelectedState);
			FSMView fsmView = mvcFactory.getView(); 
			fsmView.selectState(fsmView.getState(
                getFsmGuiStateMachine().getGuiState(faeSelectedState)),
				true);
		}

		/**
		 * called, when a ACTION_SET_START_STATE occurs.
		 */
		public void setStartState(ActionEvent e) {
			guiFsmController.getFSMEditorOperations().setStartState(
				getFsmGuiStateMachine().getGuiState(faeSelectedState));
			updateButtons();
		}

		/**
		 * called, when a ACTION_DELETE_STATE occurs.
		 */
		public void deleteState(ActionEvent e) {
			guiFsmController.getFSMEditorOperations().deleteState(
				getFsmGuiStateMachine().getGuiState(faeSelectedState));
		}

		/**
		 * called, when a ACTION_SET_BARRIER_STATE occurs.
		 */
		public void setBarrierState(ActionEvent e) {
			// Barrier and critical section are shown as exclusive: toggling one deselects the
			// other button.
			faeSelectedState.setBarrierState(!faeSelectedState.isBarrierState());
			setCriticalSectionStateButton.setSelected(false);
		}

		/**
		 * called, when a ACTION_SET_CRITICALSECTION_STATE occurs.
		 */
		public void setCriticalSectionState(ActionEvent e) {
			faeSelectedState.setCriticalSectionState(!faeSelectedState.isCriticalSectionState());
			setBarrierStateButton.setSelected(false);
		}
	}

	/**
	 * listener for changes in the state table editor.
	 * synchronizes the selected state between the fsm gui view and the state table. 
	 */
	protected ChangeListener tabbedPaneChangeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			
			steSelectedState = stateTableEditor.getSelectedState();
			
			FSMView fsmView = mvcFactory.getController().getView();
			State oldSelectedState = fsmView.getSelectedState();
			if (oldSelectedState != null) {
				// remove current selection
				fsmView.selectState(oldSelectedState, false);
				// faeSelectedState is taken from the view selection just cleared, so the check
				// below compares against what the view was showing.
				faeSelectedState = ((FsmGuiState) oldSelectedState.model).getState();
			} else {
				faeSelectedState = null;
			}
			// The table's state is selected in the view again, also when it is the one just
			// cleared; a null table selection leaves the view without a selection.
			if (steSelectedState != null) {
				// state selected in state table editor
				FsmGuiStateMachine fsmGuiStateMachine = 
					(FsmGuiStateMachine) mvcFactory.getModel();
				FsmGuiState fsmGuiState = fsmGuiStateMachine.getGuiState(steSelectedState);
				if(fsmGuiState != null) {
					State guiState = fsmView.getState(fsmGuiState);
					// Set before selectState so that, if the view reports the selection back
					// through highLightFsmListener, both fields already match and the table is not
					// set again.
					faeSelectedState = steSelectedState;
					fsmView.selectState(guiState, true);
					fsmView.repaint();
				}
			}
			updateButtons();
		}
	};

	/**
	 * listener for state selection in the fsm gui view.
	 */
	protected FSMViewListener highLightFsmListener = new FSMViewListener() {
		public void stateSelected(State state) {
			// A null state means nothing is selected in the view, which then clears the table
			// selection too.
			faeSelectedState = null;
			if (state != null) {
				faeSelectedState = ((FsmGuiState) state.model).getState();
			}
			// This guard stops the view and table listeners from re-triggering each other.
			if (faeSelectedState != steSelectedState) {
				// new state selected in fsm gui view 
				steSelectedState = faeSelectedState;
				stateTableEditor.setSelectedState(steSelectedState);
			}
			updateButtons();
		}
		public void transitionSelected(Transition trans) {}
		public void stateHighlighted(State state) {}
		public void transitionHighlighted(Transition trans) {}
		public void stateMarked(State state) {}
		public void transitionMarked(Transition trans) {}
	};

	/**
	 * ActorFsmListener implementation.
	 * marks the edit view as modified on changes of the state machine.
	 */
	protected ActorFsmListener fsmListener = new ActorFsmListener() {
		// Every model change marks the editor modified; concurrencyStatusChanged is the only event
		// that does not.
		public void setStartState(ch.valvanex.kapps.actorfsm.State oldStartState) {
			fsmEditor.setModified();
		}
		public void setStartStateNull(StateMachine fsm) {
			fsmEditor.setModified();
		}
		public void setBarrierState() {
			fsmEditor.setModified();
		}
		public void setCriticalSectionState() {
			fsmEditor.setModified();
		}
		public void concurrencyStatusChanged() {
		}
		public void setFinalState(ch.valvanex.kapps.actorfsm.State state) {
			fsmEditor.setModified();
		}
		public void setDescription(ch.valvanex.kapps.actorfsm.State state) {
			fsmEditor.setModified();
		}
		public void setName(ch.valvanex.kapps.actorfsm.State state, String newName) {
			fsmEditor.setModified();
		}
		public void setSensors(ch.valvanex.kapps.actorfsm.State state) {
			fsmEditor.setModified();
		}
		public void stateMachineClear(StateMachine fsm) {
			fsmEditor.setModified();
		}
		public void stateAdded(ch.valvanex.kapps.actorfsm.State state) {
			fsmEditor.setModified();
		}
		public void stateRemoved(ch.valvanex.kapps.actorfsm.State state, ch.valvanex.kapps.actorfsm.State newStartState) {
			fsmEditor.setModified();
		}
		public void transitionAdded(ch.valvanex.kapps.actorfsm.Transition trans) {
			fsmEditor.setModified();
		}
		public void transitionRemoved(ch.valvanex.kapps.actorfsm.Transition trans, int id) {
			fsmEditor.setModified();
		}
		public void transitionInputChanged(ch.valvanex.kapps.actorfsm.Transition trans, SensorTypeInterface input, int index) {
			fsmEditor.setModified();
		}
		public void transitionToChanged(ch.valvanex.kapps.actorfsm.Transition trans, ch.valvanex.kapps.actorfsm.State newToState) {
			fsmEditor.setModified();
		}
		public void transitionCommandAdded(ch.valvanex.kapps.actorfsm.Transition trans, int id) {
			fsmEditor.setModified();
		}
		public void transitionCommandRemoved(ch.valvanex.kapps.actorfsm.Transition trans, CommandTypeInterface tc, int index) {
			fsmEditor.setModified();
		}
		public void transitionCommandsSet(ch.valvanex.kapps.actorfsm.Transition trans) {
			fsmEditor.setModified();
		}
	};

	/**
	 * interpreter listener used to update the highlighting 
	 * during runtime.
	 */
	protected InterpreterListener interpreterListener = new InterpreterListenerAdapter() {
		public void gotReady(RunnableInterface itp) {
			// Highlights the start state with no transition and -1 as command index; nothing is
			// highlighted when there is no start state.
			if (stateMachine.getStartState() != null) {
				stateTableEditor.highlight(stateMachine.getStartState(), null, -1);
			}
		}
		public void playing(RunnableInterface itp) {
			// itp must be a StepableInterpreter whose stepper is a SingleActorFsmInterpreter,
			// otherwise this cast throws; it is re-read on every event so highlight() uses the
			// running stepper.
			SingleActorFsmEditor.this.fsmInterpreter = 
				(SingleActorFsmInterpreter)(((StepableInterpreter) itp).getStepper());
			highlight();
		}
		public void beginCompositeStep(RunnableInterface itp) {
			SingleActorFsmEditor.this.fsmInterpreter = 
				(SingleActorFsmInterpreter)(((StepableInterpreter) itp).getStepper());
			highlight();
		}
		public void stepped(RunnableInterface itp) {
			SingleActorFsmEditor.this.fsmInterpreter = 
				(SingleActorFsmInterpreter)(((StepableInterpreter) itp).getStepper());
			highlight();
		}
		public void endCompositeStep(RunnableInterface itp) {
			SingleActorFsmEditor.this.fsmInterpreter = 
				(SingleActorFsmInterpreter)(((StepableInterpreter) itp).getStepper());
			highlight();
		}
		public void stopped(RunnableInterface itp) {
			// A null state, null transition and -1 index clear the highlighting.
			stateTableEditor.highlight(null, null, -1);
		}
		public void errorStop(RunnableInterface itp) {
			stateTableEditor.highlight(null, null, -1);
		}
		
		protected void highlight() {
			stateTableEditor.highlight(
					fsmInterpreter.getCurrentState(),
					fsmInterpreter.getCurrentTransition(), 
					fsmInterpreter.getCurrentCommandIndex());
			// getCurrentState() must not be null here. On a final state the view selection moves
			// to it, but only when the view already had a selection.
			if (fsmInterpreter.getCurrentState().isFinalState()) {
				FSMView fsmView = mvcFactory.getController().getView();
				State oldSelectedState = fsmView.getSelectedState();
				if (oldSelectedState != null) {
					fsmView.selectState(oldSelectedState, false);
					FsmGuiStateMachine fsmGuiStateMachine = 
							(FsmGuiStateMachine) mvcFactory.getModel();
					FsmGuiState fsmGuiState = fsmGuiStateMachine.getGuiState(
							fsmInterpreter.getCurrentState());
					State guiState = fsmView.getState(fsmGuiState);
					fsmView.selectState(guiState, true);
					fsmView.repaint();
				}
			}
		}
	};
	
}
