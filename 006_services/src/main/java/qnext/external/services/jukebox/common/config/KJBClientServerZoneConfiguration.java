/*
 * Holds jukebox settings (a media scan interval in milliseconds, a list of allowed quality levels
 * and a key) and moves them between XML and a quality GUI control. initFromXml and buildXml read
 * and write the XML. update(true) pulls values from the control into the fields, and update(false)
 * pushes the fields into the control. setGui must run before update, because update uses the
 * control first. The key is held as plain text and stored in XML as MIME Base64 of its bytes.
 */
package qnext.external.services.jukebox.common.config;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import qnext.external.services.common.c.AbstractGuiConfig;
import qnext.external.services.jukebox.common.f.QualityLevel;
import qnext.external.services.jukebox.configurator.a.b.QualityConfigurator;
import allero.util.KXmlBuilder;


public class KJBClientServerZoneConfiguration extends AbstractGuiConfig {

  private static final int MEDIA_SCAN_NEVER = -1;

  /**
   * 0xf is 15, so this is 900,000 ms; the 1, 8 and 24 hour values below are 3,600,000, 28,800,000
   * and 86,400,000 ms.
   */
  private static final int MEDIA_SCAN_15_MIN = 0xf * 60 * 1000;

  private static final int MEDIA_SCAN_1_HOUR = 60 * 60 * 1000;

  private static final int MEDIA_SCAN_8_HOURS = 8 * 60 * 60 * 1000;

  private static final int MEDIA_SCAN_24_HOURS = 24 * 60 * 60 * 1000;

  // the gui object that this class uses for accessing/modifying UI
  private qnext.external.services.jukebox.configurator.a.b.QualityControl guiControl;

  // the list of allowed quality levels
  private List allowedQualityLevels = new LinkedList();

  // the MediaScannerAllowedRunInterval
  private int mediaScanInterval = MEDIA_SCAN_1_HOUR;

  /**
   * Stays null until initFromXml decodes a non-empty Key attribute or setKey is called.
   */
  private String key;

  /**
   * the XML tags of the KJBClientServerZoneConfiguration
   */
  public final static String CONFIG_TAG_PROPERTIES = "Properties";

  protected final static String MEDIA_SCAN_INTERVAL_TAG = "MediaScanInterval";

  protected final static String MEDIA_SCAN_INTERVAL_ATTR = "value";

  protected final static String ALLOWED_QUALITY_TAG = "AllowedQuality";

  protected final static String ALLOW_QUALITY_LOW_ATTR = "low";

  protected final static String ALLOW_QUALITY_BEST_ATTR = "best";

  protected final static String KEY_TAG = "Key";

  protected final static String KEY_ATTR = "value";

  /**
   * the name of the tag for the configuration node
   */
  public final static String CONFIGURATION_TAG = "JBConfiguration";

  public Object clone() throws CloneNotSupportedException {

    KJBClientServerZoneConfiguration kjbCSZC = (KJBClientServerZoneConfiguration) super.clone();

    return kjbCSZC;
  }

  /**
   * Does nothing while the control reports that it did not initialize successfully.
   */
  public void update(boolean inputFlag) {

    if (false == guiControl.isInitializedSuccessfully()) {
      return;
    }

    if (true == inputFlag) {
      // The field now refers to the list object the control returns, so later changes, such as the
      // clear in initFromXml, act on that object.
      allowedQualityLevels = guiControl.getAllowedQualityLevels();
      mediaScanInterval = guiControl.getMediaScanInterval();
    } else {
      guiControl.clearCheckBoxSelection();
      // LOW is offered, and shown checked, only when the Ogg native library is available. Other
      // stored levels are checked unconditionally, and an empty list preselects DEFAULT, which is
      // LOW.
      boolean islibAvailable = org.tritonus.lowlevel.ogg.Ogg.isLibraryAvailable();

      guiControl.enableLowQualityCheckBox(islibAvailable);
      if (0 == allowedQualityLevels.size()) // If it is empty
      {
        if (true == islibAvailable) {
          guiControl.selectQualityCheckBox(QualityLevel.DEFAULT);
        }
      } else {
        Iterator it = allowedQualityLevels.iterator();
        while (it.hasNext()) {
          QualityLevel curQuality = (QualityLevel) it.next();

          if (curQuality == QualityLevel.LOW) {
            if (true == islibAvailable) {
              guiControl.selectQualityCheckBox(curQuality);
            }
          } else {
            guiControl.selectQualityCheckBox(curQuality);
          }
        }
      }

      // set the initial MediaScanInterval value
      guiControl.setMediaScanInterval(mediaScanInterval);
    }
  }

