/*
 * Builds an AlertDialog with five NumberPicker wheels (year, month, day, hour and minute) set to a
 * given time or to now. On confirm it passes the picked values to the ResultHandler as a
 * zero-padded "yyyy-MM-dd HH:mm" string. The day wheel's upper bound is recomputed whenever the
 * year or month wheel changes, so it follows the picked month's length. setIsLoop and setNextBtTip
 * take effect only if called before show, which reads them while building the wheels and the
 * button.
 */
package com.lormetor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date-time picker dialog (year, month, day, hour, minute); hands back "yyyy-MM-dd HH:mm". */
public class TimeSelector {
    public interface ResultHandler {
        void handle(String time);
    }

    /** Fields shown; the app uses only year-month-day hour:minute. */
    public enum MODE {
        YMDHM
    }

    private static final String PATTERN = "yyyy-MM-dd HH:mm";
    private final Context context;
    private final ResultHandler handler;
    /**
     * Read when each wheel is built, and read again when the day wheel's range changes.
     */
    private boolean loop;
    private String nextBtTip = "确定";
    private MODE mode = MODE.YMDHM;

    public TimeSelector(Context context, ResultHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * A new SimpleDateFormat on each call, so no formatter instance is shared between callers.
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Wheels wrap around at their ends. */
    public void setIsLoop(boolean loop) {
        this.loop = loop;
    }

    /** Text of the confirm button. */
    public void setNextBtTip(String tip) {
        this.nextBtTip = tip;
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    /** Opens at currentTime ("yyyy-MM-dd HH:mm"), or now if it does not parse. */
    public void show(String currentTime) {
        // Starts at the current moment; nowYear is taken before parsing, so the year range can
        // cover both now and the given time.
        final Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);
        // On a ParseException c still holds now, so the dialog opens at the current time.
        try {
            c.setTime(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(currentTime));
        } catch (ParseException e) {
            // keep now
        }
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        // The range runs from the earlier to one past the later of now and the start year; for
        // example, now 2025 and start 2023 gives 2023–2026.
        final NumberPicker year = add(row, Math.min(nowYear, c.get(Calendar.YEAR)),
                Math.max(nowYear, c.get(Calendar.YEAR)) + 1, c.get(Calendar.YEAR), "年");
        // Calendar months run 0–11; the wheel shows 1–12.
        final NumberPicker month = add(row, 1, 12, c.get(Calendar.MONTH) + 1, "月");
        // The first bound comes from the start month's length, for example 29 for February of a
        // leap year.
        final NumberPicker day = add(row, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH),
                c.get(Calendar.DAY_OF_MONTH), "日");
        final NumberPicker hour = add(row, 0, 23, c.get(Calendar.HOUR_OF_DAY), ":");
        final NumberPicker minute = add(row, 0, 59, c.get(Calendar.MINUTE), null);
        // Shared by the year and month wheels. It sets a cleared calendar to day 1 of the picked
        // month to read that month's length. NumberPicker moves a value above the new maximum down
        // to it, so 31 becomes 30 when the month changes to April.
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar m = Calendar.getInstance();
                // clear drops the time and other fields, so only the year, the month and day 1
                // decide the month's length.
                m.clear();
                m.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(m.getActualMaximum(Calendar.DAY_OF_MONTH));
                day.setWrapSelectorWheel(loop);
            }
        };
        year.setOnValueChangedListener(fixDays);
        month.setOnValueChangedListener(fixDays);
        // Cancel, or dismissing the dialog any other way, calls nothing on the handler.
        new AlertDialog.Builder(context).setTitle("选择时间").setView(row)
                .setPositiveButton(nextBtTip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The values are read when the button is tapped, so the handler gets what
                        // the wheels show then, for example 2024-03-05 09:07.
                        handler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
                                year.getValue(), month.getValue(), day.getValue(),
                                hour.getValue(), minute.getValue()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Adds one wheel and, when suffix is non-null, a label after it. min and max are set before
     * value because NumberPicker keeps the value inside its range; setting the value first against
     * the default range would lose it.
     */
    private NumberPicker add(LinearLayout row, int min, int max, int value, String suffix) {
        NumberPicker p = new NumberPicker(context);
        // Stops the wheel's inner text field from taking focus, so no soft keyboard opens for
        // typing.
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        p.setWrapSelectorWheel(loop);
        p.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                // Two digits at least, so 5 shows as 05 and a four-digit year shows in full.
                return String.format(Locale.CHINA, "%02d", v);
            }
        });
        row.addView(p);
        if (suffix != null) {
            TextView t = new TextView(context);
            t.setText(suffix);
            row.addView(t);
        }
        return p;
    }
}
