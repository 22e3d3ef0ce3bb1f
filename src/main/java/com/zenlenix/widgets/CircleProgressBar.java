/*
 * Custom view that draws a ring, or a pie in fill style, measured in degrees from the top and
 * moving clockwise, with a text label centred inside. The constructor reads the styled attributes
 * and builds both paints. onMeasure fits a square drawing box inside the view. onDraw paints the
 * remaining arc, then the progress arc, then the label. The setters change the state and ask for a
 * redraw.
 */
package com.zenlenix.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenlenix.R;
import com.zenlenix.utils.DensityUtils;

/**
 * 说明:圆形进度条
 */
public class CircleProgressBar extends View {

    //    绘制圆弧的画笔
    private Paint arcPaint;
    //    绘制圆弧的矩形区域
    private RectF arcRect;
    //    圆弧宽度
    private int strokeWidth = 3;
    //    圆弧未进行部分的颜色
    private int normalColor = Color.parseColor("#F1F1F1");
    //    圆弧进行中的颜色
    private int progressColor = Color.parseColor("#FFE500");

    /**
     * Field initialisers run in order, so the label starts as the same colour as the unfilled
     * ring.
     */
    private int textColor = normalColor;
    private float textSize = 20;


    //    圆弧的进度
    private int progress = 0;
    private int width;
    private int height;
    private String text = "100%";
    private Paint textPaint = null;

    //    画笔风格
    private Paint.Style paintStyle = Paint.Style.STROKE;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each attribute lookup falls back to the current field value, so an attribute left out of
        // the layout keeps the default set above.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.baselib_CircleProgressBar);
        textSize = array.getDimension(R.styleable.baselib_CircleProgressBar_text_size, textSize);
        textColor = array.getColor(R.styleable.baselib_CircleProgressBar_text_color, textColor);
        // Only a non-null text attribute replaces the default "100%" label.
        text = array.getString(R.styleable.baselib_CircleProgressBar_text) == null ? text : array.getString(R.styleable.baselib_CircleProgressBar_text);
        strokeWidth = array.getInteger(R.styleable.baselib_CircleProgressBar_stroke_width, strokeWidth);
        normalColor = array.getColor(R.styleable.baselib_CircleProgressBar_normal_color, normalColor);
        progressColor = array.getColor(R.styleable.baselib_CircleProgressBar_progress_color, progressColor);
        progress = array.getInt(R.styleable.baselib_CircleProgressBar_progress, progress);
        // Style value 0 or a missing value gives STROKE; any other value gives FILL.
        paintStyle = array.getInt(R.styleable.baselib_CircleProgressBar_progress_style, 0) == 0 ? Paint.Style.STROKE : Paint.Style.FILL;
        // Replaces whatever stroke_width was read above with 8dp converted to pixels, so the
        // attribute has no lasting effect.
        strokeWidth = DensityUtils.dp2px(context, 8.0F);
        array.recycle();
        // The paints need the attribute values, so they are built only after the attributes have
        // been read.
        initPaints();

    }

    //    初始化画笔的相关属性
    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setColor(normalColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(paintStyle);
        arcPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        //在高不等于宽的情况下计算出符合要求的绘制区域（类似于大正方形内包含一个小正方形）
        if (height > width) {
            // The square's side equals the shorter view side, centred on the longer one and inset
            // by strokeWidth; for example width 200, height 300, stroke 24 gives the rect (24, 74,
            // 176, 226).
            arcRect = new RectF(strokeWidth, height / 2 - width / 2 + strokeWidth, width - strokeWidth, height / 2 + width / 2 - strokeWidth);
        } else if (width > height) {
            arcRect = new RectF(width / 2 - height / 2 + strokeWidth, strokeWidth, width / 2 + height / 2 - strokeWidth, height - strokeWidth);
        } else {
            arcRect = new RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
//        先画出剩余的圆的背景色得作用
        arcPaint.setColor(normalColor);
//        如果还没有画完就继续画圆环
        if (progress < 360) {
            // The remaining arc starts where progress ends; at progress 90 it sweeps 270 degrees
            // from 360. It is skipped at 360 or more. In FILL style, useCenter makes both arcs
            // into pie wedges.
            canvas.drawArc(arcRect, 270 + progress, 360 - progress, paintStyle == Paint.Style.FILL, arcPaint);

        }
//        设置进度颜色
        arcPaint.setColor(progressColor);

//        画见到当前进度的圆环
        canvas.drawArc(arcRect, 270, progress, paintStyle == Paint.Style.FILL, arcPaint);

        //画进度文字
        fontMetrics = textPaint.getFontMetrics();
//        计算字符串的width
        float textWidth = textPaint.measureText(text);
//        宽和高确定中心点
        float x = width / 2 - textWidth / 2;
//        计算字符的高度
        float textHeight = textPaint.ascent() + textPaint.descent();
        // ascent is negative, so half of ascent plus descent centres the glyphs vertically; for
        // example ascent -18, descent 5 and height 200 put the baseline at 106.5.
        float y = height / 2 - textHeight / 2;
        canvas.drawText(text, x, y, textPaint);
    }

    Paint.FontMetrics fontMetrics = null;

    //    设置圆弧的进度
    public void setProgress(int progress) {
        // Progress is a sweep angle where 360 is a full circle, not a percentage, and it is not
        // clamped. postInvalidate lets this be called from a non-UI thread.
        this.progress = progress;
        postInvalidate();
    }

    //    设置界面的进度和显示的文字
    public void setProgressAndText(int progress, String text) {
        // The label text is separate from the progress angle, so callers must build a matching
        // string such as "25%" for 90 degrees themselves.
        this.progress = progress;
        this.text = text;
        postInvalidate();
    }
}
