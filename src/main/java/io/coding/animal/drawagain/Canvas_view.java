/*
 * Finger-drawing view: touch events grow a Path and track the vertical extent of the strokes, and
 * each redraw paints that path both on screen and into an off-screen bitmap, so finished strokes
 * persist after the paint changes. The hosting activity reads and writes the package-private
 * fields directly. It sets clear and calls invalidate to wipe the drawing, and bumps stroke_idx or
 * color_idx before rebuilding the paint. It reads has_something, min_y, max_y and bitmap to export
 * the drawing. onSizeChanged must have created the bitmap and its canvas before onDraw runs.
 */
package io.coding.animal.drawagain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A very rustic canvas for drawing, with some goodies.
 *
 */
public class Canvas_view extends View {

    /* State variables */
    boolean first, clear, has_something ;
    /**
     * Indexes into arr_strokes and arr_colors; callers keep them in range by wrapping with modulo.
     */
    int stroke_idx, color_idx;
    float latest_x, latest_y;
    /**
     * Lowest and highest y of any touch since the last clear; starting at 100000 and -1 lets the
     * first touch set both.
     */
    float max_y, min_y;

    Path path;

    /**
     * Draws into bitmap, which keeps every stroke made with earlier paints and is what gets
     * exported.
     */
    Canvas fakeCanvas;
    Bitmap bitmap;

    ArrayList<Float>arr_strokes;
    ArrayList<Integer>arr_colors;
    ArrayList<ArrayList<Float>> points;
    Paint paint;

    public Canvas_view(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        this.first = true;
        this.has_something = false;

        this.min_y = 100000;
        this.max_y = -1;

        this.stroke_idx = 0;
        this.color_idx = 0;

        this.arr_strokes = new ArrayList<>(Arrays.asList(2.5f, 5f, 7.5f));
        this.arr_colors = new ArrayList<>(Arrays.asList(Color.BLUE, Color.RED, Color.GREEN));

        this.paint = new Paint();

        set_paint_config();
        path = new Path();
        this.points = new ArrayList<>();
        this.clear = false;
    }

    /**
     * Reads the current indexes, so with stroke_idx 1 and color_idx 2 the paint becomes 5 px wide
     * and green; round joins and stroke style are applied in every case.
     */
    public void set_paint_config(){
        this.paint.setColor(this.arr_colors.get(color_idx));
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.arr_strokes.get(stroke_idx));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first frame whitens both the screen and the bitmap, so the exported image gets a
        // white background rather than transparent pixels.
        if(this.first){
            canvas.drawColor(Color.WHITE);
            fakeCanvas.drawColor(Color.WHITE);
            this.first = false;
            this.has_something = false;
        }

        if(!this.clear){
            // Earlier paths come from the bitmap, each in the paint it was drawn with.
            canvas.drawBitmap(this.bitmap, 0, 0, null);
            canvas.drawPath(this.path, this.paint);

            // The path is copied into the bitmap on each frame; since it is only replaced when the
            // paint changes, the current stroke ends up there in its own paint.
            fakeCanvas.drawPath(this.path, this.paint);
        }else{
            this.path.reset();
            this.path.moveTo(latest_x,latest_y);
            this.path.lineTo(latest_x,latest_y); // restart the path at the last touch point

            // Whitening the bitmap too drops every earlier stroke from the export; resetting
            // has_something and the y range means a new drawing is needed before moving on, and
            // the next crop covers only that drawing.
            canvas.drawColor(Color.WHITE);
            fakeCanvas.drawColor(Color.WHITE);
            this.clear = false;
            this.has_something = false;

            this.min_y = 100000;
            this.max_y = -1;
        }
    }

    /**
     * A fresh Paint drops earlier settings; set_paint_config then applies the width at stroke_idx
     * and the colour at color_idx. A new path starts, so the strokes before keep their paint.
     */
    public void change_paint_motherfucker(){
        this.path = new Path();
        this.paint = new Paint();
        this.set_paint_config();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A size change creates a fresh bitmap and off-screen canvas, so anything drawn into the
        // old ones is no longer used.
        super.onSizeChanged(w, h, oldw, oldh);

        // the off-screen canvas draws onto this bitmap
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        fakeCanvas = new Canvas(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        ArrayList<Float> aux;

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:

                // A press starts a new sub-path at the touch point without joining it to the
                // previous stroke.
                this.path.moveTo(x,y);

                aux = new ArrayList<>(2);
                aux.add(x);
                aux.add(y);

                this.points.add(aux);

                // For example, touches at y 300 and then 500 leave min_y at 300 and max_y at 500.
                if(y>this.max_y){
                    this.max_y = y;
                }
                if(y<this.min_y){
                    this.min_y = y;
                }
                return true;
            case MotionEvent.ACTION_MOVE:

                this.path.lineTo(x,y);

                aux = new ArrayList<>(2);
                aux.add(x);
                aux.add(y);

                this.points.add(aux);

                // Only moves update the last point, which a clear uses to restart the path.
                this.latest_x = x;
                this.latest_y = y;

                if(y>this.max_y){
                    this.max_y = y;
                }
                if(y<this.min_y){
                    this.min_y = y;
                }
                break;
            case MotionEvent.ACTION_UP:

                // Lifting the finger is what marks the canvas as holding a drawing; this case
                // returns before invalidate, so no redraw is requested here.
                this.has_something = true;
                return false;
            default:
                break;
        }
        // Triggers onDraw
        invalidate();


        return true;
    }

}
