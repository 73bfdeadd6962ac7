/*
 * Shrinks a TextView's font so its text fits a given pixel width, starting from a 14sp default.
 */
package com.cn7782.insurance.util;

import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

public class DisplayUtil {
    public static final String TAG = "DisplayUtil";
    public static final int DEFAULT_TEXT_SIZE = 14;

    /**
     * 测量文本长度
     */
    public static float measureTextLength(TextView tv) {
        TextPaint paint = tv.getPaint();
        return paint.measureText(tv.getText().toString());
    }

    /**
     * 根据文本长度和给定的宽度调整TextView文本大小
     *
     * @param tv
     * @param textViewWidth 文本可用的宽度
     */
    public static void adjustTextSize(TextView tv, float textViewWidth) {
        // Resetting to 14sp first keeps earlier shrinking from affecting the measurement. If the
        // text then measures 300px against a 200px width, scale is 1.5 and a 42px font becomes
        // 28px, truncated to an int. A zero width with non-empty text gives an infinite scale and
        // a 0px size.
        tv.setTextSize(DEFAULT_TEXT_SIZE);
        float textWidth = measureTextLength(tv);// 文本长度
        float scale = textWidth / textViewWidth;
        if (scale <= 1) {
            tv.setTextSize(DEFAULT_TEXT_SIZE);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(tv.getPaint().getTextSize() / scale));
        }
    }
}
