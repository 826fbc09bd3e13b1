/*
 * Holds a pencil size and a Color, both set only by the constructor.
 */
package io.coding.animal.drawagain;

import android.graphics.Color;

public class GameSettings {

    int pencil_size;
    Color color;

    public GameSettings(int pencil_size, Color color){
        this.pencil_size = pencil_size;
        this.color = color;
    }

}
