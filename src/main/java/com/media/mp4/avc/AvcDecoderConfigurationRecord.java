package com.media.mp4.avc;

import com.a.a.d;
import com.a.a.e;
import com.b.a.a.a.a.c;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parses and re-serialises an AVC decoder configuration record. The constructor, write and getSize
 * must walk the fields in the same order with the same widths, or round-tripped output shifts.
 */
public class AvcDecoderConfigurationRecord {
    public int configurationVersion;
    public int avcProfileIndication;
    public int profileCompatibility;
    public int avcLevelIndication;
    public int lengthSizeMinusOne;
    public List<byte[]> sequenceParameterSets = new ArrayList<byte[]>();
    public List<byte[]> pictureParameterSets = new ArrayList<byte[]>();
    public boolean hasExts = true;

    public int chromaFormat = 01;
    public int bitDepthLumaMinus8 = 0;
    public int bitDepthChromaMinus8 = 0;
    public List<byte[]> sequenceParameterSetExts = new ArrayList<byte[]>();

    /**
     * Padding fields are kept so write puts back exactly the bits that were read. The defaults 63,
     * 7 and 31 equal 2^6−1, 2^3−1 and 2^5−1, matching the 6, 3 and 5 passed beside them in write.
     */
    public int lengthSizeMinusOnePaddingBits = 63;
    public int sequenceParameterSetsPaddingBits = 7;

    public int chromaFormatPaddingBits = 31;
    public int bitDepthLumaMinus8PaddingBits = 31;
    public int bitDepthChromaMinus8PaddingBits = 31;


    /**
     * Consumes bytes from the current position of data and leaves the position just after the
     * record.
     */
    public AvcDecoderConfigurationRecord(ByteBuffer data) {
        configurationVersion = d.d(data);

        avcProfileIndication = d.d(data);
        profileCompatibility = d.d(data);
        avcLevelIndication = d.d(data);

        c bitReaderBuffer = new c(data);
        lengthSizeMinusOnePaddingBits = bitReaderBuffer.a(6);
        lengthSizeMinusOne = bitReaderBuffer.a(2);
        sequenceParameterSetsPaddingBits = bitReaderBuffer.a(3);
        int numberOfSequenceParameterSets = bitReaderBuffer.a(5);

        // Each set is a length prefix followed by that many bytes; getSize counts two bytes per
        // prefix.
        for (int i = 0; i < numberOfSequenceParameterSets; i++) {
            byte[] sps = new byte[d.c(data)];
            data.get(sps);
            sequenceParameterSets.add(sps);
        }

        // The picture set count comes after all sequence sets; getSize counts it as the single
        // byte added after them.
        long numberOfPictureParameterSets = d.d(data);
        for (int i = 0; i < numberOfPictureParameterSets; i++) {
            byte[] pps = new byte[d.c(data)];
            data.get(pps);
            pictureParameterSets.add(pps);
        }

        // Fewer than four bytes left cannot hold the extension block, which getSize counts as four
        // bytes plus its entries, so it is treated as absent even for the profiles below.
        if (data.remaining() < 4) {
            hasExts = false;

        }

        // Only these profile indications carry the chroma format and bit depth extension
        if ( hasExts && (avcProfileIndication == 100 || avcProfileIndication == 110 ||
                avcProfileIndication == 122 || avcProfileIndication == 144)) {
            bitReaderBuffer = new c(data);
            chromaFormatPaddingBits = bitReaderBuffer.a(6);
            chromaFormat = bitReaderBuffer.a(2);
            bitDepthLumaMinus8PaddingBits = bitReaderBuffer.a(5);
            bitDepthLumaMinus8 = bitReaderBuffer.a(3);

            bitDepthChromaMinus8PaddingBits = bitReaderBuffer.a(5);
            bitDepthChromaMinus8 = bitReaderBuffer.a(3);
            long numOfsequenceParameterSetExt = d.d(data);
            for (int i = 0; i < numOfsequenceParameterSetExt; i++) {
                byte[] spsExt = new byte[d.c(data)];
                data.get(spsExt);
                sequenceParameterSetExts.add(spsExt);
            }
        } else {
            // -1 marks values that were not read.
            chromaFormat = -1;
            bitDepthLumaMinus8 = -1;
            bitDepthChromaMinus8 = -1;
        }
    }

