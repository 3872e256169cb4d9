/*
 * Progress tracker that supplies localized phase labels and time-unit labels from the skin, and
 * filters progress events before passing them to ProgressBase. Both label arrays are filled once
 * at construction. With a null skin they stay null, and the base class labels are used instead.
 */
package qnext.external.services.jukebox.configurator.a.c;

import com.qnext.skin.Skin;

import java.io.File;

import qnext.external.services.lib.c.ProgressBase;
import qnext.external.services.lib.e.c.FileAnalyser;

public class ProgressDescriptions extends ProgressBase {

	/**
	 * Always true, so progressChange always applies the file filter.
	 */
	private final boolean IS_USED_ONLY_FILES = true;

	/**
	 * Indexed directly by phase number in getStateDescriptionBase, so a phase outside 0..6 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final Object LIST_STRING_ID[] = {
			qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_LABEL_JB_CFG_PROGRESS_START,
			qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_LABEL_JB_CFG_PROGRESS_ESTIMATING,
			qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_LABEL_JB_CFG_PROGRESS_ESTIMATED,
			qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_LABEL_JB_CFG_PROGRESS_PROCESSING,
			qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_LABEL_JB_CFG_PROGRESS_END,
			qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_LABEL_JB_CFG_PROGRESS_CANCELLED,
			qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_LABEL_JB_CFG_PROGRESS_ERROR, };

	/**
	 * Three time-unit labels, indexed by the value passed to getTimeDescriptionBase.
	 */
	private static final Object TIME_STRING_ID[] = { qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_SECONDS,
			qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_MINUTES, qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_HOURS, };

	private final String[] listDescription;

	private final String[] timeDescription;

	private static final String getString(Skin skin, Object id) {

		// Each id is cast to Integer, so an entry of any other type would throw
		// ClassCastException.
		return qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skin, (Integer) id);
	}

	private static final String[] fillListDescription(Skin skin) {
		if (null != skin) {
			String[] result = new String[LIST_STRING_ID.length];
			for (int id = 0; id < result.length; id++) {
				result[id] = getString(skin, LIST_STRING_ID[id]);
			}
			return result;
		}
		return null;
	}

	private static final String[] fillTimeDescription(Skin skin) {
		if (null != skin) {
			String[] result = new String[TIME_STRING_ID.length];
			for (int id = 0; id < result.length; id++) {
				result[id] = getString(skin, TIME_STRING_ID[id]);
			}
			return result;
		}
		return null;
	}

	public ProgressDescriptions(Skin skin) {
		listDescription = fillListDescription(skin);
		timeDescription = fillTimeDescription(skin);
	}

	protected String getStateDescriptionBase(int phase) {

		if (null == listDescription) {
			return super.getStateDescriptionBase(phase);
		}

		return listDescription[phase];
	}

	protected String getTimeDescriptionBase(int phase) {

		if (null == timeDescription) {
			return super.getTimeDescriptionBase(phase);
		}

		return timeDescription[phase];
	}

	public void progressChange(int phase, Object arguments) {

		// In STATE_ESTIMATED the estimate object is reduced to its file count before being passed
		// on, e.g. 120 files becomes Long 120.
		if (phase == STATE_ESTIMATED
				&& arguments instanceof FileAnalyser) {
			long size = ((FileAnalyser) arguments)
					.getCountFiles();
			super.progressChange(phase, new Long(size));
		} else {
			// A File argument that is not a regular file, such as a directory, is dropped, so only
			// files move the progress forward.
			if (true == IS_USED_ONLY_FILES && arguments instanceof File
					&& false == ((File) arguments).isFile()) {
				return;
			}
			super.progressChange(phase, arguments);
		}
	}
}
