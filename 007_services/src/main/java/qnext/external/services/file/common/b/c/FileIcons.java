package qnext.external.services.file.common.b.c;

import java.awt.Font;
import java.awt.Image;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.filechooser.FileSystemView;

import qnext.external.services.file.common.io.PersistentFile;


/**
 * Utilities to initialize icons relative to the files.
 */
public class FileIcons {

	/** <code>Icon</code> for a directory. */
	private static Icon folderIcon = null;
	/** <code>Icon</code> for a file. */
	private static Icon fileIcon = null;

	/** <code>Icon</code> for a large directory. */
	private static Icon folderIconLarge = null;
	/** <code>Icon</code> for a large file. */
	private static Icon fileIconLarge = null;

	/** The <code>Font</code> for the cell renderers.*/
	private static Font defaultFont = null;

	/**
	 * Static helpers that pick the icon and label for a file. The custom icons are null until
	 * their setters are called.
	 */
	static FileSystemView fileSystemView = FileSystemView.getFileSystemView();

	/**
	 * Creates a <code>JLabel</code> with the name and the large icon of the file.
	 *
	 * @param fileInfo The file to display.
	 *
	 * @return a new <code>JLabel</code> including the data pertaining to <code>fileInfo</code>.
	 */
	public static JLabel conv2LargeIcons(PersistentFile fileInfo) {
		return fillFolderFilesSeq(fileInfo, true);
	}

	/**
	 * Creates a <code>JLabel</code> with the name and the small icon of the file.
	 *
	 * @param fileInfo The file to display.
	 *
	 * @return a new <code>JLabel</code> including the data pertaining to <code>fileInfo</code>.
	 */
	public static JLabel conv2SmallIcons(PersistentFile fileInfo) {
		return fillFolderFilesSeq(fileInfo, false);
	}

	/**
	 * Remote files get the custom icons; local files get their own icon,
	 * the system icon or the custom one.
	 *
	 * @param fileInfo The file to display.
	 * @param isLargeIcons true if using large icons.
	 *
	 * @return the <code>JLabel</code> containing both an icon and the file name.
	 */
	private static JLabel fillFolderFilesSeq(
		PersistentFile fileInfo,
		boolean isLargeIcons) {

		JLabel currFolder = new JLabel();
		// Only render is returned; currFolder is never used.
		JLabel render = new JLabel();

		render.setFont(defaultFont);
		render.setText(fileInfo.getName());

		Icon icon = null;

		// Remote files always get the custom icons because they have no local system icon.
		if (false == fileInfo.isLocal()) {
			icon = getCustomIcon(fileInfo, isLargeIcons);
		} else {

			icon = fileInfo.getIcon(isLargeIcons);
			if (null == icon) {

				File file = fileInfo.getFile();

				// a directory whose file object does not really exist gets the custom icon
				if ((false == file.exists()) && (fileInfo.isDirectory())) {
					icon = getCustomIcon(fileInfo, isLargeIcons);
				} else {
					icon = getSystemIcon(file, isLargeIcons);
				}
			}
		}

		if (null != icon) {
			render.setIcon(icon);
		} else {
			qnext.external.services.debug.DebugTrace.traceErr(
				"A icon was not set in Utils.setViewCell() for item "
					+ render.getName());
		}

		return render;
	}

    /**
     * Get system icon for the file parameter.
     * 
     * @param file The file to get the system icon.
     * @param isLargeIcon Is it done for small or large icon.
     * @return The icon corresponding to the file. Custom if there is no one return from the system.
     */
	public static Icon getSystemIcon(File file, boolean isLargeIcon) {
		
		Icon icon = null;
		
		if (false == file.exists()) {
			// A file that does not exist has neither isDirectory nor isFile set, so the custom
			// icon is null here.
			icon = getCustomIcon(file, isLargeIcon);
		} else {
			
			// then if it is a special file
			try {
				// Any Throwable from the shell lookup falls back to the custom icon.
				FileSystemView view = FileSystemView.getFileSystemView();
				icon = isLargeIcon ? view.getSystemIcon(file, 32, 32) : view.getSystemIcon(file);
			} catch (Throwable t) {
				icon = getCustomIcon(file, isLargeIcon);
			}
			
			// Falls back to the custom icons. Anything that is not a regular file gets the folder
			// icon.
			if (null == icon) {
				
				if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
					qnext.external.services.debug.DebugTrace.traceErr(
						"Cannot get system icon",
						qnext.external.services.debug.DebugTrace.TraceLevel.WARNING,
						false);
				}				
			
				if (isLargeIcon) {
					icon =
						(file.isFile() ? fileIconLarge : folderIconLarge);
				} else {
					icon =
						(file.isFile() ? fileIcon : folderIcon);
				}
			}
		}
		
		return icon;
	}

    private static Icon getCustomIcon(
        PersistentFile item,
        boolean isLargeIcon) {

        return getCustomIcon(item.isDirectory(), item.isFile(), isLargeIcon);

    }

    private static Icon getCustomIcon(File file, boolean isLargeIcon) {

        return getCustomIcon(file.isDirectory(), file.isFile(), isLargeIcon);

    }

    /**
     * Returns null when the item is neither a directory nor a file, or when the matching icon was
     * never set.
     */
    private static Icon getCustomIcon(
        boolean isDirectory,
        boolean isFile,
        boolean isLargeIcon) {
        Icon icon = null;

        if (isDirectory) {
            if (isLargeIcon) {
                icon = folderIconLarge;
            } else {
                icon = folderIcon;

            }
        } else if (isFile) {

            if (isLargeIcon) {
                icon = fileIconLarge;
            } else {
                icon = fileIcon;
            }
        }

        return icon;
    }

    /**
     * @param folderIcon The folderIcon to set.
     */
    public static void setFolderIcon(Icon folderIcon) {
        FileIcons.folderIcon = folderIcon;
    }

    /**
     * @param fileIcon The fileIcon to set.
     */
    public static void setFileIcon(Icon fileIcon) {
        FileIcons.fileIcon = fileIcon;
    }

    /**
     * @param folderIconLarge The folderIconLarge to set.
     */
    public static void setFolderIconLarge(Icon folderIconLarge) {
        FileIcons.folderIconLarge = folderIconLarge;
    }

    /**
     * @param fileIconLarge The fileIconLarge to set.
     */
    public static void setFileIconLarge(Icon fileIconLarge) {
        FileIcons.fileIconLarge = fileIconLarge;
    }

    /**
     * @param font The defaultFont to set.
     */
    public static void setDefaultFont(Font font) {
        FileIcons.defaultFont = font;
    }
}
