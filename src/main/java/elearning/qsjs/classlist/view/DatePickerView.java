/*
 * Year, month and day picker built from three NumberPickers that share one change handler. The
 * handler records the changed field, narrows the day range to the real length of the chosen month,
 * re-reads the day in case it was clamped, and reports the full date to the listener. setInitDate
 * loads a timestamp into the fields and the pickers. formatDate turns a year, a 1-based month and
 * a day into a yyyy-MM-dd string.
 */
package elearning.qsjs.classlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import edu.www.qsjs.R;

import elearning.qsjs.classlist.callback.DateChangeListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 自定义日期控件，自带显示日期范围
 *
 */
public class DatePickerView extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private DateChangeListener dateChangedListener;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.date_picker_view, this);
        initViews();
        initRanges();
        bindListeners();
    }

    private void initViews() {
        yearPicker = (NumberPicker) findViewById(R.id.year);
        monthPicker = (NumberPicker) findViewById(R.id.month);
        dayPicker = (NumberPicker) findViewById(R.id.day);
        yearPicker.setDescendantFocusability
                (NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability
                (NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setDescendantFocusability
                (NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Fills the selected fields with today's date and fixes the ranges: years 2000 to 2050, months
     * 1 to 12, and days 1 to 31 until a year or month change narrows that range.
     */
    private void initRanges() {
        selectedYear = Calendar.getInstance().get(Calendar.YEAR);
        selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        yearPicker.setMaxValue(2050);
        yearPicker.setMinValue(2000);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
    }

    private void updatePickers() {
        yearPicker.setValue(selectedYear);
        monthPicker.setValue(selectedMonth);
        dayPicker.setValue(selectedDay);
    }

    private void bindListeners() {
        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        dayPicker.setOnValueChangedListener(this);
    }

    public void setDateChangedListener(DateChangeListener listener) {
        dateChangedListener = listener;
    }

    public void setInitDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        updatePickers();
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int
            newVal) {
        switch (numberPicker.getId()) {
            case R.id.year:
                this.selectedYear = newVal;
                // Lowering the picker's maximum also lowers its value when it is now out of range.
                // Going from 31 January to February 2023 gives a maximum of 28, and the day
                // becomes 28.
                dayPicker.setMaxValue(getDaysInMonthAndYear());
                break;
            case R.id.month:
                this.selectedMonth = newVal;
                dayPicker.setMaxValue(getDaysInMonthAndYear());
                break;
            case R.id.day:
                this.selectedDay = newVal;
                break;
        }
        // Re-reads the day after any change, so a day clamped by the new maximum is the value sent
        // to the listener and not the stale one.
        this.selectedDay = dayPicker.getValue();

        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(selectedYear, selectedMonth,
                    selectedDay);
        }
    }

    private int getDaysInMonthAndYear() {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the month so that a today-date of the 31st cannot roll into
        // the next month. With selectedYear 2024 and selectedMonth 2, Calendar month 1 gives a
        // maximum of 29.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, selectedYear);
        calendar.set(Calendar.MONTH, selectedMonth - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, so month 3 is stored as 2; formatDate(2024, 3, 5) gives
        // 2024-03-05.
        calendar.set(year, month - 1, day);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(calendar.getTime());
    }
}
