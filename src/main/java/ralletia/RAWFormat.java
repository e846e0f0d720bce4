/*
 * Reads and writes headerless audio files of 4-byte big-endian integers stored one block per
 * channel: all samples of channel 0, then all of channel 1, and so on. With no header to read,
 * loadHeader asks the user for the format through a modal HeaderDialog and derives the sample
 * count from the file length. loadData then fills missing channel data via getDataBlock. File,
 * data and parent window come from the AudioFile base class, and every conversion goes through a
 * freshly connected StreamConverter.
 */
package ralletia;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RAWFormat extends AudioFile
{
   public void saveFile(File filename, AudioData au) throws IOException
   {
      saveRAW(filename, au);
   }
   
   public static void saveRAW(File filename, AudioData au) throws IOException
   {
      // initialize connects the converter's internal pipe; without it no sample can be converted,
      // so a failure ends the save before any file is created.
      boolean nullflag = false;
      StreamConverter sc = new StreamConverter();
      try
      {
         sc.initialize();
      }
      catch(IOException ioex)
      {
         System.out.println("Unable to initialize StreamConverter needed for saving the file.");
         return;
      }
      int channels = au.getNumberChannels();
      int datasize = au.getDataSize();
      if(filename == null)
      {
         System.out.println("No file name specified.");
         return;
      }
      // An existing file raises an exception here, while the single-channel variant below only
      // prints a message and returns.
      if(filename.exists())
      {
         throw new IOException("Overwriting existing file not allowed.");
      }
      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filename));
      int[][] buffer = new int[channels][];
      for(int i=0;i< channels;i++)
      {
         buffer[i] = au.getChannel(i);
         if(buffer[i] == null)
            nullflag = true;
      }
      // The output file has already been created, so it is closed and deleted when any channel is
      // missing.
      if(nullflag)
      {
         System.out.println("Data structure does not match loaded audio data or audio data is missing.");
         out.close();
         filename.delete();
         return;
      }
      // Channel-major order: with 2 channels and 3 samples the file holds c0s0 c0s1 c0s2 c1s0 c1s1
      // c1s2, 24 bytes in all.
      for(int i=0;i< channels;i++)
      {
         for(int j=0;j< datasize;j++)
            sc.saveMSBInteger(buffer[i][j], out);
      }
      out.close();
      out = null;
   }
   
   /**
    * Writes a single channel in the same 4-byte big-endian format; chanum must be below the
    * channel count.
    */
   public static void saveRAW(File filename, AudioData au, int chanum) throws IOException
   {
      boolean nullflag = false;
      StreamConverter sc = new StreamConverter();
      try
      {
         sc.initialize();
      }
      catch(IOException ioex)
      {
         System.out.println("Unable to initialize StreamConverter needed for saving the file.");
         return;
      }
      int channels = au.getNumberChannels();
      int datasize = au.getDataSize();
      if(chanum >= channels)
      {
         System.out.println("Current file does not have a channel number "+ chanum);
         return;
      }

      if(filename == null)
      {
         System.out.println("No file name specified.");
         return;
      }
      if(filename.exists())
      {
         System.out.println("Overwriting existing file not allowed.");
         return;
      }
      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filename));
      int[] buffer = au.getChannel(chanum);
      if(buffer == null)
      {
         System.out.println("Data structure does not match loaded audio data or audio data is missing.");
         out.close();
         filename.delete();
         return;
      }
      for(int j=0;j< datasize;j++)
         sc.saveMSBInteger(buffer[j], out);
      out.close();
      out = null;
   }
   
   public void loadHeader() throws IOException
   {
      File filename = getFile();
      AudioData data = getAudioData();
      HeaderDialog hd = new HeaderDialog(getParentHandle(),
         "Validate Audio Parameters", true);
      hd.setData(data);
      // The dialog is modal, so this blocks until Update or Cancel; Update writes the chosen
      // settings straight into data.
      hd.setVisible(true);
      int channels = data.getNumberChannels();
      // Each sample takes 4 bytes per channel; for example a 4000-byte file with 2 channels gives
      // 500 samples.
      data.setDataSize((int)(filename.length()/(4*channels)));
   }
   
   public void loadData() throws IOException
   {
      boolean nullflag = false;
      AudioData data = getAudioData();
      int channels = data.getNumberChannels();
      int datasize = data.getDataSize();
      int[][] buffer = new int[channels][];
      
      for(int i=0;i<channels;i++)
      {
         buffer[i] = data.getChannel(i);
         if(buffer[i] == null)
            nullflag = true;
      }
      // If any channel is absent, all channels are replaced by the block from getDataBlock(0,
      // datasize); otherwise the existing arrays are set again.
      if(nullflag)
         buffer = getDataBlock(0, datasize);
      for(int i=0;i<channels;i++)
         data.setChannel(i, buffer[i]);
   }
   
   /**
    * Returns, per channel, length samples taken at every step-th position from index start, or
    * null if the converter cannot be connected. Bad arguments are clamped to step 1, start 0 and
    * length 1, and length shrinks to fit the data.
    */
   public int[][] getDataBlock(int start, int step, int length) throws IOException
   {
      StreamConverter sc = new StreamConverter();
      try
      {
         sc.initialize();
      }
      catch(IOException ioex)
      {
         System.out.println("Unable to initialize StreamConverter needed for saving the file.");
         return null;
      }
      if(step < 1) step = 1;
      if(start < 0) start = 0;
      if(length < 1) length = 1;
      int channels = getAudioData().getNumberChannels();
      int len = getAudioData().getDataSize();
      // For example 1000 samples with start 10, step 3 and length 400 would need 1210, so length
      // becomes (1000 - 10) / 3 = 330.
      if(len < (length*step+start))
         length = (len - start)/step;
      // Samples after the last stride are read and dropped so the stream reaches the start of the
      // next channel's block; each channel consumes exactly len samples.
      int remainder = len - (length*step+start);
      int data[][] = new int[channels][];
      for(int m=0;m<channels;m++)
         data[m] = new int[length];
      File filename = getFile();
      BufferedInputStream in;
      in = new BufferedInputStream(new FileInputStream(filename));
      if(step > 1)
         for(int i=0;i<channels;i++)
         {
            for(int j=0;j<start;j++) //Skip to start
                sc.loadMSBInteger(in);
            for(int j=0;j<length;j++) //Read data
            {
               data[i][j] = sc.loadMSBInteger(in);
               for(int k=0;k<(step-1); k++) //Skip to next sample
                  sc.loadMSBInteger(in);
            }
            for(int j=0;j<remainder;j++) //Find end of data
                sc.loadMSBInteger(in);
         }
      else
         for(int i=0;i<channels;i++)
         {
            for(int j=0;j<start;j++)  //Skip to start
                sc.loadMSBInteger(in);
            for(int j=0;j<length;j++) //Read data
               data[i][j] = sc.loadMSBInteger(in);
            for(int j=0;j<remainder;j++) //Find end of data
                sc.loadMSBInteger(in);
         }
      in.close();
      return data;
   }
}
