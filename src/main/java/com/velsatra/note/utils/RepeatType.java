package com.velsatra.note.utils;

/**
 * Values of the repeatnotetype column. Any value above NONE means the event repeats.
 */
public final class RepeatType {
    public static final Integer NONE = 0;
    public static final Integer DAILY = 1;
    public static final Integer WEEKLY = 2;
    public static final Integer MONTHLY = 3;
    public static final Integer YEARLY = 4;

    private RepeatType() {
    }
}
