package com.ralrelio.zhizhi.widget.emoji.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.klinker.android.link_builder.TouchableSpan;

/**
 * Shared movement method that records in the view's tag whether a touch was released over a
 * clickable span. link_builder 2.x makes TouchableMovementMethod final, so this extends its base
 * LinkMovementMethod, which still hands the tap to TouchableSpan.onClick.
 */
public class EmoticonClickMethod extends LinkMovementMethod{

	private static EmoticonClickMethod instance;

	public static boolean handled = false;

	/**
	 * Removes padding and adds scroll to map the touch into layout coordinates. An offset at the
	 * line end or on its last character returns no span.
	 */
	private TouchableSpan findClickableSpan(TextView widget, Spannable buffer,
			MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		x -= widget.getTotalPaddingLeft();
		y -= widget.getTotalPaddingTop();

		x += widget.getScrollX();
		y += widget.getScrollY();

		Layout layout = widget.getLayout();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		int lineEnd = layout.getLineEnd(line);

		if (off == lineEnd || off == lineEnd - 1)
			return null;

		TouchableSpan[] link = buffer.getSpans(off, off, TouchableSpan.class);

		if (link.length != 0)
			return link[0];
		else
			return null;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 在tag中记录抬起时是否点在可点击的Span上
			if (findClickableSpan(widget, buffer, event) != null) {
				widget.setTag(true);
			} else {
				widget.setTag(false);
			}

		}
		super.onTouchEvent(widget, buffer, event);

		// Always consumes the event, whatever the superclass returns.
		return true;
	}

	/**
	 * Created on the first call, without synchronisation.
	 */
	public static MovementMethod getInstance() {
		if (instance == null)
			instance = new EmoticonClickMethod();

		return instance;
	}

}
