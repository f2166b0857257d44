package com.ralrelio.zhizhi.utils;

import android.opengl.GLES10;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The texture size limit is queried from GL once and then cached.
 */
public class MaxTextureSizeUtils {
    private static int maxTextureSize;
    private static List<String> quirkDeviceModels = new ArrayList<String>() {
        {
            add("OPPO A57");
        }
    };

    /**
     * Zero means not yet queried, so a query that yields 0 is repeated on every call.
     */
    public static int getMaxTextureSize() {
        int realMaxTextureSize = 1;
        if (maxTextureSize == 0) {
            int[] maxSize = new int[1];
            queryMaxTextureSize(maxSize);
            maxTextureSize = maxSize[0];
        }
        // Models in quirkDeviceModels get half the reported limit. For example, 4096 becomes 2048.
        if (isQuirkDevice(getDeviceModel())) {
            realMaxTextureSize = 2;
        }
        return maxTextureSize / realMaxTextureSize;
    }

    private static boolean isQuirkDevice(String model) {
        return quirkDeviceModels.contains(model);
    }

    /**
     * glGetIntegerv needs a current context, so a throwaway 64x64 offscreen pbuffer and context
     * are made current just for this read.
     */
    private static int[] queryMaxTextureSize(int[] maxSize) {
        // Get an EGL instance
        EGL10 egl = (EGL10) EGLContext.getEGL();

        // Initialise an EGL display connection
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(display, version);

        // Specify EGL config attributes
        int[] renderAttributes = new int[] {EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, // make it offscreen
                EGL10.EGL_NONE
        };
        int[] nbconfig = new int[1];

        // Choose the best config suitable for our attributes
        EGLConfig[] config = new EGLConfig[1];
        egl.eglChooseConfig(display, renderAttributes, config, 1, nbconfig);
        // If no config matches, no surface or context can be made: the size stays 0.
        if (nbconfig[0] == 0) {
            egl.eglTerminate(display);
            return maxSize;
        }

        // Specify EGL context attributes
        int eglContextClientVersion = 0x3098;
        int[] contextAttributes = new int[] {eglContextClientVersion, 1, // request
                                                                         // OpenGL ES 1.x
                EGL10.EGL_NONE
        };

        int[] surfaceAttributes = new int[] {EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE};

        // Create an offscreen pbuffer surface according to previous config and
        // attributes
        EGLSurface surface = egl.eglCreatePbufferSurface(display, config[0], surfaceAttributes);

        // Create an OpenGL ES 1.x context
        EGLContext context = egl.eglCreateContext(display, config[0], EGL10.EGL_NO_CONTEXT, contextAttributes);

        egl.eglMakeCurrent(display, surface, surface, context);

        // The result is written into the caller's array at index 0.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        // Release buffers and terminate the EGL display connection
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
        return maxSize;
    }

    private static String getDeviceModel() {
        return Build.MODEL;
    }
}
