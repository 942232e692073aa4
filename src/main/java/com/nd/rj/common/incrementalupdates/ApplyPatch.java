/*
 * Rebuilds a new file from an old one and a bsdiff patch entirely in Java. applyPatch reads both
 * files into memory, checks the header and opens the three bzip2 blocks through block. It then
 * replays control triples. Each triple copies a run of diff bytes added bytewise to the old data,
 * then appends a run of extra bytes, then moves the old-file pointer. The result is written to
 * newPath in one piece.
 */
package com.nd.rj.common.incrementalupdates;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把增量包（bsdiff 4 格式：BSDIFF40 头，bzip2 压缩的控制、差异、附加三段）合并到旧APK上生成新APK
 */
public class ApplyPatch {
    private static final int HEADER_SIZE = 32;

    /**
     * 合并能力是否可用
     */
    public static boolean canUseNative() {
        return true;
    }

    public static void applyPatch(String oldPath, String patchPath, String newPath) throws IOException {
        byte[] oldData = readFile(new File(oldPath));
        byte[] patch = readFile(new File(patchPath));
        // The 32-byte header is the 8-byte magic followed by three signed 64-bit fields: control
        // block length, diff block length and new file size.
        if (patch.length < HEADER_SIZE || !new String(patch, 0, 8, "US-ASCII").equals("BSDIFF40")) {
            throw new IOException("corrupt patch header");
        }
        long ctrlLen = readOffset(patch, 8);
        long diffLen = readOffset(patch, 16);
        long newSize = readOffset(patch, 24);
        // Lengths are checked before any block is opened; the extra block is whatever remains
        // after the first two.
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0
                || HEADER_SIZE + ctrlLen + diffLen > patch.length) {
            throw new IOException("corrupt patch lengths");
        }
        DataInputStream ctrl = block(patch, HEADER_SIZE, ctrlLen);
        DataInputStream diff = block(patch, HEADER_SIZE + ctrlLen, diffLen);
        DataInputStream extra = block(patch, HEADER_SIZE + ctrlLen + diffLen,
                patch.length - HEADER_SIZE - ctrlLen - diffLen);

        byte[] newData = new byte[(int) newSize];
        byte[] buf = new byte[8];
        int oldPos = 0;
        int newPos = 0;
        try {
            while (newPos < newSize) {
                long[] c = new long[3];
                for (int i = 0; i < 3; i++) {
                    ctrl.readFully(buf);
                    c[i] = readOffset(buf, 0);
                }
                // Each triple gives the bytes to take from diff, the bytes to take from extra and
                // a signed seek for the old pointer. The two runs together must stay inside
                // newSize.
                if (c[0] < 0 || c[1] < 0 || newPos + c[0] + c[1] > newSize) {
                    throw new IOException("corrupt patch control");
                }
                // Diff bytes are read straight into the output, and the old bytes are then added
                // to them modulo 256. Positions outside the old file add nothing. Example: control
                // (3, 2, -1) at newPos 0 and oldPos 10 writes new[0..2] as diff plus old[10..12]
                // and appends 2 extra bytes. That leaves newPos 5 and oldPos 12.
                diff.readFully(newData, newPos, (int) c[0]);
                for (int i = 0; i < c[0]; i++) {
                    int o = oldPos + i;
                    if (o >= 0 && o < oldData.length) {
                        newData[newPos + i] += oldData[o];
                    }
                }
                newPos += c[0];
                oldPos += c[0];
                extra.readFully(newData, newPos, (int) c[1]);
                newPos += c[1];
                // c[2] may be negative, so the old pointer can move backwards.
                oldPos += c[2];
            }
        } finally {
            ctrl.close();
            diff.close();
            extra.close();
        }

        FileOutputStream fos = new FileOutputStream(newPath);
        try {
            fos.write(newData);
        } finally {
            fos.close();
        }
    }

    private static DataInputStream block(byte[] patch, long offset, long length) throws IOException {
        return new DataInputStream(new BZip2CompressorInputStream(
                new ByteArrayInputStream(patch, (int) offset, (int) length)));
    }

    /**
     * bsdiff 的64位整数：小端序，最高字节的最高位为符号位
     */
    private static long readOffset(byte[] buf, int off) {
        // Example: bytes 05 00 00 00 00 00 00 80 read as -5. The top bit of the last byte is the
        // sign and is not part of the value.
        long y = buf[off + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (buf[off + i] & 0xFF);
        }
        return (buf[off + 7] & 0x80) != 0 ? -y : y;
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            // The whole file is read into one array sized from its length.
            byte[] data = new byte[(int) file.length()];
            new DataInputStream(is).readFully(data);
            return data;
        } finally {
            is.close();
        }
    }
}
