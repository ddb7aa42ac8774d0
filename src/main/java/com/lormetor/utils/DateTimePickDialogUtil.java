/*
 * Holds an activity and a starting time. dateTimePicKDialog parses that time, seeds a date picker
 * and a 24-hour time picker from it, and shows an AlertDialog whose positive button writes the
 * picked value into the given TextView. Cancel leaves the TextView unchanged.
 */
package com.lormetor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lormetor.feige.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Date and time picker dialog that writes "yyyy-MM-dd HH:mm" into a TextView. */
public class DateTimePickDialogUtil {
    private final Activity activity;
    private final String initDateTime;

    /** initDateTime: "yyyy-MM-dd HH:mm" to open at; now if it does not parse. */
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public AlertDialog dateTimePicKDialog(final TextView target) {
        Calendar c = Calendar.getInstance();
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
            // rather than falling back to now.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(initDateTime));
        } catch (ParseException e) {
            // keep now
        }
        View view = activity.getLayoutInflater().inflate(R.layout.dia_datetime_pick, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dtp_date);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.dtp_time);
        // Calendar.MONTH is zero-based, as DatePicker expects, so it passes through unchanged; the
        // +1 happens only when formatting.
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // 24-hour mode matches the HH pattern used for reading and writing.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        return new AlertDialog.Builder(activity).setTitle("选择时间").setView(view)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Zero padding lets the text parse again with the same pattern; month
                        // index 2, day 5, hour 9 and minute 7 give "-03-05 09:07" after the year.
                        target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
                                datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
