/*
 * One shared instance, made lazily under a lock, keeps one file chooser that starts in the working
 * directory and shows PNG files. showExportDialog asks for a file and adds the extension when
 * needed; export paints the view into an RGB image of the view's size and writes it with ImageIO,
 * and any failure is shown in an error dialog.
 */
package ch.valvanex.kapps.actorfsm.editor;

import ch.ethz.fsmgui.view.FSMView;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Saves the diagram of a program editor as a PNG image in a file the user picks.
 */
public class FsmExportWindow {

	private static FsmExportWindow instance;
	private JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));

	private FsmExportWindow() {
		chooser.setFileFilter(new FileNameExtensionFilter("PNG images (*.png)", "png"));
	}

	public static synchronized FsmExportWindow getInstance() {
		if (instance == null) {
			instance = new FsmExportWindow();
		}
		return instance;
	}

	public void showExportDialog(SingleActorFsmEditor editor) {
		if (chooser.showSaveDialog(editor) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		// The check ignores case, so picture.PNG stays as it is while picture becomes picture.png.
		if (!file.getName().toLowerCase().endsWith(".png")) {
			file = new File(file.getPath() + ".png");
		}
		try {
			export(editor.getFsmView(), file);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(editor, e.getMessage(), "Export", JOptionPane.ERROR_MESSAGE);
		}
	}

	void export(FSMView view, File file) throws Exception {
		// Math.max keeps each side at least 1, since BufferedImage rejects a zero size, as a view
		// with no size yet would give.
		BufferedImage image = new BufferedImage(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		view.paint(g);
		g.dispose();
		ImageIO.write(image, "png", file);
	}
}
