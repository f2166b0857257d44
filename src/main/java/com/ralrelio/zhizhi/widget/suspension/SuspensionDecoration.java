/*
 * Draws sticky group titles for a RecyclerView backed by a list of Suspensible items.
 * getItemOffsets reserves titleHeight above each item whose tag differs from the previous one, and
 * onDraw paints the titles into those gaps. onDrawOver paints the pinned title of the first
 * visible item's group and slides it up as the next group's title approaches. Data indices are
 * layout positions minus getHeaderViewCount(), so the list must match the adapter's order. The
 * layout manager must be a LinearLayoutManager.
 */
package com.ralrelio.zhizhi.widget.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrelio.zhizhi.R;

import java.util.List;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {
  private Paint paint;
  private Rect textBounds;
  /**
   * The colours are static, so every instance shares them.
   */
  private static int titleBgColor = Color.parseColor("#FFFBFCFF");
  private static int titleTextColor = Color.parseColor("#FF595056");
  private LayoutInflater inflater;

  private int titleHeight;
  /**
   * Static, so each new instance overwrites it; each instance's paint keeps the size it was given
   * in its own constructor.
   */
  private static int textSize;
  private List<? extends Suspensible> data;
  private int headerCount = 0;
  /**
   * First visible data index from the latest onDrawOver. It is stored before validation, so it can
   * be negative or past the end.
   */
  private int currentPosition;
  private int titlePaddingLeft;

  public SuspensionDecoration(Context context, List<? extends Suspensible> data) {
    this.data = data;
    paint = new Paint();
    textBounds = new Rect();
    // 30 dp in pixels; at density 3.0 this is 90 px.
    titleHeight =
        (int)
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30f, context.getResources().getDisplayMetrics());
    textSize =
        (int)
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16f, context.getResources().getDisplayMetrics());
    titlePaddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.accurate_18dp);
    paint.setTextSize(textSize);
    paint.setAntiAlias(true);
    inflater = LayoutInflater.from(context);
  }

  /** 为分组的第一个条目留出标题高度 */
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
    /** 取除去头部数据之外数据的条目索引 */
    int position = layoutParams.getViewLayoutPosition() - getHeaderViewCount();
    // Positions outside the data, such as header rows, get no offset.
    if (data == null || data.isEmpty() || position > (data.size() - 1) || position <= -1) {
      return;
    }
    Suspensible suspensible = data.get(position);
    if (suspensible.isShowSuspension()) {
      // Item 0 gets a title gap whenever it shows suspension. Later items get one only when their
      // tag differs from the previous one, so tags A, A, B leave gaps above indices 0 and 2.
      if (position == 0) {
        outRect.set(0, titleHeight, 0, 0);
      } else {
        if (suspensible.getSuspensionTag() == null) return;
        if (!suspensible.getSuspensionTag().equals(data.get(position - 1).getSuspensionTag())) {
          /** 显示 */
          outRect.set(0, titleHeight, 0, 0);
        }
      }
    }
  }

  public int getHeaderViewCount() {
    return headerCount;
  }

  public int getCurrentPosition ()
  {
    return currentPosition;
  }
  /** 绘制跟随的悬浮栏 */
  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // A layout manager of any other type makes this cast throw a ClassCastException.
    LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
    int pos = manager.findFirstVisibleItemPosition() - getHeaderViewCount();
    currentPosition = pos;
    if (data == null
        || data.isEmpty()
        || pos > (data.size() - 1)
        || pos < 0
        || !data.get(pos).isShowSuspension()) {
      return;
    }
    String tag = data.get(pos).getSuspensionTag();
    if (tag == null) return;
    // The first visible row's view; its bounds drive the push-up offset and its padding sets the
    // text x.
    View child = parent.findViewHolderForLayoutPosition(pos + getHeaderViewCount()).itemView;
    boolean flag = false;
    // When the next item starts a new group and this row's bottom rises above titleHeight, the
    // canvas is shifted up by the overlap. For example, with titleHeight 90, top -60 and height
    // 100, the bottom is at 40 and the shift is 40 - 90 = -50.
    if (pos + 1 < data.size() && tag != null && (!tag.equals(data.get(pos + 1).getSuspensionTag()))) {
      Log.d("SuspensionDecoration", "onDrawOver() called with: c = [" + child.getTop());
      if (child.getHeight() + child.getTop() < titleHeight) {
        // The save is paired with the restore at the end, which runs only when flag is set.
        c.save();
        flag = true;
        c.translate(0, child.getHeight() + child.getTop() - titleHeight);
      }
    }
    paint.setColor(titleBgColor);
    c.drawRect(
        parent.getPaddingLeft(),
        parent.getPaddingTop(),
        parent.getRight() - parent.getPaddingRight(),
        parent.getPaddingTop() + titleHeight,
        paint);
    paint.setColor(titleTextColor);
    paint.getTextBounds(tag, 0, tag.length(), textBounds);
    // The baseline is the padded top plus titleHeight/2 plus the text height / 2, which centres
    // the text. With titleHeight 90 and text height 40, the baseline sits 65 px below the padded
    // top.
    c.drawText(
        tag,
        child.getPaddingLeft() + titlePaddingLeft,
        parent.getPaddingTop() + titleHeight - (titleHeight / 2 - textBounds.height() / 2),
        paint);

    if (flag) {
      c.restore();
    }
  }

  /** 绘制各分组的标题 */
  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // Walks only the currently attached children and converts each one's layout position into a
    // data index.
    super.onDraw(c, parent, state);
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();
    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params =
          (RecyclerView.LayoutParams) child.getLayoutParams();
      // 自定义header也会加入到itemview里面
      int position = params.getViewLayoutPosition() - getHeaderViewCount();
      if (data == null
          || data.isEmpty()
          || position > (data.size() - 1)
          || position < 0
          || !(data.get(position).isShowSuspension())) {
        continue;
      }
      // The title rule matches getItemOffsets, except that item 0 with a null tag gets a gap but
      // no title.
      if (position > -1) {
        if (position == 0) {
          if (data.get(position).getSuspensionTag() == null) continue;
          drawTitle(c, left, right, child, params, position);
        } else {
          if (data.get(position).getSuspensionTag() == null) continue;
          if (!data.get(position).getSuspensionTag().equals(data.get(position - 1).getSuspensionTag())) {
            /** 绘制悬停栏 */
            drawTitle(c, left, right, child, params, position);
          }
        }
      }
    }
  }

  /**
   * Fills the gap reserved by getItemOffsets, which runs from titleHeight above the child's top
   * margin down to that margin, across the padded width.
   */
  private void drawTitle(
      Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
    paint.setColor(titleBgColor);
    c.drawRect(
        left, child.getTop() - params.topMargin - titleHeight, right, child.getTop() - params.topMargin, paint);
    paint.setColor(titleTextColor);
    paint.getTextBounds(data.get(position).getSuspensionTag(), 0, data.get(position).getSuspensionTag().length(), textBounds);
    // The text x matches the pinned title so both line up, and the baseline is centred the same
    // way as in onDrawOver.
    c.drawText(data.get(position).getSuspensionTag(), child.getPaddingLeft() + titlePaddingLeft, child.getTop() - params.topMargin - (titleHeight / 2 - textBounds.height() / 2), paint);
  }
}
