package com.velsatra.note;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Russian day and month names, and the stored event date "dd.MM.yyyy HH:mm" split into its date
 * and time parts.
 */
public class DateUtils {

    // Genitive month names, January at index 0 as Calendar.MONTH counts.
    public static final String[] MONTH_NAMES = {
            "января", "февраля", "марта", "апреля", "мая", "июня", "июля", "августа",
            "сентября", "октября", "ноября", "декабря"
    };

    private static final String[] DAY_NAMES = {
            "воскресенье", "понедельник", "вторник", "среда", "четверг", "пятница", "суббота"
    };

    public static String getDayOfWeekName(Calendar calendar) {
        return DAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    // "dd.MM.yyyy HH:mm" gives "dd.MM.yyyy"; a plain note's "" (or null) gives "".
    public static String formatDate(String eventDate) {
        return part(eventDate, 0);
    }

    // "dd.MM.yyyy HH:mm" gives "HH:mm"; text with no time part gives "".
    public static String formatTime(String eventDate) {
        return part(eventDate, 1);
    }

    private static String part(String eventDate, int index) {
        if (eventDate == null) {
            return "";
        }
        String[] parts = eventDate.trim().split(" ");
        return parts.length > index ? parts[index] : "";
    }

    // The Calendar of "dd.MM.yyyy HH:mm", or null when the text does not parse.
    public static Calendar parseDate(String eventDate) {
        if (eventDate == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(eventDate));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
