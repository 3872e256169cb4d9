/*
 * Shows the game's observers in the skinned table that ClientSkin supplies, backed by a fresh
 * ObserverTableModel. addObserver and clearObserversList only change that model. The constructor
 * stores the font and table first, because configure reads both fields.
 */
package qnext.external.services.games.go.a.a.f;

import com.qnext.skin.InstanceTable;

import java.awt.Font;

import qnext.external.services.games.go.a.a.e.ClientSkin;
import qnext.external.services.games.go.a.b.b.ObserverTableModel;

public class ObserversView {
	private static final boolean IS_DEBUG = false;

	private ObserverTableModel observersModel;
	private InstanceTable observersList;
	private Font font;

	public ObserversView(ClientSkin frame, int scroll) {
		setFont(frame.getDefaultFont());
		setObserversList(frame.getObserversList());
		setObserversModel(new ObserverTableModel());
		configure(scroll);
	}

	/**
	 * Does nothing when the skin has no observers table, so the view still works without one.
	 */
	private void configure(int scroll) {
		if (null != observersList) {
			if (null != observersModel) {
				observersList.setModel(observersModel);
			}

			observersList.setCellSelectionEnabled(false);
			// Stops the user from resizing the first column; getColumn looks the column up by its
			// header name.
			observersList.getColumn(observersList.getColumnName(0)).setResizable(false);
			observersList.setShowHorizontalLines(false);
			observersList.setShowVerticalLines(false);
			if (null != font) {
				observersList.setFont(font);
			}
			// Hides the header's parent container, so no header row shows above the list.
			observersList.getTableHeader().getParent().setVisible(false);
		}
	}

	public void addObserver(String value) {
		observersModel.addObserver(value);
	}

	public void clearObserversList() {
		observersModel.clear();
	}

	public void destroy() {
	}

	public void setFont(Font font) {
		this.font = font;
	}

	private void setObserversList(InstanceTable table) {
		observersList = table;
	}

	private void setObserversModel(ObserverTableModel model) {
		observersModel = model;
	}
}
