/*
 * Runs each editor job through ViewFrame's own handlers, with the real choosers and dialogs
 * answered from the test thread through SwingDriver. A fresh frame is built on the event thread
 * before each test and disposed after it. Handlers that show a modal chooser or dialog are started
 * with later so the test can answer them; handlers expected to return without one run with edt.
 * Results are read back from the info labels, tabs, status bar and written files.
 */
package ralletia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ralletia.SwingDriver.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test a job, each through ViewFrame's own handlers with the real choosers and dialogs.
 */
public class ViewFrameTest
{
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();
   ViewFrame frame;

   @Before
   public void createFrame() throws Exception
   {
      edt(() -> frame = new ViewFrame());
   }

   @After
   public void disposeFrame() throws Exception
   {
      edt(frame::dispose);
   }

   /**
    * Only names a path in the temporary folder without creating it, so choosers can be pointed at
    * files that do not exist yet.
    */
   File file(String name)
   {
      return new File(folder.getRoot(), name);
   }

   File mono(String name, int... samples) throws IOException
   {
      return wav(file(name), 44100, 16, new byte[0], samples);
   }

   /**
    * Joins the six info labels with bars in the order rate, resolution, channels, length, minimum,
    * maximum, e.g. 22050|16 bit|2|3|-300|200.
    */
   static String labels(AudioFile af)
   {
      return af.SampleRateLabel.getText() + "|" + af.BitResolutionLabel.getText() + "|"
         + af.NumChannelsLabel.getText() + "|" + af.DataLengthLabel.getText() + "|"
         + af.DataMinLabel.getText() + "|" + af.DataMaxLabel.getText();
   }

   static String contents(File f) throws IOException
   {
      return new String(Files.readAllBytes(f.toPath()));
   }

   @Test
   public void startShowsMenusToolbarIconsAndStatus() throws Exception
   {
      // main builds and shows its own frame apart from the fixture's, and finally disposes it even
      // when an assertion fails.
      AudioEditor.main(new String[0]);
      ViewFrame shown = showing(ViewFrame.class);
      try
      {
         String menus = "";
         for(int i = 0; i < shown.jMenuBar1.getMenuCount(); i++)
         {
            JMenu menu = shown.jMenuBar1.getMenu(i);
            menus += menu.getText() + ":";
            for(int j = 0; j < menu.getItemCount(); j++)
               menus += " " + menu.getItem(j).getText();
            menus += ";";
         }
         assertEquals("File: Open Save As Close Exit;Modify: Join Split;Help: About;", menus);
         assertEquals(4, shown.jToolBar.getComponentCount());
         for(Component button : shown.jToolBar.getComponents())
            assertEquals(16, ((JButton) button).getIcon().getIconWidth());
         assertEquals("SGAudio Editor", shown.getTitle());
         assertEquals("No files open.", shown.statusBar.getText());
      }
      finally
      {
         edt(shown::dispose);
      }
   }

   @Test
   public void helpButtonShowsModalAboutBoxThatOkCloses() throws Exception
   {
      // Clicked with later, since showing a modal dialog blocks the event handler until the dialog
      // closes.
      later(frame.jButton3::doClick);
      ViewFrame_AboutBox box = showing(ViewFrame_AboutBox.class);
      assertTrue(box.isModal());
      assertEquals("SGAudio Editor", box.nameLabel.getText());
      edt(box.okButton::doClick);
      assertFalse(box.isShowing());
   }

   @Test
   public void openWavSkipsOtherChunksAndShowsItsParametersAndPlots() throws Exception
   {
      // A 4-byte LIST chunk placed before fmt, on top of the fact chunk that wav writes, so the
      // loader has to step over chunks it does not use.
      byte[] list = {'L', 'I', 'S', 'T', 4, 0, 0, 0, 'a', 'b', 'c', 'd'};
      open(frame, wav(file("stereo.wav"), 22050, 16, list, new int[] {-300, 5, 200},
         new int[] {1000, 2000, -4000}));
      assertEquals("stereo.wav", frame.jTabbedPane1.getTitleAt(0));
      // Minimum and maximum come out as -300 and 200, the range of channel 0, not -4000 and 2000
      // across both channels.
      assertEquals("22050|16 bit|2|3|-300|200", labels(frame.af[0]));
      assertEquals(2, frame.af[0].plotPanel.getComponentCount());

      PlotArea plot = frame.af[0].audioPlotL;
      BufferedImage image = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB);
      edt(() -> {
         plot.setSize(400, 100);
         plot.drawGraph(image.createGraphics());
      });
      int lit = 0;
      for(int x = 0; x < 400; x++)
         for(int y = 0; y < 100; y++)
            if(image.getRGB(x, y) == Color.yellow.getRGB())
               lit++;
      // Between 200 and 1000 yellow pixels out of 40000 marks a trace one or two pixels thick
      // across the 400 columns, not a filled area.
      assertTrue("a thin line, not a blob: " + lit, lit > 200 && lit < 1000);

