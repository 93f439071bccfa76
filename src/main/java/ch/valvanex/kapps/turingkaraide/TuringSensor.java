/*
 * Builds a sensor whose symbol TuringKara compares with the one under the actor, along with a
 * small icon drawn once in the constructor.
 */
package ch.valvanex.kapps.turingkaraide;

import ch.valvanex.kapps.actorfsm.SensorTypeInterface;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * A sensor that is true when its symbol lies under the actor; the symbol "" stands for a field
 * without symbol. Its icon shows the symbol.
 */
public class TuringSensor implements SensorTypeInterface {

	private static final int ICON_SIZE = 20;

	private String identifier, name, description, symbol;
	private ImageIcon icon;

	public TuringSensor(String identifier, String name, String description, String symbol) {
		this.identifier = identifier;
		this.name = name;
		this.description = description;
		this.symbol = symbol;
		BufferedImage image = new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.black);
		if (symbol.isEmpty()) {
			// A field without symbol is shown as a dashed square, two pixels on and two off,
			// spanning 4 to 15 in the 20-pixel icon.
			g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] {2, 2}, 0));
			g.drawRect(4, 4, ICON_SIZE - 9, ICON_SIZE - 9);
		} else {
			g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 16));
			int width = g.getFontMetrics().stringWidth(symbol);
			// Centers the symbol across the icon from its measured width; 15 is the baseline.
			g.drawString(symbol, (ICON_SIZE - width) / 2, 15);
		}
		g.dispose();
		icon = new ImageIcon(image);
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public Object getAttribute(String attribute) {
		// Only "paramString" is known: it gives the symbol, "" for a field without symbol, and any
		// other attribute gives null.
		return "paramString".equals(attribute) ? symbol : null;
	}

	public String toString() {
		return name;
	}
}
