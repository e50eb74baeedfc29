/*
 * Robolectric tests of LineView inside the inflated guide-line window, laid out at 400 x 300 px. A
 * Canvas subclass records every drawLine call, so the first test can check the aim line, its four
 * wall bounces and a line to each of the six pockets, along with the paint each line uses. Two
 * tests check that the dash phase moves while the animation runs and stops being written once the
 * window is removed. The remaining tests pin down how the configure methods treat zero arguments
 * and how HoleCenterCollector halves a hole's size.
 */
package com.galnotra.jejemon.billardpathfinder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import geometry.Point2D;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode runs the real Android Paint and Canvas code, so colours, widths and alphas
 * read back as they were set.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineViewTest {
    private View overlay;
    private LineView lineView;

    /** A canvas that keeps each line drawn on it and the paint it was drawn with. */
    private static final class LineRecorder extends Canvas {
        /**
         * The two lists stay index-aligned: entry i of each comes from the same drawLine call.
         */
        final List<float[]> lines = new ArrayList<>();
        final List<Paint> paints = new ArrayList<>();

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines.add(new float[]{startX, startY, stopX, stopY});
            paints.add(paint);
        }
    }

    /** The guide-line window as the service inflates it, laid out at 400 x 300 px. */
    @Before
    public void inflate() {
        overlay = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.activity_guide_line_service, null);
        // Measuring and laying out with exact sizes gives the children real bounds; without this
        // pass every view would be 0 x 0 when drawn.
        overlay.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, 400, 300);
        lineView = overlay.findViewById(R.id.lineView);
    }

    private LineRecorder draw() {
        LineRecorder canvas = new LineRecorder();
        // Only drawLine is recorded, so any other shape LineView draws does not appear in the
        // lists.
        lineView.draw(canvas);
        return canvas;
    }

    @Test
    public void drawsTheAimLineItsBouncesAndLinesToEachPocketAndMovesTheDashes() {
        int[] holeIds = {R.id.hole1, R.id.hole2, R.id.hole3, R.id.hole4, R.id.hole5, R.id.hole6};
        List<PointF> centers = new ArrayList<>();
        for (int i = 0; i < holeIds.length; i++) {
            ImageView hole = overlay.findViewById(holeIds[i]);
            // Each hole is 24 px square at left i * 60 and top 250. HoleCenterCollector then gives
            // (i * 60 + 12, 262); for i = 2 that is 120 + 12 = 132 and 250 + 12 = 262. The layout
            // must come before run, because run reads the view's bounds.
            hole.layout(i * 60, 250, i * 60 + 24, 274);
            new HoleCenterCollector(hole, centers).run();
        }
        lineView.setFixedPoints(centers);
        lineView.setPointsAndAnimate(new Point2D(100, 100), new Point2D(150, 150));
        // The phase must read exactly 30 straight after the call, before the looper has run any
        // frame.
        assertEquals(30f, lineView.dashPhase, 0f);

        // Padding is 9 px at density 1: slope 1 from (100,100) meets the bottom edge first.
        float[][] expected = {
                {100, 100, 150, 150},
                {100, 100, 291, 291}, {291, 291, 391, 191}, {391, 191, 209, 9}, {209, 9, 9, 209}};
        // Each segment runs to the next wall inside the 9 px padding, with the direction flipped
        // at each wall: from (291,291) it goes 100 px to the right wall at x 391, then 182 px to
        // the top at y 9, then 200 px to the left wall at x 9.
        LineRecorder canvas = draw();
        // Every line is drawn twice. The aim line and the four bounces give 2 + 8 calls and the
        // six pocket lines give 12, so there are 22 in all.
        assertEquals(2 + 4 * 2 + 6 * 2, canvas.lines.size());
        for (int i = 0; i < expected.length; i++) {
            // Only the first call of each pair has its coordinates compared; the second is checked
            // only for its paint.
            assertArrayEquals(expected[i], canvas.lines.get(2 * i), 0.001f);
            assertSame(lineView.dashPaint, canvas.paints.get(2 * i));
            assertSame(lineView.accentPaint, canvas.paints.get(2 * i + 1));
        }
        for (int i = 0; i < 6; i++) {
            // The pocket lines start at index 10, after the five aim and bounce pairs, and run
            // from the aim start to each hole centre; for i = 5 the line ends at (312, 262).
            float[] toPocket = canvas.lines.get(10 + 2 * i);
            assertArrayEquals(new float[]{100, 100, i * 60 + 12, 262}, toPocket, 0.001f);
            assertSame(lineView.guidePaint, canvas.paints.get(10 + 2 * i));
        }

        // Advancing the main looper's clock by 500 ms lets the running animator deliver frames,
        // which move the phase away from 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotEquals(30f, lineView.dashPhase, 0.001f);
    }

    /**
     * Moving the aim twice and then closing the window leaves no animator running: none writes
     * the dash phase again, not even its end value.
     */
    @Test
    public void theDashesStopOnceTheWindowIsRemoved() {
        WindowManager windows = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        // Adding the overlay to the window manager attaches LineView to a window;
        // removeViewImmediate below detaches it at once.
        windows.addView(overlay, new WindowManager.LayoutParams(400, 300,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        lineView.setPointsAndAnimate(new Point2D(100, 100), new Point2D(150, 150));
        // A second aim while the first animation may still be running checks that the animator it
        // replaces is stopped as well.
        lineView.setPointsAndAnimate(new Point2D(120, 100), new Point2D(150, 150));
        windows.removeViewImmediate(overlay);

        // 99 serves as a marker: any later animator frame or end value would overwrite it during
        // the three-second idle.
        lineView.dashPhase = 99;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(99f, lineView.dashPhase, 0f);
    }

    @Test
    public void paintRulesKeepZeroValuesAndTurnZeroAlphaInto128() {
        // As the assertions read it, the third argument 1 targets dashPaint and 2 targets
        // guidePaint. A zero colour and a zero width leave red and 7 in place, while a zero alpha
        // becomes 128.
        lineView.configurePaint(Color.RED, 7, 1, 60);
        lineView.configurePaint(0, 0, 1, 0);
        // OR-ing in 0xff000000 forces full alpha, so only the RGB part is compared; alpha is
        // asserted on its own.
        assertEquals(Color.rgb(255, 0, 0), lineView.dashPaint.getColor() | 0xff000000);
        assertEquals(7f, lineView.dashPaint.getStrokeWidth(), 0f);
        assertEquals(128, lineView.dashPaint.getAlpha());

        lineView.configurePaint(Color.BLUE, 3, 2, 40);
        assertEquals(Color.BLUE, lineView.guidePaint.getColor() | 0xff000000);
        assertEquals(40, lineView.guidePaint.getAlpha());
        // With zero arguments here, the test expects a white colour and alpha 255 while the stroke
        // width stays at 3.
        lineView.configureGuidePaint(0, 0);
        assertEquals(Color.WHITE, lineView.guidePaint.getColor() | 0xff000000);
        assertEquals(3f, lineView.guidePaint.getStrokeWidth(), 0f);
        assertEquals(255, lineView.guidePaint.getAlpha());

        // 4.9 is stored as the int 4, and an alpha of 0 again turns into 128.
        lineView.configureAccentPaint(Color.GREEN, 4.9f, 0);
        assertEquals(4, lineView.accentStrokeWidth);
        assertEquals(4f, lineView.accentPaint.getStrokeWidth(), 0f);
        assertEquals(128, lineView.accentPaint.getAlpha());
        // 0.8 is stored as 0, yet the paint keeps its earlier width of 4; a nonzero alpha of 30 is
        // applied as given.
        lineView.configureAccentPaint(0, 0.8f, 30);
        assertEquals(0, lineView.accentStrokeWidth);
        assertEquals(4f, lineView.accentPaint.getStrokeWidth(), 0f);
        assertEquals(30, lineView.accentPaint.getAlpha());
    }

    @Test
    public void holeCentresAreHalfTheSizeFromTheTopLeft() {
        ImageView hole = overlay.findViewById(R.id.hole1);
        // The bounds give a width of 25 and a height of 48, so the centre is 10 + 12.5 = 22.5 and
        // 20 + 24 = 44.
        hole.layout(10, 20, 35, 68);
        List<PointF> centers = new ArrayList<>();
        new HoleCenterCollector(hole, centers).run();
        assertEquals(22.5f, centers.get(0).x, 0f);
        assertEquals(44f, centers.get(0).y, 0f);
    }
}
