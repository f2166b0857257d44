/*
 * Gzip-compresses a string into a byte array and inflates gzip bytes back into a string, entirely
 * in memory. Both directions use the platform default charset, so a round trip restores the text
 * only under the same charset.
 */
package com.ralrelio.zhizhi.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

	public static String decompress(byte[] data) throws IOException {//解压

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[32];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = gunzip.read(buffer, 0, buffer.length)) > 0) {
			out.write(buffer, 0, n);
		}
		
		gunzip.close();
		in.close();
		out.close();
		return out.toString();

	}

	
	public static byte[] compress(String str) throws IOException {	//压缩
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes());
		gzip.close();
		byte[] compressed = out.toByteArray();
        out.flush();
        out.close();
        
		return compressed;
	}


}
