/*
 * Builds the window that edits a Turing world and the state machine of its actor, and runs the
 * machine on the world. One interpreter drives a run: it is made on the first Run or Step from the
 * world's actor and the current machine, and dropped when it stops or fails, so the next run
 * starts from the current world and program. Editing the world by mouse, loading a world, and
 * loading, creating or pasting a program all stop the current run first, and each step marks the
 * world modified and repaints it.
 */
package ch.valvanex.kapps.turingkaraide;

import ch.valvanex.editor.AbstractEditor;
import ch.valvanex.editor.EditorInterface;
import ch.valvanex.editor.EditorIoToolbar;
import ch.valvanex.editor.EditorListenerAdapter;
import ch.valvanex.editor.EditorToolbarUiFactory;
import ch.valvanex.interpreter.InterpreterListenerAdapter;
import ch.valvanex.interpreter.RunnableInterface;
import ch.valvanex.interpreter.StepableInterpreter;
import ch.valvanex.kapps.actorfsm.ActorInterface;
import ch.valvanex.kapps.actorfsm.SingleActorFsmInterpreter;
import ch.valvanex.kapps.actorfsm.editor.ActorFsmEditor;
import ch.valvanex.kapps.actorfsm.editor.SingleActorFsmEditor;
import ch.valvanex.kapps.turingkaraide.statetableeditor.TuringKaraActorFsmEditorUiFactory;
import ch.valvanex.kapps.turingkaraide.worldio.TuringKaraWorldBuilder;
import ch.valvanex.kapps.turingkaraide.worldio.TuringKaraWorldOutputter;
import ch.valvanex.kapps.world.World;
import ch.valvanex.kapps.world.WorldField;
import ch.valvanex.kapps.world.WorldObjectInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * The Turing program: the world with its file toolbar, the program editor of the actor with its
 * file toolbar, and Run, Step and Stop, which run the program on the world.
 */
public class TuringKaraIde extends JFrame {

	private static final long serialVersionUID = 1L;
	private static final int PAUSE_MILLIS = 300;

	/**
	 * A template actor: the program editor is built for it, and each new world gets a clone of it.
	 */
	private TuringKara kara = new TuringKara();
	private WorldEditor worldEditor = new WorldEditor();
	private ActorFsmEditor programEditor = new ActorFsmEditor(new ActorInterface[] {kara},
			new TuringKaraActorFsmEditorUiFactory(), false);
	/**
	 * The editor of this one actor's machine; the interpreter takes its machine, and it follows
	 * the run through its interpreter listener.
	 */
	private SingleActorFsmEditor singleEditor = programEditor.getSingleActorFsmEditor(kara);
	/**
	 * Null when no run is set up; the interpreter method creates it and the stop listeners set it
	 * back to null.
	 */
	private StepableInterpreter interpreter;

