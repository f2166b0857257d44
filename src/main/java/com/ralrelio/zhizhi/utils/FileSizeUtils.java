/*
 * Measures a file or a whole directory tree in bytes and converts byte counts into larger units.
 * getFileSize chooses between a single-file read and a recursive directory sum, then convertSize
 * divides by powers of 1024 and rounds to two decimals. formatFileSize instead picks the unit
 * itself and returns text. Each file's size comes from FileInputStream.available(), so every file
 * is opened once.
 */
package com.ralrelio.zhizhi.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

// 文件大小转换
public class FileSizeUtils {


    /**
     * 将文件大小，转换为文件存储容量格式
     *
     * @param size         文件大小
     * @param sizeType 文件大小单位。1: B、2: KB、3: MB、4: GB
     * @return 换算后的文件大小
     */
    private static double convertSize(long size, int sizeType) {
        // Locale.US symbols keep the decimal point a dot, so Double.valueOf can parse the
        // formatted text back. For example, 1536 bytes with sizeType 2 formats to "1.50" and
        // returns 1.5. An unknown sizeType returns 0.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)); //保留两位小数
        double fileSize = 0;
        switch (sizeType) {
            case 1:
                fileSize = Double.valueOf(df.format((double) size));
                break;
            case 2:
                fileSize = Double.valueOf(df.format((double) size / 1024));
                break;
            case 3:
                fileSize = Double.valueOf(df.format((double) size / (1024 * 1024)));
                break;
            case 4:
                fileSize = Double.valueOf(df.format((double) size / (1024 * 1024 * 1024)));
                break;
            default:
                break;
        }
        return fileSize;
    }


    /**
     * 取得文件大小
     *
     * @param path         文件或文件夹路径
     * @param sizeType 文件大小单位。1: B、2: KB、3: MB、4: GB
     */

    public static double getFileSize(String path, int sizeType) {
        // If reading sizes throws, the error is logged and blockSize stays 0, even when some bytes
        // were already counted, so the method returns 0 in the chosen unit.
        File file = new File(path);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("获取文件大小失败!");
        }
        return convertSize(blockSize, sizeType);
    }

    /**
     * 取得文件大小
     */

    private static long getFileLength(File f) throws Exception {
        // A missing file counts as 0 bytes and is logged rather than thrown. The stream is closed
        // in finally even if available() fails.
        long size = 0;
        if (f.exists()) {
            InputStream inputStream = new FileInputStream(f);
            try {
                size = inputStream.available();
            } finally {
                inputStream.close();
            }
        } else {

            Logger2.error("文件不存在!");
        }
        return size;
    }

    /**
     * 自动选择kb, MB, 等单位
     */
    public static String formatFileSize(long fileSize, boolean retainLastZero) {
        // Units step at 1024: under 1024 is B, under 1024*1024 is KB, under 1024^3 is MB, and
        // anything larger is GB. retainLastZero matters only for B and KB. For example, 1536 gives
        // "1.50KB" when it is true, and "1KB" through integer division when it is false. This df
        // uses the default locale, so the decimal separator follows the device.
        DecimalFormat df = new DecimalFormat("#.00"); //保留两位小数
        DecimalFormat df1 = new DecimalFormat(); //不保留小数
        String fileSizeString = "0";
        if (fileSize == 0) {
            return "0B";
        } else if (fileSize < 1024) {
            fileSizeString = retainLastZero == true ? df.format((double) fileSize) + "B" : df1.format(fileSize) + "B";
        } else if (fileSize < (1024 * 1024)) {
            fileSizeString = retainLastZero == true ? df.format((double) fileSize / 1024) + "KB" : df1.format(fileSize / 1024) + "KB";
        } else if (fileSize < (1024 * 1024 * 1024)) {
            fileSizeString = df.format((double) fileSize / (1024 * 1024)) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / (1024 * 1024 * 1024)) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 取得文件夹大小
     */

    private static long getDirectorySize(File f) throws Exception {
        // listFiles returns null for a path it cannot list, which counts as 0. Subdirectories are
        // summed by recursion.
        long size = 0;
        File flist[] = f.listFiles();
        if (flist == null) {
            return size;
        }
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getFileLength(flist[i]);
            }
        }
        return size;
    }
}
