/*
 * Shows a skinned properties dialog for one media item and fills its rows from that item's
 * Property map. setMedia and setClientSkinLayout must both be called before onInit or
 * updateProperties run, because those methods dereference the property and skin fields without
 * null checks. onInit registers a thread-safe updater on the property, so each later property
 * update re-runs updateProperties and refreshes every row, the format icon and the label. Hiding
 * the dialog unregisters that updater. Disposing it removes the component listener before the base
 * class disposes.
 */
package qnext.external.services.jukebox.client.gui.properties;

import com.qnext.skin.SkinException;
import com.qnext.utility.Toolbox;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Date;

import javax.swing.ImageIcon;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.interf.ThreadSafePropertyUpdater;
import qnext.external.services.common.gui.d.PropertiesDialog;
import qnext.external.services.common.gui.skin.SkinGuiParams;
import qnext.external.services.jukebox.common.c.a.JbSkinLocale;
import qnext.external.services.jukebox.common.f.a.Media;

public class KJBPropertiesDialog extends PropertiesDialog {
	// regular constructor
	public KJBPropertiesDialog(SkinGuiParams skin) throws SkinException {
		super(skin);
		
		// add component listener
		componentListener = new PropertiesComponentListener();
		// This listener is what detaches the property updater when the dialog is hidden. Without
		// it, a hidden dialog would keep refreshing on every property change.
		addComponentListener(componentListener);
	}
	// initialize properties object
	public void setMedia(Media aMedia) {
		// Only the item's Property is kept, not the Media itself, so all later reads go through
		// this map.
		property = aMedia.getProperty();
	}
	public void setClientSkinLayout(qnext.external.services.jukebox.client.gui.c.JukeboxSkin aClientSkinLayout) {
		clientSkinLayout = aClientSkinLayout;
	}
	// event handlers
	protected void onInit() {
		// initialize update property listener
		property.addUpdatePropertyListener(updatePropertyListener);
	}
	// core functionality
	protected void updateProperties() {
		// update "Title" property
		String title = property.get("Title");
		// Title is passed on even when it is null, while Artist, Album, Genre and Length below are
		// skipped when absent.
		updateProperty(getStringResource(JbSkinLocale.IDS_JB_CLNT_COLUMN_TITLE), title);
		// update "Artist" property
		String artist = property.get("Artist");
		if (null != artist) {
			updateProperty(getStringResource(JbSkinLocale.IDS_JB_CLNT_COLUMN_ARTIST), artist);
		}
		// update "Album" property
		String album = property.get("Album");
		if (null != album) {
			updateProperty(getStringResource(JbSkinLocale.IDS_JB_CLNT_COLUMN_ALBUM), album);
		}
		// update "Genre" property
		String genre = property.get("Genre");
		if (null != genre) {
			updateProperty(getStringResource(JbSkinLocale.IDS_JB_CLNT_COLUMN_GENRE), genre);
		}
		// update "Length" property
		String length = property.get("Duration");
		if (null != length) {
			updateProperty(getStringResource(JbSkinLocale.IDS_JB_CLNT_COLUMN_LENGTH), length);
		}
		// update "Date Modified" property
		long dateModified = property.getAsLong("DateModified");
		// A DateModified of 0 is treated as unknown and shown as an empty string. Any other value
		// is rendered with Date.toString in the default time zone.
		String strDate = 0L != dateModified ? (new Date(dateModified)).toString() : "";
		updateProperty("Date Modified", strDate);
		// update "File Size" property
		long fileSize = property.getAsLong("Size [Bytes]");
		String strSize = getFileSize(fileSize);
		updateProperty("File Size", strSize);
		// initialize image icon
		String encoding = property.get("Encoding");
		if (null != encoding) {
			ImageIcon icon = null;
			// The match ignores case and looks for "ogg" anywhere in the encoding, so "Vorbis/OGG"
			// gets the Ogg icon. Every other encoding, not only MP3, gets the MP3 icon. A null
			// icon leaves the current image unchanged.
			if (-1 != encoding.toLowerCase().indexOf("ogg")) {
				// Ogg have been selected
				icon = clientSkinLayout.getExtOggIcon();
			}
			else {
				// Mp3 have been selected
				icon = clientSkinLayout.getExtMp3Icon();
			}
			if (null != icon) {
				propertiesSkinLayout.getImage().setIcon(icon);
			}
		}
		// update dialog title
		String filename = property.get("Name");
		// The file name goes into the smart label, which acts as the dialog's heading text.
		smartLabel.setText(filename);
		// repaint dialog components
		getSkinContentPane().resizeComponents();
	}
	// redefined a_2 methods
	public void updateSize() {
		// perform nothing
	}
	public void showDialog() {
		// show dialog
		setVisible(true);
	}
	// class private methods
	private String getFileSize(long aFileSize) {
		// stting suffixes
		String firstSuffix = " bytes";
		String secondSuffix = " KB";	// kilobytes
		String thirdSuffix = " MB";		// megabytes
		// Scaling and rounding are left to Toolbox.bytesToDisplay; this method only supplies the
		// three unit suffixes.
		return Toolbox.bytesToDisplay(aFileSize, firstSuffix, secondSuffix, thirdSuffix);
	}
	// private members
	private Property property;
	private qnext.external.services.jukebox.client.gui.c.JukeboxSkin clientSkinLayout;
	private PropertiesComponentListener componentListener;
	// property update listener
	private ThreadSafePropertyUpdater updatePropertyListener = new ThreadSafePropertyUpdater() {
		// The property calls this on each update, and it rebuilds all rows rather than only the
		// one that changed.
		public void doUpdateProperty(Object aParam) {
			updateProperties();
		}
	};
	// private classes
	private class PropertiesComponentListener implements ComponentListener {
		public void componentHidden(ComponentEvent e) {
			// After this runs the dialog stops tracking the property until something registers the
			// updater again.
			property.removeUpdatePropertyListener(updatePropertyListener);
		}
		public void componentMoved(ComponentEvent e) {
		}
		public void componentResized(ComponentEvent e) {
		}
		public void componentShown(ComponentEvent e) {
		}
	}
	// redefined a_2 methods
	protected void doDisposeInSwingThread() {
		// remove property component listener
		if (null != componentListener) {
			// Removing the listener before disposing means a hide event fired during disposal no
			// longer reaches the property.
			removeComponentListener(componentListener);
		}
		super.doDisposeInSwingThread();
	}

}
