/*
 * Turns a chat configuration XML string into a ChatSettings object. parseSettings hands this
 * handler and the tagNames table to a Parser. During parsing, characters receives element text,
 * and tokenPath is asked which nested tag path is current. Each recognised path overwrites one
 * field of the shared settings object. The same object is returned on success, or null on a parse
 * failure.
 */
package qnext.external.services.chat;

import com.qnext.sax.Parser;
import com.qnext.sax.SAXHandler;

import java.awt.Color;
import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * This class can be used to parse a chat configuration request. The input
 * layout of the configuration is as follows:
 * <table>
 * <tr><td>&lt;chat&gt;</td></tr>
 * <tr><td>&nbsp;&nbsp;&lt;title&gt;&lt;text&gt;<i>Chat title</i>&lt;/text&gt;&lt;show&gt;[TRUE | FALSE]&lt;/show&gt;&lt;/title&gt;</td></tr>
 * <tr><td>&nbsp;&nbsp;&lt;userlist&gt;&lt;show&gt;[TRUE | FALSE]&lt;/show&gt;&lt;background&gt;&lt;color&gt;#<I>xxxxxx</I>&lt;/color&gt;&lt;/background&gt;&lt;/userlist&gt;</td></tr>
 * <tr><td>&nbsp;&nbsp;&lt;text&gt;&lt;foreground&gt;&lt;color&gt;#<I>xxxxxx</I>&lt;/color&gt;&lt;/foreground&gt;&lt;/text&gt;</td></tr>
 * <tr><td>&nbsp;&nbsp;&lt;background&gt;&lt;color&gt;#<I>xxxxxx</I>&lt;/color&gt;&lt;/background&gt;</td></tr>
 * <tr><td>&lt;/chat&gt;</td></tr></table>
 */
public class ChatConfigParser extends SAXHandler {

	/**
	 * Each constant is an index into tagNames, so both must keep the same order; for example,
	 * TAG_USERLIST is 7 and names "userlist".
	 */
	private static final int TAG_FOREGROUND = 0;
	private static final int TAG_BACKGROUND = 1;
	private static final int TAG_COLOR = 2;
	private static final int TAG_CHAT = 3;
	private static final int TAG_TEXT = 4;
	private static final int TAG_TITLE = 5;
	private static final int TAG_SHOW = 6;
	private static final int TAG_USERLIST = 7;

	private String[] tagNames = new String[] {
		"foreground", "background", "color", "chat", "text", "title", "show", "userlist"
		};

	/**
	 * One instance lives for the whole handler, so a second parseSettings call updates the values
	 * left by the first; fields whose tags are absent keep their defaults.
	 */
	public ChatSettings settings = new ChatSettings();
	protected class ChatSettings {
		public String title = "";
		public boolean showTitle = true;
		public boolean showUserList = true;
		public Color background = new Color(245, 245, 255);
		public Color userListBackground = new Color(245, 245, 255);
		public Color foreground = new Color(0, 0, 0);
	}

	
	public void characters(String line) throws SAXException {
		if (tokenPath(new int[] {TAG_CHAT, TAG_TITLE, TAG_TEXT})) {
			settings.title = line;
		} else if (tokenPath(new int[] {TAG_CHAT, TAG_TITLE, TAG_SHOW})) {
			// Matching ignores case, so "TRUE" or "true" gives true, while any other text, such as
			// "yes", gives false.
			settings.showTitle = line.compareToIgnoreCase("true") == 0;
		} else if (tokenPath(new int[] {TAG_CHAT, TAG_USERLIST, TAG_SHOW})) {
			settings.showUserList = line.compareToIgnoreCase("true") == 0;
		} else if (tokenPath(new int[] {TAG_CHAT, TAG_BACKGROUND, TAG_COLOR})) {
			settings.background = parseEncodedColor(line);
		} else if (tokenPath(new int[] {TAG_CHAT, TAG_USERLIST, TAG_BACKGROUND, TAG_COLOR})) {
			settings.userListBackground = parseEncodedColor(line);
		} else if (tokenPath(new int[] {TAG_CHAT, TAG_TEXT, TAG_FOREGROUND, TAG_COLOR})) {
			settings.foreground = parseEncodedColor(line);
		}

	}
	
	/**
	 * Parses a configuration
	 * 
	 * @param content The XML content
	 * @return a {@link ChatSettings} object or <CODE>null</CODE> if the 
	 * 			content could not be parsed
	 */
	public ChatSettings parseSettings(String content) {
		try {
			// The content is encoded as UTF-8 before parsing. If parsing fails after some fields
			// were set, null is returned, but settings still holds those partial values.
			Parser parser = new Parser(this, tagNames);
			parser.parse(content.getBytes("UTF-8"));
		} catch (SAXException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return settings;
	}
}
