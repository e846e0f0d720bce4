/*
 * Builds the About dialog: a centred name label above a panel that holds an OK button. The
 * constructor hands all layout to jbInit, and the OK button's listener hides the dialog and then
 * disposes it.
 */
package ralletia;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * About box of the AudioEditor: shows the program's name and an OK button that closes it.
 */
public class ViewFrame_AboutBox extends JDialog
{
   JLabel nameLabel = new JLabel();
   JPanel buttonPanel = new JPanel();
   JButton okButton = new JButton();

   public ViewFrame_AboutBox(Frame parent)
   {
      super(parent, "About");
      // Any exception from jbInit is only printed, so construction still returns a dialog,
      // possibly with part of its layout missing.
      try
      {
         jbInit();
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
      }
   }

   void jbInit() throws Exception
   {
      nameLabel.setText("SGAudio Editor");
      nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
      nameLabel.setBorder(BorderFactory.createEmptyBorder(15,30,15,30));
      okButton.setText("OK");
      okButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            okButton_actionPerformed(e);
         }
      });
      buttonPanel.add(okButton, null);
      // A JDialog's content pane uses BorderLayout by default, so the label fills the centre and
      // the button row sits along the bottom.
      getContentPane().add(nameLabel, BorderLayout.CENTER);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
   }

   void okButton_actionPerformed(ActionEvent e)
   {
      setVisible(false);
      dispose();
   }
}
