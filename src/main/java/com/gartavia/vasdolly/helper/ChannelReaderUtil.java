package com.gartavia.vasdolly.helper;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 从已安装 APK 的 APK Signing Block 里读 VasDolly 渠道值（按 id）
 */
public class ChannelReaderUtil {

    private static final String TAG = "ChannelReaderUtil";

    private static final int EOCD_SIG = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final byte[] APK_SIG_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    public static String getChannel(Context context, int blockId) {
        try {
            String path = context.getApplicationInfo().sourceDir;
            if (path == null) {
                return null;
            }
            File apk = new File(path);
            if (!apk.isFile()) {
                return null;
            }
            byte[] value = readBlockValue(apk, blockId);
            return value == null ? null : new String(value, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            Log.w(TAG, "getChannel failed: " + e);
            return null;
        }
    }

    public static byte[] readBlockValue(File apk, int blockId) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            long cdOffset = findCentralDirectoryOffset(raf);
            if (cdOffset < 32) {
                return null;
            }
            // 块尾：uint64 块大小 + 16 字节 magic
            ByteBuffer footer = read(raf, cdOffset - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!Arrays.equals(magic, APK_SIG_BLOCK_MAGIC)) {
                return null;
            }
            long blockSize = footer.getLong(0);
            long blockStart = cdOffset - blockSize - 8;
            if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8 || blockStart < 0) {
                return null;
            }
            ByteBuffer block = read(raf, blockStart, (int) (blockSize + 8));
            if (block.getLong(0) != blockSize) {
                return null;
            }
            // id-value 对：uint64 长度（含 4 字节 id）+ uint32 id + 值
            int pos = 8;
            int end = block.capacity() - 24;
            while (pos + 12 <= end) {
                long len = block.getLong(pos);
                if (len < 4 || len > end - pos - 8) {
                    return null;
                }
                int id = block.getInt(pos + 8);
                if (id == blockId) {
                    byte[] value = new byte[(int) len - 4];
                    block.position(pos + 12);
                    block.get(value);
                    return value;
                }
                pos += 8 + (int) len;
            }
            return null;
        }
    }

    // 从文件尾向前找 EOCD（注释长度须与位置吻合），返回中央目录偏移
    private static long findCentralDirectoryOffset(RandomAccessFile raf) throws Exception {
        long fileSize = raf.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return -1;
        }
        int maxComment = (int) Math.min(0xffff, fileSize - EOCD_MIN_SIZE);
        ByteBuffer tail = read(raf, fileSize - EOCD_MIN_SIZE - maxComment, EOCD_MIN_SIZE + maxComment);
        for (int commentLen = 0; commentLen <= maxComment; commentLen++) {
            int eocd = tail.capacity() - EOCD_MIN_SIZE - commentLen;
            if (tail.getInt(eocd) == EOCD_SIG && (tail.getShort(eocd + 20) & 0xffff) == commentLen) {
                long cdOffset = tail.getInt(eocd + 16) & 0xffffffffL;
                return cdOffset <= fileSize - EOCD_MIN_SIZE - commentLen ? cdOffset : -1;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile raf, long offset, int size) throws Exception {
        byte[] buf = new byte[size];
        raf.seek(offset);
        raf.readFully(buf);
        return ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
    }
}