    /**
     * Leaves the defaults: empty lists and hasExts true.
     */
    public AvcDecoderConfigurationRecord() {
    }

    /**
     * os needs at least getSize() bytes remaining, or ByteBuffer.put throws
     * BufferOverflowException.
     */
    public void write(ByteBuffer os) {
        e.c(os, configurationVersion);

        e.c(os, avcProfileIndication);
        e.c(os, profileCompatibility);
        e.c(os, avcLevelIndication);

        com.b.a.a.a.a.d bitWriterBuffer = new com.b.a.a.a.a.d(os);
        bitWriterBuffer.a(lengthSizeMinusOnePaddingBits, 6);
        bitWriterBuffer.a(lengthSizeMinusOne, 2);
        bitWriterBuffer.a(sequenceParameterSetsPaddingBits, 3);
        bitWriterBuffer.a(sequenceParameterSets.size(), 5);

        for (byte[] sequenceParameterSet : sequenceParameterSets) {
            e.b(os, sequenceParameterSet.length);
            os.put(sequenceParameterSet);
        }

        e.c(os, pictureParameterSets.size());
        for (byte[] pictureParameterSet : pictureParameterSets) {
            e.b(os, pictureParameterSet.length);
            os.put(pictureParameterSet);
        }

        // This condition must stay identical to the ones in the constructor and getSize, or the
        // computed size and the written bytes disagree.
        if ( hasExts && (avcProfileIndication == 100 || avcProfileIndication == 110 ||
                avcProfileIndication == 122 || avcProfileIndication == 144)) {
            bitWriterBuffer = new com.b.a.a.a.a.d(os);
            bitWriterBuffer.a(chromaFormatPaddingBits, 6);
            bitWriterBuffer.a(chromaFormat, 2);
            bitWriterBuffer.a(bitDepthLumaMinus8PaddingBits, 5);
            bitWriterBuffer.a(bitDepthLumaMinus8, 3);

            bitWriterBuffer.a(bitDepthChromaMinus8PaddingBits, 5);
            bitWriterBuffer.a(bitDepthChromaMinus8, 3);

            e.c(os, sequenceParameterSetExts.size());
            for (byte[] spsExt : sequenceParameterSetExts) {
                e.b(os, spsExt.length);
                os.put(spsExt);
            }
        }

    }

    /**
     * Example: a profile outside the four listed, one 10-byte SPS and one 4-byte PPS give 6 + 12 +
     * 1 + 6 = 25.
     */
    public long getSize() {
        long size = 6;
        for (byte[] sequenceParameterSet : sequenceParameterSets) {
            size += 2 + sequenceParameterSet.length;
        }
        size += 1;
        for (byte[] pictureParameterSet : pictureParameterSets) {
            size += 2 + pictureParameterSet.length;
        }
        if ( hasExts && (avcProfileIndication == 100 || avcProfileIndication == 110 ||
                avcProfileIndication == 122 || avcProfileIndication == 144)) {
            size += 4;
            for (byte[] spsExt : sequenceParameterSetExts) {
                size += 2 + spsExt.length;
            }
        }
        return size;
    }

    @Override
    public String toString() {
        return "AvcDecoderConfigurationRecord{" +
                "configurationVersion=" + configurationVersion +
                ", avcProfileIndication=" + avcProfileIndication +
                ", profileCompatibility=" + profileCompatibility +
                ", avcLevelIndication=" + avcLevelIndication +
                ", lengthSizeMinusOne=" + lengthSizeMinusOne +
                ", hasExts=" + hasExts +
                ", chromaFormat=" + chromaFormat +
                ", bitDepthLumaMinus8=" + bitDepthLumaMinus8 +
                ", bitDepthChromaMinus8=" + bitDepthChromaMinus8 +
                ", lengthSizeMinusOnePaddingBits=" + lengthSizeMinusOnePaddingBits +
                ", numberOfSequenceParameterSetsPaddingBits=" + sequenceParameterSetsPaddingBits +
                ", chromaFormatPaddingBits=" + chromaFormatPaddingBits +
                ", bitDepthLumaMinus8PaddingBits=" + bitDepthLumaMinus8PaddingBits +
                ", bitDepthChromaMinus8PaddingBits=" + bitDepthChromaMinus8PaddingBits +
                '}';
    }
}
