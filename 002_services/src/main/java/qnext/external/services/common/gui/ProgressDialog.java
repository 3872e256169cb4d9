/*
 * Shows a skinned progress dialog with an icon, a message, a cancel button, a progress bar and a
 * remaining-time label. The constructor gets a SkinDialog from the SkinAPI, then jbInit builds
 * each component, positions it with SkinLayout expressions that refer to other components by tag,
 * and adds a hide listener that forwards to the registered close listeners. Callers pass fractions
 * from 0 to 1 to setProgress, which moves the bar and estimates the time left from the time since
 * its first call. destroy detaches the hide listener and disposes the dialog once, on the event
 * dispatch thread. create builds a demo dialog driven by a Swing Timer.
 */
package qnext.external.services.common.gui;

import com.qnext.skin.ComponentTemplate;
import com.qnext.skin.FramePanel;
import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.SkinDialog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import qnext.external.services.common.gui.skin.SkinLayout;
import qnext.external.services.common.gui.skin.SkinLocale;
import qnext.external.services.lib.e.a.f.Destroyable;
import qnext.services.api.SkinAPI;

public class ProgressDialog implements Destroyable {
    private SkinDialog skinDialog;
    private SkinAPI skinAPI;
    private InstanceImage image;
    private static final String IMAGE_TAG = "Image";
    private InstanceLabel textLabel;
    private static final String TEXT_LABEL_TAG = "Text.Label";
    private InstanceButton cancelButton;
    private static final String CANCEL_BUTTON_TAG = "Button.Cancel";
    private InstanceLabel remainingTimeLabel;
    private static final String REMAINING_TIME_TAG = "RemainingTime.Label";
    /**
     * Static, so each constructor call overwrites it from its own SkinAPI and all instances share
     * the latest value.
     */
    private static String REMAINING_TIME_TEXT;
    private static String ESTIMATING_TEXT;
    private static final long ESTIMATION_DURATION = 0;
    private static final String PROGRESS_BAR_PANEL_TAG = "Progress.Panel";
    private InstancePanel progressBarPanel;
    private JProgressBar progressBar;
    private static final int PROGRESS_HEIGHT = 11;
    /**
     * Set to -1 until the first setProgress call records the clock, which anchors the
     * remaining-time estimate.
     */
    private long startTime = -1;
    private Container contentContainer;
    /**
     * Created on the first addCloseActionListener call; stays null if none is added, which
     * componentHidden and doDisposeInSwingThread both check.
     */
    List closeActionListeners;
    /**
     * Last value that setProgress accepted; tiny changes are measured against it.
     */
    double valuePrevious;
    private ComponentListener componentListener;

    /**
     * Static tick counter for the demo timer in create, shared by every dialog that create builds.
     */
    public static int current = 0;

    /**
     * 0 until destroy first runs, then 1; a call that finds 1 returns without disposing again.
     */
    private int destroyState = 0;

    public ProgressDialog(SkinAPI skinAPI,
                          String title,
                          Dimension initialSize,
                          boolean canResize)
    {
        this(skinAPI, title, initialSize, canResize, null);
    }

