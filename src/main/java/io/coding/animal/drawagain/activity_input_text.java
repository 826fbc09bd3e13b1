/*
 * First step of a game: the player writes a word, which is appended to GAME_CONTEXT and passed on
 * to a drawing step, or to the results if this step reaches the limit.
 */
package io.coding.animal.drawagain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class activity_input_text extends AppCompatActivity{

    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_input_text);

        setTitle("It's time to write!");

    }

    public void go_to_activity_input_canvas(View view){

        EditText editText = (EditText) findViewById(R.id.editText3);
        String into_text = editText.getText().toString();

        // An empty entry keeps the player on this screen with a toast.
        if(into_text.isEmpty()) {
            Toast.makeText(this, "Insert something to be drawn!", Toast.LENGTH_LONG).show();
            return;
        }

        GameContext gameContext = (GameContext) getIntent().getSerializableExtra("GAME_CONTEXT");
        // NEXT ACTIVITY: input canvas
        Intent intent = new Intent(this, activity_input_canvas.class);

        gameContext.words_to_draw.add(into_text);
        // With max_iters 3, this step moves current_iter from 0 to 1 and opens the drawing step.
        gameContext.current_iter += 1;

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
