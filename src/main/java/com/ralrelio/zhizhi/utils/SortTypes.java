/*
 * Holds two mutable static int codes, set to 1 and 2.
 */
package com.ralrelio.zhizhi.utils;

public class SortTypes {
    public static int typeOne = 1;
    public static int typeTwo = 2;
}
