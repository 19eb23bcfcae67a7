/*
 * Stand-in for the chart library org.achartengine, which no registry serves: written for this
 * app's calls only (see README.md).
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;

/**
 * Draws a line chart: the plot area inside the margins, the title above it, the axes between
 * the minimum and maximum that the renderer sets, labels and grid, then each series as lines
 * joining its points.
 */
public class GraphicalView extends View {
    private static final int GRID_COLOR = Color.argb(64, 128, 128, 128);

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat labelFormat = new DecimalFormat("#.#");
    private float left, top, right, bottom;

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /**
     * Unlike AChartEngine's GraphicalView, which passes touches to a handler for panning and
     * zooming when the renderer allows them, this stub overrides no touch handling and only draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int[] margins = renderer.getMargins();
        top = margins[0];
        left = margins[1];
        bottom = getHeight() - margins[2];
        right = getWidth() - margins[3];

        paint.setStyle(Paint.Style.FILL);
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getMarginsColor());
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        paint.setTypeface(renderer.getTextTypeface());
        paint.setColor(renderer.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(renderer.getChartTitleTextSize());
        canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, (top + paint.getTextSize()) / 2, paint);
        paint.setTextSize(renderer.getLabelsTextSize());
        canvas.drawText(renderer.getXTitle(), (left + right) / 2, getHeight() - paint.descent(), paint);
        canvas.save();
        canvas.rotate(-90, paint.getTextSize(), (top + bottom) / 2);
        canvas.drawText(renderer.getYTitle(), paint.getTextSize(), (top + bottom) / 2, paint);
        canvas.restore();

        drawXLabels(canvas);
        drawYLabels(canvas);

        paint.setColor(renderer.getAxesColor());
        paint.setStrokeWidth(1f);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            drawSeries(canvas, dataset.getSeriesAt(i), renderer.getSeriesRendererAt(i));
        }
    }

    private float toScreenX(double x) {
        double min = renderer.getXAxisMin();
        return (float) (left + (x - min) / (renderer.getXAxisMax() - min) * (right - left));
    }

    private float toScreenY(double y) {
        double min = renderer.getYAxisMin();
        return (float) (bottom - (y - min) / (renderer.getYAxisMax() - min) * (bottom - top));
    }

    private void drawXLabels(Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);
        float baseline = bottom + paint.getTextSize() + 4;
        double min = renderer.getXAxisMin(), max = renderer.getXAxisMax();
        for (int i = 0; i < renderer.getXTextLabelCount(); i++) {
            double x = renderer.getXTextLabelPosition(i);
            if (x >= min && x <= max) {
                drawXLabel(canvas, toScreenX(x), renderer.getXTextLabel(i), baseline);
            }
        }
        int count = renderer.getXLabels();
        for (int i = 0; count > 0 && i <= count; i++) {
            double x = min + (max - min) * i / count;
            drawXLabel(canvas, toScreenX(x), labelFormat.format(x), baseline);
        }
    }

    private void drawXLabel(Canvas canvas, float x, String text, float baseline) {
        if (renderer.isShowGrid()) {
            paint.setColor(GRID_COLOR);
            canvas.drawLine(x, top, x, bottom, paint);
        }
        paint.setColor(renderer.getXLabelsColor());
        canvas.drawText(text, x, baseline, paint);
    }

    private void drawYLabels(Canvas canvas) {
        paint.setTextAlign(renderer.getYLabelsAlign());
        float x = left - renderer.getYLabelsPadding();
        double min = renderer.getYAxisMin(), max = renderer.getYAxisMax();
        for (int i = 0; i <= renderer.getYLabels(); i++) {
            double value = min + (max - min) * i / renderer.getYLabels();
            float y = toScreenY(value);
            if (renderer.isShowGrid()) {
                paint.setColor(GRID_COLOR);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(renderer.getYLabelsColor());
            canvas.drawText(labelFormat.format(value), x, y + paint.getTextSize() / 3, paint);
        }
    }

    private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer seriesRenderer) {
        paint.setColor(seriesRenderer.getColor());
        paint.setStrokeWidth(seriesRenderer.getLineWidth());
        paint.setStyle(Paint.Style.STROKE);
        Path line = new Path();
        for (int i = 0; i < series.getItemCount(); i++) {
            float x = toScreenX(series.getX(i)), y = toScreenY(series.getY(i));
            if (i == 0) line.moveTo(x, y);
            else line.lineTo(x, y);
        }
        canvas.drawPath(line, paint);

        paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
        for (int i = 0; i < series.getItemCount(); i++) {
            canvas.drawCircle(toScreenX(series.getX(i)), toScreenY(series.getY(i)), renderer.getPointSize(), paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
