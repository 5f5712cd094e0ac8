/*
 * Pairs a text with a colour int; the text constructor parses a fixed hex colour, while the empty
 * one leaves the text null and the colour 0.
 */
package elearning.utils.dialog;

import android.graphics.Color;

public class TextColorItem {

    private String text;
    private int color = 0;

    public TextColorItem() {}

    public TextColorItem(String text) {
        this.text = text;
        this.color = Color.parseColor("#333333");
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
