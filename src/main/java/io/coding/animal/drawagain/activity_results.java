/*
 * End screen: rebuilds the game's story from GAME_CONTEXT, alternating each written word with the
 * drawing made from it, and can share the story as one image. share_results renders the whole
 * scrolled content into a bitmap and writes it as a timestamped JPEG in the public Pictures
 * directory, once per screen. It then sends the image through a chooser. The menu button carries
 * the context back, so the next game reuses its step count.
 */
package io.coding.animal.drawagain;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class activity_results extends AppCompatActivity {

    LinearLayout layout_hidden;
    /**
     * Becomes true once the share image is written; later shares then reuse the file at name.
     */
    boolean image_exists;
    String name;

    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_results);

        setTitle("Results");

        // Installing a VM policy with no checks replaces the default one, so the file Uri built in
        // shareImage does not trip StrictMode's file-URI exposure check on Android 7.0 and later.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        ScrollView sv = (ScrollView) findViewById(R.id.scrollView2);
        LinearLayout llay = (LinearLayout) sv.getChildAt(0);

        fill_results_layout(llay);

        // Set after the layout is filled, so a new screen writes a fresh image on its first share.
        this.image_exists = false;

    }

    public void fill_results_layout(LinearLayout layout){

        GameContext gameContext = (GameContext) getIntent().getSerializableExtra("GAME_CONTEXT");

        int size_words = gameContext.words_to_draw.size();
        int size_images = gameContext.images.size();

        // The loop runs over the words, and image i, when present, follows word i; with max_iters
        // 3 the order is word 0, image 0, word 1.
        for(int i = 0; i < size_words; i++){


            if(size_words > i){
                SpannableString text;
                String _text;
                int start, end;
                if(i == 0){
                    _text = gameContext.words_to_draw.get(i);
                    _text = "Starting from the expression " + _text +
                            ", this was drawn...";
                    // start and end bracket the word within the final text; the prefix is 29
                    // characters, so for cat the span runs from 29 to 32.
                    start = "Starting from the expression ".length();
                    end = start + gameContext.words_to_draw.get(i).length();

                }else{
                    _text = gameContext.words_to_draw.get(i);
                    // Here the prefix is 28 characters, and the word is measured before the ending
                    // is appended, so the span stays on the word alone.
                    start = "... and then interpreted as ".length();
                    end = start + gameContext.words_to_draw.get(i).length();
                    _text = "... and then interpreted as " + _text;
                    // The last word ends the story with a full stop; earlier words lead into the
                    // next drawing.
                    if(i < size_words - 1){
                        _text += ", and then drawn as...";
                    }else{
                        _text += ".";
                    }
                }

                text = new SpannableString(_text);
                // The whole line is scaled by 1.5 and the word by 2, so the word stands out from
                // its sentence.
                text.setSpan(new RelativeSizeSpan(1.5f), 0, _text.length(), 0);
                text.setSpan(new RelativeSizeSpan(2f), start, end, 0); // set size

                TextView tv1 = new TextView(this);
                tv1.setText(text);
                tv1.setPadding(30,30,30,30);
                layout.addView(tv1);
            }


            if(size_images > i){
                Bitmap b = BitmapFactory.decodeFile(gameContext.images.get(i));

                ImageView imageView=new ImageView(this);
                imageView.setImageBitmap(b);
                layout.addView(imageView);
            }
        }

        // A closing message, the logo and a small credit line follow the story.
        TextView tv1 = new TextView(this);
        tv1.setText("\n\nThanks for playing!");
        tv1.setTextSize(40);
        tv1.setGravity(Gravity.CENTER);

        TextView tv2 = new TextView(this);
        tv2.setText("Draw AGame TM, by Studio Example TM, 2019 también TM  ");
        tv2.setTextSize(7.5f);
        tv2.setGravity(Gravity.RIGHT);

        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.logo);
        iv.setPadding(0,0,0,0);
        iv.setAdjustViewBounds(true);

        layout.addView(tv1);
        layout.addView(iv);
        layout.addView(tv2);

    }

    public void go_to_activity_menu(View view){

        // Passing the context back lets the menu prefill the previous step count.
        Intent intent = new Intent(this, activity_menu.class);

        GameContext gameContext = (GameContext) getIntent().getSerializableExtra("GAME_CONTEXT");
        intent.putExtra("GAME_CONTEXT", gameContext);

        startActivity(intent);
    }

    public void share_results(View view){
        // The capture uses the content layout's height and width, so the whole story is rendered,
        // not only the part visible on screen.
        if(!image_exists){
            ScrollView sv = (ScrollView) findViewById(R.id.scrollView2);
            View layout = sv.getChildAt(0);
            Bitmap capturedView = getBitmapFromView(sv, layout.getHeight(), layout.getWidth());

            Time now = new Time();
            now.setToNow();
            // A timestamp down to the second in the file name keeps images from separate games
            // apart.
            String date = now.format("%Y%m%dT%H%M%S");

            this.name = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/draw_agame_" + date + "_img_results.jpg";

            try {
                FileOutputStream fos = new FileOutputStream(this.name);
                capturedView.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                Log.e("ERR", e.toString());
                Toast.makeText(this, "Could not save the image!", Toast.LENGTH_LONG).show();
                return;
            }

            // Marked as done only once the file is written, so a failed write is tried again.
            this.image_exists = true;
        }

        // On later taps this reuses the file written on the first successful share.
        File file_to_share = new File(this.name);

        shareImage(file_to_share);

    }

    private void shareImage(File file){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");

        // The image goes as a file Uri in EXTRA_STREAM, with a fixed text message beside it.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(Intent.EXTRA_TEXT, "He aquí una historia brutal. https://play.google.com/store/apps/details?id=io.coding.animal.drawagain");

        startActivity(Intent.createChooser(intent, "Share image using"));
    }

    /**
     * Draws the view into a new bitmap of the given size, over its background or over white when
     * it has none, and returns that bitmap.
     */
    public static Bitmap getBitmapFromView(View view, int height, int width)
    {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
        {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        }
        else
        {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Back does nothing here either; the menu button is the way out.
     */
    @Override
    public void onBackPressed() {
        // Do nothing;
    }
}
