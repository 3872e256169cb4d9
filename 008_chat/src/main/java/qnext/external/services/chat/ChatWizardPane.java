package qnext.external.services.chat;

import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.Wizard;
import com.qnext.skin.WizardPane;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import qnext.wizard.newzone.CreateWizard;

public class ChatWizardPane extends WizardPane {

   private Wizard wizard;
   private CreateWizard createWizard;

   public ChatWizardPane(Wizard wizard, CreateWizard createWizard) {
      super(wizard);
      this.wizard = wizard;
      this.createWizard = createWizard;
   }

   private InstanceTextField sampleField = null;

   /**
    * Registers this pane with the wizard, then reloads the text saved by an earlier visit so that
    * moving Back or Next keeps what was typed.
    */
   public void initialize() {

      // Set the wizard pane.
      wizard.setWizardPane("PLCHTCLNT_WIZARD", this);

      // Enable the buttons.
      wizard.setControlStates(true, true, true, false);

      sampleField = (InstanceTextField) wizard.getSkinFrame().getSkinContentPane().findComponent(Wizard.convertComponentForChild("PLCHTCLNT_WIZARD.sample"), InstanceTextField.class);

      // Set the text field contents in case we have navigated. In the 
      // buttons below we will store the contents in case we navigate 
      // away (via Back or Next).

      // If present, initialize the text field and set focus.

      if (sampleField != null) {
         ((JTextComponent) sampleField).setText(createWizard.getData());
         ((JComponent) sampleField).requestFocusInWindow();
      }
   }

   public void processNext() {

      // Preserve the data.
      if (sampleField != null)
         createWizard.setData(((JTextComponent) sampleField).getText());

      // Navigate forward in the wizard.
      createWizard.performNext();
   }

   public void processBack() {

      // Preserve the data.
      if (sampleField != null)
         createWizard.setData(((JTextComponent) sampleField).getText());

      // Navigate backward in the wizard.
      createWizard.performBack();
   }

   public void parseAction(InstanceQuery query, String[] tokens, int state) {

      // Tokens are read only when there are more than two, so index 2 exists.
      if (state > 2) {
         if (tokens[2].equalsIgnoreCase("sample"))
            System.err.println("Custom handler via skin signal: sample");
      }
   }
}
