/*
 * Main window of an audio editor that keeps up to four opened audio files, each shown as one tab.
 * Open picks a format handler by file extension, loads the file into a fresh AudioData and appends
 * a tab. Save, Close and Split act on the handler of the selected tab, and Join writes every open
 * file's first channel into one new file. The af array and numdata stay in step with the tab
 * order, so tab index i is always handled by af[i] and Close shifts the array down to keep that
 * true. Menu items and toolbar buttons reach the handlers through the small adapter classes at the
 * end, and closing the window exits the process.
 */
package ralletia;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * viewFrame for an AudioEditor
 */

public class ViewFrame extends JFrame
{
	JPanel contentPane;
	JMenuBar jMenuBar1 = new JMenuBar();
	JMenu jMenuFile = new JMenu();
	JMenuItem jMenuFileOpen = new JMenuItem();
	JMenuItem jMenuFileSave = new JMenuItem();
	JMenuItem jMenuFileClose = new JMenuItem();
	JMenuItem jMenuFileExit = new JMenuItem();
	JMenu jMenuHelp = new JMenu();
	JMenuItem jMenuHelpAbout = new JMenuItem();
	JMenu jMenuModify = new JMenu();
	JMenuItem jMenuModifyJoin = new JMenuItem();
	JMenuItem jMenuModifySplit = new JMenuItem();
	JToolBar jToolBar = new JToolBar();
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
	JButton jButton3 = new JButton();
	JButton jButton4 = new JButton();
	ImageIcon image1;
	ImageIcon image2;
	ImageIcon image3;
	ImageIcon image4;
	JLabel statusBar = new JLabel();
	BorderLayout borderLayout1 = new BorderLayout();

	/**
	 * Receives a new AudioData on each open, so after an open it holds the data of the file opened
	 * last.
	 */
	AudioData data;
	/**
	 * Index into af, which is also a tab index: set to the new slot on open and refreshed from the
	 * selected tab by Save, Close and Split.
	 */
	int activedata=0;
	/**
	 * Count of filled slots in af; slots 0 to numdata-1 are in use, in the same order as the tabs.
	 */
	int numdata=0;
	/**
	 * Fixed-size slots for the format handlers, sized in jbInit; the numdata >= 4 check in Open
	 * keeps writes inside it.
	 */
	AudioFile af[];

	JTabbedPane jTabbedPane1 = new JTabbedPane();

	public ViewFrame()
	{
	    // Without this mask processWindowEvent would not see WINDOW_CLOSING, and closing the
	    // window would not end the program.
	    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	    try
	    {
	     // Any exception during setup is only printed, so the frame may still appear with part of
	     // its menus or toolbar missing.
	     jbInit();
	    }
	    catch(Exception e)
	     {
	      e.printStackTrace();
	     }
	}

