package io.coding.animal.drawagain;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * What a player does on a screen: open it from the Intent the last screen started, type, press,
 * draw. Robolectric draws nothing by itself, so frame() draws the window as a phone's frame does.
 */
class Screens {

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible, so its buttons can
        // be pressed.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the Intent names, as the system does. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        // The Intent must name a component, and that class must be an Activity, or this throws.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static Intent next(Activity screen) {
        // Each call takes the next recorded Intent off the queue. When none is left it returns
        // null.
        return shadowOf(screen).getNextStartedActivity();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void press(Activity screen, String word) {
        ArrayList<View> found = new ArrayList<>();
        // Matching is by contained text without case, so "Play" also finds "How to play". Only a
        // button whose text is exactly the word is clicked.
        screen.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(word)) {
                view.performClick();
                return;
            }
        }
        fail("no button " + word);
    }

    static void frame(Activity screen) {
        View window = screen.getWindow().getDecorView();
        // The window must have a nonzero size, or createBitmap throws.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A vertical stroke at x from y0 to y1 on the drawing screen, with a frame after the move. */
    static void stroke(Activity screen, float x, float y0, float y1) {
        View canvas = screen.findViewById(R.id.canvas_view);
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y0, 0));
        // The frame falls between the move and the lift, as it would while a finger is still down.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y1, 0));
        frame(screen);
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y1, 0));
    }

    /**
     * Plays a round from the menu: the words on the writing screens, one stroke on each drawing
     * screen. Returns the Intent that opens the results.
     */
    static Intent round(String players, String... words) throws Exception {
        activity_menu menu = open(activity_menu.class, null);
        type(menu, R.id.editText, players);
        press(menu, "Play");
        Intent intent = next(menu);
        int word = 0;
        // Words are used in order, one per writing screen. Too few words throws here; extra words
        // are ignored.
        while (!intent.getComponent().getClassName().equals(activity_results.class.getName())) {
            Activity screen = open(intent);
            if (screen instanceof activity_input_canvas) {
                frame(screen);
                stroke(screen, 100, 100, 300);
            } else {
                // Any screen other than the drawing one is taken as a writing screen with
                // editText3.
                type(screen, R.id.editText3, words[word++]);
            }
            press(screen, "Next");
            intent = next(screen);
        }
        return intent;
    }
}
