/*
 * Carries the viewer's side of the remote-desktop protocol over a secure channel. The constructor
 * sends the plain SESSION line on the raw socket, runs the client security handshake, and keeps
 * the secured streams in is and os. The RFB handshake (version, auth scheme, client init, server
 * init) follows, and readServerInit sets the framebuffer size and the inNormalProtocol flag that
 * DesktopCanvas relies on. Each write method builds one whole message in a buffer and hands it to
 * os in a single write. Read methods consume a message body after its type byte. close and closed
 * share a flag under the object's lock.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.cache;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import qnext.external.services.http.qnextmypc.wwwroot.applet.QNextMyPCViewer;
import qnext.external.services.http.qnextmypc.wwwroot.applet.d.b.transport.SecureSocket;
import qnext.external.services.http.qnextmypc.wwwroot.applet.d.b.transport.SecurityException;

/**
 * The viewer's side of the remote-desktop protocol (the messages of RFB 3.3 and the server's
 * system messages) over the secure channel. The connection opens with the line
 * "SESSION sessionID destinationID" that hands it to the session's web application.
 */
public class Connection
{
	public static final int MSG_FRAMEBUFFER_UPDATE = 0;
	public static final int MSG_BELL = 2;
	public static final int MSG_SERVER_CUT_TEXT = 3;
	public static final int MSG_SYSTEM = 5;
	public static final int MSG_SHARING = 6;

	public static final int ENCODING_RAW = 0;

	public DataInputStream is;
	public OutputStream os;
	public int serverMajor, serverMinor;
	/**
	 * Set by readServerInit and cleared by close; DesktopCanvas sends input only while it is true.
	 */
	public boolean inNormalProtocol = false;
	public String desktopName;
	public int framebufferWidth, framebufferHeight;

	private final QNextMyPCViewer viewer;
	private final Socket sock;
	private boolean closed = false;

	public Connection(QNextMyPCViewer viewer, Socket sock) throws IOException
	{
		this.viewer = viewer;
		this.sock = sock;
		// Written in plain on the raw socket before the security handshake, so it is read before
		// encryption starts.
		sock.getOutputStream().write(("SESSION " + viewer.getSSID() + " " + viewer.getDNID() + "\n").getBytes("ISO-8859-1"));
		SecureSocket secure = new SecureSocket(sock);
		try
		{
			secure.initilizeSecurity(SecureSocket.CLIENT_MODE);
		}
		catch (SecurityException e)
		{
			// A handshake failure surfaces as an IOException carrying the same message.
			throw new IOException(e.getMessage());
		}
		is = new DataInputStream(secure.getInputStream());
		os = secure.getOutputStream();
	}

	public void readVersionMsg() throws IOException
	{
		byte[] b = new byte[12];
		is.readFully(b);
		String version = new String(b, "ISO-8859-1");
		// The 12 bytes must read "RFB xxx.yyy\n"; for example, "RFB 003.008\n" gives major 3 and
		// minor 8.
		if (!version.startsWith("RFB ") || version.charAt(7) != '.' || version.charAt(11) != '\n')
			throw new IOException("Not a MyPC server");
		serverMajor = Integer.parseInt(version.substring(4, 7));
		serverMinor = Integer.parseInt(version.substring(8, 11));
	}

	public void writeVersionMsg() throws IOException
	{
		// The reply is 3.3 whatever version the server sent.
		os.write("RFB 003.003\n".getBytes("ISO-8859-1"));
	}

	/** The server's authentication scheme; scheme 0 carries the reason of a refused connection. */
	public int readAuthScheme() throws IOException
	{
		int scheme = is.readInt();
		// Scheme 0 is followed by a length-prefixed reason, which becomes the exception message.
		if (scheme == 0)
			throw new IOException(readString());
		return scheme;
	}

	public void writeClientInit() throws IOException
	{
		// The shared flag byte is 1 only when panel options exist and ask to share the desktop.
		boolean shared = viewer.GetPanelOptions() != null && viewer.GetPanelOptions().shareDesktop;
		os.write(shared ? 1 : 0);
	}

