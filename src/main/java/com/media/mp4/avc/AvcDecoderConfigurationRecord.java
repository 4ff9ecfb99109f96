/*
 * Parses and re-serializes an AVC decoder configuration record held in a ByteBuffer. The record is
 * a header of four single bytes and two bit-packed bytes, then length-prefixed sequence and
 * picture parameter sets, and for some profiles a bit-packed chroma and bit-depth block with its
 * own length-prefixed extension sets. The ByteBuffer constructor reads these in stream order into
 * public fields, write emits them in the same order, and getSize predicts how many bytes write
 * will produce. Padding-bit fields are kept as read, so a parsed record writes those bits back
 * unchanged. All three methods test the same profile condition, so changing it in one place alone
 * makes getSize disagree with write.
 */
package com.media.mp4.avc;

import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.IsoTypeWriter;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.BitReaderBuffer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AvcDecoderConfigurationRecord {
    public int configurationVersion;
    public int avcProfileIndication;
    public int profileCompatibility;
    public int avcLevelIndication;
    /**
     * Read from the low two bits of the fifth byte, so it ranges from 0 to 3.
     */
    public int lengthSizeMinusOne;
    public List<byte[]> sequenceParameterSets = new ArrayList<byte[]>();
    public List<byte[]> pictureParameterSets = new ArrayList<byte[]>();
    /**
     * Starts true, and the ByteBuffer constructor clears it when fewer than 4 bytes remain after
     * the picture parameter sets; while it is false, no part of the extension block is read,
     * written or counted.
     */
    public boolean hasExts = true;

    /**
     * These defaults survive only with the no-argument constructor; the ByteBuffer constructor
     * replaces them with parsed values, or with -1 when the extension block is absent.
     */
    public int chromaFormat = 01;
    public int bitDepthLumaMinus8 = 0;
    public int bitDepthChromaMinus8 = 0;
    public List<byte[]> sequenceParameterSetExts = new ArrayList<byte[]>();

    /**
     * Each padding default is all ones in its width: 63 is six set bits, 7 is three and 31 is
     * five, so a record built with the no-argument constructor writes those bits as ones.
     */
    public int lengthSizeMinusOnePaddingBits = 63;
    public int sequenceParameterSetsPaddingBits = 7;

    public int chromaFormatPaddingBits = 63;
    public int bitDepthLumaMinus8PaddingBits = 31;
    public int bitDepthChromaMinus8PaddingBits = 31;


    public AvcDecoderConfigurationRecord(ByteBuffer data) {
        configurationVersion = IsoTypeReader.readUInt8(data);

        avcProfileIndication = IsoTypeReader.readUInt8(data);
        profileCompatibility = IsoTypeReader.readUInt8(data);
        avcLevelIndication = IsoTypeReader.readUInt8(data);

        BitReaderBuffer bitReaderBuffer = new BitReaderBuffer(data);
        lengthSizeMinusOnePaddingBits = bitReaderBuffer.readBits(6);
        lengthSizeMinusOne = bitReaderBuffer.readBits(2);
        sequenceParameterSetsPaddingBits = bitReaderBuffer.readBits(3);
        // The count has five bits, so there are at most 31 sequence parameter sets; each one is a
        // 16-bit length followed by that many bytes.
        int numberOfSequenceParameterSets = bitReaderBuffer.readBits(5);

        for (int i = 0; i < numberOfSequenceParameterSets; i++) {
            byte[] sps = new byte[IsoTypeReader.readUInt16(data)];
            data.get(sps);
            sequenceParameterSets.add(sps);
        }

        // The count is one full byte, so there can be 0 to 255 picture parameter sets.
        long numberOfPictureParameterSets = IsoTypeReader.readUInt8(data);
        for (int i = 0; i < numberOfPictureParameterSets; i++) {
            byte[] pps = new byte[IsoTypeReader.readUInt16(data)];
            data.get(pps);
            pictureParameterSets.add(pps);
        }

        // Fewer than 4 bytes cannot hold the three packed bytes plus the extension count, so the
        // block is treated as absent even for the listed profiles.
        if (data.remaining() < 4) {
            hasExts = false;

        }

        // Only these profile indications carry the chroma format and bit depth extension
        if ( hasExts && (avcProfileIndication == 100 || avcProfileIndication == 110 ||
                avcProfileIndication == 122 || avcProfileIndication == 144)) {
            // A fresh bit reader starts the packed chroma and bit-depth fields at the current
            // byte, after the picture sets.
            bitReaderBuffer = new BitReaderBuffer(data);
            chromaFormatPaddingBits = bitReaderBuffer.readBits(6);
            chromaFormat = bitReaderBuffer.readBits(2);
            bitDepthLumaMinus8PaddingBits = bitReaderBuffer.readBits(5);
            bitDepthLumaMinus8 = bitReaderBuffer.readBits(3);

            bitDepthChromaMinus8PaddingBits = bitReaderBuffer.readBits(5);
            bitDepthChromaMinus8 = bitReaderBuffer.readBits(3);
            long numOfsequenceParameterSetExt = IsoTypeReader.readUInt8(data);
            for (int i = 0; i < numOfsequenceParameterSetExt; i++) {
                byte[] spsExt = new byte[IsoTypeReader.readUInt16(data)];
                data.get(spsExt);
                sequenceParameterSetExts.add(spsExt);
            }
        } else {
            // -1 marks these fields as not present; write and getSize skip them because they test
            // the same condition, which is false here.
            chromaFormat = -1;
            bitDepthLumaMinus8 = -1;
            bitDepthChromaMinus8 = -1;
        }
    }

    /**
     * Leaves every field at its declared default, with empty parameter set lists.
     */
    public AvcDecoderConfigurationRecord() {
    }

    /**
     * Writes at the buffer's position in the order the ByteBuffer constructor reads, taking each
     * count from the list size; os needs at least getSize() bytes remaining, or ByteBuffer throws
     * BufferOverflowException.
     */
    public void write(ByteBuffer os) {
        IsoTypeWriter.writeUInt8(os, configurationVersion);

        IsoTypeWriter.writeUInt8(os, avcProfileIndication);
        IsoTypeWriter.writeUInt8(os, profileCompatibility);
        IsoTypeWriter.writeUInt8(os, avcLevelIndication);

        com.googlecode.mp4parser.boxes.mp4.objectdescriptors.BitWriterBuffer bitWriterBuffer = new com.googlecode.mp4parser.boxes.mp4.objectdescriptors.BitWriterBuffer(os);
        bitWriterBuffer.writeBits(lengthSizeMinusOnePaddingBits, 6);
        bitWriterBuffer.writeBits(lengthSizeMinusOne, 2);
        bitWriterBuffer.writeBits(sequenceParameterSetsPaddingBits, 3);
        // The list size goes into 5 bits, the same width the constructor reads it from.
        bitWriterBuffer.writeBits(sequenceParameterSets.size(), 5);

        for (byte[] sequenceParameterSet : sequenceParameterSets) {
            IsoTypeWriter.writeUInt16(os, sequenceParameterSet.length);
            os.put(sequenceParameterSet);
        }

        IsoTypeWriter.writeUInt8(os, pictureParameterSets.size());
        for (byte[] pictureParameterSet : pictureParameterSets) {
            IsoTypeWriter.writeUInt16(os, pictureParameterSet.length);
            os.put(pictureParameterSet);
        }

        if ( hasExts && (avcProfileIndication == 100 || avcProfileIndication == 110 ||
                avcProfileIndication == 122 || avcProfileIndication == 144)) {
            bitWriterBuffer = new com.googlecode.mp4parser.boxes.mp4.objectdescriptors.BitWriterBuffer(os);
            bitWriterBuffer.writeBits(chromaFormatPaddingBits, 6);
            bitWriterBuffer.writeBits(chromaFormat, 2);
            bitWriterBuffer.writeBits(bitDepthLumaMinus8PaddingBits, 5);
            bitWriterBuffer.writeBits(bitDepthLumaMinus8, 3);

            bitWriterBuffer.writeBits(bitDepthChromaMinus8PaddingBits, 5);
            bitWriterBuffer.writeBits(bitDepthChromaMinus8, 3);

            IsoTypeWriter.writeUInt8(os, sequenceParameterSetExts.size());
            for (byte[] spsExt : sequenceParameterSetExts) {
                IsoTypeWriter.writeUInt16(os, spsExt.length);
                os.put(spsExt);
            }
        }

    }

    /**
     * 6 covers the four single-byte fields plus the two packed bytes, 1 adds the picture set
     * count, and 4 adds the three packed extension bytes plus the extension count. For example,
     * one 20-byte sequence set and one 4-byte picture set under profile 66 give 6 + 22 + 1 + 6 =
     * 35.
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
