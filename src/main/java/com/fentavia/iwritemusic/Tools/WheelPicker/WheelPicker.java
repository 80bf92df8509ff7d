package com.fentavia.iwritemusic.Tools.WheelPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of rows, the selected one in the middle between two lines. Dragging turns the wheel a
 * row at a time; when the finger lifts, the listener hears the row that stopped in the middle.
 * Rows are text (image mode 0), drawable names (1), "text:drawableName" (2), or either (3: a row
 * that names a drawable shows it, any other shows its text).
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private List<String> data = new ArrayList<>();
    private int imageMode;
    private Context resourceContext;
    private int itemWidth;
    private int visibleItemCount = 5;
    private int selectedPosition;
    private OnItemSelectedListener listener;
    private float touchStartY;
    private int touchStartPosition;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF000000);
        linePaint.setColor(0xFF9B9B9B);
        itemWidth = (int) (100 * density);
        resourceContext = context;
    }

    /** 0 keeps the default width. */
    public void setItemWidth(int width) {
        if (width > 0) itemWidth = width;
        requestLayout();
    }

    /** 0 keeps the default text size. */
    public void setItemTextSize(int size) {
        if (size > 0) textPaint.setTextSize(size);
        requestLayout();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        requestLayout();
    }

    public void setData(List<String> rows, int imageMode, Context resourceContext) {
        data = rows;
        this.imageMode = imageMode;
        this.resourceContext = resourceContext;
        if (selectedPosition >= rows.size()) selectedPosition = Math.max(0, rows.size() - 1);
        invalidate();
    }

    /** Moves the wheel to the row; the listener is not told. */
    public void setSelectedItemPosition(int position, boolean animated) {
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the row as a finished drag does, telling the listener. */
    private void selectItemByUser(int position) {
        setSelectedItemPosition(position, true);
        if (listener != null && !data.isEmpty()) listener.onItemSelected(this, data.get(selectedPosition), selectedPosition);
    }

    private int rowHeight() {
        return (int) (textPaint.getTextSize() * 1.8f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(itemWidth, widthMeasureSpec),
                resolveSize(rowHeight() * visibleItemCount, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rowHeight = rowHeight();
        int centerY = getHeight() / 2;
        int half = visibleItemCount / 2;
        for (int offset = -half; offset <= half; offset++) {
            int position = selectedPosition + offset;
            if (position < 0 || position >= data.size()) continue;
            int top = centerY - rowHeight / 2 + offset * rowHeight;
            textPaint.setAlpha(offset == 0 ? 255 : 110);
            drawRow(canvas, data.get(position), new Rect(0, top, getWidth(), top + rowHeight));
        }
        canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, linePaint);
    }

    private void drawRow(Canvas canvas, String row, Rect bounds) {
        String text = row;
        Drawable image = null;
        if (imageMode == 1 || imageMode == 3) {
            image = drawableNamed(row);
            if (image != null) text = null;
        } else if (imageMode == 2) {
            int colon = row.lastIndexOf(':');
            if (colon >= 0) {
                text = row.substring(0, colon);
                image = drawableNamed(row.substring(colon + 1));
            }
        }
        int textLeft = bounds.left;
        if (image != null) {
            int height = bounds.height() - 4;
            int width = image.getIntrinsicHeight() > 0 ? height * image.getIntrinsicWidth() / image.getIntrinsicHeight() : height;
            int left = text == null ? bounds.centerX() - width / 2 : bounds.left + 2;
            image.setBounds(left, bounds.top + 2, left + width, bounds.top + 2 + height);
            image.draw(canvas);
            textLeft = left + width;
        }
        if (text != null) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = bounds.centerY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(text, (textLeft + bounds.right) / 2f, baseline, textPaint);
        }
    }

    private Drawable drawableNamed(String name) {
        int id = resourceContext.getResources().getIdentifier(name, "drawable", resourceContext.getPackageName());
        return id == 0 ? null : resourceContext.getDrawable(id);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                touchStartPosition = selectedPosition;
                return true;
            case MotionEvent.ACTION_MOVE:
                setSelectedItemPosition(touchStartPosition - Math.round((event.getY() - touchStartY) / rowHeight()), false);
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - touchStartY) < rowHeight() / 2f) {
                    // A tap on a row above or below the middle turns the wheel to it.
                    int offset = Math.round((event.getY() - getHeight() / 2f) / rowHeight());
                    selectItemByUser(touchStartPosition + offset);
                } else {
                    selectItemByUser(selectedPosition);
                }
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
