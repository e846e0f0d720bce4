/*
 * Checks the lower-level rules the editor's jobs depend on. WAVFormat.loadHeader must refuse
 * altered headers with set messages, and AudioData must fix its length from channel 0 and ignore
 * values outside its tables. ASCIFormat and RAWFormat must read blocks channel by channel, and
 * StreamConverter must keep its byte orders. Input files come from SwingDriver's writers in a
 * per-test temporary folder.
 */
package ralletia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static ralletia.SwingDriver.raw;
import static ralletia.SwingDriver.text;
import static ralletia.SwingDriver.wav;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules and error paths that the jobs rest on: WAV headers, AudioData, reading blocks and
 * byte orders.
 */
public class FormatRulesTest
{
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   /**
    * Overwrites f with the bytes and expects loadHeader to throw an IOException with exactly this
    * message; fail raises an AssertionError, which the IOException catch does not swallow.
    */
   static void assertHeaderError(File f, byte[] bytes, String message) throws IOException
   {
      Files.write(f.toPath(), bytes);
      WAVFormat format = new WAVFormat();
      format.setFile(f);
      try
      {
         format.loadHeader();
         fail(message);
      }
      catch(IOException e)
      {
         assertEquals(message, e.getMessage());
      }
   }

   @Test
   public void wavHeaderRefusesOtherFilesCompressionAndPartBlocks() throws Exception
   {
      // With no extra chunk, the four RIFF letters sit at 0, the format tag at 20 and the data
      // size at 52; two channels, two frames and 16 bits give a size of 8 in blocks of 4, so
      // setting its low byte to 6 leaves a partial block.
      File f = wav(folder.newFile("bad.wav"), 44100, 16, new byte[0], new int[] {1, 2}, new int[] {3, 4});
      byte[] good = Files.readAllBytes(f.toPath());
      byte[] notRiff = good.clone(), compressed = good.clone(), partBlock = good.clone();
      notRiff[3] = 'X';
      compressed[20] = 3;
      partBlock[52] = 6;
      assertHeaderError(f, notRiff, "Header doesn't match a WAV file.");
      assertHeaderError(f, compressed, "Compressed files are not supported.");
      assertHeaderError(f, partBlock, "Chunk and Blockalignment is not correct.");
   }

   @Test
   public void firstChannelFixesTheLengthAndAnotherLengthIsDropped()
   {
      AudioData data = new AudioData();
      data.setChannel(0, new int[] {1, 2, 3});
      // Channel 0 has already fixed the length at 3, so this 2-sample array is not stored, yet the
      // channel count still rises to 2.
      data.setChannel(1, new int[] {4, 5});
      assertEquals(3, data.getDataSize());
      assertEquals(2, data.getNumberChannels());
      assertNull(data.getChannel(1));
   }

   @Test
   public void channelCountGrowsWithEmptyChannelsAndShrinksFromTheEnd()
   {
      AudioData data = new AudioData();
      int[] first = {1, 2}, second = {3, 4};
      data.setChannel(0, first);
      data.setChannel(1, second);
      data.setNumberChannels(3);
      assertSame(second, data.getChannel(1));
      assertNull(data.getChannel(2));
      data.setNumberChannels(1);
      data.setNumberChannels(0);
      assertEquals(1, data.getNumberChannels());
      assertSame(first, data.getChannel(1));
   }

   @Test
   public void valuesOutsideTheTablesGiveNoLabelAndUnknownLabelsAreIgnored()
   {
      AudioData data = new AudioData();
      data.setSampleRate(8000);
      // 60000 is refused and 8000 is kept, but 8000 has no entry in the label table, so its label
      // is null.
      data.setSampleRate(60000);
      assertEquals(8000, data.getSampleRate());
      assertNull(data.getSampleRateString());
      data.setBitResolution("12 Bit");
      data.setNumberChannels("Five");
      assertEquals("16 Bit", data.getResolutionString());
      assertEquals("Mono", data.getNumberChannelsString());
   }

   static void assertBlock(AudioFile format, File f) throws IOException
   {
      AudioData data = new AudioData();
      data.setNumberChannels(2);
      data.setDataSize(10);
      format.setFile(f);
      format.setAudioData(data);
      // The file holds channel 0 as 0..9 and then channel 1 as 100..109, so channel 1 starts 10
      // values in; arguments 2, 3, 5 pick samples 2 and 5 of each channel, giving 2, 5 and 102,
      // 105.
      int[][] block = format.getDataBlock(2, 3, 5);
      assertArrayEquals(new int[] {2, 5}, block[0]);
      assertArrayEquals(new int[] {102, 105}, block[1]);
   }

   @Test
   public void textAndRawBlocksStartEachChannelAtItsOwnFirstSample() throws Exception
   {
      int[] values = new int[20];
      for(int i = 0; i < 10; i++)
      {
         values[i] = i;
         values[10 + i] = 100 + i;
      }
      assertBlock(new ASCIFormat(), text(folder.newFile("block.txt"), values));
      assertBlock(new RAWFormat(), raw(folder.newFile("block.raw"), values));
   }

   @Test
   public void streamConverterByteOrders() throws IOException
   {
      // The 17 bytes are read in turn: 1,0,0,0 little-endian is 1; -1 unsigned is 255; -2,-1 is
      // 0xFFFE, or -2; 0,-128,-1 is 0xFF8000 sign-extended to -8388608; -1,-1,127 is 0x7FFFFF, or
      // 8388607; the last four are read most significant byte first.
      byte[] bytes = {1, 0, 0, 0, -1, -2, -1, 0, 0, -128, -1, -1, 127, 0x12, 0x34, 0x56, 0x78};
      StreamConverter sc = new StreamConverter();
      sc.initialize();
      ByteArrayInputStream in = new ByteArrayInputStream(bytes);
      assertEquals(1, sc.loadInteger(in));
      assertEquals(255, sc.loadOneInt(in));
      assertEquals(-2, sc.loadShort(in));
      assertEquals(-8388608, sc.loadThreeInt(in));
      assertEquals(8388607, sc.loadThreeInt(in));
      assertEquals(0x12345678, sc.loadMSBInteger(in));

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      sc.saveInteger(1, out);
      sc.saveOneInt(255, out);
      sc.saveShort(-2, out);
      sc.saveThreeInt(-8388608, out);
      sc.saveThreeInt(8388607, out);
      sc.saveMSBInteger(0x12345678, out);
      assertArrayEquals(bytes, out.toByteArray());
   }
}