	public void readServerInit() throws IOException
	{
		framebufferWidth = is.readUnsignedShort();
		framebufferHeight = is.readUnsignedShort();
		// The server's 16-byte pixel format is skipped; DesktopCanvas replaces it with
		// writeSetPixelFormat.
		is.readFully(new byte[16]);
		desktopName = readString();
		inNormalProtocol = true;
	}

	public int readServerMessageType() throws IOException
	{
		return is.readUnsignedByte();
	}

	public int readSysMsg() throws IOException
	{
		return is.readInt();
	}

	/** Reads the rest of a server cut text message. */
	public String readServerCutText() throws IOException
	{
		// Three padding bytes follow the type byte, then the length-prefixed text.
		is.readFully(new byte[3]);
		return readString();
	}

	/** 8 or 32 bits a pixel: 8 is BGR233, 32 is little-endian RGB in the low three bytes. */
	public void writeSetPixelFormat(int bytesPerPixel) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		// Message type 0 and three padding bytes, then 16 bytes of pixel format, for 20 bytes in
		// all.
		out.write(new byte[] { 0, 0, 0, 0 });
		boolean truecolour = bytesPerPixel == 4;
		out.writeByte(bytesPerPixel * 8);
		out.writeByte(truecolour ? 24 : 8);
		out.writeByte(0); // little endian
		out.writeByte(1); // true colour
		// At 8 bits, red has max 7 at shift 0, green 7 at shift 3 and blue 3 at shift 6, matching
		// pixel8. At 32 bits, each colour has max 255 at shifts 16, 8 and 0, matching pixel32.
		out.writeShort(truecolour ? 255 : 7);
		out.writeShort(truecolour ? 255 : 7);
		out.writeShort(truecolour ? 255 : 3);
		out.writeByte(truecolour ? 16 : 0);
		out.writeByte(truecolour ? 8 : 3);
		out.writeByte(truecolour ? 0 : 6);
		out.write(new byte[3]);
		os.write(buf.toByteArray());
	}

	public void writeSetEncodings(int[] encodings) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeByte(2);
		out.writeByte(0);
		// The count is the array length, so an empty array sends a count of 0 and nothing after
		// it.
		out.writeShort(encodings.length);
		for (int i = 0; i < encodings.length; i++)
			out.writeInt(encodings[i]);
		os.write(buf.toByteArray());
	}

	public void writeFramebufferUpdateRequest(int x, int y, int w, int h, boolean incremental) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeByte(3);
		out.writeByte(incremental ? 1 : 0);
		// writeShort keeps only the low 16 bits of each value.
		out.writeShort(x);
		out.writeShort(y);
		out.writeShort(w);
		out.writeShort(h);
		os.write(buf.toByteArray());
	}

	public void writeKeyEvent(int keysym, boolean down) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeByte(4);
		out.writeByte(down ? 1 : 0);
		out.writeShort(0);
		out.writeInt(keysym);
		os.write(buf.toByteArray());
	}

	public void writePointerEvent(int x, int y, int buttonMask) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeByte(5);
		out.writeByte(buttonMask);
		out.writeShort(x);
		out.writeShort(y);
		os.write(buf.toByteArray());
	}

	public void writeClientCutText(String text) throws IOException
	{
		// Characters outside Latin-1 become '?' in getBytes, before the length is taken.
		byte[] b = text.getBytes("ISO-8859-1");
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeByte(6);
		out.write(new byte[3]);
		out.writeInt(b.length);
		out.write(b);
		os.write(buf.toByteArray());
	}

	public synchronized void close()
	{
		// Both flags are cleared before the socket closes and close errors are ignored, so a
		// second call does no harm.
		closed = true;
		inNormalProtocol = false;
		try
		{
			sock.close();
		}
		catch (IOException e)
		{
		}
	}

	public synchronized boolean closed()
	{
		return closed;
	}

	private String readString() throws IOException
	{
		// A 4-byte length, then that many Latin-1 bytes.
		byte[] b = new byte[is.readInt()];
		is.readFully(b);
		return new String(b, "ISO-8859-1");
	}
}
