/*
 * Runs the viewer's side of a remote desktop session once the handshake is done.
 * processNormalProtocol sets the pixel format and encodings and asks for the whole screen. It then
 * loops over server messages until the Connection is closed. Each framebuffer update is decoded
 * row by row into the desktop image and repainted, and requestNextUpdate then sends any changed
 * options along with the next request. Key and mouse listeners turn AWT events into key and
 * pointer messages on the AWT thread, using the same Connection, and drop them while canControl is
 * false. The image size is taken from the Connection's framebuffer size, so readServerInit must
 * run before the constructor.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import qnext.external.services.http.qnextmypc.wwwroot.applet.cache.Connection;
import qnext.external.services.http.qnextmypc.wwwroot.applet.data.EncodingSchemas;
import qnext.external.services.http.qnextmypc.wwwroot.applet.data.QnextMyPcMessageCatalog;
import qnext.external.services.http.qnextmypc.wwwroot.applet.widgets.ItemListener;

/**
 * Shows the remote desktop: reads the server's messages, draws the rectangles of each frame
 * update, asks for the next one with the options of the button bar, and sends the keyboard and
 * the mouse unless the session is view-only.
 */
public class DesktopCanvas extends Canvas implements ItemListener, KeyListener, MouseListener, MouseMotionListener
{
	private final QNextMyPCViewer viewer;
	private final Connection rfb;
	private BufferedImage desktop;
	/**
	 * Set from the panel options at start and again on a colour change; 4 selects 32-bit pixels,
	 * and any other value is decoded as one byte per pixel.
	 */
	private int bytesPerPixel;

	public DesktopCanvas(QNextMyPCViewer viewer) throws IOException
	{
		this.viewer = viewer;
		this.rfb = viewer.rfb;
		desktop = new BufferedImage(rfb.framebufferWidth, rfb.framebufferHeight, BufferedImage.TYPE_INT_RGB);
		setSize(rfb.framebufferWidth, rfb.framebufferHeight);
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		// Keeps Tab and Shift+Tab as key events for the remote side instead of letting them move
		// the AWT focus.
		setFocusTraversalKeysEnabled(false);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(rfb.framebufferWidth, rfb.framebufferHeight);
	}

	/**
	 * Skips AWT's default clearing of the area before paint, since the image covers the whole
	 * canvas anyway.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		g.drawImage(desktop, 0, 0, null);
	}

	/** Runs the protocol until the connection ends. */
	public void processNormalProtocol() throws IOException, ProtocolException
	{
		// The same options object is kept for the whole loop; requestNextUpdate reads its change
		// flags after each update.
		EncodingSchemas options = viewer.GetPanelOptions();
		bytesPerPixel = options.getBytesPerPixel();
		rfb.writeSetPixelFormat(bytesPerPixel);
		rfb.writeSetEncodings(options.getEncodings());
		// The first request is not incremental, so the server sends the whole screen to fill the
		// blank image.
		rfb.writeFramebufferUpdateRequest(0, 0, rfb.framebufferWidth, rfb.framebufferHeight, false);
		while (!rfb.closed())
		{
			int type = rfb.readServerMessageType();
			switch (type)
			{
				case Connection.MSG_FRAMEBUFFER_UPDATE:
					readFramebufferUpdate();
					requestNextUpdate(options);
					break;
				case Connection.MSG_BELL:
					Toolkit.getDefaultToolkit().beep();
					break;
				case Connection.MSG_SERVER_CUT_TEXT:
					viewer.clipboard.setCutText(rfb.readServerCutText());
					break;
				case Connection.MSG_SYSTEM:
					// System message ids of 1 or less let the loop go on; a larger id ends it with
					// a ProtocolException carrying that id.
					int id = rfb.readSysMsg();
					if (id > 1)
						throw new ProtocolException(id);
					break;
				case Connection.MSG_SHARING:
					// Two bytes follow: the sharing type, then the view-only flag that canControl
					// checks. The task bar is told whether the type is 1 and whether control is
					// allowed.
					viewer.sharingType = rfb.is.readByte();
					viewer.viewOnly = rfb.is.readByte();
					viewer.showTaskBar(viewer.sharingType == 1, viewer.viewOnly == 0);
					break;
				default:
					throw new ProtocolException(QnextMyPcMessageCatalog.ID_WLS_C_IERR_UNKNOWN_PROTO_MSG);
			}
		}
	}

