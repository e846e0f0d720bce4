/*
 * Base Swing panel for one opened audio file. It shows the sample rate, resolution, channel count,
 * length and min/max in a label column on the left, and draws a waveform plot of up to two
 * channels in the centre. Subclasses supply the format-specific loadHeader, loadData and
 * getDataBlock. openFile calls loadHeader and fills the labels; setItUp reads a sampled block to
 * draw; saveData and splitChannels call loadData so every channel array is in memory before a
 * writer runs. The AudioData in audata is shared with those subclass methods through getAudioData.
 */
package ralletia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class AudioFile extends JPanel {
  /**
   * Owner window handed to dialogs a subclass opens, such as the header dialog in ASCIFormat.
   */
  JFrame parent;
  File filename;
  String name;
  AudioData audata;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  PlotArea audioPlotL = new PlotArea();
  PlotArea audioPlotR = new PlotArea();
  JPanel plotPanel = new JPanel();
  JLabel RateLabel = new JLabel();
  JLabel ResolutionLabel = new JLabel();
  GridLayout gridLayout1 = new GridLayout();
  JLabel ChannelsLabel = new JLabel();
  JLabel LengthLabel = new JLabel();
  JLabel MinLabel = new JLabel();
  JLabel MaxLabel = new JLabel();
  JLabel SampleRateLabel = new JLabel();
  JLabel BitResolutionLabel = new JLabel();
  JLabel NumChannelsLabel = new JLabel();
  JLabel DataLengthLabel = new JLabel();
  JLabel DataMinLabel = new JLabel();
  JLabel DataMaxLabel = new JLabel();

  /**
   * Failures in jbInit are printed and not rethrown, so the panel can exist with a partly built
   * layout.
   */
  public AudioFile() {
    audata = new AudioData();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void openFile(AudioData data, File in) throws IOException {
    // The file must be set before loadHeader, because subclass loaders find the file through
    // getFile.
    setFile(in);
    audata = data;
    loadHeader();
    // The labels read audata after loadHeader, so values changed during the header step are the
    // ones shown.
    SampleRateLabel.setText(""+audata.getSampleRate());
    BitResolutionLabel.setText(audata.getBitResolution() + " bit");
    NumChannelsLabel.setText(""+audata.getNumberChannels());
    DataLengthLabel.setText(""+audata.getDataSize());
  }

  public void close() {
  }

  public abstract int[][] getDataBlock(int start, int step, int length) throws
      IOException;

  public abstract void saveFile(File fl, AudioData au) throws IOException;

  /**
   * Reads every sample from start, with no skipping.
   */
  public int[][] getDataBlock(int start, int length) throws IOException {
    return getDataBlock(start, 1, length);
  }

  public void saveData() throws IOException {
    File newfilename = this.getFile();
    AudioData data = this.getAudioData();

    JFileChooser filechooser;
    if (newfilename != null) {
      filechooser = new JFileChooser(newfilename);
    }
    else {
      filechooser = new JFileChooser(System.getProperty("user.dir"));
    }

    int status = filechooser.showSaveDialog(this);

    newfilename = filechooser.getSelectedFile();
    // A cancelled dialog or no selection ends the save with nothing written.
    if (status != JFileChooser.APPROVE_OPTION || newfilename == null)
      return;
    String fname = newfilename.getName();

    // loadData runs first so the writers find every channel array filled in the same AudioData
    // object that data refers to.
    loadData();

    // The format comes from the chosen name's extension, ignoring case: .wav and .txt pick those
    // writers, and any other name is written raw.
    if (fname.toLowerCase().endsWith(".wav"))
      WAVFormat.saveWAV(newfilename, data);
    else if (fname.toLowerCase().endsWith(".txt"))
      ASCIFormat.saveASCI(newfilename, data);
    else
      RAWFormat.saveRAW(newfilename, data);

  }

  public void saveHeader() throws IOException {
  }

  public void splitChannels() throws IOException {
    File newfilename = this.getFile();
    AudioData data = this.getAudioData();
    int channels = data.getNumberChannels();
    // Only the file's name is kept, so split files are created relative to the working directory,
    // not beside the source file.
    String fname = newfilename.getName();

    if (channels < 2)
      return;
    else {
      loadData();
    }

    // Two channels are written as name.L and name.R, and both names are checked before either is
    // written.
    if (channels == 2) {
      File fileL = new File(fname + ".L");
      File fileR = new File(fname + ".R");
      if (fileL.exists() || fileR.exists()) {
        System.out.println("Abort split, file already exists.");
        return;
      }
      RAWFormat.saveRAW(fileL, data, 0);
      RAWFormat.saveRAW(fileR, data, 1);
    }

    // With more channels, each file name.i is checked just before it is written, so an existing
    // file stops the loop after earlier channel files were already saved.
    if (channels > 2)
      for (int i = 0; i < channels; i++) {
        File file = new File(fname + "." + i);
        if (file.exists()) {
          System.out.println("Abort split, file already exists.");
          return;
        }
        RAWFormat.saveRAW(file, data, i);
      }

  }

  public abstract void loadData() throws IOException;

  public int getLength() {
    AudioData data = this.getAudioData();
    return data.getDataSize();
  }

  public void setItUp() {
    AudioData au = this.getAudioData();
    // Aims for 2000 plotted points: 88200 samples give step 44. Fewer than 2000 samples give step
    // 0, which ASCIFormat.getDataBlock raises to 1 before cutting the block to the samples that
    // exist.
    int step = au.getDataSize() / 2000;
    int channels = au.getNumberChannels();

    // Channel Left
    GeneralPath gpL = new GeneralPath();

    int ad[][];
    try {
      ad = getDataBlock(0, step, 2000);
    }
    catch (IOException e) {
      System.out.println("Unable to load data.");
      gpL.moveTo(0, 0);
      gpL.lineTo(50, 50);
      gpL.lineTo(100, 0);
      gpL.lineTo(150, 50);
      gpL.lineTo(200, 0);
      gpL.lineTo(250, 100);
      gpL.lineTo(250, 0);
      audioPlotL.setHorizontalScale( -250, 300);
      audioPlotL.setVerticalScale(-250, 300);
      audioPlotL.addShape(gpL);

      return;
    }
    int dat;
    int min = Integer.MAX_VALUE;
    int max = Integer.MIN_VALUE;
    // The path starts at the origin, so the first segment runs from (0, 0) to the first sample at
    // x 0.
    gpL.moveTo(0, 0);
    System.out.println("Data length is " + ad[0].length);
    for (int i = 0; i < ad[0].length; i++) {
      dat = ad[0][i];
      gpL.lineTo(i, dat);
      if (dat < min)
        min = dat;
      if (dat > max)
        max = dat;
    }
    System.out.println("Min = " + min + "     Max = " + max);
    // The min and max labels show channel 0 only; the second channel's range sets its plot scale
    // and is only printed.
    DataMinLabel.setText(""+min);
    DataMaxLabel.setText(""+max);


    audioPlotL.setBackground(Color.blue);
    audioPlotL.setForeground(Color.gray);
    audioPlotL.setDataColor(Color.yellow);
    audioPlotL.setHorizontalScale(0, ad[0].length + 1);
    audioPlotL.setVerticalScale(min, max);
    audioPlotL.addShape(gpL);

    // Channel Right
    if (channels >= 2) {
      // The second channel gets its own vertical scale from its own min and max, so the two plots
      // are not drawn to a common amplitude.
      GeneralPath gpR = new GeneralPath();
      min = Integer.MAX_VALUE;
      max = Integer.MIN_VALUE;
      gpR.moveTo(0, 0);
      System.out.println("Data length is " + ad[1].length);
      for (int i = 0; i < ad[1].length; i++) {
        dat = ad[1][i];
        gpR.lineTo(i, dat);
        if (dat < min)
          min = dat;
        if (dat > max)
          max = dat;
      }
      System.out.println("Min = " + min + "     Max = " + max);

      audioPlotR.setBackground(Color.black);
      audioPlotR.setForeground(Color.gray);
      audioPlotR.setDataColor(Color.green);
      audioPlotR.setHorizontalScale(0, ad[1].length + 1);
      audioPlotR.setVerticalScale(min, max);
      audioPlotR.addShape(gpR);
      // The plot panel gets a two-row grid for the left and right views, or a single cell for
      // mono.
      plotPanel.setLayout(new GridLayout(2, 1));
      plotPanel.add(audioPlotL);
      plotPanel.add(audioPlotR);
    }
    else
    {
      plotPanel.setLayout(new GridLayout(1, 1));
      plotPanel.add(audioPlotL);
    }

  }

  public void loadHeader() throws IOException {
  }

  public AudioData getAudioData() {
    return audata;
  }

  public void setAudioData(AudioData data) {
    this.audata = data;
  }

  public File getFile() {
    return filename;
  }

  public void setFile(File fl) {
    // The name is taken from the file here, so passing null throws a NullPointerException.
    filename = fl;
    name = filename.getName();
  }

  public void setParentHandle(JFrame par) {
    parent = par;
  }

  public JFrame getParentHandle() {
    return parent;
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    RateLabel.setFont(new Font("Dialog", Font.BOLD, 11));
    RateLabel.setText("Sample Rate:");
    gridLayout1.setColumns(1);
    // Rows 0 with one column lets the grid take one row per added label, so each caption sits
    // directly above its value.
    gridLayout1.setRows(0);
    jPanel1.setLayout(gridLayout1);
    ResolutionLabel.setFont(new Font("Dialog", Font.BOLD, 11));
    ResolutionLabel.setText("Resolution:");
    ChannelsLabel.setFont(new Font("Dialog", Font.BOLD, 11));
    ChannelsLabel.setText("Channels:");
    LengthLabel.setFont(new Font("Dialog", Font.BOLD, 11));
    LengthLabel.setText("Length:");
    MinLabel.setFont(new Font("Dialog", Font.BOLD, 11));
    MinLabel.setText("Min:");
    MaxLabel.setFont(new Font("Dialog", Font.BOLD, 11));
    MaxLabel.setText("Max:");
    SampleRateLabel.setHorizontalAlignment(SwingConstants.CENTER);
    SampleRateLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
    SampleRateLabel.setText("44100");
    BitResolutionLabel.setHorizontalAlignment(SwingConstants.CENTER);
    BitResolutionLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
    BitResolutionLabel.setText("16");
    NumChannelsLabel.setHorizontalAlignment(SwingConstants.CENTER);
    NumChannelsLabel.setText("1");
    DataLengthLabel.setHorizontalAlignment(SwingConstants.CENTER);
    DataLengthLabel.setText("0");
    DataMinLabel.setHorizontalAlignment(SwingConstants.CENTER);
    DataMinLabel.setText("0");
    DataMaxLabel.setHorizontalAlignment(SwingConstants.CENTER);
    DataMaxLabel.setText("0");
    this.add(jPanel1, BorderLayout.WEST);
    jPanel1.add(RateLabel, null);
    jPanel1.add(SampleRateLabel, null);
    jPanel1.add(ResolutionLabel, null);
    jPanel1.add(BitResolutionLabel, null);
    jPanel1.add(ChannelsLabel, null);
    jPanel1.add(NumChannelsLabel, null);
    jPanel1.add(LengthLabel, null);
    jPanel1.add(DataLengthLabel, null);
    jPanel1.add(MinLabel, null);
    jPanel1.add(DataMinLabel, null);
    jPanel1.add(MaxLabel, null);
    jPanel1.add(DataMaxLabel, null);
    this.add(plotPanel, BorderLayout.CENTER);
  }
}