	//Component initialization
	private void jbInit() throws Exception
	{
		ClassLoader cl = this.getClass().getClassLoader();
				
		af = new AudioFile[4];
		
		// Icons are looked up through the class loader, so they come from a resource folder on the
		// classpath, not from the working directory.
		image1 = new ImageIcon(cl.getResource("resource/openFile.png"));
		image2 = new ImageIcon(cl.getResource("resource/closeFile.png"));
		image3 = new ImageIcon(cl.getResource("resource/help.png"));
		image4 = new ImageIcon(cl.getResource("resource/saveFile.gif"));
		
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		this.setSize(new Dimension(400, 300));
		this.setTitle("SGAudio Editor");
		statusBar.setText("No files open.");
		jMenuFile.setText("File");
		jMenuFileOpen.setText("Open");
		jMenuFileOpen.addActionListener(new ViewFrame_jMenuFileOpen_ActionAdapter(this));
		jMenuFileSave.setText("Save As");
		jMenuFileSave.addActionListener(new ViewFrame_jMenuFileSave_ActionAdapter(this));
		jMenuFileClose.setText("Close");
		jMenuFileClose.addActionListener(new ViewFrame_jMenuFileClose_ActionAdapter(this));
		jMenuFileExit.setText("Exit");
		jMenuFileExit.addActionListener(new ViewFrame_jMenuFileExit_ActionAdapter(this));
		jMenuModify.setText("Modify");
		jMenuModifyJoin.setText("Join");
		jMenuModifyJoin.addActionListener(new ViewFrame_jMenuModifyJoin_ActionAdapter(this));
		jMenuModifySplit.setText("Split");
		jMenuModifySplit.addActionListener(new ViewFrame_jMenuModifySplit_ActionAdapter(this));
		jMenuHelp.setText("Help");
		jMenuHelpAbout.setText("About");
		jMenuHelpAbout.addActionListener(new ViewFrame_jMenuHelpAbout_ActionAdapter(this));
		jButton1.setIcon(image1);
		// The toolbar buttons reuse the menu adapters, so each button runs the same handler as its
		// menu item.
		jButton1.addActionListener(new ViewFrame_jMenuFileOpen_ActionAdapter(this));
		jButton1.setToolTipText("Open File");
		jButton2.setIcon(image2);
		jButton2.addActionListener(new ViewFrame_jMenuFileClose_ActionAdapter(this));
		jButton2.setToolTipText("Close File");
		jButton3.setIcon(image3);
		jButton3.addActionListener(new ViewFrame_jMenuHelpAbout_ActionAdapter(this));
		jButton3.setToolTipText("Help");
		jButton3.setActionCommand("");
		jButton4.setIcon(image4);
		jButton4.addActionListener(new ViewFrame_jMenuFileSave_ActionAdapter(this));
		jButton4.setToolTipText("Save File");
		jToolBar.add(jButton1);
		jToolBar.add(jButton4);
		jToolBar.add(jButton2);
		jToolBar.add(jButton3);
		jMenuFile.add(jMenuFileOpen);
		jMenuFile.add(jMenuFileSave);
		jMenuFile.add(jMenuFileClose);
		jMenuFile.add(jMenuFileExit);
		jMenuModify.add(jMenuModifyJoin);
		jMenuModify.add(jMenuModifySplit);
		jMenuHelp.add(jMenuHelpAbout);
		jMenuBar1.add(jMenuFile);
		jMenuBar1.add(jMenuModify);
		jMenuBar1.add(jMenuHelp);
		this.setJMenuBar(jMenuBar1);
		contentPane.add(jToolBar, BorderLayout.NORTH);
		contentPane.add(statusBar, BorderLayout.SOUTH);
		contentPane.add(jTabbedPane1, BorderLayout.CENTER);
	}

