package com.ralrelio.zhizhi.view.decoder;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

// Source from which a BitmapRegionDecoder can be created.
public interface RegionDecoderSource {

	/**
	 * Both shown implementations build a new decoder on every call.
	 */
	BitmapRegionDecoder decodeRegion() throws IOException;
}
