/*
 * Applies a bsdiff patch in memory. Both the old APK and the patch are read whole. The 32-byte
 * header gives the sizes of three bzip2 blocks: control, diff and extra. Each control triple adds
 * diff bytes to old bytes, copies extra bytes, and then moves the old-file cursor. The rebuilt
 * bytes are written to newApk only after the whole output has been built.
 */
package com.sydelix.lcm.sdk.update;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Builds the new APK from the installed one and a downloaded bsdiff patch (format BSDIFF40).
 */
public class PatchUtil {

    public static void patch(String oldApk, String newApk, String patch) throws IOException {
        byte[] oldData = Files.readAllBytes(new File(oldApk).toPath());
        byte[] patchData = Files.readAllBytes(new File(patch).toPath());
        // Header layout: 8 magic bytes, then three 8-byte integers for control length, diff length
        // and new file size.
        if (patchData.length < 32 || !new String(patchData, 0, 8, "US-ASCII").equals("BSDIFF40")) {
            throw new IOException("not a BSDIFF40 patch: " + patch);
        }
        long ctrlLen = offtin(patchData, 8);
        long diffLen = offtin(patchData, 16);
        long newSize = offtin(patchData, 24);
        // Rejects negative sizes and a control and diff pair that runs past the patch. The extra
        // block takes whatever bytes remain.
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || 32 + ctrlLen + diffLen > patchData.length) {
            throw new IOException("corrupt patch: " + patch);
        }
        DataInputStream ctrl = block(patchData, 32, ctrlLen);
        DataInputStream diff = block(patchData, 32 + ctrlLen, diffLen);
        DataInputStream extra = block(patchData, 32 + ctrlLen + diffLen, patchData.length - 32 - ctrlLen - diffLen);

        // The output must fit one Java array, so newSize is cast to int.
        byte[] newData = new byte[(int) newSize];
        byte[] buf = new byte[8];
        int oldPos = 0;
        int newPos = 0;
        while (newPos < newSize) {
            long[] c = new long[3];
            for (int i = 0; i < 3; i++) {
                ctrl.readFully(buf);
                c[i] = offtin(buf, 0);
            }
            // Each triple is (x, y, z): x bytes to add from diff, y bytes to copy from extra, and
            // z, a signed seek of the old cursor. x and y must keep the output within newSize.
            if (c[0] < 0 || c[1] < 0 || newPos + c[0] + c[1] > newSize) {
                throw new IOException("corrupt patch: " + patch);
            }
            diff.readFully(newData, newPos, (int) c[0]);
            // Adds old bytes to diff bytes with byte wrap-around; for example, old 0x10 plus diff
            // 0x05 gives 0x15. Positions outside the old file keep the diff byte alone.
            for (int i = 0; i < c[0]; i++) {
                if (oldPos + i >= 0 && oldPos + i < oldData.length) {
                    newData[newPos + i] += oldData[oldPos + i];
                }
            }
            newPos += c[0];
            oldPos += c[0];
            extra.readFully(newData, newPos, (int) c[1]);
            newPos += c[1];
            // z may be negative, which moves the old cursor back; the bounds check above covers
            // cursors that leave the old data.
            oldPos += c[2];
        }
        File out = new File(newApk);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(newData);
        }
    }

    private static DataInputStream block(byte[] data, long offset, long length) throws IOException {
        InputStream in = new ByteArrayInputStream(data, (int) offset, (int) length);
        return new DataInputStream(new BZip2CompressorInputStream(in));
    }

    /**
     * bsdiff's 8-byte sign-magnitude little-endian integer.
     */
    private static long offtin(byte[] b, int off) {
        // Bit 7 of the last byte is the sign and the other 63 bits hold the magnitude, least
        // significant byte first. For example, bytes 05 00 00 00 00 00 00 80 give -5.
        long y = b[off + 7] & 0x7f;
        for (int i = 6; i >= 0; i--) {
            y = y * 256 + (b[off + i] & 0xff);
        }
        return (b[off + 7] & 0x80) != 0 ? -y : y;
    }
}