	private void readFramebufferUpdate() throws IOException, ProtocolException
	{
		// Padding byte after the message type, then the rectangle count.
		rfb.is.readUnsignedByte();
		int rects = rfb.is.readUnsignedShort();
		for (int r = 0; r < rects; r++)
		{
			int x = rfb.is.readUnsignedShort();
			int y = rfb.is.readUnsignedShort();
			int w = rfb.is.readUnsignedShort();
			int h = rfb.is.readUnsignedShort();
			if (rfb.is.readInt() != Connection.ENCODING_RAW)
				throw new ProtocolException(QnextMyPcMessageCatalog.ID_WLS_C_IERR_UNKNOWN_ENCODING);
			// Rejects a rectangle that reaches past the image before any pixel is read. For
			// example, x 1000 with w 100 on a 1024-wide desktop is refused, which keeps setRGB
			// inside the image.
			if (x + w > desktop.getWidth() || y + h > desktop.getHeight())
				throw new ProtocolException(QnextMyPcMessageCatalog.ID_WLS_C_IERR_INCORRECT_PROTO_PARAM);
			// Holds one row's bytes at a time: a 100-pixel row is 400 bytes at 32 bits and 100
			// bytes at 8.
			byte[] row = new byte[w * bytesPerPixel];
			int[] rgb = new int[w];
			for (int j = 0; j < h; j++)
			{
				rfb.is.readFully(row);
				for (int i = 0; i < w; i++)
					rgb[i] = bytesPerPixel == 4 ? pixel32(row, i * 4) : pixel8(row[i]);
				desktop.setRGB(x, y + j, w, 1, rgb, 0, w);
			}
			repaint(x, y, w, h);
		}
	}

	private static int pixel32(byte[] b, int at)
	{
		// Little-endian 32-bit pixel as set by writeSetPixelFormat: byte 0 is blue, 1 green, 2
		// red, and byte 3 is ignored. Bytes 0x10, 0x20, 0x30 give 0x302010.
		return ((b[at + 2] & 0xFF) << 16) | ((b[at + 1] & 0xFF) << 8) | (b[at] & 0xFF);
	}

	/** BGR233: red in bits 0-2, green in 3-5, blue in 6-7. */
	private static int pixel8(byte p)
	{
		// Each field is scaled to 0..255, so 0x49 (fields 1, 1, 1) gives red 36, green 36 and blue
		// 85. Masking after the shift keeps a negative byte's sign bits out.
		int r = (p & 7) * 255 / 7;
		int g = ((p >> 3) & 7) * 255 / 7;
		int b = ((p >> 6) & 3) * 255 / 3;
		return (r << 16) | (g << 8) | b;
	}

	/** Applies what the button bar changed, then asks for the next update. */
	private void requestNextUpdate(EncodingSchemas options) throws IOException
	{
		// A refresh asked for from the button bar, or a new pixel format, makes the next request
		// non-incremental so the whole screen is resent.
		boolean full = options.refreshUpdate;
		if (options.isColorChaned())
		{
			bytesPerPixel = options.getBytesPerPixel();
			rfb.writeSetPixelFormat(bytesPerPixel);
			full = true;
		}
		if (options.isEncodersChaned())
			rfb.writeSetEncodings(options.getEncodings());
		// The flags are cleared before the request goes out, so the same change is not sent again
		// after the next update.
		options.clearFlags();
		options.refreshUpdate = false;
		rfb.writeFramebufferUpdateRequest(0, 0, rfb.framebufferWidth, rfb.framebufferHeight, !full);
	}

	/** A task bar item names a shared window; the desktop is shown whole, so it only takes the focus. */
	public void actionPerformed(long windowId)
	{
		requestFocus();
	}

	public void ClennUp()
	{
		removeKeyListener(this);
		removeMouseListener(this);
		removeMouseMotionListener(this);
		desktop.flush();
	}

