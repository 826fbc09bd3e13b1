/*
 * Drawing step: it shows the latest word to draw and forwards the clear, stroke and colour buttons
 * to the Canvas_view. On Next it crops the drawing to its strokes, saves it as a JPEG in the cache
 * and passes the updated GAME_CONTEXT on. The next screen is a guessing step, or the results once
 * the limit is reached.
 */
package io.coding.animal.drawagain;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;

public class activity_input_canvas extends AppCompatActivity{

    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_input_canvas);

        GameContext gameContext = (GameContext) getIntent().getSerializableExtra("GAME_CONTEXT");

        // The word to draw is always the last one added, the one written in the previous step.
        String into_text = gameContext.words_to_draw.get(gameContext.words_to_draw.size() - 1);

        TextView textView = (TextView) findViewById(R.id.editText2);
        textView.setText(into_text);

        setTitle("It's time to draw!");

        ((Canvas_view)findViewById(R.id.canvas_view)).has_something = false;

    }

    /**
     * Only sets the flag; the view's next onDraw does the wiping.
     */
    public void clear_canvas(View view){
        ((Canvas_view)findViewById(R.id.canvas_view)).clear = true;
        ((Canvas_view)findViewById(R.id.canvas_view)).invalidate();
    }

    public void go_to_activity_input_text(View view){

        // has_something turns true on a finger lift and false after a clear, so an empty or
        // just-cleared canvas blocks the step.
        if(!((Canvas_view)findViewById(R.id.canvas_view)).has_something){
            Toast.makeText(this, "Paint something before going on!", Toast.LENGTH_LONG).show();
            return;
        }
        GameContext gameContext = (GameContext) getIntent().getSerializableExtra("GAME_CONTEXT");
        // NEXT ACTIVITY: input text with canvas
        Intent intent = new Intent(this, activity_input_text_with_canvas.class);

        Bitmap aux_bitmap = ((Canvas_view)findViewById(R.id.canvas_view)).bitmap;

        int height = ((Canvas_view)findViewById(R.id.canvas_view)).getHeight();
        int width = ((Canvas_view)findViewById(R.id.canvas_view)).getWidth();
        float min_y = ((Canvas_view)findViewById(R.id.canvas_view)).min_y;
        float max_y = ((Canvas_view)findViewById(R.id.canvas_view)).max_y;

        // The strokes' y range is widened by 20 px and clamped to the view. With height 1000,
        // min_y 300 and max_y 500, the crop covers rows 280 to 520, 240 px high, across the full
        // width.
        int pad = 20;
        min_y = Math.max(0, min_y - pad);
        max_y = Math.min(height, max_y + pad);

        Bitmap cropped = Bitmap.createBitmap(aux_bitmap, 0, (int)min_y, width, (int)(max_y - min_y));

        // The name uses the step number before it is incremented, so each drawing step of a game
        // writes its own file, for example img_1.jpg.
        String path = this.getCacheDir() + "/img_" + gameContext.current_iter + ".jpg";

        try {

            FileOutputStream fos = new FileOutputStream(path);
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            // A write error is only logged; the path is still recorded and the game moves on.
            Log.e("ERR", e.toString());
        }

        gameContext.images.add(path);
        gameContext.current_iter += 1;

        // If this step reaches max_iters, the game ends on the results screen instead of a
        // guessing step.
        if(gameContext.current_iter == gameContext.max_iters){
            intent = new Intent(this, activity_results.class);
        }

        intent.putExtra("GAME_CONTEXT", gameContext);

        startActivity(intent);

    }

    /**
     * Advances the width index with wraparound, 0 to 1 to 2 and back to 0, then rebuilds the paint
     * so new strokes use the new width while older ones keep theirs.
     */
    public void change_stroke(View view){
        ((Canvas_view)findViewById(R.id.canvas_view)).stroke_idx += 1;

        ((Canvas_view)findViewById(R.id.canvas_view)).stroke_idx =
                ((Canvas_view)findViewById(R.id.canvas_view)).stroke_idx %
                ((Canvas_view)findViewById(R.id.canvas_view)).arr_strokes.size();

        // Never do this, it's not clear.
        ((Canvas_view)findViewById(R.id.canvas_view)).change_paint_motherfucker();

    }

    /**
     * Moves to the next colour, wrapping with modulo; the paint is rebuilt so the change applies at
     * once.
     */
    public void change_color(View view){
        ((Canvas_view)findViewById(R.id.canvas_view)).color_idx += 1;

        ((Canvas_view)findViewById(R.id.canvas_view)).color_idx =
                ((Canvas_view)findViewById(R.id.canvas_view)).color_idx %
                        ((Canvas_view)findViewById(R.id.canvas_view)).arr_colors.size();

        ((Canvas_view)findViewById(R.id.canvas_view)).change_paint_motherfucker();
    }

    /**
     * Back is swallowed, so a step can only be left through its Next handler.
     */
    @Override
    public void onBackPressed() {
        // Do nothing;
    }

}
