/*
 * Holds the quality settings chosen on a skinned properties frame: a list of allowed quality
 * levels and a media scan interval. The select, enable and clear methods send a text state action
 * to the skin frame and then bring the local model in line, while the perform methods change only
 * the model. initialize must receive the layout's component table before setMediaScanInterval is
 * used, because it looks up the combo box and attaches the listener that keeps the interval in
 * sync.
 */
package qnext.external.services.jukebox.configurator.a.b;

import com.qnext.skin.FrameItem;
import com.qnext.skin.InstanceComboBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import qnext.external.services.common.gui.skin.SkinIdentifiedLayout;
import qnext.external.services.jukebox.common.f.QualityLevel;
import qnext.external.services.jukebox.configurator.a.GuiControl;

public class QualityControl extends GuiControl implements QualityListener {

	private int mediaScanInterval;

	/**
	 * Changing it only through performToggleQuality keeps each level in it at most once: a present
	 * level is removed and an absent one is added. getAllowedQualityLevels returns this same list.
	 */
	private List allowedQualityLevels;

	private InstanceComboBox comboMediaScanInterval;

	private final qnext.external.services.jukebox.configurator.a.d.PropertiesSkinIDs ids = qnext.external.services.jukebox.configurator.a.d.PropertiesSkinIDs.getInstance();

	public QualityControl(SkinIdentifiedLayout skinLayout) {
		super(skinLayout);
		allowedQualityLevels = new LinkedList();
	}

	public void performToggleQuality(QualityLevel qualityId) {
		if (true == allowedQualityLevels.contains(qualityId)) {
			allowedQualityLevels.remove(qualityId);
		} else {
			allowedQualityLevels.add(qualityId);
		}

	}

	public void performSetMediaScanInterval(int value) {
		mediaScanInterval = value;
	}

	public List getAllowedQualityLevels() {
		return allowedQualityLevels;
	}

	public int getMediaScanInterval() {
		return mediaScanInterval;
	}

	public void selectQualityCheckBox(QualityLevel qualityId) {
		// The action text is the select prefix, then the level's description, then "=true". After
		// that the model is toggled rather than set, so the level is expected not to be in the
		// list yet.
		skinAPI.getSkin().performStateAction(
				skinLayout.getSkinFrame(),
                new StringBuffer().append(qnext.external.services.jukebox.configurator.a.d.PropertiesActions.SELECT_QUALITY)
				        .append(qualityId.getDescription()).append("=").append(true).toString()); //$NON-NLS-1$

		performToggleQuality(qualityId);
	}

	public void enableLowQualityCheckBox(boolean isEnabled) {
		skinAPI.getSkin().performStateAction(
				skinLayout.getSkinFrame(),
				new StringBuffer().append(qnext.external.services.jukebox.configurator.a.d.PropertiesActions.ENABLE_QUALITY_LOW)
				        .append("=").append(isEnabled).toString()); //$NON-NLS-1$
	}

	public void setMediaScanInterval(int value) {
		comboMediaScanInterval.setFrameItemSelected(value);
		performSetMediaScanInterval(value);
	}

	public void clearCheckBoxSelection() {
		skinAPI.getSkin().performStateAction(
				skinLayout.getSkinFrame(),
                new StringBuffer().append(qnext.external.services.jukebox.configurator.a.d.PropertiesActions.CLEAR_CHECKBOX_SELECTION)
				        .append("=").append(true).toString()); //$NON-NLS-1$
		allowedQualityLevels.clear();
	}

	public void initialize(Hashtable components) {

		try {
			// If the entry is missing or has another type, the cast or initComboBox throws. The
			// catch then records a failed initialization.
			comboMediaScanInterval = (InstanceComboBox) components.get(ids.COMBO_MEDIA_SCAN_INTERVAL);

			initComboBox();

			isInitializedSuccessfully = true;
		} catch (Exception e) {
			isInitializedSuccessfully = false;
			qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
		}
	}

	private void initComboBox() {
		comboMediaScanInterval.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only selection events change the interval; the deselection of the previous item
				// is ignored.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					FrameItem item = (FrameItem) e.getItem();
					mediaScanInterval = item.getValue();
				}
			}
		});
	}
}