    public ProgressDialog(SkinAPI skinAPI,
                          String title,
                          Dimension initialSize,
                          boolean canResize,
                          JFrame parentFrame)
    {
        this.skinAPI = skinAPI;
        // get the message resources
        REMAINING_TIME_TEXT = qnext.external.services.common.gui.skin.SkinLocale.getStringResource(skinAPI, qnext.external.services.common.gui.skin.SkinLocale.IDS_REMAINING);
        ESTIMATING_TEXT = qnext.external.services.common.gui.skin.SkinLocale.getStringResource(skinAPI, qnext.external.services.common.gui.skin.SkinLocale.IDS_ESTIMATING);

        if (null == parentFrame) {
            skinDialog = skinAPI.createTemplateSkinFrame(title, canResize, initialSize);
        }
        else {
            skinDialog = skinAPI.createTemplateSkinFrame(title, canResize, initialSize, parentFrame);
        }
        try {
            // Any exception from building the components is printed and swallowed, so the
            // constructor still returns.
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() {
        image = skinAPI.getUtility().createTemplateImage();
        // The tag lets the other components' layout expressions refer to this image as tag{Image}.
        image.getFrameComponent().setTag(IMAGE_TAG);
        // add a special case for the icon location  - should be 10, 10, 10, 10
        SkinLayout.setComponentBounds(image, "10", "10", "10", "10");

        textLabel = skinAPI.getUtility().createTemplateLabel();
        textLabel.getFrameComponent().setTag(TEXT_LABEL_TAG);
        // add a special case for the text location - from the image
        SkinLayout.setComponentBounds(
            textLabel,
            "tag{" + IMAGE_TAG + "}.x2 +5",
            "tag{" + IMAGE_TAG + "}.y + tag{" + IMAGE_TAG + "}.height/2 - 8",
            "Parent.Width - tag{this}.x",
            "0");

        cancelButton = skinAPI.getUtility().createTemplateButton();
        cancelButton.getFrameComponent().setTag(CANCEL_BUTTON_TAG);
        // anchor the button to the bottom right corner of the parent
        SkinLayout.setComponentBounds(
            cancelButton,
            "Parent.Width - tag{this}.width - 6",
            "Parent.Height - tag{this}.height -9",
            "0",
            "0");

        ComponentTemplate staticTemplate =
            skinAPI.getUtility().getSkin().findTemplate("Default.Static");
        FramePanel progressPanel = new FramePanel();
        progressPanel.setTag(PROGRESS_BAR_PANEL_TAG);
        // The panel uses the skin's "Default.Static" template with zero insets, so the progress
        // bar fills it edge to edge.
        progressBarPanel = new InstancePanel(skinDialog, staticTemplate, progressPanel, new Insets(0, 0, 0, 0));
        // the progress panel is 11 high, next to the cancel button and ends 10 left of it
        SkinLayout.setComponentBounds(
            progressBarPanel,
            "tag{" + IMAGE_TAG + "}.x",
            "tag{" + CANCEL_BUTTON_TAG + "}.y +2",
            "tag{" + CANCEL_BUTTON_TAG + "}.x - tag{this}.x -10",
            "11");

        remainingTimeLabel = skinAPI.getUtility().createTemplateLabel();
        remainingTimeLabel.getFrameComponent().setTag(REMAINING_TIME_TAG);
        // calculate the y location from the progressPanel size
        SkinLayout.setComponentBounds(remainingTimeLabel,
                             "tag{" + IMAGE_TAG + "}.x",
                             "tag{" + PROGRESS_BAR_PANEL_TAG + "}.y2 +2",
                             "tag{" + PROGRESS_BAR_PANEL_TAG + "}.width",
                             "0");
        remainingTimeLabel.setText(REMAINING_TIME_TEXT + ESTIMATING_TEXT);

        progressBarPanel.setLayout(new BoxLayout(progressBarPanel, BoxLayout.X_AXIS));
        // The range 0 to 1000 gives setProgress a resolution of one thousandth of the task.
        progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 1000);
        progressBarPanel.add(progressBar);
        progressBar.setBackground(Color.WHITE);
        qnext.external.services.common.gui.SelectableProgressBarUI progressUI = new qnext.external.services.common.gui.SelectableProgressBarUI();
        progressBar.setUI(progressUI);

        // add all the components to the gui

        contentContainer = skinDialog.getSkinContentPane().getContentContainer();
        contentContainer.add(image);
        contentContainer.add(textLabel);
        contentContainer.add(cancelButton);
        contentContainer.add(progressBarPanel);
        contentContainer.add(remainingTimeLabel);
        // componentHidden fires when the dialog is hidden, and each close listener then gets
        // actionPerformed with a null event.
        componentListener = new ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
                if(null == closeActionListeners) {
                    return;
                }
                for (Iterator it = closeActionListeners.iterator(); it.hasNext();) {
                    ActionListener listener = (ActionListener) it.next();
                    listener.actionPerformed(null);
                }
            }
        };
        skinDialog.addComponentListener(componentListener);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void addCloseActionListener(ActionListener listener) {
        if (null == closeActionListeners) {
            closeActionListeners = new LinkedList();
        }
        closeActionListeners.add(listener);
    }

    public void addCancelActionListener(ActionListener listener) {
        // Listeners go straight onto the button, so they fire on each click and the dialog is not
        // hidden here.
        cancelButton.addActionListener(listener);
    }

    public void setTitle(String text) {
        skinDialog.setTitle(text);
    }

    public SkinDialog getSkinDialog() {
        return skinDialog;
    }


    public void setVisible(boolean visible) {
        skinDialog.setVisible(visible);
    }

    public void setLocation(int x, int y) {
        skinDialog.setLocation(x, y);
    }

    public void setText(String text) {
        textLabel.setText(text);
        // The content pane relays out its components after the label's text changes.
        skinDialog.getSkinContentPane().resizeComponents();
    }

    public void setIcon(ImageIcon icon) {
        image.setIcon(icon);
        SkinLayout.setComponentBounds(image, "10", "10", "0", "0");
        skinDialog.getSkinContentPane().resizeComponents();
    }

    public void setImage(InstanceImage image) {
        contentContainer.remove(this.image);
        this.image = image;
        // The new image takes over IMAGE_TAG, so the text, progress and time-label expressions
        // that name tag{Image} now follow it.
        this.image.getFrameComponent().setTag(IMAGE_TAG);
        SkinLayout.setComponentBounds(this.image, "10", "10", "0", "0");
        // It is inserted at index 0, the position of the first child in the container.
        contentContainer.add(this.image, 0);
        skinDialog.getSkinContentPane().resizeComponents();
    }

