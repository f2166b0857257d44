// Stand-in for Fresco's ImageInfo: size of a decoded image handed to controller listeners.
package com.facebook.imagepipeline.image;

public interface ImageInfo {
    int getWidth();

    int getHeight();
}
