package qnext.external.services.common.gui.skin;

import com.qnext.skin.Skin;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

/**
 * This convenience class provides an initialization method for file list skin
 * layouts.
 */
public abstract class AbstractFileListLayout extends SkinLayout {
	protected ImageIcon sortUpIcon;
	protected ImageIcon sortDownIcon;

	protected ImageIcon fileIcon;

	protected AbstractButton selectAll;
	protected AbstractButton selectView;
	private AbstractButton remove;

	/**
	 * Looks up the buttons and icons of the layout. The implementing layout
	 * instance may call this method.
	 */
	protected void initComponents() {
		selectView = (AbstractButton) findComponent(SkinIds.SELECTVIEW);
		selectAll = (AbstractButton) findComponent(SkinIds.SELECTALL);
		remove = (AbstractButton) findComponent(SkinIds.REMOVE);

		sortUpIcon = Skin.findImage(SkinIds.SORT_UP);
		sortDownIcon = Skin.findImage(SkinIds.SORT_DOWN);
		fileIcon = Skin.findImage(SkinIds.FILE_ICON);
	}

	/**
	 * @return Returns the selectAll.
	 */
	public AbstractButton getSelectAll() {
		return selectAll;
	}

	/**
	 * @return Returns the selectView.
	 */
	public AbstractButton getSelectView() {
		return selectView;
	}

	public ImageIcon getSortUpIcon() {
		return sortUpIcon;
	}

	public ImageIcon getSortDownIcon() {
		return sortDownIcon;
	}

	public ImageIcon getFileIcon() {
		return fileIcon;
	}

	public AbstractButton getRemove() {
		return remove;
	}



}
