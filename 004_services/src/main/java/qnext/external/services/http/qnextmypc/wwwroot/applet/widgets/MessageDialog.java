/*
 * Shows a modal dialog with multi-line text and an OK button that disposes it. The constructor
 * fixes the size, font and grey colours, then DoLayout calls DisplayString, which stacks one label
 * per newline-separated line in a single grid column and widens the dialog to fit the widest line.
 * The OK button goes in the row right after the last label. showMessage supplies a new Frame when
 * no owner is given and shows the dialog titled with the viewer name from the message catalog.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.widgets;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import qnext.external.services.http.qnextmypc.wwwroot.applet.data.AppletConstants;
import qnext.external.services.http.qnextmypc.wwwroot.applet.data.QnextMyPcMessageCatalog;

public class MessageDialog extends Dialog{

  /**
   * Returns the row index just past the last label, because the post-increment hands back the old
   * value; for "a\nb" labels land on rows 0 and 1 and 2 is returned, while empty text adds no
   * labels and returns 0.
   */
  int DisplayString (GridBagLayout gbl, String str, int anchor) {
    int len = 0;
    StringTokenizer st = new StringTokenizer(str, "\n");

    this.setLayout (gbl);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = anchor;
    gbc.fill   = GridBagConstraints.NONE;
    gbc.gridheight = 1;
    gbc.gridwidth  = 1;
    gbc.gridx  = 0;
    gbc.gridy  = 0;
    gbc.insets = new Insets (0,0,0,0);
    gbc.ipadx  = 0;
    gbc.ipady  = 0;
    gbc.weightx= 0.0;
    gbc.weighty= 0.0;

    FontMetrics fm = getFontMetrics(AppletConstants.FONT_MESSAGE);

    while (st.hasMoreTokens()) {
      Label lb = new Label(st.nextToken());
      len = Math.max (fm.stringWidth (lb.getText()), len);
      this.add (lb, gbc);
      gbc.gridy++;
    }

    // Only the width changes, to the widest line plus 50 pixels; the height stays at the 160 set
    // in the constructor, which runs setSize before DoLayout.
    this.setSize(len + 50, this.getSize().height);
    return(gbc.gridy++);
  }

  public MessageDialog (Frame owner, String title, String text) {
    super (owner, title, true);
    setSize (350, 160);
    Color bgColor = new Color(222, 222, 222);

    this.setFont(AppletConstants.FONT_MESSAGE);
    this.setResizable(false);

    Button ok_button = new Button("     OK     ");
    this.setBackground(bgColor);
    ok_button.setBackground(bgColor);
    this.DoLayout (ok_button, text);
    ok_button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
  }

  public final static void showMessage(Frame f, String s) {
    if (f == null) f = new Frame();
    (new MessageDialog(f, QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_VIEWER_NAME), s)).show();
  }

  void DoLayout(Button ok_button, String text) {
    GridBagLayout gbl = new GridBagLayout();
    this.setLayout(gbl);
    GridBagConstraints gbc = new GridBagConstraints();
    // Places the button on the first free row below the text.
    gbc.gridy = DisplayString(gbl, text, GridBagConstraints.CENTER);
    gbc.fill = GridBagConstraints.CENTER;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.SOUTH;
    this.add (ok_button, gbc);
  }
}
