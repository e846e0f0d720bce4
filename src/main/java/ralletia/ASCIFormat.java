/*
 * Reads and writes audio as plain text with one integer sample per line: all samples of channel 0
 * first, then channel 1, and so on. loadHeader counts the lines after the parameter dialog to get
 * the per-channel length. loadData fills any missing channel arrays through getDataBlock. saveASCI
 * writes the same channel-after-channel layout, so a saved file reads back the same way when the
 * channel count matches.
 */
package ralletia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ASCIFormat extends AudioFile {

  public ASCIFormat() {
  }

  public void loadHeader() throws IOException {
    File filename = this.getFile();

    name = filename.getName();

    AudioData data = getAudioData();

    // Create dialog
    HeaderDialog hd = new HeaderDialog(this.getParentHandle(),
                                       "Validate Audio Parameters", true);
    hd.setData(data);
    hd.setVisible(true);

    int datasize;
    // The channel count is read only after setVisible returns, so whatever the dialog left in data
    // is what divides the line count.
    int channels = data.getNumberChannels();

    // Determine file size
    BufferedReader in = new BufferedReader(new FileReader(filename));
    datasize = 0;
    while (in.readLine() != null)
      datasize++;

    in.close();

    // Each channel gets lines/channels samples, so a 2000-line file read as stereo gives 1000 per
    // channel, and a leftover line from an odd count is dropped by the integer division.
    data.setDataSize(datasize/channels);

  }

  public void loadData() throws IOException {
    boolean nullflag = false;

    AudioData data = getAudioData();
    int channels = data.getNumberChannels();
    int datasize = data.getDataSize();

    int[][] buffer = new int[channels][];
    for (int i = 0; i < channels; i++) {
      buffer[i] = data.getChannel(i);
      if (buffer[i] == null)
        nullflag = true;
    }

    // If any channel is missing, the whole file is read again and replaces every array already
    // held. The block length equals the datasize loadHeader set, so setChannel accepts each array.
    if (nullflag) {
      buffer = getDataBlock(0, datasize);
    }

    for (int i = 0; i < channels; i++)
      data.setChannel(i, buffer[i]);

    return;
  }

  public void saveFile(File filename, AudioData au) throws IOException {
    saveASCI(filename, au);
  }

  public static void saveASCI(File filename, AudioData au) throws IOException {
    boolean nullflag = false;
    int channels = au.getNumberChannels();
    int datasize = au.getDataSize();

    if (filename == null) {
      System.out.println("No file name specified.");
      return;
    }

    // Protect Files
    if (filename.exists()) {
      // Saving never replaces an existing file; the caller gets an IOException instead.
      throw new IOException("Overwriting existing file not allowed.");
    }

    BufferedWriter out = new BufferedWriter(new FileWriter(filename));

    int[][] buffer = new int[channels][];
    for (int i = 0; i < channels; i++) {
      buffer[i] = au.getChannel(i);
      if (buffer[i] == null)
        nullflag = true;
    }

    if (nullflag) {
      System.out.println("Data structure does not match loaded audio data " +
                         "or audio data is missing.");
      out.close();
      // The FileWriter has already created the file, so it is removed when there is nothing to
      // write.
      filename.delete();
      return;
    }

    for (int i = 0; i < channels; i++)
      for (int j = 0; j < datasize; j++) {
      out.write(Integer.toString(buffer[i][j]));
      out.write("\r\n");
    }

    out.close();
    out = null;
  }

  public int[][] getDataBlock(int start, int step, int length)
      throws IOException {

    // Validate start, step, length
    if (step < 1)
      step = 1;
    if (start < 0)
      start = 0;
    if (length < 1)
      length = 1;

    int len = getAudioData().getDataSize();
    // When the request runs past the end, length is cut to the whole steps that fit: with 10
    // samples, start 2, step 3 and length 5, 17 > 10, so length becomes (10 - 2) / 3 = 2.
    if (len < (length * step) + start) {
      length = (len - start) / step;
    }

    // These are the lines left in this channel after the last step. In the example above that is
    // 10 - (2*3 + 2) = 2, so skipping start, reading length*step and skipping remainder uses
    // exactly one channel's 10 lines before the next channel begins.
    int remainder = len - ((length * step) + start);

    int channels = getAudioData().getNumberChannels();

    int data[][] = new int[channels][];
    for (int i = 0; i < channels; i++)
      data[i] = new int[length];

    File filename = this.getFile();

    BufferedReader in = new BufferedReader(new FileReader(filename));

    try {
      if (step > 1) {
        for (int i = 0; i < channels; i++) {
          for (int j = 0; j < start; j++)
            in.readLine();
          for (int j = 0; j < length; j++) {
            // Each line must parse as an int; a line that does not is a read error.
            data[i][j] = Integer.parseInt(in.readLine());
            for (int k = 0; k < step - 1; k++)
              in.readLine();
          }
          for (int j = 0; j < remainder; j++)
            in.readLine();
        }
      } else {
        for (int i = 0; i < channels; i++) {
          for (int j = 0; j < start; j++)
            in.readLine();
          for (int j = 0; j < length; j++) {
            data[i][j] = Integer.parseInt(in.readLine());
          }
          for (int j = 0; j < remainder; j++)
            in.readLine();
        }
      }
    }
    catch (NumberFormatException e) {
      throw new IOException("Line is not an integer sample. " + e.getMessage());
    }
    finally {
      in.close();
    }
    return data;
  }

}
