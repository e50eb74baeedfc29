/*
 * Draws aiming guides over its own area: a dashed line plus an accent line from startPoint to
 * endPoint, up to four continuation segments that bounce inside a rectangle inset by padding, and
 * lines from startPoint to each point in fixedPoints. Three Paint objects are shared by all of
 * this drawing. The configure methods change those paints and call invalidate, while the boolean
 * setters only change flags that onDraw reads on its next run. setPointsAndAnimate stores the two
 * points and restarts a repeating ValueAnimator with a BounceUpdateListener. onDraw rebuilds the
 * dash effect from dashPhase every time it runs, so the dash offset follows whatever dashPhase
 * holds at that moment.
 */
package com.galnotra.jejemon.billardpathfinder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import anim.BounceUpdateListener;

import geometry.Point2D;
import geometry.Segment;

import java.util.ArrayList;
import java.util.List;

import solver.PathSolver;

/**
 * Its only constructor takes a Context and an AttributeSet, the form used when a view is inflated
 * from a layout.
 */
public class LineView extends View {
    public Paint dashPaint = new Paint();
    public Paint guidePaint = new Paint();
    public Paint accentPaint = new Paint();
    /**
     * Phase offset in pixels given to the DashPathEffect in onDraw; changing it slides the 10-on,
     * 20-off dash pattern along every dashed line.
     */
    public float dashPhase = 0;
    /**
     * The start-to-end line and its bounces need both points to be non-null; the fixedPoints lines
     * need only startPoint.
     */
    public Point2D startPoint, endPoint;

    public boolean webGuideEnabled = true;
    public boolean antGuideEnabled = true;
    /**
     * When true, the fixedPoints lines use the dashed dashPaint instead of the translucent
     * guidePaint.
     */
    public boolean webAntGuideEnabled = false;
    /**
     * Read only in the constructor; later width changes through configurePaint go straight to the
     * Paint and leave this field as it was.
     */
    public int dashStrokeWidth = 10;
    /**
     * Overwritten by configureAccentPaint with the truncated width; onDraw reads the Paint, not
     * this field.
     */
    public int accentStrokeWidth = 5;
    /**
     * 8.5 dp converted to whole pixels by adding 0.5 and truncating; at density 2.0 this is (int)
     * 17.5 = 17. getContext() works here because field initializers run after the View constructor
     * has stored the context.
     */
    public final int padding = (int) (8.5f * getContext().getResources().getDisplayMetrics().density + 0.5f);

    /**
     * Starts empty so that onDraw's isEmpty check holds before setFixedPoints is ever called.
     */
    public List<PointF> fixedPoints = new ArrayList<>();

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        guidePaint.setColor(Color.WHITE);
        guidePaint.setStrokeWidth(5f);
        guidePaint.setAlpha(100);
        