	//File | Open action performed
	public void jMenuFileOpen_actionPerformed(ActionEvent e)
	{
		//Invoke FileChooser for filename, construct new AudioData object, instantiate correct AudioFile and invoke openFile.
		String filename = null;
		// Rejecting a fifth file here keeps af[numdata] inside the four-slot array.
		if(numdata >= 4)
		{
			statusBar.setForeground(Color.RED);
			statusBar.setText("<html><b>Too many Audio Files open.  Close one first.</b></html>");
			return;
		}

		JFileChooser filechooser;
		if (filename != null)
		{
			File f = new File(filename);
			filechooser = new JFileChooser(f);
		}
		else
		{
			filechooser = new JFileChooser(System.getProperty("user.dir"));
		}
		// Clearing the selection on cancel or error makes both cases take the null-file return
		// below.
		if(filechooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			filechooser.setSelectedFile(null);
		File f = filechooser.getSelectedFile();
		if(f == null)
		{
			System.out.println("File was not selected.");
			return;
		}
		if(f.exists())
		{
			filename = f.getAbsolutePath();
			data = new AudioData();
			//Instantiate RAW, ASCI or WAV objects for AudioFile and invoke method openFile(AudioData, File).
			//Filenames are checked by extension.
			if(filename.toLowerCase().endsWith(".wav"))
			{
				// The match ignores case: "Take.WAV" gets WAVFormat, "notes.txt" gets ASCIFormat,
				// and any other name, such as "clip.pcm", falls back to RAWFormat.
				af[numdata] = new WAVFormat();
			}
			else if(filename.toLowerCase().endsWith(".txt"))
			{
				af[numdata] = new ASCIFormat();
			}
			else
			{
				af[numdata] = new RAWFormat();
			}
			// The handler gets its parent frame before openFile runs.
			af[numdata].setParentHandle(this);
			try
			{
				// A read failure ends only this open; no tab is added and numdata stays.
				af[numdata].openFile(data, f);
			}
			catch (IOException ioexc)
			{
				System.out.println("Error on file read. " + ioexc);
				statusBar.setText("AudioFile #"+numdata+": "+f.getName()+" load failed.");
				return;
			}

		}
		else
		{
			System.out.println("Selected file does not exist.");
			return;
		}

		statusBar.setText("AudioFile #"+numdata+": "+f.getName()+" loaded.");
		// Post-increment puts the new file in the old count's slot: with two files open, the new
		// one lands in slot 2, activedata becomes 2 and numdata becomes 3, so the tab added next
		// at index 2 matches af[2].
		activedata = numdata++;
		// The handler is set up before addTab places it in the tabbed pane.
		af[activedata].setItUp();
		jTabbedPane1.addTab(f.getName(), af[activedata]);
		jTabbedPane1.setSelectedIndex(activedata);
	}

	//File | Save action performed
	public void jMenuFileSave_actionPerformed(ActionEvent e)
	{
		// getSelectedIndex returns -1 when no tab exists, which the check below turns into a
		// silent return.
		activedata = jTabbedPane1.getSelectedIndex();  
		if (activedata < 0)
			return;
		try
		{
			af[activedata].saveData();
		}
		catch (IOException ioexc)
		{
			System.out.println("Error while attempting to save the file."+ioexc);
			statusBar.setText("AudioFile #"+activedata+": "+af[activedata].name+" save failed.");
			return;
		}

		statusBar.setText("AudioFile #"+activedata+": "+af[activedata].name+" saved.");
	}

	//File | Close action performed
	public void jMenuFileClose_actionPerformed(ActionEvent e)
	{
		int tabnumber = jTabbedPane1.getSelectedIndex();
		System.out.print("Selected Tab is "+tabnumber); 
		if (tabnumber < 0)
		{
			statusBar.setText("<html><b>No open files available for closing.</b></html>");
			return;
		}

		// The handler is closed before its tab and slot are removed.
		af[tabnumber].close();
		jTabbedPane1.remove(tabnumber);
		numdata--;
		// Shifting later handlers down keeps tab index and slot index equal: closing tab 1 of 3
		// makes numdata 2, moves af[2] to af[1] and clears af[2].
		for(int i=tabnumber;i<numdata;i++)
		{ 
			af[i] = af[i+1];
		}
		af[numdata] = null;
		// Takes whatever tab the pane selects after the removal, or -1 once the last tab is gone.
		activedata = jTabbedPane1.getSelectedIndex();
	}

	//File | Exit action performed
	public void jMenuFileExit_actionPerformed(ActionEvent e)
	{
		System.exit(0);
	}

	//Help | About action performed
	public void jMenuHelpAbout_actionPerformed(ActionEvent e)
	{
	    ViewFrame_AboutBox dlg = new ViewFrame_AboutBox(this);
	    Dimension dlgSize = dlg.getPreferredSize();
	    Dimension frmSize = this.getSize();
	    Point loc = this.getLocation();
	    // Centres the dialog on the frame: a 400x300 frame at (100,50) with a 200x100 dialog gives
	    // (200,150).
	    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
	    // Being modal, the dialog blocks the frame until it is closed.
	    dlg.setModal(true);
	    dlg.pack();
	    dlg.show();
	}

	//Modify | Join action performed
	public void jMenuModifyJoin_actionPerformed(ActionEvent e)
	{
		File newfilename = null;
		int maxlength = 0;

		// The converter supplies saveMSBInteger for writing the joined output; if it fails to
		// initialize, Join stops before anything is loaded.
		StreamConverter sc = new StreamConverter();
		try
		{
			sc.initialize();
		}
		catch (IOException ioex)
		{
			System.out.println("Unable to initialize StreamConverter needed for saving the file.");
			return;
		}
		if(numdata<1)
		{
			System.out.println("No files joined.  Less than two data files open.");
			return;
		}

		// One AudioData per open file, in slot order, so ad[i] belongs to af[i].
		AudioData ad[] = new AudioData[numdata];
        try
        {
        	for(int i = 0; i<numdata;i++)
        	{
        		// Each handler reloads its data before the size is read; maxlength ends as the
        		// largest data size among the open files.
        		af[i].loadData();
        		ad[i] = af[i].getAudioData();
        		if(ad[i].getDataSize() > maxlength)
        		{
        			maxlength = ad[i].getDataSize();
        		}
        	}
        }
        catch (IOException ioex)
        {
        	System.out.println("Error while loading data for audio files.");
        	return;
        }

        System.out.println("Length of the new data file is "+maxlength);

		//Get new filename from user using Save dialog
		newfilename = af[0].getFile();

		JFileChooser filechooser;
		if (newfilename != null)
		{
			filechooser = new JFileChooser(newfilename);
		}
		else
		{
			filechooser = new JFileChooser(System.getProperty("user.dir"));
		}
		// The dialog's return value is not checked; only the selected file decides whether Join
		// continues.
		filechooser.showSaveDialog(this);
		newfilename = filechooser.getSelectedFile();
		if(newfilename == null)
		{
			return;
		}

		//Append files and write them to this newfilename
		if(newfilename.exists())
		{
			System.out.println("Join function aborted because filename already exists.");
			///*** ASK FOR A FILE NAME AGAIN! ***///
			return;
		}
		try
		{
			// Output is raw values with no header: each file's channel 0 written through
			// saveMSBInteger and padded to maxlength, one file after another. Sizes 3 and 5 give
			// maxlength 5, so 3 values and 2 zeros, then 5 values, 10 in all.
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(newfilename));

			for(int i = 0; i<numdata; i++)
			{
				int[] buffer = ad[i].getChannel(0);
				if(buffer == null)
				{
					// A missing channel is turned into an IOException so it ends in the same catch
					// as a write error.
					throw new IOException("Audio data not loaded.");
				}
				int length = ad[i].getDataSize();
				for(int j = 0; j<length;j++)
				{
					sc.saveMSBInteger(buffer[j], out);
				}
				//Pad shorter files with zeros up to the longest length
				for(int j = 0; j< maxlength - length; j++)
				{
					sc.saveMSBInteger(0,out);
				}
			}
		    out.close();
		    out = null;
		}
        catch (IOException ioe)
        {
        	System.out.println("Error while attempting to append two files together.");
        }
	}

