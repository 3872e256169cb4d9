package qnext.external.services.common.gui.skin;

import com.qnext.skin.SkinFrame;

import javax.swing.JComponent;
import javax.swing.JFrame;

import qnext.services.api.SkinAPI;

/**
 * Holds the parameters of a skin GUI. Each parameter can be set only once.
 */
public class SkinGuiParams {

	/**
	 * Every field is write-once: each setter throws IllegalStateException when the field is
	 * already non-null. Setting null leaves it settable again.
	 */
	private SkinLayout skinLayout;

	private SkinAPI skinAPI;

	private SkinFrame skinFrame;

	private javax.swing.JFrame jFrame;

	private JComponent contentPane;

	private AbstractFrameCallback applicationCallback;

	/**
	 * @return Returns the SkinAPI.
	 */
	public SkinAPI getSkinAPI() {
		return skinAPI;
	}

	/**
	 * Helper method to access all strings of the page.
	 * 
	 * @param stringId
	 *            The id of the string to retrieve.
	 * @return The requested string.
	 */
	public String getStringResource(Integer stringId) {
		return f.getStringResource(getSkinAPI(), stringId);
	}

	/**
	 * @return Returns the SkinFrame.
	 */
	public SkinFrame getSkinFrame() {
		return skinFrame;
	}

	/**
	 * @return Returns the jFrame, which contains the skinFrame.
	 */
	public javax.swing.JFrame getFrame() {
		return jFrame;
	}

	/**
	 * @return Returns the contentPane.
	 */
	public JComponent getContentPane() {
		return contentPane;
	}

	/**
	 * @return Returns the skinLayout.
	 */
	public SkinLayout getSkinLayout() {
		return skinLayout;
	}

	/**
	 * @return Returns the applicationCallback.
	 */
	public AbstractFrameCallback getApplicationCallback() {
		return applicationCallback;
	}

	/**
	 * Sets the SkinAPI of the top level frame of the skin.
	 * 
	 * @param skinAPI
	 *            The skinAPI to set.
	 * @throws IllegalStateException
	 *             if SkinAPI has been set before.
	 */
	public void setSkinAPI(SkinAPI skinAPI) throws IllegalStateException {
		if (null != this.skinAPI)
			throw new IllegalStateException("SkinAPI is set alredy");
		this.skinAPI = skinAPI;
	}

	/**
	 * @param skinFrame
	 *            The skinFrame to set.
	 * @throws IllegalStateException
	 *             if SkinFrame has been set before.
	 */
	public void setSkinFrame(SkinFrame skinFrame) {
		if (null != this.skinFrame)
			throw new IllegalStateException("SkinFrame is set alredy");
		this.skinFrame = skinFrame;
	}

	/**
	 * @param frame
	 *            The frame to set.
	 * @throws IllegalStateException
	 *             if Frame has been set before.
	 */
	public void setFrame(javax.swing.JFrame frame) throws IllegalStateException {
		if (null != this.jFrame)
			throw new IllegalStateException("Frame is set alredy");
		this.jFrame = frame;
	}

	/**
	 * @param contentPane
	 *            The contentPane to set.
	 * @throws IllegalStateException
	 *             if ContentPane has been set before.
	 */
	public void setContentPane(JComponent contentPane) {
		if (null != this.contentPane)
			throw new IllegalStateException("ContentPane is set alredy");
		this.contentPane = contentPane;
	}

	/**
	 * @param skinLayout
	 *            The skinLayout to set.
	 * @throws IllegalStateException
	 *             if SkinLayout has been set before.
	 */
	void setSkinLayout(SkinLayout skinLayout) throws IllegalStateException {
		if (null != this.skinLayout)
			throw new IllegalStateException("SkinLayout is set alredy");
		this.skinLayout = skinLayout;
	}

	/**
	 * @param applicationCallback
	 *            The applicationCallback to set.
	 * @throws IllegalStateException
	 *             if ApplicationCallback has been set before.
	 */
	public void setApplicationCallback(AbstractFrameCallback applicationCallback) throws IllegalStateException {
		if (null != this.applicationCallback)
			throw new IllegalStateException("ApplicationCallback is set alredy");
		this.applicationCallback = applicationCallback;
	}
}
