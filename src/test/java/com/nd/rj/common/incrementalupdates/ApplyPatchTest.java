/*
 * Builds a bsdiff-4 patch in memory, writes it and an old file into a temporary folder, runs
 * ApplyPatch.applyPatch and compares the output bytes. The patch is the ASCII magic "BSDIFF40",
 * then three 8-byte header numbers, then three bzip2 blocks holding the control, diff and extra
 * data.
 */
package com.nd.rj.common.incrementalupdates;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An incremental upgrade package (bsdiff 4) applied to the installed APK gives the new APK.
 */
public class ApplyPatchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Closing the compressor writes the final bzip2 block, so the buffer is read only after close.
     */
    private static byte[] bz2(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out);
        bz.write(data);
        bz.close();
        return out.toByteArray();
    }

    /**
     * Encodes each value as 8 little-endian bytes of its magnitude, with the sign in the top bit
     * of the last byte; for example -2 becomes 02 00 00 00 00 00 00 80.
     */
    private static byte[] offsets(long... values) {
        byte[] out = new byte[values.length * 8];
        for (int v = 0; v < values.length; v++) {
            long y = Math.abs(values[v]);
            for (int i = 0; i < 8; i++) {
                out[v * 8 + i] = (byte) (y >> (8 * i));
            }
            if (values[v] < 0) {
                out[v * 8 + 7] |= (byte) 0x80;
            }
        }
        return out;
    }

    /**
     * The block order must match the header: control, diff, extra, each compressed separately.
     */
    private File patch(byte[] ctrl, byte[] diff, byte[] extra, long newSize) throws IOException {
        byte[] c = bz2(ctrl), d = bz2(diff), e = bz2(extra);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("BSDIFF40".getBytes("US-ASCII"));
        // The header holds the compressed control length, the compressed diff length and the size
        // of the new file.
        out.write(offsets(c.length, d.length, newSize));
        out.write(c);
        out.write(d);
        out.write(e);
        File f = tmp.newFile();
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    @Test
    public void patchAddsDiffToOldBytesThenCopiesExtraBytes() throws Exception {
        File old = tmp.newFile();
        Files.write(old.toPath(), "hello world".getBytes("US-ASCII"));
        // "jello" differs from "hello" in the first byte; then seek back 2 in the old file
        byte[] diff = { 2, 0, 0, 0, 0, 0, 0 };
        // The control triples are (5, 3, -2) and (2, 0, 0). The diff array has 5 + 2 = 7 bytes,
        // its first byte 2 turns 'h' into 'j', and the new size is 5 + 3 + 2 = 10.
        File p = patch(offsets(5, 3, -2, 2, 0, 0), diff, "!!!".getBytes("US-ASCII"), 10);
        File out = new File(tmp.getRoot(), "new.apk");

        ApplyPatch.applyPatch(old.getAbsolutePath(), p.getAbsolutePath(), out.getAbsolutePath());

        // 5 bytes from old[0..5) plus diff, 3 extra bytes, old position 5+(-2)=3, then old[3..5)
        assertEquals("jello!!!lo", new String(Files.readAllBytes(out.toPath()), "US-ASCII"));
    }
}
