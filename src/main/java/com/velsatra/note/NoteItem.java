/*
 * Holds one note's fields for the list adapter and the selection listener. All fields are public
 * and may be null. getRepeatType maps a missing repeat type to 0, and getRepeatTypeName turns that
 * number into a Russian label.
 */
package com.velsatra.note;

import com.velsatra.note.utils.RepeatType;

public class NoteItem {
    public Integer id;
    public String caption;
    public String text;
    public String date;
    public String eventDate;
    public Integer eventFlag;
    public Integer repeatType;
    public Boolean important;
    public Boolean selected;

    public NoteItem() {
    }

    /**
     * id must be set: unboxing a null id here throws NullPointerException, and getEventFlag
     * behaves the same way.
     */
    public int getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    @Override
    public String toString() {
        return caption;
    }

    public String getText() {
        return text;
    }

    public Boolean isSelected() {
        return selected;
    }

    public Boolean isImportant() {
        return important;
    }

    public String getDate() {
        return date;
    }

    public String getEventDateText() {
        return DateUtils.formatDate(eventDate);
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventTimeText() {
        return DateUtils.formatTime(eventDate);
    }

    public int getEventFlag() {
        return eventFlag;
    }

    /**
     * Callers can compare the result against 0 without a null check. A note with no repeat type
     * counts as 0.
     */
    public int getRepeatType() {
        if (repeatType == null) {
            return 0;
        }
        return repeatType;
    }

    /**
     * Checks the RepeatType constants in turn. A value that matches none of them falls through to
     * the final label.
     */
    public String getRepeatTypeName() {
        return getRepeatType() == RepeatType.DAILY ? "Раз в день" :
                getRepeatType() == RepeatType.WEEKLY ? "Раз в неделю" :
                        getRepeatType() == RepeatType.MONTHLY ? "Раз в месяц" :
                                getRepeatType() == RepeatType.YEARLY ? "Раз в год" :
                        "Раз в никогда";
    }
}
