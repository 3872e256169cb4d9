/*
 * A component that paints a single image stretched to its full size with bilinear interpolation.
 * setIcon only swaps the image, so the caller must trigger a repaint to show the new one.
 */
package qnext.external.services.games.go.a.a.d;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

class BoardPart extends JComponent {

    private ImageIcon m_borderIcon;

    public BoardPart(ImageIcon icon) {
        super();
        this.m_borderIcon = icon;
    }

    public ImageIcon getIcon() {
        return m_borderIcon;
    }

    public void setIcon(ImageIcon icon) {
        m_borderIcon = icon;
    }

    /* Here we paint jcomponent with image
	 * 
	 */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // The image is scaled to the component's current width and height on every paint, so it
        // always fills the component whatever its size.
        g.drawImage(m_borderIcon.getImage(), 0, 0, this.getWidth(), this
                .getHeight(), null);
    }
}
