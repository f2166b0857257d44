/*
 * Empty class that declares no fields or methods of its own.
 */
package com.ralrelio.zhizhi.model.chat;

public class GroupSideMoreItem {
}
