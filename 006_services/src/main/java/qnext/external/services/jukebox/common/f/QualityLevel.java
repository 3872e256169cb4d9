/*
 * Fixed audio quality levels, each a bit rate in kbps with a name: LOW 64, MEDIUM 96, HIGH 128 and
 * BEST 0. Equality, hashing and ordering all use kbps alone. A level is written to a byte stream
 * as its int rate and to XML as its name. It is read back through getInstance or newFromString,
 * which return the shared constants. Instances are never changed after construction, so
 * fromByteStream refuses and newFromByteStream must be used instead.
 */
package qnext.external.services.jukebox.common.f;

import java.io.DataOutputStream;
import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.DataInputStream;
import allero.util.IXmlBuild;

public class QualityLevel
    implements Comparable, qnext.external.services.lib.e.a.ByteStreamable, IXmlBuild {

  private final static String IMMUTABLE_EXCEPTION = "KJBQualityLevel class is immutable.";

  private final static String QUALITY_TAG = "Quality";

  private final static String QUALITY_ATTR = "value";

  private final static String QUALITY_LOW = "Low";

  private final static String QUALITY_MEDIUM = "Medium";

  private final static String QUALITY_HIGH = "High";

  private final static String QUALITY_BEST = "Best";

  public final static QualityLevel LOW = new QualityLevel(64, QUALITY_LOW);

  public final static QualityLevel MEDIUM = new QualityLevel(96, QUALITY_MEDIUM);

  public final static QualityLevel HIGH = new QualityLevel(128, QUALITY_HIGH);

  public final static QualityLevel BEST = new QualityLevel(0, QUALITY_BEST);

  public final static QualityLevel DEFAULT = LOW;

  /**
   * This order fixes the indexes used by getQualityLevel and getQualityLevelIndex: LOW 0, MEDIUM
   * 1, HIGH 2, BEST 3.
   */
  private final static QualityLevel[] PREDEFINED_LEVELS = {
    LOW, MEDIUM, HIGH, BEST
  };

  private int kbps;

  private String description;

  private QualityLevel(int kbps, String description) {
    this.kbps = kbps;
    this.description = description;
  }

  public int getKbps() {
    return kbps;
  }

  public String getDescription() {
    return description;
  }

  public boolean equals(Object obj) {
    return kbps == ((QualityLevel) obj).kbps;
  }

  public int hashCode() {
    return kbps;
  }

  public String toString() {
    return Integer.toString(kbps) + " kbps";
  }

  public void toByteStream(DataOutputStream out)
      throws IOException {
    out.writeInt(kbps);
  }

  public void fromByteStream(DataInputStream in)
      throws IOException {
    throw new IllegalStateException(IMMUTABLE_EXCEPTION);
  }

  public QualityLevel newFromByteStream(DataInputStream in)
      throws IOException {
    return getInstance(in.readInt());
  }

  /**
   * Predefined rates return their constant, so 96 gives MEDIUM. Any other rate, such as 160, is
   * traced as a warning and gets a new instance named "Other", which is equal by kbps but not
   * identical to other instances of that rate.
   */
  public static QualityLevel getInstance(int kbps) {
    if (LOW.kbps == kbps) {
      return LOW;
    } else if (MEDIUM.kbps == kbps) {
      return MEDIUM;
    } else if (HIGH.kbps == kbps) {
      return HIGH;
    } else if (BEST.kbps == kbps) {
      return BEST;
    } else {
      qnext.external.services.debug.DebugTrace.traceErr("KJBQualityLevel level of non-predefined value is created: " + kbps,
          qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
      return new QualityLevel(kbps, "Other");
    }
  }

  public static int getQualityLevelsCount() {
    return PREDEFINED_LEVELS.length;
  }

  public static QualityLevel getQualityLevel(int index) {
    // The index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
    return PREDEFINED_LEVELS[index];
  }

  public static int getQualityLevelIndex(QualityLevel qualityLevel) {
    for (int i = 0; i < PREDEFINED_LEVELS.length; i++) {
      if (qualityLevel.kbps == PREDEFINED_LEVELS[i].kbps) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Matches the exact, case-sensitive name, so "low" or "Other" give null.
   */
  public static QualityLevel newFromString(String name) {
    if (true == LOW.description.equals(name)) {
      return LOW;
    }
    if (true == MEDIUM.description.equals(name)) {
      return MEDIUM;
    }
    if (true == HIGH.description.equals(name)) {
      return HIGH;
    }
    if (true == BEST.description.equals(name)) {
      return BEST;
    }

    return null;
  }

  /**
   * Uses the first Quality descendant of source, which must exist because item(0) is otherwise
   * null. An empty value gives DEFAULT (LOW), and an unknown name gives null.
   */
  public static QualityLevel newFromXml(Element source) {
    NodeList quality = source.getElementsByTagName(QUALITY_TAG);
    Element qualityElement = (Element) quality.item(0);
    String qualityValue = qualityElement.getAttribute(QUALITY_ATTR);
    if ((null != qualityValue) && (0 != qualityValue.length())) {
      return newFromString(qualityValue);
    } else {
      return DEFAULT;
    }
  }

  public void buildXml(Element destination) {
    Element qualityElement = allero.util.KXmlBuilder.buildXml(destination, QUALITY_TAG);
    // Writes the name, so a level named "Other" reads back through newFromXml as null.
    qualityElement.setAttribute(QUALITY_ATTR, getDescription());
  }

  public int compareTo(Object o) {
    QualityLevel q = (QualityLevel) o;
    // Ascending by kbps, so BEST at 0 sorts before LOW: comparing BEST with LOW gives 0 - 64 =
    // -64.
    return kbps - q.kbps;
  }
}
