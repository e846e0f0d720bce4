/*
 * Shows the audio format as three columns of radio buttons, one button per string in AudioData's
 * resolution, channels and rates arrays, and writes the user's picks back into an AudioData
 * object. The constructor builds the layout, centres the dialog and selects the buttons that match
 * a default AudioData. setData swaps in the caller's object and selects again. Update reads each
 * group's selected action command and passes it to that object's setters before closing, while
 * Cancel closes without changes. Because the object is kept by reference, a caller blocked on a
 * modal dialog finds the new settings in its own object once setVisible returns.
 */
package ralletia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class HeaderDialog extends JDialog
{
   /**
    * Each of the three option groups (resolution, channels, rate) has a ButtonGroup for exclusive
    * selection, a bold label, a button array sized from the matching AudioData array and a
    * bevelled panel with its own GridLayout.
    */
   ButtonGroup resolutionGroup = new ButtonGroup();
   JLabel resolutionLabel = new JLabel();
   JRadioButton[] resolutionButton;
   JPanel resolutionPanel = new JPanel();
   GridLayout gridLayout1 = new GridLayout();
   ButtonGroup channelGroup = new ButtonGroup();
   JLabel channelLabel = new JLabel();
   JRadioButton[] channelButton;
   JPanel channelPanel = new JPanel();
   GridLayout gridLayout2 = new GridLayout();
   ButtonGroup rateGroup = new ButtonGroup();
   JLabel rateLabel = new JLabel();
   JPanel ratePanel = new JPanel();
   GridLayout gridLayout3 = new GridLayout();
   JButton updateButton = new JButton();
   JButton cancelButton = new JButton();
   JRadioButton[] rateButton;
   JPanel panel1 = new JPanel();
   BorderLayout borderLayout1 = new BorderLayout();
   JPanel jPanel1 = new JPanel();
   JPanel jPanel2 = new JPanel();
   
   /**
    * Object that receives the chosen settings; after setData it is the caller's own object, so
    * Update changes it in place.
    */
   AudioData data;
   
   public HeaderDialog(JFrame frame, String title, boolean modal)
   {
      super(frame, title, modal);
      try
      {
         // jbInit creates the radio button arrays, so it has to run before setRadioButtons further
         // down.
         jbInit();
         pack();
         // Centres the packed dialog, clamping its size to the screen first so the offsets stay
         // non-negative; for example a 300x200 dialog on a 1024x768 screen goes to (362, 284).
         Dimension screenSize =
            Toolkit.getDefaultToolkit().getScreenSize();
         Dimension frameSize = getSize();
         if (frameSize.height > screenSize.height)
         {
            frameSize.height = screenSize.height;
         }
         if (frameSize.width > screenSize.width)
         {
            frameSize.width = screenSize.width;
         }
         setLocation((screenSize.width - frameSize.width) / 2,
            (screenSize.height - frameSize.height) / 2);
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
      }
      
      // Default settings, so the buttons show a selection before setData is called.
      data = new AudioData();
      setRadioButtons();
   }

   public HeaderDialog()
   {
      this(null, "", false);
   }
   
   public void setData(AudioData dt)
   {
      data = dt;
      
      // A null argument is replaced by a default AudioData so every group still gets a selection.
      if(data == null)
         data = new AudioData();
      setRadioButtons();
   }
   
   void jbInit() throws Exception
   {
      resolutionPanel.setLayout(gridLayout1);
      gridLayout1.setColumns(1);
      gridLayout1.setHgap(5);
      // Six rows and one column hold the label plus up to five options; GridLayout derives the
      // column count from the rows, so more options spill into a second column.
      gridLayout1.setRows(6);
      resolutionPanel.setBorder(BorderFactory.createLoweredBevelBorder());
      
      resolutionButton = new JRadioButton[AudioData.resolution.length];
 
      //Prepare Resolutions
      resolutionLabel.setFont(new Font("Dialog", Font.BOLD, 11));
      resolutionLabel.setText("Resolution");
      resolutionLabel.setBorder(BorderFactory.createEmptyBorder(3,5,3,5));
      resolutionPanel.add(resolutionLabel, null);
      for(int i=0;i<AudioData.resolution.length;i++)
      {
         resolutionButton[i] = new JRadioButton(AudioData.resolution[i]);
         // The action command carries the option string, which updateButton_actionPerformed reads
         // back from the group's selected model.
         resolutionButton[i].setActionCommand(AudioData.resolution[i]);
         resolutionButton[i].setBorder(BorderFactory.createEmptyBorder(3,5,3,5));
         resolutionPanel.add(resolutionButton[i], null);
         resolutionGroup.add(resolutionButton[i]);
      }
      //Prepare channels
      channelPanel.setLayout(gridLayout2);
      gridLayout2.setColumns(1);
      gridLayout2.setHgap(5);
      gridLayout2.setRows(6);
      channelPanel.setBorder(BorderFactory.createLoweredBevelBorder());
      
      channelButton = new JRadioButton[AudioData.channels.length];
      
      channelLabel.setFont(new Font("Dialog", Font.BOLD, 11));
      channelLabel.setText("Channels");
      channelLabel.setBorder(BorderFactory.createEmptyBorder(3,5,3,5));
      channelPanel.add(channelLabel, null);
      for(int i=0;i<AudioData.channels.length;i++)
      {
         channelButton[i] = new JRadioButton(AudioData.channels[i]);
         channelButton[i].setActionCommand(AudioData.channels[i]);
         channelButton[i].setBorder(BorderFactory.createEmptyBorder(3,5,3,5));
         channelPanel.add(channelButton[i], null);
         channelGroup.add(channelButton[i]);
      }
      //Prepare Rates
      ratePanel.setLayout(gridLayout3);
      gridLayout3.setColumns(1);
      gridLayout3.setHgap(5);
      gridLayout3.setRows(6);
      ratePanel.setBorder(BorderFactory.createLoweredBevelBorder());
      
      rateButton = new JRadioButton[AudioData.rates.length];
      
      rateLabel.setFont(new Font("Dialog", Font.BOLD, 11));
      rateLabel.setText("Rate (bps)");
      rateLabel.setBorder(BorderFactory.createEmptyBorder(3,5,3,5));
      ratePanel.add(rateLabel, null);
      for(int i=0;i<AudioData.rates.length;i++)
      {
         rateButton[i] = new JRadioButton(AudioData.rates[i]);
         rateButton[i].setActionCommand(AudioData.rates[i]);
         rateButton[i].setBorder(BorderFactory.createEmptyBorder(3,5,3,5));
         ratePanel.add(rateButton[i], null);
         rateGroup.add(rateButton[i]);
      }
      updateButton.setText("Update");
      updateButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            updateButton_actionPerformed(e);
         }
      });
      cancelButton.setText("Cancel");
      cancelButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            cancelButton_actionPerformed(e);
         }
      });
      jPanel1.add(updateButton, null);
      jPanel1.add(cancelButton, null);
      // jPanel2 keeps JPanel's default FlowLayout, placing the three option panels side by side
      // above the Update and Cancel row.
      jPanel2.add(resolutionPanel);
      jPanel2.add(channelPanel);
      jPanel2.add(ratePanel);
      panel1.setLayout(borderLayout1);
      panel1.add(jPanel1, BorderLayout.SOUTH);
      panel1.add(jPanel2, BorderLayout.CENTER);
      getContentPane().add(panel1);
   }
   
   /**
    * In each group, selects the button whose option string equals the string reported by data. The
    * scan keeps the last match and falls back to index 0 when nothing matches, so each AudioData
    * option array needs at least one entry; for example a sample rate string absent from
    * AudioData.rates selects the first rate button.
    */
   void setRadioButtons()
   {
      String s = data.getResolutionString();
      int j = 0; //Default index
      for(int i=0;i<resolutionButton.length;i++)
         if(AudioData.resolution[i].equals(s))
           j = i;
      // ButtonGroup.setSelected clears the previous selection in that group.
      resolutionGroup.setSelected(resolutionButton[j].getModel(), true);
      
      s = data.getNumberChannelsString();
      j = 0; //Default index
      for(int i=0;i<channelButton.length;i++)
         if(AudioData.channels[i].equals(s))
           j = i;
      channelGroup.setSelected(channelButton[j].getModel(), true);
      
      s = data.getSampleRateString();
      j = 0; //Default index
      for(int i=0;i<rateButton.length;i++)
         if(AudioData.rates[i].equals(s))
           j = i;
      rateGroup.setSelected(rateButton[j].getModel(), true);
   }
   
   /**
    * Closes without touching data; for a modal dialog this lets the blocked setVisible(true) call
    * return.
    */
   void cancelButton_actionPerformed(ActionEvent e)
   {
      setVisible(false);
      dispose();
   }
   
   /**
    * Each group has a selection because setRadioButtons picks one, so getSelection returns a model
    * here; the strings go to the AudioData setters as they are, and the dialog then closes the
    * same way Cancel does.
    */
   void updateButton_actionPerformed(ActionEvent e)
   {
      String s = resolutionGroup.getSelection().getActionCommand();
      data.setBitResolution(s);
      
      s = channelGroup.getSelection().getActionCommand();
      data.setNumberChannels(s);
      
      s = rateGroup.getSelection().getActionCommand();
      data.setSampleRate(s);
      
      setVisible(false);
      dispose();
   }
}
