package com.media.mp4.avc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

/** The AVC decoder configuration record reads a record and writes it back byte for byte. */
public class AvcDecoderConfigurationRecordTest {
    // High profile (100) with one SPS, one PPS and the extension block holding one SPS extension.
    private static final byte[] HIGH = {1, 100, 0, 31, (byte) 0xFF, (byte) 0xE1, 0, 3, 0x67, 0x64, 0x1F,
            1, 0, 2, 0x68, (byte) 0xEE, (byte) 0xFD, (byte) 0xF8, (byte) 0xF8, 1, 0, 1, 0x6D};

    @Test
    public void highProfileRecordRoundTrips() {
        AvcDecoderConfigurationRecord record = new AvcDecoderConfigurationRecord(ByteBuffer.wrap(HIGH));
        assertEquals(100, record.avcProfileIndication);
        assertEquals(3, record.lengthSizeMinusOne);
        assertArrayEquals(new byte[] {0x67, 0x64, 0x1F}, record.sequenceParameterSets.get(0));
        assertEquals(1, record.chromaFormat);
        assertEquals(1, record.sequenceParameterSetExts.size());
        assertEquals(HIGH.length, record.getSize());
        ByteBuffer out = ByteBuffer.allocate((int) record.getSize());
        record.write(out);
        assertArrayEquals(HIGH, out.array());
    }

    @Test
    public void highProfileRecordTooShortForExtensionHasNone() {
        // two bytes left after the PPS list: too few for the extension block
        AvcDecoderConfigurationRecord record = new AvcDecoderConfigurationRecord(ByteBuffer.wrap(Arrays.copyOf(HIGH, 18)));
        assertFalse(record.hasExts);
        assertEquals(-1, record.chromaFormat);
        ByteBuffer out = ByteBuffer.allocate((int) record.getSize());
        record.write(out);
        assertArrayEquals(Arrays.copyOf(HIGH, 16), out.array());
    }
}