	//Modify | Split action performed
	public void jMenuModifySplit_actionPerformed(ActionEvent e)
	{
		// With no files open there is no tab to split.
		if(numdata<1)
		{
			return;
		}
        try
        {
        	// Acts on the selected tab, like Save and Close.
        	activedata = jTabbedPane1.getSelectedIndex();
        	// Splitting is done by the selected file's handler.
        	af[activedata].splitChannels();
        }
        catch (IOException ioe)
        {
        	System.out.println("Error while attempting to split channels into separate files.");
        }
	}

	//Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e)
	{
	    // Normal window handling runs first, then WINDOW_CLOSING ends the process through the Exit
	    // handler.
	    super.processWindowEvent(e);
	    if (e.getID() == WindowEvent.WINDOW_CLOSING)
	    {
	    	jMenuFileExit_actionPerformed(null);
	    }
	}

/**
 * Each adapter forwards its event to the matching ViewFrame handler; the Open, Save, Close and
 * Help toolbar buttons reuse the menu adapters.
 */
class ViewFrame_jMenuFileOpen_ActionAdapter implements java.awt.event.ActionListener
{
	/**
	 * Frame whose handler receives the forwarded event.
	 */
	ViewFrame adaptee;

	ViewFrame_jMenuFileOpen_ActionAdapter(ViewFrame adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jMenuFileOpen_actionPerformed(e);
	}
}

class ViewFrame_jMenuFileSave_ActionAdapter implements java.awt.event.ActionListener
{
	ViewFrame adaptee;

	ViewFrame_jMenuFileSave_ActionAdapter(ViewFrame adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jMenuFileSave_actionPerformed(e);
	}
}

class ViewFrame_jMenuFileClose_ActionAdapter implements java.awt.event.ActionListener
{
	ViewFrame adaptee;

	ViewFrame_jMenuFileClose_ActionAdapter(ViewFrame adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jMenuFileClose_actionPerformed(e);
	}
}

/**
 * Used only by the Exit menu item; closing the window calls the Exit handler directly instead of
 * through this adapter.
 */
class ViewFrame_jMenuFileExit_ActionAdapter implements java.awt.event.ActionListener
{
	ViewFrame adaptee;

	ViewFrame_jMenuFileExit_ActionAdapter(ViewFrame adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jMenuFileExit_actionPerformed(e);
	}
}

class ViewFrame_jMenuHelpAbout_ActionAdapter implements java.awt.event.ActionListener
{
	ViewFrame adaptee;

	ViewFrame_jMenuHelpAbout_ActionAdapter(ViewFrame adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jMenuHelpAbout_actionPerformed(e);
	}
}

/**
 * Used only by the Join menu item; no toolbar button forwards to Join.
 */
class ViewFrame_jMenuModifyJoin_ActionAdapter implements java.awt.event.ActionListener
{
	ViewFrame adaptee;

	ViewFrame_jMenuModifyJoin_ActionAdapter(ViewFrame adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jMenuModifyJoin_actionPerformed(e);
	}
}

/**
 * Used only by the Split menu item; no toolbar button forwards to Split.
 */
class ViewFrame_jMenuModifySplit_ActionAdapter implements java.awt.event.ActionListener
{
ViewFrame adaptee;

ViewFrame_jMenuModifySplit_ActionAdapter(ViewFrame adaptee)
{
	this.adaptee = adaptee;
}
	public void actionPerformed(ActionEvent e)
{
	adaptee.jMenuModifySplit_actionPerformed(e);
}
}
}
