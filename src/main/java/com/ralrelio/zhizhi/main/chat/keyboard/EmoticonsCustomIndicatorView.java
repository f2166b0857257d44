/*
 * Page indicator that draws dots while they fit and otherwise a thin line with a moving circle.
 * Each onScrolled or setCurrentPosition call first picks the style from the page count. It then
 * either defers to the base dot logic or computes linePosition and invalidates, and onDraw paints
 * from that value. pointToIndex maps a touch x to a page under the same style, so touches and
 * drawing share one centered bar, 90% of the screen width unless setProgressWidth changes it.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;
import com.ralrelio.zhizhi.utils.ScreenUtils;

public class EmoticonsCustomIndicatorView extends BaseIndicatorView {

    public enum Style { DOT, LINE };

    /**
     * Public, but recomputed on each scroll or position update.
     */
    public EmoticonsCustomIndicatorView.Style indicatorStyle  = Style.DOT;
    private float linePosition;
    private float viewWidth;
    private float progressWidth;

    public EmoticonsCustomIndicatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
        viewWidth = ScreenUtils.getScreenWidth(context);
        progressWidth = viewWidth * 0.9f;
    }

    @Override
    protected int pointToIndex(Point point)
    {
        int position = -1;
        switch (indicatorStyle){
            case DOT:
                position = super.pointToIndex(point);
                break;
            case LINE:
                // Each page owns an equal slice of the centered bar. For example, a 1080px screen
                // gives a 972px bar with 54px margins, and with 10 pages a touch at x=540 gives
                // round(486/97.2)=5.
                float dotWidth = progressWidth / mPageCount;
                float leftDis = (viewWidth - progressWidth) / 2;
                if (point.x <= leftDis) {
                    position = 0;
                    // Touches in the left margin map to page 0 and also reset the caller's point x
                    // to 0.
                    point.x = 0;
                } else if(point.x >= viewWidth - leftDis) {
                    position = mPageCount - 1;
                } else {
                    position = Math.round((point.x - leftDis) / dotWidth);
                    position = Math.min(position, mPageCount - 1);
                }
                break;
            default:
                break;
        }

        return position;
    }

    // Switch to the line style when the dots for all pages would not fit into the progress width.
    private void updateIndicatorStyle(PageInfo pageInfo) {
        // Space per dot is mDotSize converted from dp to pixels plus mDotRadius, times the page
        // count.
        float pageWidth = pageInfo.getPageCount() * (KeyboardUtils.dpToPx(mContext, (float) mDotSize) + mDotRadius);
        indicatorStyle = pageWidth > progressWidth ? EmoticonsCustomIndicatorView.Style.LINE: EmoticonsCustomIndicatorView.Style.DOT;
    }

    @Override
    public void onScrolled(int position,int positionOffsetPx,PageInfo pageInfo)
    {
        updateIndicatorStyle(pageInfo);
        switch (indicatorStyle){
            case DOT:
                super.onScrolled(position, positionOffsetPx, pageInfo);
                break;
            case LINE:
                setCurrentPosition(positionOffsetPx,pageInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCurrentPosition(int position, PageInfo pageInfo)
    {
        updateIndicatorStyle(pageInfo);
        switch (indicatorStyle){
            case DOT:
                super.setCurrentPosition(position, pageInfo);
                break;
            case LINE:
                // On a page-count change the base dot views are hidden, so only the line drawn in
                // onDraw shows.
                if(hasPageCountChanged(pageInfo)){
                    mPageCount = pageInfo.getPageCount();
                    if(mDotViews != null){
                        for(int i = 0 ; i < mDotViews.size() ; i ++){
                            mDotViews.get(i).setVisibility(View.GONE);
                        }
                    }
                }
                // The last page is moved to the bar's right end. With 5 pages, index 4 becomes 5
                // and the circle sits at the margin plus the full bar, while index 2 sits at the
                // margin plus 2/5 of it.
                position = position == mPageCount - 1 ? mPageCount : position ;
                float leftDis = (viewWidth - progressWidth) / 2;
                linePosition = leftDis + position / (float)pageInfo.getPageCount() * progressWidth ;
                invalidate();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (indicatorStyle == Style.LINE) {
            // Draws the track between the two margins, ending 1dp lower than it starts, then the
            // circle at linePosition with radius mDotRadius.
            mPaint.setColor(Color.parseColor("#E1E3E8"));
            mPaint.setStrokeWidth(1);
            float leftDis = (viewWidth - progressWidth) / 2;
            float startY = getHeight() / 2f;
            float stopY = getResources().getDimension(R.dimen.accurate_1dp) + getHeight() / 2f;
            canvas.drawLine(leftDis, startY, viewWidth - leftDis, stopY, mPaint);
            mPaint.setColor(Color.parseColor("#B5B9C8"));
            canvas.drawCircle(linePosition, getHeight() / 2f, mDotRadius, mPaint);
        }
    }

    /**
     * Only line mode uses this width, and the style is picked again against it on the next update.
     */
    public void setProgressWidth(int width) {
        progressWidth = width;
    }
}
