/*
 * Converts between ints and groups of 1 to 4 bytes in little-endian or big-endian order by sending
 * bytes through a pipe: bytes written to a DataOutputStream on one end are read back by a
 * DataInputStream on the other, which works big-endian. Load methods reorder the bytes read from a
 * stream before writing them to the pipe. Save methods write an int and pull its bytes back in the
 * order wanted. initialize must connect the pipe before any conversion, and each call reads back
 * exactly what it wrote, so the pipe is empty after every call.
 */
package ralletia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class StreamConverter
{
  /**
   * Scratch buffers shared by all calls, sized for 4, 2, 1 and 3 bytes.
   */
  byte ibuf[] = new byte[4], sbuf[] = new byte[2], obuf[] = new byte[1];
  byte tbuf[] = new byte[3];
  PipedInputStream pis;
  PipedOutputStream pos;
  DataOutputStream pdos;
  DataInputStream pdis;
  FileInputStream ins;
  
  public StreamConverter()
  {
     pis = new PipedInputStream();
     pos = new PipedOutputStream();
     pdos = new DataOutputStream(pos);
     pdis = new DataInputStream(pis);
  }
  
  public void initialize() throws IOException
  {
     pis.connect(pos);
  }

  public int loadInteger(InputStream in) throws IOException
  {
     // Little-endian: the bytes 01 00 00 00 yield 1.
     in.read(ibuf);
     pdos.writeByte(ibuf[3]);
     pdos.writeByte(ibuf[2]);
     pdos.writeByte(ibuf[1]);
     pdos.writeByte(ibuf[0]);
     return pdis.readInt();
  }

  public int loadOneInt(InputStream in) throws IOException
  {
     in.read(obuf);
     // The three zero high bytes make the result unsigned, 0 to 255.
     pdos.writeByte(0);
     pdos.writeByte(0);
     pdos.writeByte(0);
     pdos.writeByte(obuf[0] );
     return pdis.readInt();
  }

  public int loadShort(InputStream in) throws IOException
  {
     in.read(sbuf);
     pdos.writeByte(sbuf[1]);
     pdos.writeByte(sbuf[0]);
     // readShort sign-extends, giving -32768 to 32767.
     return pdis.readShort();
  }

  /**
   * The top byte repeats the sign bit of the highest byte, giving -8388608 to 8388607.
   */
  public int loadThreeInt(InputStream in) throws IOException
  {
     in.read(tbuf);
     // After promotion to int, tbuf[2] >> 7 is 0 or -1, so the top byte is 00 or FF; for example
     // 00 00 80 becomes FF800000, which is -8388608.
     pdos.writeByte(tbuf[2] >> 7);
     pdos.writeByte(tbuf[2]);
     pdos.writeByte(tbuf[1]);
     pdos.writeByte(tbuf[0]);
     return pdis.readInt();
  }

  public void saveInteger(int i, OutputStream out) throws IOException
  {
     pdos.writeInt(i);
     ibuf[3] = pdis.readByte();
     ibuf[2] = pdis.readByte();
     ibuf[1] = pdis.readByte();
     ibuf[0] = pdis.readByte();
     out.write(ibuf);
  }

  public void saveThreeInt(int i, OutputStream out) throws IOException
  {
     pdos.writeInt(i);
     // The high byte is drained into ibuf and dropped, keeping the low 24 bits; saveShort and
     // saveOneInt drain the same way to keep 16 and 8 bits.
     ibuf[3] = pdis.readByte();
     tbuf[2] = pdis.readByte();
     tbuf[1] = pdis.readByte();
     tbuf[0] = pdis.readByte();
     out.write(tbuf);
  }

  public void saveShort(int i, OutputStream out) throws IOException
  {
     pdos.writeInt(i);
     ibuf[3] = pdis.readByte();
     ibuf[2] = pdis.readByte();
     sbuf[1] = pdis.readByte();
     sbuf[0] = pdis.readByte();
     out.write(sbuf);
  }

  public void saveOneInt(int i, OutputStream out) throws IOException
  {
     pdos.writeInt(i);
     ibuf[3] = pdis.readByte();
     ibuf[2] = pdis.readByte();
     ibuf[1] = pdis.readByte();
     obuf[0] = pdis.readByte();
     out.write(obuf);
  }
  
  /**
   * Big-endian: the bytes keep their file order, the form RAWFormat reads and writes.
   */
  public int loadMSBInteger(InputStream in) throws IOException
  {
     in.read(ibuf);
     pdos.writeByte(ibuf[0]);
     pdos.writeByte(ibuf[1]);
     pdos.writeByte(ibuf[2]);
     pdos.writeByte(ibuf[3]);
     return pdis.readInt();
  }

  public void saveMSBInteger(int i, OutputStream out) throws IOException
  {
     pdos.writeInt(i);
     ibuf[0] = pdis.readByte();
     ibuf[1] = pdis.readByte();
     ibuf[2] = pdis.readByte();
     ibuf[3] = pdis.readByte();
     out.write(ibuf);
  }
}
