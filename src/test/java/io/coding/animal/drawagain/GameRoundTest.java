/*
 * Robolectric tests, run with native graphics so bitmaps hold real pixels, that play the game's
 * screens through the Screens helpers. The round tests check the GameContext carried in the
 * "GAME_CONTEXT" extra of the Intent that would open results. The drawing test follows one turn
 * from menu to guess screen, checking clear, stroke width, colour and the cropped saved image. The
 * rest open screens straight from gameIntent, a mid-game context, to check that empty input starts
 * nothing and that back never finishes a screen.
 */
package io.coding.animal.drawagain;

import static io.coding.animal.drawagain.Screens.frame;
import static io.coding.animal.drawagain.Screens.next;
import static io.coding.animal.drawagain.Screens.open;
import static io.coding.animal.drawagain.Screens.press;
import static io.coding.animal.drawagain.Screens.round;
import static io.coding.animal.drawagain.Screens.stroke;
import static io.coding.animal.drawagain.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRoundTest {

    @Test
    public void threePlayersWriteDrawAndGuess() throws Exception {
        // With three players round types cat, draws one stroke, then types dog on the guess screen
        // before results come next, so two words and one image path are expected.
        Intent results = round("3", "cat", "dog");

        GameContext game = (GameContext) results.getSerializableExtra("GAME_CONTEXT");
        assertEquals(3, game.max_iters);
        assertEquals(Arrays.asList("cat", "dog"), game.words_to_draw);
        // Image paths sit in the application's cache directory, so the expected value is built
        // from cacheDir().
        assertEquals(Arrays.asList(cacheDir() + "/img_1.jpg"), game.images);
    }

    @Test
    public void twoPlayersWriteAndDraw() throws Exception {
        // Two players mean one written word and one drawing, after which the next Intent already
        // names results, so round consumes only "sun".
        Intent results = round("2", "sun");

        GameContext game = (GameContext) results.getSerializableExtra("GAME_CONTEXT");
        assertEquals(Arrays.asList("sun"), game.words_to_draw);
        assertEquals(Arrays.asList(cacheDir() + "/img_1.jpg"), game.images);
    }

    @Test
    public void drawingIsClearedRestyledCroppedAndShownToTheGuesser() throws Exception {
        // A null Intent opens the menu fresh, with its default count of 3 players, so Play leads
        // to a first writing screen.
        activity_menu menu = open(activity_menu.class, null);
        press(menu, "Play");
        activity_input_text write = open(activity_input_text.class, next(menu));
        type(write, R.id.editText3, "cat");
        press(write, "Next");
        activity_input_canvas draw = open(activity_input_canvas.class, next(write));
        Canvas_view canvas = (Canvas_view) draw.findViewById(R.id.canvas_view);
        assertEquals("cat", ((TextView) draw.findViewById(R.id.editText2)).getText().toString());

        // The window is drawn once before any touch, as round does on each drawing screen.
        frame(draw);
        stroke(draw, 50, 10, 320);
        // Point (50, 200) lies on the first stroke, drawn in the canvas's default blue.
        assertEquals(Color.BLUE, canvas.bitmap.getPixel(50, 200));
        press(draw, "Clear");
        frame(draw);
        // After Clear and a new frame the same pixel is white again, so Clear wipes canvas.bitmap
        // and not just the screen.
        assertEquals(Color.WHITE, canvas.bitmap.getPixel(50, 200));

        // Stroke width starts at 2.5, and one press of Stroke makes it 5.
        assertEquals(2.5f, canvas.paint.getStrokeWidth(), 0);
        press(draw, "Stroke");
        assertEquals(5f, canvas.paint.getStrokeWidth(), 0);
        // This blue stroke at x 50 uses the wider width; the red one at x 100 comes only after
        // Color.
        stroke(draw, 50, 100, 300);
        press(draw, "Color");
        assertEquals(Color.RED, canvas.paint.getColor());
        stroke(draw, 100, 100, 300);
        // The blue stroke stays blue, on screen and in the copy that is saved.
        Bitmap screen = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(screen));
        assertEquals(Color.BLUE, screen.getPixel(50, 200));
        assertEquals(Color.BLUE, canvas.bitmap.getPixel(50, 200));
        // Next starts the guess screen, which is then opened with the drawing.
        press(draw, "Next");

        activity_input_text_with_canvas guess = open(activity_input_text_with_canvas.class, next(draw));
        // The guess screen shows the drawing as the first child of the layout R.id.guess.
        ImageView shown = (ImageView) ((LinearLayout) guess.findViewById(R.id.guess)).getChildAt(0);
        Bitmap saved = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // Strokes from y 100 to 300, 20 px around them.
        assertEquals(240, saved.getHeight());
        // The crop starts at y 80, so y 120 here is y 200 on the canvas, in the middle of the red
        // stroke.
        int red = saved.getPixel(100, 120);
        // A tolerance of 40 per channel allows for colour drift in the saved .jpg image.
        assertEquals(255, Color.red(red), 40);
        assertEquals(0, Color.blue(red), 40);
    }

    @Test
    public void badCountsEmptyWordsAndEmptyCanvasOpenNothing() {
        activity_menu menu = open(activity_menu.class, null);
        // Opening the menu starts a permission request; clearing it means next() only sees what
        // Play starts.
        shadowOf(menu).clearNextStartedActivities();
        // Empty text, a non-number and a count of one player are all refused.
        for (String count : new String[]{"", "two", "1"}) {
            ShadowToast.reset();
            type(menu, R.id.editText, count);
            press(menu, "Play");
            assertNull(next(menu));
            assertEquals("Insert a valid value!", ShadowToast.getTextOfLatestToast());
        }

        Intent intent = gameIntent();
        for (Class<? extends Activity> screen : Arrays.asList(activity_input_text.class, activity_input_text_with_canvas.class)) {
            ShadowToast.reset();
            Activity writing = open(screen, intent);
            press(writing, "Next");
            assertNull(next(writing));
            assertEquals("Insert something to be drawn!", ShadowToast.getTextOfLatestToast());
        }

        // A frame but no stroke leaves the canvas empty, so Next must refuse.
        activity_input_canvas draw = open(activity_input_canvas.class, intent);
        frame(draw);
        press(draw, "Next");
        assertNull(next(draw));
        assertEquals("Paint something before going on!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backDoesNothingDuringTheGame() {
        Intent intent = gameIntent();
        // Results is included, so back is ignored even after the last turn.
        for (Class<? extends Activity> screen : Arrays.asList(activity_input_text.class, activity_input_canvas.class,
                activity_input_text_with_canvas.class, activity_results.class)) {
            Activity activity = open(screen, intent);
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
        }
    }

    /** A game of 3 at its second turn: a word written and a drawing path that was never saved. */
    private static Intent gameIntent() {
        GameContext game = new GameContext();
        game.max_iters = 3;
        game.current_iter = 1;
        game.words_to_draw.add("cat");
        game.images.add(cacheDir() + "/none.jpg");
        return new Intent().putExtra("GAME_CONTEXT", game);
    }

    private static String cacheDir() {
        return RuntimeEnvironment.getApplication().getCacheDir().toString();
    }
}
