/*
 * Runs a Logo script from a text editor on its own thread while a Swing panel redraws the turtle
 * world. Run reads the editor text and hands it to the program on a new thread, unless the last
 * run is still alive. Stop sets a volatile flag and asks the program to stop, and the flag keeps
 * an error from a stopped run out of a dialog. A timer repaints the panel every 40 ms, so the
 * drawing follows the world as the script changes it, and closing the window stops both the timer
 * and the script.
 */
package ch.valvanex.kapps.logoturtleide;

import ch.valvanex.editor.AbstractEditor;
import ch.valvanex.editor.DocumentToEditorListenerAdapter;
import ch.valvanex.editor.EditorIoToolbar;
import ch.valvanex.editor.EditorToolbarUiFactory;
import ch.valvanex.kapps.abstractscriptide.ScriptException;
import ch.valvanex.kapps.abstractturtleide.Turtle;
import ch.valvanex.kapps.abstractturtleide.TurtleWorld;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Line2D;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The Logo turtle program: a script editor with its file toolbar, Run and Stop, and the turtle
 * world the script draws in. PRINT writes to standard output.
 */
public class LogoTurtleIde extends JFrame {

	private static final long serialVersionUID = 1L;

	private ScriptEditor editor = new ScriptEditor();
	private LogoTurtleProgram program = new LogoTurtleProgram();
	/**
	 * The thread of the last run; run checks whether it is still alive, so only one script runs at
	 * a time.
	 */
	private Thread runner;
	/**
	 * Volatile because stop sets it on the event thread while the runner thread reads it.
	 */
	private volatile boolean stopped;

	public LogoTurtleIde() {
		super("Logo turtle");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		EditorIoToolbar toolbar = new EditorIoToolbar(editor, new EditorToolbarUiFactory("logo", "Logo scripts"), "logo");
		JButton runButton = new JButton("Run");
		runButton.addActionListener(e -> run());
		JButton stopButton = new JButton("Stop");
		stopButton.addActionListener(e -> stop());
		JPanel top = new JPanel();
		top.add(toolbar);
		top.add(runButton);
		top.add(stopButton);

		TurtlePanel turtlePanel = new TurtlePanel(program.getTurtleWorld());
		// 40 ms gives 25 repaints a second; the panel polls the world because the script changes
		// it on another thread.
		Timer repaintTimer = new Timer(40, e -> turtlePanel.repaint());
		repaintTimer.start();
		// Closing the window ends the program: the repaints and a running script stop.
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				repaintTimer.stop();
				stop();
			}
		});
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				new JScrollPane(editor.textPane), turtlePanel);
		split.setDividerLocation(300);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		setSize(900, 600);
	}

	/** Runs the editor's script in its own thread; an error is shown to the user. */
	public void run() {
		if (runner != null && runner.isAlive()) {
			return;
		}
		stopped = false;
		// The text is read here on the calling thread, before the runner starts, so edits made
		// during the run do not reach it.
		String script = (String) editor.getContent();
		runner = new Thread(() -> {
			try {
				program.execute(script);
			} catch (ScriptException e) {
				// An error that ends a run after Stop was pressed is not shown.
				if (!stopped) {
					// The dialog is posted to the event thread because this code runs on the
					// runner thread.
					SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this,
							e.getMessage(), "Logo", JOptionPane.ERROR_MESSAGE));
				}
			}
		});
		runner.start();
	}

	public void stop() {
		// The flag is set before the program is stopped, so an error thrown once the program stops
		// already finds it set.
		stopped = true;
		program.stop();
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> new LogoTurtleIde().setVisible(true));
	}

	/** The script in a text pane, saved and loaded as text. */
	static class ScriptEditor extends AbstractEditor {

		/**
		 * Package visible so the frame can put the pane into its split pane.
		 */
		JTextPane textPane = new JTextPane();
		/**
		 * Tracks whether the document changed since the last reset; isModified and resetModified
		 * both ask it.
		 */
		DocumentToEditorListenerAdapter documentListener = new DocumentToEditorListenerAdapter(listenerSupport);

		ScriptEditor() {
			textPane.getDocument().addDocumentListener(documentListener);
		}

		public boolean isModified() {
			return documentListener.isModified();
		}

		public Object getContent() {
			return textPane.getText();
		}

		/**
		 * Reads the whole stream as UTF-8, the same encoding doSave writes, so a saved script
		 * loads back unchanged.
		 */
		public Object create(InputStream stream) throws Exception {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}

		protected void doSave(OutputStream fout) throws Exception {
			fout.write(textPane.getText().getBytes(StandardCharsets.UTF_8));
		}

		protected void doSetContent(Object content) {
			textPane.setText((String) content);
		}

		protected void doNewFile() {
			textPane.setText("");
		}

		protected void resetModified() {
			documentListener.resetModified();
		}
	}

	/** Paints the lines of the world and each turtle as a triangle, the origin in the middle. */
	static class TurtlePanel extends JPanel {

		private static final long serialVersionUID = 1L;
		private TurtleWorld world;

		TurtlePanel(TurtleWorld world) {
			this.world = world;
			setBackground(Color.white);
			setPreferredSize(new Dimension(500, 500));
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g.create();
			// Moves the origin to the panel's center, so world point 0,0 is drawn at 250,250 in a
			// 500 by 500 panel.
			g2.translate(getWidth() / 2, getHeight() / 2);
			g2.setColor(Color.black);
			for (Line2D line : world.getLines()) {
				g2.draw(line);
			}
			g2.setColor(new Color(0, 128, 0));
			for (Turtle turtle : world.getTurtles()) {
				// Each turtle draws on its own copy of the graphics, so its translation and
				// rotation do not carry over to the next turtle.
				Graphics2D t = (Graphics2D) g2.create();
				t.translate(turtle.getX(), turtle.getY());
				// The heading is in degrees; a positive angle turns clockwise on screen because y
				// grows downward.
				t.rotate(Math.toRadians(turtle.getHeading()));
				// The triangle's tip is at 0,-10, so at heading 0 the turtle points up the screen.
				t.fillPolygon(new int[] {0, -6, 6}, new int[] {-10, 6, 6}, 3);
				t.dispose();
			}
			g2.dispose();
		}
	}
}
