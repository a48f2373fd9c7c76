/*
 * Checks that a stored "dd.MM.yyyy HH:mm" value splits into its date and time parts and parses to
 * matching Calendar fields and Russian names. It also checks that empty or non-date text gives
 * empty parts and no Calendar.
 */
package com.velsatra.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Calendar;

public class DateUtilsTest {

    @Test
    public void storedEventDateSplitsAndParses() {
        assertEquals("05.03.2030", DateUtils.formatDate("05.03.2030 07:45"));
        assertEquals("07:45", DateUtils.formatTime("05.03.2030 07:45"));
        Calendar calendar = DateUtils.parseDate("05.03.2030 07:45");
        assertEquals(2030, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH));
        assertEquals(5, calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(7, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, calendar.get(Calendar.MINUTE));
        // 5 March 2030 falls on a Tuesday, so the Tuesday name is expected.
        assertEquals("вторник", DateUtils.getDayOfWeekName(calendar));
        assertEquals("марта", DateUtils.MONTH_NAMES[calendar.get(Calendar.MONTH)]);
    }

    @Test
    public void plainNoteEmptyDateGivesEmptyFieldsAndNoCalendar() {
        // "" splits into one empty part, so formatDate returns that empty part and formatTime
        // finds no second part.
        assertEquals("", DateUtils.formatDate(""));
        assertEquals("", DateUtils.formatTime(""));
        assertNull(DateUtils.parseDate(""));
        // Text that is not a date fails to parse, and the result is null rather than an exception.
        assertNull(DateUtils.parseDate("завтра"));
    }
}
