package ralletia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Drives ViewFrame's handlers and the modal dialogs they show from the test thread, and writes
 * and reads the small audio files the tests use.
 */
class SwingDriver
{
   interface Step
   {
      void run() throws Exception;
   }

   /** Runs the step on the event thread and waits for it. */
   static void edt(Step step) throws Exception
   {
      Exception[] failure = new Exception[1];
      SwingUtilities.invokeAndWait(() -> {
         try
         {
            step.run();
         }
         catch(Exception e)
         {
            failure[0] = e;
         }
      });
      if(failure[0] != null)
         throw failure[0];
   }

   /** Starts a handler on the event thread without waiting, as it may block in a modal dialog. */
   static void later(Runnable handler)
   {
      SwingUtilities.invokeLater(handler);
   }

   /** Waits for a showing window that is, or holds, a component of the type. */
   static <T extends Component> T showing(Class<T> type) throws InterruptedException
   {
      for(int tries = 0; tries < 200; tries++)
      {
         for(Window w : Window.getWindows())
         {
            T found = w.isShowing() ? find(w, type) : null;
            if(found != null)
               return found;
         }
         Thread.sleep(50);
      }
      throw new AssertionError("No " + type.getSimpleName() + " is showing.");
   }

   static <T extends Component> T find(Component c, Class<T> type)
   {
      if(type.isInstance(c))
         return type.cast(c);
      if(c instanceof Container)
         for(Component child : ((Container) c).getComponents())
         {
            T found = find(child, type);
            if(found != null)
               return found;
         }
      return null;
   }

   /** Approves the file in the showing chooser, then waits until the handler goes on. */
   static void choose(File f) throws Exception
   {
      JFileChooser chooser = showing(JFileChooser.class);
      edt(() -> {
         chooser.setSelectedFile(f);
         chooser.approveSelection();
      });
      edt(() -> {});
   }

   /** Opens the file through File > Open. */
   static void open(ViewFrame frame, File f) throws Exception
   {
      later(() -> frame.jMenuFileOpen_actionPerformed(null));
      choose(f);
   }

   /** Answers the showing HeaderDialog: Update with the channel count, or Cancel when it is 0. */
   static void header(int channels) throws Exception
   {
      HeaderDialog dialog = showing(HeaderDialog.class);
      edt(() -> {
         if(channels == 0)
            dialog.cancelButton.doClick();
         else
         {
            dialog.channelButton[channels - 1].setSelected(true);
            dialog.updateButton.doClick();
         }
      });
      edt(() -> {});
   }

   /** A PCM WAV file of samples[channel][frame], with a chunk before fmt and a fact chunk. */
   static File wav(File f, int rate, int bits, byte[] before, int[]... samples) throws IOException
   {
      int channels = samples.length, frames = samples[0].length, bytes = (bits + 7) / 8;
      int size = channels * frames * bytes;
      ByteBuffer b = ByteBuffer.allocate(56 + before.length + size).order(ByteOrder.LITTLE_ENDIAN);
      b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVE".getBytes()).put(before);
      b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
      b.putInt(rate).putInt(rate * channels * bytes).putShort((short) (channels * bytes));
      b.putShort((short) bits).put("fact".getBytes()).putInt(4).putInt(frames);
      b.put("data".getBytes()).putInt(size);
      for(int i = 0; i < frames; i++)
         for(int[] channel : samples)
            for(int k = 0; k < bytes; k++)
               b.put((byte) (channel[i] >> (8 * k)));
      Files.write(f.toPath(), b.array());
      return f;
   }

   static File raw(File f, int... values) throws IOException
   {
      ByteBuffer b = ByteBuffer.allocate(4 * values.length);
      for(int v : values)
         b.putInt(v);
      Files.write(f.toPath(), b.array());
      return f;
   }

   static File text(File f, int... values) throws IOException
   {
      StringBuilder s = new StringBuilder();
      for(int v : values)
         s.append(v).append("\r\n");
      Files.write(f.toPath(), s.toString().getBytes());
      return f;
   }

   static int[] readRaw(File f) throws IOException
   {
      ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath()));
      int[] values = new int[b.remaining() / 4];
      for(int i = 0; i < values.length; i++)
         values[i] = b.getInt();
      return values;
   }
}
