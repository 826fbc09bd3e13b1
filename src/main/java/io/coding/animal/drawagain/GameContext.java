/*
 * Serializable game state handed between activities as the GAME_CONTEXT extra: the step counter,
 * the step limit, and the written words and saved image paths.
 */
package io.coding.animal.drawagain;

import java.io.Serializable;
import java.util.ArrayList;

public class GameContext implements Serializable {

    public int current_iter;
    public int max_iters;

    public ArrayList<String> words_to_draw;
    public ArrayList<String> images;

    public GameContext() {
        this.current_iter = 0;
        this.max_iters = 0;
        this.words_to_draw = new ArrayList<>();
        this.images = new ArrayList<>();
    }
}
