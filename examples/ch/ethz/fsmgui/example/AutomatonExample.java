/*
 * Shows one automaton twice in a frame: an editable view on the left and a 3D read-only view on
 * the right. The automaton is filled before either view is built. The left view is driven by a
 * controller's mouse listener, and the right view only answers right clicks with a viewer popup.
 */
package ch.ethz.fsmgui.example;

import ch.ethz.fsmgui.controller.popups.DefaultViewerPopup;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.GridLayouter;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * An editor of an automaton over 0 and 1 beside a read-only view of the same automaton.
 * Double click adds a state, a drag from a state's border draws a transition, a right click
 * opens the popups.
 */
public class AutomatonExample {

	public static void main(String[] args) {
		// Runs show on the Swing event dispatch thread, where Swing components are meant to be
		// built.
		SwingUtilities.invokeLater(AutomatonExample::show);
	}

	static JFrame show() {
		JFrame frame = new JFrame("State diagram");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		Automaton automaton = new Automaton("even number of 1");
		Automaton.AutomatonState even = automaton.new AutomatonState("even", 60, 60);
		Automaton.AutomatonState odd = automaton.new AutomatonState("odd", 190, 75);
		automaton.addState(even);
		automaton.addState(odd);
		automaton.setStartState(even);
		even.setAccepting(true);
		// The automaton accepts exactly the inputs with an even number of 1s. For example, 101
		// goes even, odd, odd, even and ends accepting.
		even.addTransition('0', even);
		even.addTransition('1', odd);
		odd.addTransition('1', even);
		odd.addTransition('0', odd);

		FSMView editor = new FSMView(automaton);
		AutomatonController controller = new AutomatonController(automaton, editor, frame);
		// The same listener is registered for clicks and for motion, since a drag needs both kinds
		// of events.
		editor.addMouseListener(controller.getMouseInputListener());
		editor.addMouseMotionListener(controller.getMouseInputListener());
		new GridLayouter().layout(editor);

		FSMView viewer = new FSMView(automaton);
		viewer.chooseRenderer("3D");
		// The viewer's controller serves only this popup; the viewer gets none of its mouse
		// handling, so it offers just the right-click menu.
		DefaultViewerPopup viewerPopup = new DefaultViewerPopup(new AutomatonController(automaton, viewer, frame), frame);
		viewer.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					viewerPopup.getPopup(e.getX(), e.getY()).show(viewer, e.getX(), e.getY());
				}
			}
		});

		frame.getContentPane().setLayout(new GridLayout(1, 2, 4, 0));
		frame.getContentPane().add(editor);
		frame.getContentPane().add(viewer);
		frame.getContentPane().setPreferredSize(new Dimension(900, 450));
		frame.pack();
		frame.setVisible(true);
		return frame;
	}
}
