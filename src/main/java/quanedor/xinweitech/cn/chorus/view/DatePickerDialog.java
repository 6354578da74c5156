/*
 * A dialog for picking a date between a lower bound and, unless unlimited, an upper bound: year,
 * month and day can each be shown or hidden, and choosing reports the date at midnight in epoch
 * milliseconds. Setting the selected date shows the dialog at that date.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import app.util.DateFormatter;
import quanedor.xinweitech.cn.chorus.R;

public class DatePickerDialog extends Dialog {
    private final DatePicker picker;

    public DatePickerDialog(Context context, final DateSelectListener listener, String minDate, String maxDate,
                            boolean unlimited) {
        super(context, R.style.dialogstyle);
        setContentView(R.layout.dialog_date_picker);
        picker = findViewById(R.id.date_picker);
        long min = DateFormatter.parseTime(minDate, false);
        if (min > 0) {
            picker.setMinDate(min);
        }
        long max = DateFormatter.parseTime(maxDate, false);
        if (!unlimited && max > 0) {
            picker.setMaxDate(max);
        }
        TextView confirm = findViewById(R.id.date_picker_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                listener.onDateSelected(calendar.getTimeInMillis());
                dismiss();
            }
        });
    }

    public void setShowYear(boolean show) {
        showField("year", show);
    }

    public void setShowMonth(boolean show) {
        showField("month", show);
    }

    public void setShowDay(boolean show) {
        showField("day", show);
    }

    private void showField(String name, boolean show) {
        int id = Resources.getSystem().getIdentifier(name, "id", "android");
        View field = id == 0 ? null : picker.findViewById(id);
        if (field != null) {
            field.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Moves the picker to the date ("yyyy-MM-dd") and shows the dialog. */
    public void setSelectedDate(String date) {
        long time = DateFormatter.parseTime(date, false);
        if (time > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        show();
    }

    public interface DateSelectListener {
        void onDateSelected(long selectedDate);
    }
}
