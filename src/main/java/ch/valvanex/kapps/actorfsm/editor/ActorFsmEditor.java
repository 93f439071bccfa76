/*
 * Keeps one SingleActorFsmEditor per actor, all sharing one StateDialog. getContent gathers each
 * editor's machine into a Hashtable keyed by actor; doSave writes it with StateMachineOutputter,
 * create reads it back with StateMachineBuilder, and doSetContent hands each machine to its
 * editor. Copy and paste use the same file format: a copy writes one machine to bytes, and each
 * paste builds a new machine from those bytes.
 */
package ch.valvanex.kapps.actorfsm.editor;

import ch.valvanex.editor.AbstractEditor;
import ch.valvanex.kapps.actorfsm.ActorInterface;
import ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiStateMachine;
import ch.valvanex.kapps.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.valvanex.kapps.actorfsm.editor.io.StateMachineBuilder;
import ch.valvanex.kapps.actorfsm.editor.io.StateMachineOutputter;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.swing.JOptionPane;

/**
 * The program editor of the actors: one SingleActorFsmEditor per actor. Its content is the
 * Hashtable of each actor's FsmGuiStateMachine, saved and read as one program file.
 */
public class ActorFsmEditor extends AbstractEditor {

	protected ActorInterface[] actors;
	protected Hashtable<ActorInterface, SingleActorFsmEditor> editors = new Hashtable<ActorInterface, SingleActorFsmEditor>();
	protected boolean modified;
	/** a copied machine, written as a program file of its actor */
	protected byte[] clipboard;
	protected ActorInterface clipboardActor;
	protected Dimension clipboardSize;

	public ActorFsmEditor(ActorInterface[] actors, ActorFsmEditorUiFactory uiFactory, boolean concurrencyEnabled) {
		this.actors = actors;
		StateDialog stateDialog = new StateDialog(JOptionPane.getRootFrame());
		for (ActorInterface actor : actors) {
			editors.put(actor, new SingleActorFsmEditor(uiFactory, this, actor.getActorType(), stateDialog,
					concurrencyEnabled));
		}
	}

	public SingleActorFsmEditor getSingleActorFsmEditor(ActorInterface actor) {
		return editors.get(actor);
	}

	public void setModified() {
		modified = true;
		// The flag is set before firing, so a listener asking isModified during the event sees
		// true.
		listenerSupport.fireModifiedContent();
	}

	public boolean isModified() {
		return modified;
	}

	protected void resetModified() {
		modified = false;
	}

	public Object getContent() {
		Hashtable<ActorInterface, FsmGuiStateMachine> content = new Hashtable<ActorInterface, FsmGuiStateMachine>();
		for (ActorInterface actor : actors) {
			content.put(actor, editors.get(actor).getFsmGuiStateMachine());
		}
		return content;
	}

	public Object create(InputStream stream) throws Exception {
		return StateMachineBuilder.buildStateMachines(this, stream, actors);
	}

	protected void doSave(OutputStream fout) throws Exception {
		// The first actor's type stands for the whole file, so actors must not be empty or this
		// throws ArrayIndexOutOfBoundsException.
		StateMachineOutputter.outputStateMachine((Hashtable) getContent(), fout, actors[0].getActorType());
	}

	protected void doSetContent(Object content) {
		for (ActorInterface actor : actors) {
			// content must be a Hashtable keyed by these actors, as getContent returns; an actor
			// missing from it gets null.
			editors.get(actor).setStateMachine((FsmGuiStateMachine) ((Hashtable) content).get(actor));
		}
	}

	/** Each actor gets a machine with only the stop state. */
	protected void doNewFile() {
		for (ActorInterface actor : actors) {
			editors.get(actor).setNewStateMachine();
		}
	}

	public void copyToClipboard(FsmGuiStateMachine machine) {
		for (ActorInterface actor : actors) {
			// Compared by identity: only the actor whose editor holds this very machine is copied,
			// and when none does the clipboard stays as it was.
			if (editors.get(actor).getFsmGuiStateMachine() == machine) {
				try {
					Hashtable<ActorInterface, FsmGuiStateMachine> one = new Hashtable<ActorInterface, FsmGuiStateMachine>();
					one.put(actor, machine);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// Written as a file with only this actor, so pasteFromClipboard can read it
					// back with a one-actor array.
					StateMachineOutputter.outputStateMachine(one, out, actor.getActorType());
					clipboard = out.toByteArray();
					clipboardActor = actor;
					// The view size at copy time is what getClipboardFaEditorSize later returns.
					clipboardSize = editors.get(actor).getFsmView().getSize();
				} catch (Exception e) {
					// The checked exception becomes unchecked with the same message and cause.
					throw new IllegalStateException(e.getMessage(), e);
				}
			}
		}
	}

	public boolean canPasteFromClipboard() {
		return clipboard != null;
	}

	/** The size of the copied diagram. */
	public Dimension getClipboardFaEditorSize() {
		return clipboardSize;
	}

	/** A new copy of the copied machine. */
	public FsmGuiStateMachine pasteFromClipboard() {
		try {
			// Call canPasteFromClipboard first: with no copy yet the null bytes make the stream
			// fail, and this throws IllegalStateException.
			return (FsmGuiStateMachine) StateMachineBuilder.buildStateMachines(this,
					new ByteArrayInputStream(clipboard), new ActorInterface[] {clipboardActor}).get(clipboardActor);
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