    public void setProgress(double value) {
        // ignore tiny changes
        if(value > 0.1 && Math.abs(valuePrevious - value) < 0.005) {
            return;
        }
        valuePrevious = value;
        // update the progress bar
        int width = progressBar.getMaximum() - progressBar.getMinimum();
        // The fraction is scaled onto the bar's range, so 0.5 becomes 0 + round(0.5 * 1000) = 500.
        int effectiveValue = progressBar.getMinimum() +
            (int) Math.round(value * (double) (width));
        progressBar.setValue(effectiveValue);
        progressBar.repaint();

        // calculate the estimation
        long currentTime = System.currentTimeMillis();
        if (-1 == startTime) {
            // Only the first call records startTime, so that call has diffTime 0 and shows 0
            // seconds left for any positive value.
            startTime = System.currentTimeMillis();
        }
        long diffTime = currentTime - startTime;
        // The clock can move backwards, which would give a negative elapsed time; in that case the
        // label keeps its old text.
        if(diffTime < 0) {
            return;
        }
        String text = REMAINING_TIME_TEXT;
        // remaining time in seconds
        long left = Math.round((1.0 - value) / value * diffTime) / 1000;
        if (left < 60) {  // show seconds
            text += left;
            text += " " + qnext.external.services.common.gui.skin.SkinLocale.getStringResource(skinAPI, qnext.external.services.common.gui.skin.SkinLocale.IDS_SECONDS);
        } else {
            if (left < 3600) { // show minutes
                // Minutes are rounded rather than cut off, so 90 seconds gives round(1.5) = 2
                // minutes.
                text += Math.round(left / 60.0);
                text += " " + qnext.external.services.common.gui.skin.SkinLocale.getStringResource(skinAPI, qnext.external.services.common.gui.skin.SkinLocale.IDS_MINUTES);
            } else { // show hours
                // Hours are rounded too, so 5400 seconds gives round(1.5) = 2 hours.
                text += Math.round(left / 3600.0);
                text += " " + qnext.external.services.common.gui.skin.SkinLocale.getStringResource(skinAPI, qnext.external.services.common.gui.skin.SkinLocale.IDS_HOURS);
            }
        }
        remainingTimeLabel.setText(text);
    }

    public void reset() {
        // valuePrevious goes back to 0, so the next update is not taken for a tiny change.
        // startTime keeps its value, so later estimates still count from the first setProgress
        // call.
        valuePrevious = 0;
        remainingTimeLabel.setText(REMAINING_TIME_TEXT + ESTIMATING_TEXT);
        progressBar.setValue(0);
        progressBar.repaint();
    }

    public static ProgressDialog create(SkinAPI skinAPI) {
        // Builds a demo dialog at 337 by 102 that cannot be resized and has no parent frame, and
        // shows it at the screen origin.
        final ProgressDialog dialog = new ProgressDialog(skinAPI, "Title", new Dimension(337, 102), false);
        dialog.setText("Text");
        dialog.setVisible(true);
        dialog.setLocation(0, 0);

        dialog.addCloseActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("ProgressDialog:: Dialog hidden");
            }
        });
        dialog.addCancelActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("ProgressDialog:: Cancel pressed");
            }
        });

        current = 0;
        // Each 100 ms tick adds 1/400 to the progress, so the bar fills in 400 ticks, about 40
        // seconds, and the timer stops itself at 400.
        Timer tt = new Timer(100,
                             new ActionListener() {
                                 public void actionPerformed(ActionEvent evt) {
                                     current += 1;
                                     dialog.setProgress((double) current / 400);

                                     if (current == 400) {
                                         Timer t = (Timer) evt.getSource();
                                         t.stop();
                                     }
                                 }
                             }
            );

        // Coalescing merges ticks that back up in the event queue, so a busy thread gets fewer
        // setProgress calls rather than a burst of them.
        tt.setCoalesce(true);
        tt.start();
        return dialog;
    }
    public void destroy()
    {
        // The first check skips the lock once the state is set, and the check inside the lock
        // makes the change from 0 to 1 under the monitor.
        if (destroyState == 0)
        {
            synchronized (this)
            {
                if (destroyState == 0)
                {
                    destroyState = 1;
                }
            }
        }
        else if (destroyState == 1)
        {
            //Even if there is a Destructor task in progress on another thread, we return here to unblock calling thread.
            return;
        }
        /*
         From this point on, you can assume you are the only destructor thread and that you are executing either on the event dispatch thread or
         some other thread which no other thread can block waiting for.
         */
        if (SwingUtilities.isEventDispatchThread())
        {
            // Disposal touches Swing components, so it runs on the event dispatch thread now or is
            // queued there with invokeLater.
            doDisposeInSwingThread();
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    doDisposeInSwingThread();
                }
            });
        }
    }

    private void doDisposeInSwingThread()
    {
        // The hide listener is removed before hiding, so hiding the dialog during disposal does
        // not notify the close listeners.
        skinDialog.removeComponentListener(componentListener);

        if (skinDialog.isVisible())
        {
                setVisible(false);
        }
        if (null != closeActionListeners)
        {
            // Clearing drops the references to the listeners; the list object itself stays and is
            // simply empty.
            closeActionListeners.clear();
        }
        skinDialog.dispose();
    }
}
