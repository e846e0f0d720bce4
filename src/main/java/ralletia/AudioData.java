/*
 * Holds the parameters and per-channel sample arrays of one sound, with range checks on rate and
 * resolution. Lookup tables map display strings such as "16 Bit" or "Stereo" to numbers and back.
 * All channel arrays share one length, datasize: the first array set fixes it while it is zero,
 * and later arrays must match it.
 */
package ralletia;

public class AudioData {
  int MINRESOLUTION = 1;
  int MAXRESOLUTION = 32;
  int MINRATE = 4000;
  int MAXRATE = 50000;
  int MINCHANNEL = 1;
  int MAXCHANNEL = 2;

  int samplerate;
  int bitresolution;
  int datasize;
  int channel;
  int data[][];

  /**
   * Defaults to 44100 Hz, 16 bit and mono, with one channel slot that stays null until setChannel
   * fills it.
   */
  public AudioData() {
    samplerate = 44100;
    bitresolution = 16;
    datasize = 0;
    channel = 1;
    data = new int[1][];
  }

  public int getBitResolution() {
    return bitresolution;
  }

  /**
   * Returns null when the current value has no table entry, for example a resolution of 12 bits.
   */
  public String getResolutionString() {
    for (int i=0; i<resolutionvalue.length; i++) {
      if (resolutionvalue[i] == bitresolution)
        return resolution[i];
    }
    return null;
  }

  public int getSampleRate() {
    return samplerate;
  }

  public String getSampleRateString() {
    for (int i=0; i<ratevalue.length; i++) {
      if (ratevalue[i] == samplerate)
        return rates[i];
    }
    return null;
  }

  public int getDataSize() {
    return datasize;
  }

  public int getNumberChannels() {
    return channel;
  }

  public String getNumberChannelsString() {
    for (int i=0; i<channelvalue.length; i++) {
      if (channelvalue[i] == channel)
        return channels[i];
    }
    return null;
  }

  /**
   * An index at or beyond the channel count falls back to channel 0 instead of throwing, and the
   * returned array may be null.
   */
  public int[] getChannel(int i) {
    if (i < channel) {
      if (data[i] == null) {
        System.out.println("Data channel = null.  Not initialized.");
      }
      return data[i];
    }
    else {
      System.out.println("Channel does not exist, returning 1st channel.");
      return data[0];
    }
  }

  /**
   * A string not found in the table leaves the resolution unchanged; a matched one still passes
   * the int setter's range check.
   */
  public void setBitResolution(String s) {
    for (int i=0; i<resolution.length; i++) {
      if (s.equals(resolution[i])) {
        this.setBitResolution(resolutionvalue[i]);
        return;
      }
    }
  }

  /**
   * Values outside 1 to 32 leave the current resolution unchanged.
   */
  public void setBitResolution(int bits) {
    if (bits >= MINRESOLUTION && bits <= MAXRESOLUTION)
      bitresolution = bits;
    else
      System.out.println("Bit resolution not supported.  Using 16 bits.");
  }

  public void setSampleRate(String s) {
    for (int i=0; i<rates.length; i++) {
      if (s.equals(rates[i])) {
        this.setSampleRate(ratevalue[i]);
        return;
      }
    }
  }

  public void setSampleRate(int rate) {
    if (rate >= MINRATE && rate <= MAXRATE)
      samplerate = rate;
    else
      System.out.println("Sample rate not supported.  Using 44100.");
  }

  /**
   * An index past the current count first grows the channel array. While datasize is 0, this array
   * fixes it; otherwise an array of another length is ignored. So after setChannel(0, int[100]), a
   * call to setChannel(1, int[50]) leaves a channel count of 2 but data[1] still null.
   */
  public void setChannel(int i, int[] d) {
    if (i >= channel)
      this.setNumberChannels(i+1);

    if (datasize == 0) {
      datasize = d.length;
      data[i] = d;
      return;
    }
    else {
      if (datasize == d.length) {
        data[i] = d;
        return;
      }
      else {
        return;
      }
    }
  }

  public void setNumberChannels(String s) {
    for (int i=0; i<channels.length; i++) {
      if (s.equals(channels[i])) {
        this.setNumberChannels(channelvalue[i]);
        return;
      }
    }
  }

  /**
   * Resizing keeps the first min(old, new) channel arrays, and new slots start as null, so going
   * from 1 to 2 channels leaves channel 1 empty until it is set.
   */
  public void setNumberChannels(int i) {
    if (i < MINCHANNEL) {
      System.out.println("Number of channels is illegal.");
      return;
    }
    if (i == channel)
      return;

    // Allocate array for new data
    int[][] altdata = new int[i][];

    // Determine limit to the transfer of data.
    int max = 0;
    if (i < channel) {
      System.out.println("Some channels are being dropped.");
      max = i;
    }
    else
      max = channel;

    // Copy existing data to new array
    for (int j=0; j<max; j++) {
      altdata[j] = data[j];
    }

    // Point data array at new array
    data = altdata;

    altdata = null;

    // Make new number of channels persistent
    channel = i;
  }

  /**
   * Nothing is checked against arrays already held; setChannel compares later arrays with this
   * value.
   */
  public void setDataSize(int i) {
    datasize = i;
  }

  public static String[] resolution = {"4 Bit", "8 Bit", "16 Bit", "24 Bit", "32 Bit"};
  int[] resolutionvalue = {4, 8, 16, 24, 32};
  public static String[] channels = {"Mono", "Stereo", "Triple", "Quad"};
  int[] channelvalue = {1, 2, 3, 4};
  public static String[] rates = {"5512", "11025", "22050", "44100"};
  int[] ratevalue = {5512, 11025, 22050, 44100};

}
