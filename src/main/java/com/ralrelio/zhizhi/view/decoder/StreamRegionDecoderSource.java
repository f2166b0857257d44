/*
 * Supplies a region decoder read from a stream given at construction; the stream is not closed
 * here.
 */
package com.ralrelio.zhizhi.view.decoder;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

public class StreamRegionDecoderSource implements RegionDecoderSource {

	private InputStream stream;

	public StreamRegionDecoderSource(InputStream stream) {
		this.stream = stream;
	}

	@Override
	public BitmapRegionDecoder decodeRegion() throws IOException {
		return BitmapRegionDecoder.newInstance(stream, false);
	}
}