      // 12-bit samples are stored shifted left by 4 in 2-byte slots, e.g. -300 as -4800; the
      // labels expect -300, so the loaded values come back shifted down.
      open(frame, wav(file("twelve.wav"), 8000, 12, new byte[0], new int[] {-300 << 4, 5 << 4, 200 << 4}));
      assertEquals("8000|12 bit|1|3|-300|200", labels(frame.af[1]));
   }

   @Test
   public void openTextSharesItsLinesAmongTheChannelsFromTheDialog() throws Exception
   {
      open(frame, text(file("two.txt"), 1, 2, 3, 10, 20, 30, 99));
      // Seven lines over two channels give 3 samples each, 1,2,3 and 10,20,30; the seventh value,
      // 99, is not loaded.
      header(2);
      assertEquals("44100|16 bit|2|3|1|3", labels(frame.af[0]));
      assertArrayEquals(new int[] {10, 20, 30}, frame.af[0].getDataBlock(0, 3)[1]);

      File blank = file("blank.txt");
      Files.write(blank.toPath(), "4\r\n5\r\n\r\n".getBytes());
      open(frame, blank);
      // Cancelling the dialog for a text file still adds its tab, as the second one.
      header(0);
      assertEquals(2, frame.jTabbedPane1.getTabCount());
      assertSame(frame.af[1], frame.jTabbedPane1.getComponentAt(1));
   }

   @Test
   public void openRawKeepsTheDefaultsWhenTheDialogIsCancelled() throws Exception
   {
      open(frame, raw(file("tone.pcm"), 5, -6, 7, 8));
      header(0);
      // With the dialog cancelled, 44100 Hz, 16 bit and mono stay, so all four big-endian ints
      // form one channel of length 4.
      assertEquals("44100|16 bit|1|4|-6|8", labels(frame.af[0]));
   }

   @Test
   public void openIgnoresACancelledChooserAndRefusesAFifthFile() throws Exception
   {
      File f = mono("one.wav", 1, 2);
      later(() -> frame.jMenuFileOpen_actionPerformed(null));
      JFileChooser chooser = showing(JFileChooser.class);
      edt(() -> {
         chooser.setSelectedFile(f);
         chooser.cancelSelection();
      });
      edt(() -> {});
      assertEquals(0, frame.jTabbedPane1.getTabCount());

      File bad = file("bad.wav");
      Files.write(bad.toPath(), "junk".getBytes());
      open(frame, bad);
      // The four-byte file fails to load, is reported against slot #0, and adds no tab.
      assertEquals("AudioFile #0: bad.wav load failed.", frame.statusBar.getText());
      assertEquals(0, frame.jTabbedPane1.getTabCount());

      for(int i = 0; i < 4; i++)
         open(frame, f);
      // Run with edt, not later: with four files open the handler must return without a chooser,
      // or invokeAndWait would never return.
      edt(() -> frame.jMenuFileOpen_actionPerformed(null));
      assertEquals(4, frame.jTabbedPane1.getTabCount());
      assertEquals(Color.RED, frame.statusBar.getForeground());
      assertTrue(frame.statusBar.getText().contains("Too many Audio Files open.  Close one first."));
   }

   void saveAs(File f) throws Exception
   {
      later(() -> frame.jMenuFileSave_actionPerformed(null));
      choose(f);
   }

   @Test
   public void saveAsWritesWavTextAndRawAndLeavesExistingFiles() throws Exception
   {
      // Every sample lies within the signed 24-bit range, so the 3-byte samples hold them
      // unchanged.
      int[] sine = {0, 707107, 1000000, 707107, 0, -707107, -1000000, -707107};
      File source = wav(file("sine24.wav"), 44100, 24, new byte[0], sine);
      // With nothing open, Save As only reports it and shows no chooser, so it can run with edt.
      edt(() -> frame.jMenuFileSave_actionPerformed(null));
      assertEquals("No files open.", frame.statusBar.getText());
      open(frame, source);
      assertEquals("44100|24 bit|1|8|-1000000|1000000", labels(frame.af[0]));

      later(frame.jButton4::doClick);
      choose(file("out.wav"));
      assertEquals("AudioFile #0: sine24.wav saved.", frame.statusBar.getText());
      // Saving as .wav must reproduce the source byte for byte, fact chunk included.
      assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(file("out.wav").toPath()));

      // The extension chosen selects the writer: .txt gives one value per line, .raw big-endian
      // four-byte ints as readRaw expects.
      saveAs(file("out.txt"));
      assertEquals(Arrays.stream(sine).mapToObj(String::valueOf).collect(Collectors.toList()),
         Files.readAllLines(file("out.txt").toPath()));
      saveAs(file("out.raw"));
      assertArrayEquals(sine, readRaw(file("out.raw")));

      File existing = file("existing.wav");
      Files.write(existing.toPath(), "keep".getBytes());
      saveAs(existing);
      // An existing file chosen as the target keeps its contents.
      assertEquals("keep", contents(existing));
   }

   @Test
   public void closeRemovesTheSelectedTabAndTheOthersKeepTheirFiles() throws Exception
   {
      for(String name : new String[] {"a.wav", "b.wav", "c.wav"})
         open(frame, mono(name, 1));
      edt(() -> {
         frame.jTabbedPane1.setSelectedIndex(1);
         // Closing tab 1 of three moves c.wav down to index 1; the loop checks that af was
         // compacted the same way, so af[i] stays the component and file of tab i and the freed
         // slot is null.
         frame.jButton2.doClick();
      });
      assertEquals(2, frame.jTabbedPane1.getTabCount());
      assertEquals("c.wav", frame.jTabbedPane1.getTitleAt(1));
      for(int i = 0; i < 2; i++)
      {
         assertSame(frame.af[i], frame.jTabbedPane1.getComponentAt(i));
         assertEquals(frame.jTabbedPane1.getTitleAt(i), frame.af[i].getFile().getName());
      }
      assertNull(frame.af[2]);

      edt(() -> {
         // Two closes empty the tabs, and the third finds none and sets the bold HTML message.
         for(int i = 0; i < 3; i++)
            frame.jMenuFileClose_actionPerformed(null);
      });
      assertEquals(0, frame.jTabbedPane1.getTabCount());
      assertEquals("<html><b>No open files available for closing.</b></html>", frame.statusBar.getText());
   }

   @Test
   public void joinWritesTheOpenFilesBackToBackPaddedToTheLongest() throws Exception
   {
      int[] first = new int[100], second = new int[80];
      for(int i = 0; i < 100; i++)
         first[i] = i + 1;
      for(int i = 0; i < 80; i++)
         second[i] = -i - 1;
      open(frame, mono("first.wav", first));
      open(frame, wav(file("second.wav"), 44100, 16, new byte[0], second, new int[80]));

      later(() -> frame.jMenuModifyJoin_actionPerformed(null));
      // The extensionless output is read as raw ints: one channel per file, each padded with zeros
      // to the longest, 100, so the second file's 80 samples are followed by 20 zeros, 200 in all.
      choose(file("joined"));
      int[] joined = readRaw(file("joined"));
      assertEquals(200, joined.length);
      assertArrayEquals(first, Arrays.copyOfRange(joined, 0, 100));
      assertArrayEquals(second, Arrays.copyOfRange(joined, 100, 180));
      assertArrayEquals(new int[20], Arrays.copyOfRange(joined, 180, 200));

      File taken = file("taken");
      Files.write(taken.toPath(), "keep".getBytes());
      later(() -> frame.jMenuModifyJoin_actionPerformed(null));
      choose(taken);
      assertEquals("keep", contents(taken));
   }

   void split(int tab) throws Exception
   {
      // Split shows no chooser, so the handler runs straight on the event thread once the tab is
      // selected.
      edt(() -> {
         frame.jTabbedPane1.setSelectedIndex(tab);
         frame.jMenuModifySplit_actionPerformed(null);
      });
   }

   @Test
   public void splitWritesTheSelectedTabsChannelsIntoTheWorkingDirectory() throws Exception
   {
      // Split writes under relative names into the working directory, not the temporary folder, so
      // every expected output is listed for the cleanup in finally.
      String[] outputs = {"split-two.wav.L", "split-two.wav.R", "split-one.wav.L", "split-one.wav.0",
         "split-three.wav.0", "split-three.wav.1", "split-three.wav.2"};
      int[] left = {1, 2, 3}, right = {-1, -2, -3}, third = {7, 8, 9};
      try
      {
         open(frame, wav(file("split-two.wav"), 44100, 16, new byte[0], left, right));
         open(frame, mono("split-one.wav", 4, 5, 6));
         split(0);
         assertArrayEquals(left, readRaw(new File("split-two.wav.L")));
         assertArrayEquals(right, readRaw(new File("split-two.wav.R")));
         split(1);
         // A mono file writes neither an .L nor a .0 file.
         assertFalse(new File("split-one.wav.L").exists() || new File("split-one.wav.0").exists());

         open(frame, wav(file("split-three.wav"), 44100, 16, new byte[0], left, right, third));
         split(2);
         // More than two channels are named by index instead of L and R.
         assertArrayEquals(left, readRaw(new File("split-three.wav.0")));
         assertArrayEquals(right, readRaw(new File("split-three.wav.1")));
         assertArrayEquals(third, readRaw(new File("split-three.wav.2")));

         new File("split-two.wav.L").delete();
         split(0);
         // After .L is deleted, splitting tab 0 again is expected not to write it anew.
         assertFalse(new File("split-two.wav.L").exists());
      }
      finally
      {
         for(String name : outputs)
            new File(name).delete();
      }
   }
}
