/*
 * Callback that receives a chosen date as year, month and day.
 */
package elearning.qsjs.classlist.callback;

/**
 * 日期改变事件监听
 */

public interface DateChangeListener {
    void onDateChanged(int year, int month, int day);
}