	public TuringKaraIde() {
		super("Turing machine");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		worldEditor.newFile();
		programEditor.newFile();
		// A new, loaded or reloaded program ends the run of the one before.
		programEditor.addEditorListener(new EditorListenerAdapter() {
			public void loadedContent(EditorInterface e) {
				stopRun();
			}
			public void newContent(EditorInterface e) {
				stopRun();
			}
		});

		JPanel worldSide = new JPanel(new BorderLayout());
		worldSide.add(new EditorIoToolbar(worldEditor, new EditorToolbarUiFactory("xml", "Worlds"), "xml"), BorderLayout.NORTH);
		worldSide.add(worldEditor.panel, BorderLayout.CENTER);
		JPanel run = new JPanel();
		// Run and Step share the interpreter method, so a Step after a stopped run builds a new
		// interpreter, while a Step during a run uses the running one.
		run.add(button("Run", () -> interpreter().play()));
		run.add(button("Step", () -> interpreter().step()));
		run.add(button("Stop", this::stopRun));
		worldSide.add(run, BorderLayout.SOUTH);

		JPanel programSide = new JPanel(new BorderLayout());
		JPanel programTools = new JPanel();
		programTools.add(new EditorIoToolbar(programEditor, new EditorToolbarUiFactory("xml", "Programs"), "xml"));
		programTools.add(button("Copy", singleEditor::copyToClipboard));
		programTools.add(button("Paste", () -> {
			// The run is stopped only when the clipboard holds something to paste; the paste is
			// tried either way.
			if (singleEditor.canPasteFromClipboard()) stopRun();
			singleEditor.pasteFromClipboard();
		}));
		programTools.add(button("Export", singleEditor::exportStateMachine));
		programSide.add(programTools, BorderLayout.NORTH);
		programSide.add(singleEditor, BorderLayout.CENTER);

		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, worldSide, programSide));
		setSize(1200, 700);
	}

	private static JButton button(String text, Runnable action) {
		JButton button = new JButton(text);
		button.addActionListener(e -> action.run());
		return button;
	}

	private void stopRun() {
		if (interpreter != null) interpreter.stop();
	}

	/** The interpreter of the current run, or a new one for the world's actor and the program. */
	private StepableInterpreter interpreter() {
		if (interpreter == null) {
			World world = worldEditor.world;
			// The interpreter gets the actor found in the world by actor(), not the template kara,
			// together with the machine as it is now.
			SingleActorFsmInterpreter stepper = new SingleActorFsmInterpreter(worldEditor.actor(), singleEditor.getStateMachine(), world);
			singleEditor.setActorFsmInterpreter(stepper);
			interpreter = new StepableInterpreter(stepper, PAUSE_MILLIS);
			interpreter.addInterpreterListener(singleEditor.getInterpreterListener());
			interpreter.addInterpreterListener(new InterpreterListenerAdapter() {
				public void stepped(RunnableInterface itp) {
					// A step changes the world, so after each one the world is marked modified and
					// repainted.
					worldEditor.setModified();
				}
				public void stopped(RunnableInterface itp) {
					// Both the normal and the error stop clear the field, so the next Run or Step
					// builds a fresh interpreter.
					interpreter = null;
				}
				public void errorStop(RunnableInterface itp) {
					interpreter = null;
					JOptionPane.showMessageDialog(TuringKaraIde.this, itp.getErrorMessage(), "Run", JOptionPane.ERROR_MESSAGE);
				}
			});
		}
		return interpreter;
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> new TuringKaraIde().setVisible(true));
	}

	/**
	 * The world, read and written as world files, and painted as a grid. A click on a field puts
	 * the next symbol there (none, 0, 1, #, none), a right click moves the actor there.
	 */
	class WorldEditor extends AbstractEditor {

		/**
		 * A new world is 10 by 3 fields, and each field is painted 36 pixels wide and high.
		 */
		static final int SIZE_X = 10, SIZE_Y = 3, CELL = 36;
		World world;
		boolean modified;

		JPanel panel = new JPanel() {
			private static final long serialVersionUID = 1L;

			public Dimension getPreferredSize() {
				// One pixel more than the fields cover keeps the grid's last line inside: 10
				// fields of 36 give 361 by 109.
				return new Dimension(world.getSizeX() * CELL + 1, world.getSizeY() * CELL + 1);
			}

			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
				for (int x = 0; x < world.getSizeX(); x++) {
					for (int y = 0; y < world.getSizeY(); y++) {
						g.setColor(Color.lightGray);
						g.drawRect(x * CELL, y * CELL, CELL, CELL);
						for (WorldObjectInterface object : world.getField(x, y).getStack()) {
							if (object instanceof TuringObject) {
								g.setColor(Color.black);
								g.drawString(((TuringObject) object).getLetter(), x * CELL + 12, y * CELL + 25);
							} else if (object instanceof TuringKara) {
								g.setColor(Color.red);
								// The actor is a red square 2 pixels inside its field, with a dot
								// that shows its direction.
								g.drawRect(x * CELL + 2, y * CELL + 2, CELL - 4, CELL - 4);
								int[][] tip = {{CELL / 2, 4}, {4, CELL / 2}, {CELL / 2, CELL - 4}, {CELL - 4, CELL / 2}};
								// floorMod keeps the index between 0 and 3 even for a negative
								// direction: 0 puts the dot at the top, 1 left, 2 bottom, 3 right,
								// and -1 counts as 3.
								int[] at = tip[Math.floorMod(((TuringKara) object).getDirection(), 4)];
								g.fillOval(x * CELL + at[0] - 3, y * CELL + at[1] - 3, 6, 6);
							}
						}
					}
				}
			}
		};

		WorldEditor() {
			panel.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// Integer division finds the field: a click at 100,50 lands on field 2,1, and
					// clicks past the grid fail coordinateOk and are ignored.
					int x = e.getX() / CELL, y = e.getY() / CELL;
					if (!world.coordinateOk(x, y)) return;
					// Any change by mouse stops the run first, so no interpreter keeps stepping
					// while the world is edited.
					stopRun();
					if (SwingUtilities.isRightMouseButton(e)) {
						TuringKara actor = actor();
						if (actor == null) return;
						WorldField field = world.findObject(actor);
						world.removeObjectAt(actor, field.getX(), field.getY());
						world.putObjectAt(actor, x, y);
					} else {
						String old = "";
						for (WorldObjectInterface object : world.getField(x, y).getStack()) {
							if (object instanceof TuringObject) old = ((TuringObject) object).getLetter();
						}
						// The old symbol is removed first because a field has a single symbol
						// place; after # nothing is put back, so the field ends empty.
						if (!old.isEmpty()) world.removeObjectAt(TuringObject.getInstance(old), x, y);
						String next = old.isEmpty() ? "0" : old.equals("0") ? "1" : old.equals("1") ? "#" : "";
						if (!next.isEmpty()) world.putObjectAt(TuringObject.getInstance(next), x, y);
					}
					setModified();
				}
			});
		}

		/** The actor of the world, or null. */
		TuringKara actor() {
			// Only fields holding an object are searched, and the first actor found is returned.
			for (WorldField field : world.getObjectFieldsVector()) {
				for (WorldObjectInterface object : field.getStack()) {
					if (object instanceof TuringKara) return (TuringKara) object;
				}
			}
			return null;
		}

		void setModified() {
			modified = true;
			panel.repaint();
			// Listeners of the editor learn of both run steps and mouse edits through this call.
			listenerSupport.fireModifiedContent();
		}

		public boolean isModified() {
			return modified;
		}

		protected void resetModified() {
			modified = false;
		}

		public Object getContent() {
			return world;
		}

		public Object create(InputStream stream) throws Exception {
			return TuringKaraWorldBuilder.getInstance().buildWorld(stream);
		}

		protected void doSave(OutputStream fout) throws Exception {
			TuringKaraWorldOutputter.getInstance().outputWorld(world, fout);
		}

		protected void doSetContent(Object content) {
			// The run is stopped before the world is swapped, so no run goes on with the world it
			// was built on.
			stopRun();
			world = (World) content;
			// revalidate is needed because a loaded world may differ in size, which changes the
			// panel's preferred size.
			panel.revalidate();
			panel.repaint();
		}

		/** An empty world with the actor on 0,0. */
		protected void doNewFile() {
			World empty = new World(SIZE_X, SIZE_Y);
			// A clone, so the template actor itself is not placed in the world.
			empty.putObjectAt((TuringKara) kara.clone(), 0, 0);
			doSetContent(empty);
		}
	}
}
