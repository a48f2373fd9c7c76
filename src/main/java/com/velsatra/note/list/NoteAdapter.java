/*
 * Supplies NoteItem rows to a ListView. getView reuses a row view when one is passed in, keeping
 * its child views in a ViewHolder tag. It then fills the row from the note at that position: the
 * creation date, an optional repeat label, an optional event block coloured by whether the event
 * has passed, the two texts, the important icon and the selection checkbox. Rows are read from the
 * list given to the constructor, which is stored as is, not copied. NoteMultiChoiceListener
 * changes a note's selected flag there and then calls notifyDataSetChanged to redraw.
 */
package com.velsatra.note.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsatra.note.NoteItem;
import com.velsatra.note.R;
import com.velsatra.note.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Адаптер для вывода список заметок
 */
public class NoteAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    Context context;
    private ArrayList<NoteItem> notes;

    public NoteAdapter(Context context, ArrayList<NoteItem> notes) {
        this.context = context;
        this.notes = notes;
        // The inflater is looked up once from the context and reused for every newly inflated row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * There is no bounds check: a position outside 0 to size-1 throws IndexOutOfBoundsException
     * from ArrayList.get.
     */
    public NoteItem getNote(int position) {
        return notes.get(position);
    }


    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return getNote(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so a given note's id changes whenever notes before it
        // are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // используем созданные, но не используемые view
        ViewHolder holder;
        // Only a new row is inflated and has its child views looked up. A recycled view already
        // carries its ViewHolder in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.listview, parent, false);

            holder.caption = (TextView) view.findViewById(R.id.captionnote);
            holder.text = (TextView) view.findViewById(R.id.textnote);
            holder.time = (TextView) view.findViewById(R.id.timeNote);
            holder.nameDay = (TextView) view.findViewById(R.id.namedayNote);
            holder.dayText = (TextView) view.findViewById(R.id.dayNote);
            holder.monthText = (TextView) view.findViewById(R.id.monthNote);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_select);
            holder.importantIcon = (ImageView) view.findViewById(R.id.importantImage);

            holder.eventNameDay = (TextView) view.findViewById(R.id.l_namedayNote);
            holder.eventDay = (TextView) view.findViewById(R.id.l_dayNote);
            holder.eventMonth = (TextView) view.findViewById(R.id.l_monthNote);
            holder.eventTime = (TextView) view.findViewById(R.id.l_timeNote);

            holder.eventLayout = (LinearLayout) view.findViewById(R.id.l_Event);
            holder.eventName = (TextView) view.findViewById(R.id.l_eventName);
            holder.eventLine1 = (TextView) view.findViewById(R.id.l_1LName);
            holder.eventLine2 = (TextView) view.findViewById(R.id.l_2LName);

            holder.repeatLayout = (LinearLayout) view.findViewById(R.id.l_EventRepeat);
            holder.repeatTypeText = (TextView) view.findViewById(R.id.l_eventRepeatType);
            view.setTag(holder);
        }
        // The holder is read back from the tag on both paths, so new and recycled rows are filled
        // the same way below.
        holder = (ViewHolder) view.getTag();

        // Заполняем View в соответствии с позицией элемента
        NoteItem note = getNoteAt(position);

        // A new format is created on each call. Note dates are parsed as year-month-day with
        // seconds, and event dates as day.month.year with minutes; text in any other shape throws
        // ParseException.
        SimpleDateFormat noteDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat eventDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

        // All date-based work sits in this one try. A null or unparseable date, or a failed event
        // parse, skips the rest of the block, leaving the repeat, day, month, time and event views
        // as they were. The texts, icon and checkbox below are still set.
        try {
            Date noteDate = noteDateFormat.parse(note.getDate());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(noteDate);

            String nameDay = DateUtils.getDayOfWeekName(calendar);



            // Both parts are padded to two digits, so 9 hours 5 minutes becomes 09:05.
            String time = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE));

            //настраиваем повторы
            if (note.getRepeatType() > 0) {
                holder.repeatLayout.setVisibility(View.VISIBLE);
                holder.repeatTypeText.setText(note.getRepeatTypeName());
            } else {
                holder.repeatLayout.setVisibility(View.GONE);
            }


            holder.dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            holder.nameDay.setText(nameDay);
            // Calendar.MONTH runs from 0 to 11 and is used directly as the index into MONTH_NAMES.
            holder.monthText.setText(DateUtils.MONTH_NAMES[calendar.get(Calendar.MONTH)]);
            holder.time.setText(time);

            //настраиваем Событие
            if (note.getEventFlag() == 1) {
                holder.eventLayout.setVisibility(View.VISIBLE);
                Date eventDate = eventDateFormat.parse(note.getEventDate());
                Calendar calendarEvent = Calendar.getInstance();
                calendarEvent.setTime(eventDate);

                String nameDayEvent = DateUtils.getDayOfWeekName(calendarEvent);
                String dayTextEvent = String.valueOf(calendarEvent.get(Calendar.DAY_OF_MONTH));
                String monthTextEvent = DateUtils.MONTH_NAMES[calendarEvent.get(Calendar.MONTH)];
                String timeEvent = String.format("%02d", calendarEvent.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarEvent.get(Calendar.MINUTE));

                holder.eventDay.setText(dayTextEvent);
                holder.eventNameDay.setText(nameDayEvent);
                holder.eventMonth.setText(monthTextEvent);
                holder.eventTime.setText(timeEvent);

                // An event earlier than the current time has its date, time and labels drawn in
                // oldEventColor, a later one in black, as a recycled row may still be grey.
                int eventColor = context.getResources().getColor(calendarEvent.before(new GregorianCalendar()) ? R.color.oldEventColor : R.color.black);
                holder.eventDay.setTextColor(eventColor);
                holder.eventNameDay.setTextColor(eventColor);
                holder.eventMonth.setTextColor(eventColor);
                holder.eventTime.setTextColor(eventColor);
                holder.eventLine2.setTextColor(eventColor);
                holder.eventName.setTextColor(eventColor);
                holder.eventLine1.setTextColor(eventColor);

            } else {
                holder.eventLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {

            // The error is only logged. The code below still runs and the row is still returned.
            e.printStackTrace();
        }

        // The caption view shows the note's text, and the text view shows its caption.
        // String.valueOf turns a null text into the string null, but the check further down hides
        // that view whenever the text is null or empty.
        holder.caption.setText(String.valueOf(note.getText()));
        holder.text.setText(note.getCaption());
        // selected and important must be non-null, because both are unboxed here and below.
        holder.checkBox.setChecked(note.isSelected());

        //заполняем картинка "важность"
        holder.importantIcon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        if (!note.isImportant()) {
            holder.importantIcon.setVisibility(View.GONE);
        } else {
            holder.importantIcon.setVisibility(View.VISIBLE);
        }

        // The checkbox is visible only for selected notes, so whenever it shows it is ticked.
        if (note.isSelected()) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        //убираем поле caption и текст заметки если ничего не введено
        if (TextUtils.isEmpty(note.getText())) {
            holder.caption.setVisibility(View.GONE);
        } else {
            holder.caption.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(note.getCaption())) {
            holder.text.setVisibility(View.GONE);
        } else {
            holder.text.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /*function for MultiChoiceListener*/
    NoteItem getNoteAt(int num) {
        return getNote(num);
    }


    /**
     * Holds a row's child views, looked up once when the row is inflated and kept in the row's
     * tag, so binding a row again needs no findViewById calls.
     */
    private static class ViewHolder {
        private TextView caption;
        private TextView text;
        private TextView time;
        private TextView dayText;
        private TextView monthText;
        private TextView nameDay;
        private CheckBox checkBox;
        private ImageView importantIcon;

        private TextView eventDay;
        private TextView eventNameDay;
        private TextView eventMonth;
        private TextView eventTime;
        private LinearLayout eventLayout;
        private TextView eventName;
        private TextView eventLine1;
        private TextView eventLine2;
        private LinearLayout repeatLayout;
        private TextView repeatTypeText;
    }

}
