/*
 * Maps a stored index from 0 to 3 to a text size of 10, 14, 18 or 22, and derives a percentage
 * scale against the size of 14.
 */
package elearning.utils.view.image;

import elearning.utils.prefs.UserPrefs;

/**
 * Homework文本框文本大小
 */
public class HomeworkTextSize {
    static String textSizeKey = "homework_text_size";
    private static final int[] textSizes = {10, 14, 18, 22};
    /**
     * 获取默认的字体大小索引
     */
    public static int getTextSizeIndex() {
        return UserPrefs.getInt(textSizeKey);
    }

    /**
     * 获取当前文本框文本大小
     */
    public static int getTextSize() {
        return textSizes[getTextSizeIndex()];
    }

    /**
     * 获取缩放比例
     */
    public static int getTextScale() {
        // Uses integer steps: size 18 gives 1800/14 = 128, squared 16384, divided by 100 = 163,
        // while size 14 gives exactly 100.
        return (int)(Math.pow(getTextSize()*100/textSizes[1],2)/100);
    }
}
