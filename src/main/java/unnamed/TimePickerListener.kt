/*
 * Turns a time picked in a TimePickerDialog into a string and rewrites it as a 12-hour value with
 * AM or PM when the device is not set to 24-hour format. The result is stored on the owning
 * fragment and then passed to the fragment's callback.
 */
package unnamed

import android.app.TimePickerDialog
import android.text.format.DateFormat
import android.widget.TimePicker

import java.util.Calendar

import kotlin.collections.getOrNull
import kotlin.text.split

class TimePickerListener(private val owner : TimePickerFragment) : TimePickerDialog.OnTimeSetListener{
    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
        // Only hour and minute are set, so the date and seconds stay those of the current moment.
        var time = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
        }.time
        var timeString = DateUtils.getTimeFromCalendar(time, false)
        val is24Hr = DateFormat.is24HourFormat(owner.activity)
        if (!is24Hr) {
            // Expects "hour:minute" with the hour from 0 to 23, e.g. "14:05" becomes "02:05 PM",
            // "09:30" becomes "09:30 AM" and "00:10" becomes "12:10 AM"; a missing hour counts as 0.
            val parts = timeString.split(":")
            // A non-numeric hour throws NumberFormatException, which nothing here catches.
            val hour = Integer.parseInt(parts.getOrNull(0) ?: "0")
            val minute = parts.getOrNull(1) ?: ""
            val ampm = if(hour > 11) "PM" else "AM"
            // The 12-hour value is zero-padded to two digits, e.g. hour 19 gives 7 and then "07";
            // the minute text is kept as split.
            timeString = (if((if(hour % 12 == 0) 12 else hour % 12).toString().length == 1) "0".plus(if(hour % 12 == 0) 12 else hour % 12) else (if(hour % 12 == 0) 12 else hour % 12).toString()).plus(":").plus(minute).plus(" ").plus(ampm)
        }
        owner.selectedTime = timeString
        // A null callback skips notification, but selectedTime is still stored.
        owner.callback?.onTimeSelected(owner.selectedTime)


    }
}