	/**
	 * Input goes out only when the session is not view-only and the Connection is both in normal
	 * protocol and open.
	 */
	private boolean canControl()
	{
		return viewer.viewOnly == 0 && rfb.inNormalProtocol && !rfb.closed();
	}

	private void sendKey(KeyEvent e, boolean down)
	{
		int keysym = keysym(e);
		// Keys with no keysym, and any key while control is off, return here without being
		// consumed.
		if (keysym == 0 || !canControl())
			return;
		try
		{
			rfb.writeKeyEvent(keysym, down);
		}
		catch (IOException ex)
		{
			ErrorLog.printStack(ex);
		}
		// Reached, and the event consumed, even when the write failed and was logged.
		e.consume();
	}

	/** The X keysym of a key: Latin-1 characters stand for themselves. */
	static int keysym(KeyEvent e)
	{
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_BACK_SPACE: return 0xff08;
			case KeyEvent.VK_TAB: return 0xff09;
			case KeyEvent.VK_ENTER: return 0xff0d;
			case KeyEvent.VK_ESCAPE: return 0xff1b;
			case KeyEvent.VK_DELETE: return 0xffff;
			case KeyEvent.VK_HOME: return 0xff50;
			case KeyEvent.VK_LEFT: return 0xff51;
			case KeyEvent.VK_UP: return 0xff52;
			case KeyEvent.VK_RIGHT: return 0xff53;
			case KeyEvent.VK_DOWN: return 0xff54;
			case KeyEvent.VK_PAGE_UP: return 0xff55;
			case KeyEvent.VK_PAGE_DOWN: return 0xff56;
			case KeyEvent.VK_END: return 0xff57;
			case KeyEvent.VK_INSERT: return 0xff63;
			case KeyEvent.VK_SHIFT: return 0xffe1;
			case KeyEvent.VK_CONTROL: return 0xffe3;
			case KeyEvent.VK_ALT: return 0xffe9;
		}
		if (e.getKeyCode() >= KeyEvent.VK_F1 && e.getKeyCode() <= KeyEvent.VK_F12)
			return 0xffbe + e.getKeyCode() - KeyEvent.VK_F1;
		char c = e.getKeyChar();
		// Characters beyond Latin-1 and keys with no character give 0, which sendKey drops.
		if (c == KeyEvent.CHAR_UNDEFINED || c >= 256)
			return 0;
		if (c < 32 && (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0)
			return c + 96;
		return c;
	}

	private void sendPointer(MouseEvent e)
	{
		if (!canControl())
			return;
		int mask = 0;
		int mods = e.getModifiersEx();
		// Buttons 1 to 3 become mask bits 1, 2 and 4, so left and right held together give 5.
		if ((mods & InputEvent.BUTTON1_DOWN_MASK) != 0)
			mask |= 1;
		if ((mods & InputEvent.BUTTON2_DOWN_MASK) != 0)
			mask |= 2;
		if ((mods & InputEvent.BUTTON3_DOWN_MASK) != 0)
			mask |= 4;
		try
		{
			// A drag past the left or top edge gives negative coordinates, which are clamped to 0.
			rfb.writePointerEvent(Math.max(0, e.getX()), Math.max(0, e.getY()), mask);
		}
		catch (IOException ex)
		{
			ErrorLog.printStack(ex);
		}
	}

	public void keyPressed(KeyEvent e) { sendKey(e, true); }
	public void keyReleased(KeyEvent e) { sendKey(e, false); }
	/**
	 * Characters are already sent from keyPressed and keyReleased, so typed events are only
	 * consumed.
	 */
	public void keyTyped(KeyEvent e) { e.consume(); }
	/**
	 * A press gives the canvas the focus, so later keys reach keyPressed.
	 */
	public void mousePressed(MouseEvent e) { requestFocus(); sendPointer(e); }
	public void mouseReleased(MouseEvent e) { sendPointer(e); }
	public void mouseClicked(MouseEvent e) { }
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }
	public void mouseDragged(MouseEvent e) { sendPointer(e); }
	public void mouseMoved(MouseEvent e) { sendPointer(e); }
}