  public void setGui(QualityConfigurator gui) {
    guiControl = (qnext.external.services.jukebox.configurator.a.b.QualityControl) gui.getGuiControl();
  }


  /**
   * Returns the internal list itself, not a copy.
   */
  public List getAllowedQualityLevels() {
    return allowedQualityLevels;
  }

  public int getMediaScanInterval() {
    return mediaScanInterval;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void initFromXml(Element source) {

    NodeList mediaIntervalList = source.getElementsByTagName(MEDIA_SCAN_INTERVAL_TAG);

    // Without this element the interval keeps its current value. An empty attribute resets it to
    // one hour, and non-numeric text such as "1h" makes parseInt throw NumberFormatException.
    if ((null != mediaIntervalList) && (mediaIntervalList.getLength() > 0)) {
      Element mediaInterval = (Element) mediaIntervalList.item(0);
      String intervalStr = mediaInterval.getAttribute(MEDIA_SCAN_INTERVAL_ATTR);

      if ((null != intervalStr) && (intervalStr.length() > 0)) {
        mediaScanInterval = Integer.parseInt(intervalStr);
      } else {
        mediaScanInterval = MEDIA_SCAN_1_HOUR;
      }
    }

    // Cleared first, so a missing AllowedQuality element leaves no level allowed. Only LOW and
    // BEST are read, each only when its attribute is exactly "true".
    allowedQualityLevels.clear();
    Element allowedQualitiesElement = (Element) source.getElementsByTagName(ALLOWED_QUALITY_TAG).item(0);
    if (null != allowedQualitiesElement) {

      if (true == allowedQualitiesElement.getAttribute(ALLOW_QUALITY_LOW_ATTR).equals("true")) {
        allowedQualityLevels.add(QualityLevel.LOW);
      }

      if (true == allowedQualitiesElement.getAttribute(ALLOW_QUALITY_BEST_ATTR).equals("true")) {
        allowedQualityLevels.add(QualityLevel.BEST);
      }
    }

    String encodedKey = null;
    NodeList keyNodeList = source.getElementsByTagName(KEY_TAG);
    if (null != keyNodeList) {
      // This local Element shadows the key field only inside this block; the assignment further
      // down targets the field.
      Element key = (Element) keyNodeList.item(0);
      if (null != key) {
        encodedKey = key.getAttribute(KEY_ATTR);
      }
    }

    // A missing, empty or undecodable Key is reported and leaves the key field unchanged. Decoded
    // bytes become text in the platform default charset, the same charset buildXml passes to
    // getBytes.
    if ((null == encodedKey) || (0 == encodedKey.length())) {
      qnext.external.services.debug.DebugTrace.traceErr("Key is not specified");
    } else {
      try {
        byte[] decodedKey = java.util.Base64.getMimeDecoder().decode(encodedKey);
        key = new String(decodedKey);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * MediaScanInterval and AllowedQuality are always written, the interval as decimal text (3600000
   * for one hour). MEDIUM and HIGH entries are not written, so only LOW and BEST survive a round
   * trip through initFromXml.
   */
  public void buildXml(Element destination) {

    // write the value of the MediaScannerAllowedRunInterval
    Element intervalWriter = KXmlBuilder.buildXml(destination, MEDIA_SCAN_INTERVAL_TAG);
    intervalWriter.setAttribute(MEDIA_SCAN_INTERVAL_ATTR, Integer.toString(mediaScanInterval));

    Element allowedQualityElement = KXmlBuilder.buildXml(destination, ALLOWED_QUALITY_TAG);
    // contains relies on QualityLevel.equals, which compares kbps only.
    if (true == allowedQualityLevels.contains(QualityLevel.LOW)) {
      allowedQualityElement.setAttribute(ALLOW_QUALITY_LOW_ATTR, "true");
    }
    if (true == allowedQualityLevels.contains(QualityLevel.BEST)) {
      allowedQualityElement.setAttribute(ALLOW_QUALITY_BEST_ATTR, "true");
    }

    // The Key tag is omitted if no key was read or set.
    if (null != key) {
      byte[] binaryKey = key.getBytes();
      // The MIME encoder breaks lines every 76 output characters, and the MIME decoder in
      // initFromXml skips those breaks.
      String encodedKey = java.util.Base64.getMimeEncoder().encodeToString(binaryKey);
      Element keyElement = KXmlBuilder.buildXml(destination, KEY_TAG);
      keyElement.setAttribute(KEY_ATTR, encodedKey);
    }
  }
}