        dashPaint.setColor(Color.WHITE);  // Warna putih transparan
        dashPaint.setStrokeWidth(dashStrokeWidth);  // Lebar garis putus-putus
        // Pattern of 10 px drawn and 20 px gap; onDraw replaces this effect on every frame with
        // the same pattern at the current dashPhase.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        dashPaint.setAlpha(128);  // 50% transparan
    }

    public void setFixedPoints(List<PointF> points) {
        // Keeps the caller's list object itself, so later changes to that list show on the next
        // redraw; no invalidate is issued here.
        this.fixedPoints = points;
    }

    /**
     * Colour is always reset to white; a zero strokeWidth or alpha leaves that setting as it was.
     */
    public final void configureGuidePaint(float strokeWidth, int alpha) {
        guidePaint.setColor(Color.WHITE);  // Warna putih
        if (strokeWidth != 0) {
            guidePaint.setStrokeWidth(strokeWidth);  // Lebar garis
        }
        if (alpha != 0) {
            guidePaint.setAlpha(alpha);  // Transparansi
        }
        invalidate();  // Invalidate untuk redraw
    }

    /**
     * paint selects the target: 1 is dashPaint and 2 is guidePaint. A zero color or strokeWidth
     * keeps the old value, but a zero alpha sets 128 instead of keeping the old alpha.
     */
    public final void configurePaint(int color, float strokeWidth, int paint, int alpha) {
        Paint p = null;
        switch(paint) {
            case 1:
                p = dashPaint;
                break;
            case 2:
                p = guidePaint;
                break;
        }
        if (color != 0) {
            p.setColor(color);
        }
        if (strokeWidth != 0) {
            p.setStrokeWidth(strokeWidth);
        }
        if (alpha != 0) {
            p.setAlpha(alpha);  // Transparansi
        } else {
            p.setAlpha(128);  // Transparansi
        }
        invalidate();  // Invalidate untuk redraw
    }

    /**
     * The width is truncated to int before use, so a width below 1, such as 0.5, becomes 0 and
     * leaves the Paint's width unchanged. A zero alpha sets 128. Until this runs, accentPaint
     * keeps the default Paint settings.
     */
    public final void configureAccentPaint(int color, float strokeWidth, int alpha) {
        accentStrokeWidth = (int)strokeWidth;
        if (color != 0) {
            accentPaint.setColor(color);
        }
        if (accentStrokeWidth != 0) {
            accentPaint.setStrokeWidth(accentStrokeWidth);
        }
        if (alpha != 0) {
            accentPaint.setAlpha(alpha);  // Transparansi
        } else {
            accentPaint.setAlpha(128);
        }
        invalidate();
    }

    /**
     * None of the flag setters calls invalidate; a change shows only when the view is next
     * redrawn.
     */
    public void setAntGuideEnabled(boolean enabled) {
        antGuideEnabled = enabled;
    }

    public void set3rdLine(boolean enabled) {

    }

    public void setWebGuideEnabled(boolean enabled) {
        webGuideEnabled = enabled;
    }

    public void setWebAntGuideEnabled(boolean enabled) {
        webAntGuideEnabled = enabled;
    }

    public PathSolver pathSolver = new PathSolver();
    public Canvas drawCanvas = new Canvas();
    public ValueAnimator animator;

    /**
     * Builds six bounce segments against the unpadded view edges and draws them with a blue paint
     * into drawCanvas, a Canvas field of this view and not the canvas that onDraw receives. It
     * then invalidates and restarts the animator.
     */
    public final void setPointsAndAnimate(Point2D startP, Point2D endP) {
        startPoint = startP;
        endPoint = endP;

        Paint testPaint = new Paint();
        testPaint.setColor(Color.BLUE);  // Warna biru untuk test
        testPaint.setStrokeWidth(5f);

        // Hitung 6 segmen pantulan terhadap tepi layar
        int width = getWidth();
        // getWidth and getHeight are 0 until the view has been laid out.
        int height = getHeight();
        List<Segment> pathSegments = new ArrayList<>();
        double dx = endPoint.x - startPoint.x;
        double dy = endPoint.y - startPoint.y;
        double slope = dy / dx;
        double intercept = startPoint.y - slope * startPoint.x;
        double fromX = startPoint.x;
        double fromY = startPoint.y;
        // The same wall-walking steps as in onDraw, but against the edges 0, width and height,
        // repeated six times.
        for (int i = 0; i < 6; i++) {
            double toX = dx > 0 ? width : 0;
            double toY = slope * toX + intercept;
            if (toY < 0 || toY > height || Double.isInfinite(slope)) {
                toY = dy > 0 ? height : 0;
                toX = Double.isInfinite(slope) ? fromX : (toY - intercept) / slope;
            }
            pathSegments.add(new Segment(new Point2D(fromX, fromY), new Point2D(toX, toY)));
            slope = -slope;
            intercept = toY - slope * toX;
            if (toX != 0 && toX != width) {
                dy = -dy;
            } else {
                dx = -dx;
            }
            fromX = toX;
            fromY = toY;
        }
        for (Segment seg : pathSegments) {
            drawCanvas.drawLine((float) seg.start.x, (float) seg.start.y, (float) seg.end.x, (float) seg.end.y, testPaint);
        }

        invalidate();

        // Animates from 30 down to 0 over 1 s and repeats until the next call or until the view is
        // detached; each call cancels the animator that the previous one started.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(30, 0);
        animator.setDuration(1000); // Durasi animasi: 1 detik
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new BounceUpdateListener(this));
        animator.start();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Puts this view on a software layer each time it is attached to a window.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) animator.cancel();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Update path effect untuk animasi
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, dashPhase));

        if (antGuideEnabled) {
            if (startPoint != null && endPoint != null) {
                // Selalu draw garis dari startPoint ke endPoint
                canvas.drawLine((float) startPoint.x, (float) startPoint.y, (float) endPoint.x, (float) endPoint.y, dashPaint);
                // The accent line uses the same coordinates, so it is drawn over the dashed line.
                canvas.drawLine((float) startPoint.x, (float) startPoint.y, (float) endPoint.x, (float) endPoint.y, accentPaint);

                // Hitung 4 segmen pantulan terhadap tepi meja (dengan padding)
                int width = getWidth();
                int height = getHeight();
                List<Segment>  pathSegments = new ArrayList<>();
                double dx = endPoint.x - startPoint.x;
                double dy = endPoint.y - startPoint.y;
                // The path is y = slope * x + intercept. When dx is 0 the slope is infinite, and
                // the Double.isInfinite checks take the vertical branch, which keeps x at fromX.
                double slope = dy / dx;
                double intercept = startPoint.y - slope * startPoint.x;
                double fromX = startPoint.x;
                double fromY = startPoint.y;
                for (int i = 0; i < 4; i++) {
                    // Each pass first aims at the side wall in the direction of dx. It falls back
                    // to the top or bottom wall when that hit would leave the padded range.
                    // Example with width 1000, height 500, padding 17, start (100,100) and end
                    // (200,150): the slope is 0.5 and the intercept 50. x = 983 gives y = 541.5,
                    // which is above 483, so the hit becomes y = 483 at x = (483 - 50) / 0.5 =
                    // 866.
                    double toX = dx > 0 ? width - padding : padding;
                    double toY = slope * toX + intercept;
                    if (toY < padding || toY > height - padding || Double.isInfinite(slope)) {
                        toY = dy > 0 ? height - padding : padding;
                        toX = Double.isInfinite(slope) ? fromX : (toY - intercept) / slope;
                    }
                    pathSegments.add(new Segment(new Point2D(fromX, fromY), new Point2D(toX, toY)));
                    // A reflection off any wall negates the slope, and the new intercept makes the
                    // line pass through the hit point. In the example, slope -0.5 and intercept
                    // 483 + 0.5 * 866 = 916 give the next hit at x = 983, y = 424.5 on the right
                    // wall.
                    slope = -slope;
                    intercept = toY - slope * toX;
                    // A hit that is not exactly on a side wall came from the top or bottom branch,
                    // so the vertical direction flips; otherwise the horizontal one does. Side
                    // hits set toX to exactly padding or width - padding, and that is what lets
                    // this exact comparison match.
                    if (toX != padding && toX != width - padding) {
                        dy = -dy;
                    } else {
                        dx = -dx;
                    }
                    fromX = toX;
                    fromY = toY;
                }
                for (Segment seg : pathSegments) {
                    canvas.drawLine((float) seg.start.x, (float) seg.start.y, (float) seg.end.x, (float) seg.end.y, dashPaint);
                    canvas.drawLine((float) seg.start.x, (float) seg.start.y, (float) seg.end.x, (float) seg.end.y, accentPaint);
                }
            }
        }

        // These lines need only startPoint, and they are drawn whatever antGuideEnabled holds.
        if (startPoint != null && !fixedPoints.isEmpty()) {
            if (webGuideEnabled) {
                for (PointF fixedPoint : fixedPoints) {
                    // With webAntGuideEnabled set, these lines get the animated dashed paint.
                    canvas.drawLine((float) startPoint.x, (float) startPoint.y, (float) fixedPoint.x, (float) fixedPoint.y, webAntGuideEnabled ? dashPaint : guidePaint);
                    canvas.drawLine((float) startPoint.x, (float) startPoint.y, (float) fixedPoint.x, (float) fixedPoint.y, accentPaint);
                }
            }
        }
    }
}
