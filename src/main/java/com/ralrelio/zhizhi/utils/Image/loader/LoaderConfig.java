package com.ralrelio.zhizhi.utils.Image.loader;

/**
 * Settings handed to LibraryLoader.init. None are needed yet.
 */
public class LoaderConfig {
}
