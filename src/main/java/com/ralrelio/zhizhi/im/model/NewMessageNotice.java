/*
 * Declares an empty class with no fields or methods, usable only as a plain type.
 */
package com.ralrelio.zhizhi.im.model;

public class NewMessageNotice {
}
