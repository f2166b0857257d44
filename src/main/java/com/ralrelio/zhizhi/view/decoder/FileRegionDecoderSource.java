/*
 * Supplies region decoders for an image file, creating a new decoder from its absolute path on
 * each call.
 */
package com.ralrelio.zhizhi.view.decoder;

import android.graphics.BitmapRegionDecoder;

import java.io.File;
import java.io.IOException;

public class FileRegionDecoderSource implements RegionDecoderSource {

	private String path;

	public FileRegionDecoderSource(File file) {
		path = file.getAbsolutePath();
	}

	@Override
	public BitmapRegionDecoder decodeRegion() throws IOException {
		return BitmapRegionDecoder.newInstance(path, false);
	}
}
