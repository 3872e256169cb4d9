/*
 * A region-of-interest image that also carries a work progress and a quality-level indicator,
 * which the viewer's image view reads and forwards while painting. destroy drops both references
 * before the base class does its own cleanup.
 */
package qnext.external.services.sphoto.viewer.b;

import qnext.external.services.lib.image.RoiImage;
import qnext.external.services.sphoto.common.c.QualityInfo;
import qnext.external.services.sphoto.common.c.Progress;

public class ViewerImageData extends RoiImage implements qnext.external.services.lib.e.a.f.Destroyable {

	private Progress workProgress;
	private QualityInfo qualityLevelIndicator;

	public Progress getWorkProgress() {
		return workProgress;
	}

	public void setWorkProgress(Progress workProgress) {
		this.workProgress = workProgress;
	}

	public QualityInfo getQualityLevelIndicator() {
		return qualityLevelIndicator;
	}

	public void setQualityLevelIndicator(QualityInfo qualityLevelIndicator) {
		this.qualityLevelIndicator = qualityLevelIndicator;
	}

	public void destroy() {
		workProgress = null;
		qualityLevelIndicator = null;
		// The base cleanup runs after this class's fields are cleared.
		super.destroy();

	}

}
