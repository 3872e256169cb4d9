package qnext.external.services.common.gui.skin;

import com.qnext.skin.ComponentBounds;
import com.qnext.skin.ComponentTemplate;
import com.qnext.skin.FramePanel;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinUtility;
import com.qnext.utility.Toolbox;

import java.awt.Insets;
import java.awt.Window;

/**
 * Utilities.
 */
public final class SkinLayoutUtils
{
  private final static String TOKEN_TAG = "tag";

  /**
   * Set component bounds using 4 string expressions.
   */
  public static final void setComponentBounds(InstanceQuery query, String x, String y, String width, String height)
  {
    // Marks the component as skin bounded before its bounds are changed.
    query.getFrameComponent().setSkinBounded(true);
    ComponentBounds bounds = query.getComponentBounds();
    bounds.setX(x);
    bounds.setY(y);
    bounds.setWidth(width);
    bounds.setHeight(height);
  }

  /**
   * Set component bounds using insets.
   */
  public static final void setComponentBounds(InstanceQuery query,
    int topLeftInset, int topTopInset, int bottomRightInset, int bottomBottomInset)
  {
    // Only the left and top insets must be non-negative; negative right or bottom values select
    // the parent-relative form below.
    if ((topLeftInset < 0) || (topTopInset < 0))
      throw new IllegalArgumentException("Invalid component insets: " + topLeftInset + "/" + topTopInset);

    boolean panel = (query instanceof InstancePanel);
    String xValue = String.valueOf(topLeftInset);
    String yValue = String.valueOf(topTopInset);
    // A non-negative value is a fixed width, except that 0 on a panel means "fill the parent".
    // Otherwise the width is the parent width less the insets, e.g. left 5 and right -10 give
    // "Parent.width - 15".
    String widthValue = bottomRightInset >= 0 && !(panel && (bottomRightInset == 0)) ? String.valueOf(bottomRightInset) : ("Parent.width - " + Math.abs(bottomRightInset - topLeftInset));
    // Same rule for height: top 4 and bottom -6 give "Parent.height - 10".
    String heightValue = bottomBottomInset >= 0 && !(panel && (bottomBottomInset == 0)) ? String.valueOf(bottomBottomInset) : ("Parent.height - " + Math.abs(bottomBottomInset - topTopInset));
    setComponentBounds(query, xValue, yValue, widthValue, heightValue);
  }

  private final static String createTokenTag(String id, String valueName)
  {
    // Example: id "btn" and value "x" give "tag{btn}.x".
    return TOKEN_TAG + "{" + id + "}" + "." + valueName;
  }

  /**
   * Align a component to another component using alignment token expressions.
   */
  public final static void alignComponent(InstanceQuery child,
    int horizontalTokenAlign, int horizontalOffset, int verticalTokenAlign, int verticalOffset,
    InstanceQuery thisComponent)
  {
    String tag = child.getFrameComponent().getTag();
    // Alignment expressions refer to the child by its tag, so a child without one cannot be
    // aligned and the bounds are left unchanged.
    if (null == tag)
    {
      qnext.external.services.debug.DebugTrace.traceErr("Cannot align to component with empty tag: " + thisComponent, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
      return;
    }

    // Mark the component as custom bounded.
    thisComponent.getFrameComponent().setSkinBounded(true);
    ComponentBounds bounds = thisComponent.getComponentBounds();
    String xValue = "";
    // Horizontal 2 aligns to the child's x and 4 to its x2; any other value centres.
    if (horizontalTokenAlign == 2)
      xValue = createTokenTag(tag, "x + ") + horizontalOffset;
    else if (horizontalTokenAlign == 4)
      xValue = createTokenTag(tag, "x2 + ") + horizontalOffset;
    else  // Align center
      xValue = createTokenTag(tag, "x") + " + (" + createTokenTag(tag, "width") + "-" + createTokenTag("this", "width") + ")/2 + " + horizontalOffset;
    bounds.setX(xValue);

    String yValue = "";
    // Vertical 1 aligns to the child's y and 3 to its y2; any other value centres.
    if (verticalTokenAlign == 1)
      yValue = createTokenTag(tag, "y + ") + verticalOffset;
    else if (verticalTokenAlign == 3)
      yValue = createTokenTag(tag, "y2 - ") + verticalOffset;
    else  // Align center
      yValue = createTokenTag(tag, "y") + " + (" + createTokenTag(tag, "height") + "-" + createTokenTag("this", "height") + ")/2 + " + verticalOffset;
    bounds.setY(yValue);
  }

  /**
   * Invoke agent inside Swing thread.
   */
  public static void invokeInSwing(Runnable agent)
  {
    Toolbox.invokeLater(agent);
  }

  /**
   * Invoke agent inside Swing thread and wait for its termination.
   */
  public static void invokeInSwingAndWait(Runnable agent)
  {
    Toolbox.invokeAndWait(agent);
  }

  /**
   * Dispose window inside Swing thread.
   */
  public final static void disposeInSwingThread(final Window window)
  {
    invokeInSwing(new Runnable()
    {
      public void run()
      {
        // The window is hidden before it is disposed; both run on the Swing thread.
        if (window.isVisible())
        {
          window.setVisible(false);
        }
        window.dispose();
      }
    });
  }

  /**
   * Create a skin panel.
   */
  public final static InstancePanel createPanel(SkinUtility utility)
  {
    Skin skin = utility.getSkin();
    ComponentTemplate panelTemplate = skin.findTemplate("Default.Static");
    Insets insets = new Insets(0, 0, 0, 0);
    FramePanel framePanel = new FramePanel();
    InstancePanel panel = new InstancePanel(skin, panelTemplate, framePanel, insets);
    // Null layout so that children are placed only by their skin bounds.
    panel.setLayout(null);
    return panel;
  }
}
