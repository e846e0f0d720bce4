package ralletia;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WAVFormat extends AudioFile {

    int compression;
    int channels;
    int samplerate;
    int byterate;
    int blockalign;
    int bitresolution;
    int datasize;
    int chunksize;
    long begindata;
    long skiplength = 0;
    static String headername = "RIFF";
    static String filetype = "WAVE";
    static String headerID = "fmt ";
    static String dataID = "data";
    static String factID = "fact";

    @Override
    public void saveFile(File filename, AudioData au) throws IOException {
        saveWAV(filename, au);
    }

    static public void saveWAV(File filename, AudioData au) throws IOException {
        boolean nullflag = false;
        StreamConverter sc = new StreamConverter();
        try {
            sc.initialize();
        } catch (IOException ioex) {
            System.out.println("Unable to initialize StreamConverter needed for saving the file.");
            return;
        }

        int channels = au.getNumberChannels();
        int datasize = au.getDataSize();
        int bitresolution = au.getBitResolution();
        int blockalign = channels * ((bitresolution + 7) / 8);
        int chunksize = blockalign * datasize;

        if (filename == null) {
            System.out.println("No file name specified.");
            return;
        }
        if (filename.exists()) {
            throw new IOException("Overwriting existing file not allowed.");
        }

        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filename));

        saveHeader(out, sc, au);
        saveFact(out, sc, datasize);

        byte[] buf = dataID.getBytes();
        out.write(buf);
        sc.saveInteger(chunksize, out);

        int[][] buffer = new int[channels][];
        for (int i = 0; i < channels; i++) {
            buffer[i] = au.getChannel(i);
            if (buffer[i] == null) {
                nullflag = true;
            }
        }

        if (nullflag) {
            System.out.println("Data structure does not match loaded audio data or audio data is missing.");
            out.close();
            filename.delete();
            return;
        }
        int i;
        int j;
        int shift = bitresolution % 8;
        if (shift != 0) {
            shift = 8 - shift;
        }
        switch ((bitresolution - 1) / 8) {
            case 0: //1-8
                for (i = 0; i < datasize; i++) {
                    for (j = 0; j < channels; j++) {
                        sc.saveOneInt((buffer[j][i]) << shift, out);
                    }
                }
                break;
            case 1: //9-16
                for (i = 0; i < datasize; i++) {
                    for (j = 0; j < channels; j++) {
                        sc.saveShort((buffer[j][i]) << shift, out);
                    }
                }
                break;
            case 2: //17-24
                for (i = 0; i < datasize; i++) {
                    for (j = 0; j < channels; j++) {
                        sc.saveThreeInt((buffer[j][i]) << shift, out);
                    }
                }
                break;
            case 3: //25-32
                for (i = 0; i < datasize; i++) {
                    for (j = 0; j < channels; j++) {
                        sc.saveInteger((buffer[j][i]) << shift, out);
                    }
                }
                break;
            default:
                System.out.println("Too many bits specified.");
        }

        out.close();
        out = null;
    }

    public static void saveFact(OutputStream out, StreamConverter sc, int size) throws IOException {
        byte[] buf = factID.getBytes();
        out.write(buf);
        sc.saveInteger(4, out);
        sc.saveInteger(size, out);
    }

    public static void saveHeader(OutputStream out, StreamConverter sc, AudioData au) throws IOException {

        int channels = au.getNumberChannels();
        int samplerate = au.getSampleRate();
        int datasize = au.getDataSize();
        int bitresolution = au.getBitResolution();
        int blockalign = channels * ((bitresolution + 7) / 8);
        int byterate = samplerate * blockalign;
        int chunksize = blockalign * datasize;

        byte[] buf = headername.getBytes();
        out.write(buf);
        sc.saveInteger(chunksize + 48, out);
        buf = filetype.getBytes();
        out.write(buf);
        buf = headerID.getBytes();
        out.write(buf);
        sc.saveInteger(16, out);
        sc.saveShort(1, out);
        if (channels > 0x7F) {
            throw new IOException("Too many channels specified.");
        }
        sc.saveShort(channels, out);
        sc.saveInteger(samplerate, out);
        sc.saveInteger(byterate, out);
        sc.saveShort(blockalign, out);
        sc.saveShort(bitresolution, out);
    }

    @Override
    public void loadData() throws IOException {
        boolean nullflag = false;

        AudioData data = getAudioData();
        int channels = data.getNumberChannels();
        int datasize = data.getDataSize();

        int[][] buffer = new int[channels][];
        for (int i = 0; i < channels; i++) {
            buffer[i] = data.getChannel(i);
            if (buffer[i] == null) {
                nullflag = true;
            }
        }

        if (nullflag) {
            buffer = getDataBlock(0, datasize);
        }
        for (int i = 0; i < channels; i++) {
            data.setChannel(i, buffer[i]);
        }
    }

    @Override
    public void loadHeader() throws IOException {
        StreamConverter sc = new StreamConverter();
        try {
            sc.initialize();
        } catch (IOException ioex) {
            System.out.println("Unable to initialize StreamConverter needed for saving the file.");
            return;
        }

        File filename = getFile();
        AudioData data = getAudioData();
        byte[] buf = new byte[4];

        FileInputStream in = new FileInputStream(filename);

        try {
            this.loadHeader(in, sc); //pass off the data reading burden to this method
        } catch (IOException e) {
            System.out.println("Header failed to load." + e);
            in.close();
            throw e; //pass the exception on
        }

        //skip chunks until the "data" chunk is found
        while (true) {
            in.read(buf);
            skiplength += 4; //keep track of the bytes we are skipping
            String s = new String(buf);
            if (s.equals(dataID)) {
                break; //the next bytes are the chunk size for the data, and then the data starts after that
            }
            //this chunk was not data - get the chunk size and skip to the chunk end
            int i = sc.loadInteger(in);
            skiplength += 4; //keep track of the bytes we are skipping
            skipBytes(in, i);
            skiplength += i; //keep track of the bytes we are skipping
        }

        //get the data chunk size
        int chunck = sc.loadInteger(in);
        skiplength += 4; //keep track of the bytes we are skipping
        datasize = chunck / blockalign;
        if (chunck % blockalign != 0) {
            in.close();
            throw new IOException("Chunk and Blockalignment is not correct.");
        }
        data.setDataSize(datasize);
        //save the file pointer for later so we can read the data fast and randomly
        begindata = skiplength;
        skiplength = 0;
        System.out.println("Data begins at position " + begindata);

        in.close();
        return;
    }

    public void loadHeader(InputStream in, StreamConverter sc) throws IOException {
        byte[] buf = new byte[4];
        in.read(buf);
        skiplength += 4; //keep track of the bytes we are skipping
        String s = new String(buf);
        if (!s.equals(headername)) {
            throw new IOException("Header doesn't match a WAV file.");
        }

        //skip the RIFF size and the format tag
        in.read(buf);
        in.read(buf);
        skiplength += 8; //keep track of the bytes we are skipping

        //ignore previous chunks till we find the "fmt " chunk
        while (true) {
            // read the next header in
            in.read(buf);
            skiplength += 4; //keep track of the bytes we are skipping
            s = new String(buf);
            if (s.equals(headerID)) {
                break; //the next buf is the fmt chunk
            }
            //this chunk was not fmt - get the chunk size and skip to the chunk end
            int i = sc.loadInteger(in);
            skiplength += 4; //keep track of the bytes we are skipping
            skipBytes(in, i);
            skiplength += i; //keep track of the bytes we are skipping
        }
        int chunck = sc.loadInteger(in);
        skiplength += 4; //keep track of the bytes we are skipping
        in.read(buf);
        skiplength += 4; //keep track of the bytes we are skipping
        if (buf[0] != 1) {
            throw new IOException("Compressed files are not supported.");
        }
        channels = buf[2];
        if (channels < 1 || channels > 32) {
            throw new IOException("Incorrect # channels = " + channels);
        }

        samplerate = sc.loadInteger(in);
        skiplength += 4; //keep track of the bytes we are skipping
        byterate = sc.loadInteger(in);
        skiplength += 4; //keep track of the bytes we are skipping
        in.read(buf);
        skiplength += 4; //keep track of the bytes we are skipping
        blockalign = (buf[0] & 0xFF) | ((buf[1] & 0xFF) << 8); //the two-byte field, low byte first

        if (blockalign <= 0) {
            throw new IOException("Incorrect blockalignment = " + blockalign);
        }

        bitresolution = buf[2];
        if (bitresolution < 0 || bitresolution > 32) {
            throw new IOException("Incorrect bitresolution = " + bitresolution);
        }

        AudioData data = getAudioData();
        data.setBitResolution(bitresolution);
        data.setNumberChannels(channels);
        data.setSampleRate(samplerate);

        //skip any extra bytes of the fmt chunk beyond the standard 16
        chunck -= 16;
        if (chunck > 0) {
            skipBytes(in, chunck);
            skiplength += chunck; //keep track of the bytes we are skipping
        }
        return;
    }

    private static void skipBytes(InputStream in, int n) throws IOException {
        if (n < 0) {
            throw new IOException("Incorrect chunk size = " + n);
        }
        byte[] scratch = new byte[4096];
        int remaining = n;
        while (remaining > 0) {
            int r = in.read(scratch, 0, Math.min(remaining, scratch.length));
            if (r < 0) {
                throw new EOFException("Unexpected end of file in chunk.");
            }
            remaining -= r;
        }
    }

    @Override
    public int[][] getDataBlock(int start, int step, int length) throws IOException {
        StreamConverter sc = new StreamConverter();
        try {
            sc.initialize();
        } catch (IOException ioex) {
            System.out.println("Unable to initialize StreamConverter needed for saving the file.");
            return null;
        }
        if (step < 1) {
            step = 1; //step is at least one sample
        }
        if (start < 0) {
            start = 0; //we have non-negative start
        }
        if (length < 1) {
            length = 1; //read at least one sample
        }


        AudioData au = getAudioData();
        int channels = au.getNumberChannels();
        int len = au.getDataSize();
        int bitresolution = au.getBitResolution();

        int[][] data = new int[channels][];

        if (len < length * step + start) {
            length = (len - start) / step;
        }
        int i;
        for (i = 0; i < channels; i++) {
            data[i] = new int[length];
        }

        FileInputStream in = new FileInputStream(getFile());
        in.skip(begindata); //place ourselves at the start of the data block

        //number of bits to shift right after reading
        int shift = bitresolution % 8;
        if (shift != 0) {
            shift = 8 - shift;
        }

        try {
            switch ((bitresolution - 1) / 8) {
                case 0: //1-8
                {
                    in.skip(channels * start); //skip as many bytes as our starting point//1 for each channel

                    for (i = 0; i < length; i++) {
                        for (int j = 0; j < channels; j++) {
                            data[j][i] = sc.loadOneInt(in) >> shift;
                        }
                        in.skip(channels * (step - 1)); //advance the stream by as many bytes as our step value
                    }
                }
                break;
                case 1: //9-16
                {
                    in.skip(channels * start * 2); //skip as many bytes as our starting point//2 for each channel
                    for (i = 0; i < length; i++) {
                        for (int j = 0; j < channels; j++) {
                            data[j][i] = sc.loadShort(in) >> shift;
                        }
                        in.skip(channels * (step - 1) * 2); //advance the stream by as many bytes as our step value*channels
                    }
                }
                break;
                case 2: //17-24
                {
                    in.skip(channels * start * 3); //skip as many bytes as our starting point//3 for each channel
                    for (i = 0; i < length; i++) {
                        for (int j = 0; j < channels; j++) {
                            data[j][i] = sc.loadThreeInt(in) >> shift;
                        }
                        in.skip(channels * (step - 1) * 3); //advance the stream by as many bytes as our step value*channels
                    }
                }
                break;
                case 3: //25-32
                {
                    in.skip(channels * start * 4); //skip as many bytes as our starting point//4 for each channel
                    for (i = 0; i < length; i++) {
                        for (int j = 0; j < channels; j++) {
                            data[j][i] = sc.loadInteger(in) >> shift;
                        }
                        in.skip(channels * (step - 1) * 4); //advance the stream by as many bytes as our step value*channels
                    }
                }
                break;
                default:
                    System.out.println("Too many bits specified.");
            }
        } catch (IOException e) {
            System.out.println("Failed to get block of data." + e);
            in.close();
            throw e; //pass the exception on
        }
        in.close();

        return data;
    }

    @Override
    public int[][] getDataBlock(int start, int length) throws IOException {
        StreamConverter sc = new StreamConverter();
        try {
            sc.initialize();
        } catch (IOException ioex) {
            System.out.println("Unable to initialize StreamConverter needed for saving the file.");
            return null;
        }
        if (start < 0) {
            start = 0; //we have non-negative start
        }
        if (length < 1) {
            length = 1; //read at least one sample
        }


        AudioData au = getAudioData();
        int channels = au.getNumberChannels();
        int len = au.getDataSize();
        int bitresolution = au.getBitResolution();

        int[][] data = new int[channels][];

        if (len < length + start) {
            length = len - start;
        }
        int i;
        for (i = 0; i < channels; i++) {
            data[i] = new int[length];
        }

        FileInputStream in = new FileInputStream(getFile());
        in.skip(begindata); //place ourselves at the start of the data block

        //number of bits to shift right after reading
        int shift = bitresolution % 8;
        if (shift != 0) {
            shift = 8 - shift;
        }

        try {
            switch ((bitresolution - 1) / 8) {
                case 0: //1-8
                {
                    in.skip(channels * start); //skip as many bytes as our starting point//1 for each channel

                    for (i = 0; i < length; i++) {
                        for (int j = 0; j < channels; j++) {
                            data[j][i] = sc.loadOneInt(in) >> shift;
                        }
                    }
                }
                break;
                case 1: //9-16
                {
                    in.skip(channels * start * 2); //skip as many bytes as our starting point//2 for each channel
                    for (i = 0; i < length; i++) {
                        for (int j = 0; j < channels; j++) {
                            data[j][i] = sc.loadShort(in) >> shift;
                        }
                    }
                }
                break;
                case 2: //17-24
                {
                    in.skip(channels * start * 3); //skip as many bytes as our starting point//3 for each channel
                    for (i = 0; i < length; i++) {
                        for (int j = 0; j < channels; j++) {
                            data[j][i] = sc.loadThreeInt(in) >> shift;
                        }
                    }
                }
                break;
                case 3: //25-32
                {
                    in.skip(channels * start * 4); //skip as many bytes as our starting point//4 for each channel
                    for (i = 0; i < length; i++) {
                        for (int j = 0; j < channels; j++) {
                            data[j][i] = sc.loadInteger(in) >> shift;
                        }
                    }
                }
                break;
                default:
                    System.out.println("Too many bits specified.");
            }
        } catch (IOException e) {
            System.out.println("Failed to get block of data." + e);
            in.close();
            throw e; //pass the exception on
        }
        in.close();

        return data;
    }
}
