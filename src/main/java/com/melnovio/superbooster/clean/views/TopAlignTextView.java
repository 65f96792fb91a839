/*
 * A TextView that shows a value followed by a unit, with the unit drawn at its own pixel size and
 * its top aligned to the value's top. The two-part setText stores both strings and replaces the
 * plain text with a SpannableString whose unit range carries a TopAlignSpan. That span measures
 * the value's bounds in getSize and uses them in draw, so draw depends on getSize having run
 * first.
 */
package com.melnovio.superbooster.clean.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.melnovio.superbooster.clean.R;

public class TopAlignTextView extends AppCompatTextView {

    public TopAlignTextView(Context context) {
        super(context);
        init();
    }

    public TopAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopAlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Typeface typeface;

    private int defaultPxSize;

    private void init() {
        // Default unit size in pixels, kept until the three-argument setText or setTextSize
        // replaces it.
        unitSize = getContext().getResources().getDimensionPixelSize(R.dimen.clean_scan_junk_unit_text_size);
    }

    private String text;
    private String unit;
    private float unitSize;

    public void setText(String text, String unit, float unitSize) {
        this.text = text;
        this.unit = unit;
        this.unitSize = unitSize;
        // Plain text is set first, then updateUnitFont replaces it with the spanned version.
        this.setText(text + unit);
        updateUnitFont(unitSize);
    }

    public void setText(String text, String unit) {
        this.text = text;
        this.unit = unit;
        this.setText(text + unit);
        updateUnitFont(unitSize);
    }

    private void updateUnitFont(float unitSize) {
        SpannableString span = new SpannableString(text + unit);
        // The span covers just the unit; for example, "12" and "MB" give the range 2..4. Both
        // strings must be non-null, because their lengths are read here.
        span.setSpan(new TopAlignSpan(unitSize), text.length(), text.length() + unit.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.setText(span);
    }

    /**
     * 设置文字字号和单位字号(像素)
     */
    public void setTextSize(float textsize, float unittextSize) {
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        // The span captures the view's text size when it is built, so it is rebuilt after the size
        // change to pick up the new value.
        unitSize = unittextSize;
        // Before the first two-part setText there is no unit to span yet.
        if (text != null)
            updateUnitFont(unittextSize);
    }

    private class TopAlignSpan extends ReplacementSpan {
        private float originSizePx = getTextSize();     //大字号
        private float fontSizePx;       //小字号
        private Rect mBounds;

        public TopAlignSpan(float fontSizePx) {
            this.fontSizePx = fontSizePx;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

            CharSequence pre = text.subSequence(0, start);
            CharSequence target = text.subSequence(start, end);
            TextPaint originalPaint = new TextPaint(paint);
            originalPaint.setTextSize(originSizePx);
            mBounds = new Rect();
            // Measures the text before the span at the large size. The top of these bounds is
            // negative: it is the height above the baseline.
            originalPaint.getTextBounds(pre.toString(), 0, pre.length(), mBounds);

            Paint p = getCustomTextPaint(paint, fontSizePx);
            // Only the width changes. fm is left untouched, so the line height comes from the rest
            // of the text.
            return (int) p.measureText(target.toString());
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            CharSequence target = text.subSequence(start, end);
            Paint p = getCustomTextPaint(paint, fontSizePx);
            //计算单位文字的边界,使其与前面文字顶部对齐
            Rect rect = new Rect();
            p.getTextBounds(target.toString(), 0, target.length(), rect);
            // Shifts the baseline so both tops meet. If the value rises 40 px (mBounds.top -40)
            // and the unit 20 px (rect.top -20), the unit is drawn at y - 20 and its top lands at
            // y - 40.
            canvas.drawText(target.toString(), x, mBounds.top + y - rect.top, p);
        }

        /**
         * 回调getSize的时候调用的是同一个Paint（非副本）如果不想修改原Span的状态，使用此方法返回一个新的对象。
         */
        private TextPaint getCustomTextPaint(Paint paint, float fontSizePx) {
            TextPaint p = new TextPaint(paint);
            p.setTextSize(fontSizePx);
            return p;
        }
    }
}
