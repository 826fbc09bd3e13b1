/*
 * Guessing step: shows the latest saved drawing and takes the player's written interpretation.
 * That word is appended to GAME_CONTEXT before handing on to another drawing step, or to the
 * results at the limit.
 */
package io.coding.animal.drawagain;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class activity_input_text_with_canvas extends AppCompatActivity{

    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_input_text_with_canvas);

        GameContext gameContext = (GameContext) getIntent().getSerializableExtra("GAME_CONTEXT");

        // The last image path is the drawing saved by activity_input_canvas in the step just
        // before.
        Bitmap b = BitmapFactory.decodeFile(gameContext.images.get(gameContext.images.size() - 1));

        final ImageView imageView=new ImageView(this);
        imageView.setImageBitmap(b);

        ((LinearLayout)findViewById(R.id.guess)).addView(imageView);

        // The image spans the full width and is centred inside the guess layout.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        param.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(param);

        setTitle("It's time to write!");

    }

    /**
     * Same flow as in activity_input_text: empty text is rejected, the word is appended and
     * current_iter grows by one.
     */
    public void go_to_activity_input_canvas(View view){

        EditText editText = (EditText) findViewById(R.id.editText3);
        String into_text = editText.getText().toString();

        if(into_text.isEmpty()) {
            Toast.makeText(this, "Insert something to be drawn!", Toast.LENGTH_LONG).show();
            return;
        }

        GameContext gameContext = (GameContext) getIntent().getSerializableExtra("GAME_CONTEXT");
        // NEXT ACTIVITY: input canvas
        Intent intent = new Intent(this, activity_input_canvas.class);

        gameContext.words_to_draw.add(into_text);
        gameContext.current_iter += 1;

        // With max_iters 3, a game runs text, drawing, then this step, which raises current_iter
        // to 3 and opens the results.
        if(gameContext.current_iter == gameContext.max_iters){
            intent = new Intent(this, activity_results.class);
        }

        intent.putExtra("GAME_CONTEXT", gameContext);

        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Do nothing;
    }

}
