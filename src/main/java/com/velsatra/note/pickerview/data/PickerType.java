package com.velsatra.note.pickerview.data;

/**
 * What a PickerDialog lets the user choose: a date, or an hour and minute.
 */
public enum PickerType {
    CALENDAR,
    HOURS_MINS
}
