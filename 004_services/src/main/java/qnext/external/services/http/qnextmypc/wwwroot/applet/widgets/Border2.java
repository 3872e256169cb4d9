package qnext.external.services.http.qnextmypc.wwwroot.applet.widgets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * An AWT border of a given thickness around margins: type 0 draws nothing, 2 a lowered bevel
 * (a pressed button) and 3 a raised one.
 */
public class Border2
{
	public static final int TYPE_NONE = 0;
	public static final int TYPE_LOWERED = 2;
	public static final int TYPE_RAISED = 3;

	private int type = TYPE_NONE;
	private int thickness = 1;
	private Insets margins = new Insets(0, 0, 0, 0);

	public void setType(int type) {
		this.type = type;
	}

	public void setBorderThickness(int thickness) {
		this.thickness = thickness;
	}

	public void setMargins(int top, int left, int bottom, int right) {
		margins = new Insets(top, left, bottom, right);
	}

	/** The room the border takes on each side: its thickness and its margins. */
	public Insets getInsets() {
		return new Insets(thickness + margins.top, thickness + margins.left,
				thickness + margins.bottom, thickness + margins.right);
	}

	public void paint(Graphics g, Color color, int x, int y, int width, int height) {
		// Any other type, including 1, draws nothing, yet getInsets still reserves the thickness.
		if (type != TYPE_LOWERED && type != TYPE_RAISED)
			return;
		Color light = color.brighter();
		Color dark = color.darker();
		Color topLeft = type == TYPE_RAISED ? light : dark;
		Color bottomRight = type == TYPE_RAISED ? dark : light;
		// Each pass draws one ring a pixel further in; thickness 2 on a 10x10 box at 0,0 draws
		// rings from 0,0 to 9,9 and from 1,1 to 8,8.
		for (int i = 0; i < thickness; i++) {
			g.setColor(topLeft);
			// Top and left take one shade and bottom and right the other; the bottom-right lines
			// are drawn second, so they cover the shared corner pixels.
			g.drawLine(x + i, y + i, x + width - 1 - i, y + i);
			g.drawLine(x + i, y + i, x + i, y + height - 1 - i);
			g.setColor(bottomRight);
			g.drawLine(x + i, y + height - 1 - i, x + width - 1 - i, y + height - 1 - i);
			g.drawLine(x + width - 1 - i, y + i, x + width - 1 - i, y + height - 1 - i);
		}
	}
}
