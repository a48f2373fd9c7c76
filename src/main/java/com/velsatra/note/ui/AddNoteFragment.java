/*
 * A form that creates or edits one note, which can be marked as a timed event with a repeat
 * interval. onCreateView wires the switches and the radio group and builds the date and time
 * pickers. If the arguments carry an Id above 0, it loads that row through NoteDao and copies it
 * into the widgets, and an unknown id sends the user back to the list. The user's choices live in
 * typeList (1 for an event, 0 otherwise) and repeatType, and the widget listeners keep both in
 * step. saveNote turns the form into ContentValues, inserts or updates through a second
 * connection, schedules or cancels the alarm keyed by the note id, and then opens the list of the
 * current type.
 */
package com.velsatra.note.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import com.velsatra.note.DateUtils;
import com.velsatra.note.MainActivityForm;
import com.velsatra.note.NoteDbHelper;
import com.velsatra.note.NoteItem;
import com.velsatra.note.R;
import com.velsatra.note.database.NoteDao;
import com.velsatra.note.pickerview.PickerDialog;
import com.velsatra.note.pickerview.data.PickerType;
import com.velsatra.note.utils.AlarmScheduler;
import com.velsatra.note.utils.NavigationDrawerHelper;
import com.velsatra.note.utils.RepeatType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;

public class AddNoteFragment extends Fragment {

    /**
     * This is the row loaded for editing. saveNote uses its id in the update's where clause, and
     * that id equals noteId whenever noteId is above 0.
     */
    private NoteItem note;
    /**
     * This is a second connection alongside noteDao: reads go through noteDao, while inserts and
     * updates go through this one.
     */
    private NoteDbHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * A value of 0 means a new note. saveNote replaces it with the inserted row id, so the alarm
     * is registered under that id.
     */
    private Integer noteId=0;
    /**
     * A value of 1 means an event note and 0 a plain one. It is stored in typeNote and handed on
     * as the TypeList of the list shown after saving.
     */
    private Integer typeList=0;
    /**
     * The radio group listener keeps this in step with the buttons, and saveNote stores it in
     * repeatnotetype.
     */
    private Integer repeatType= RepeatType.NONE;

    EditText captionEdit;
    EditText textEdit;
    EditText dateEdit;
    EditText timeEdit;
    ImageView importantImage;

    Switch importantSwitch;
    Switch isEventSwitch;
    Switch repeatSwitch;

    LinearLayout dateEventLayout;
    LinearLayout repeatOptionsLayout;

    PickerDialog datePicker;
    PickerDialog timePicker;
    /**
     * saveNote stores the event as these two formats joined by a space, "dd.MM.yyyy HH:mm", and
     * that text is what DateUtils.parseDate later receives.
     */
    SimpleDateFormat dateFormat= new SimpleDateFormat("dd.MM.yyyy");
    SimpleDateFormat timeFormat= new SimpleDateFormat("HH:mm");
    NoteDao noteDao;

    // Shows or hides the event date fields and syncs the drawer with the current list type
    private void setEventMode(int isEvent){
        if (isEvent==1){
            // Setting a switch to the state it already has does not notify its listener, so
            // calling this from isEventSwitch's own listener does not loop.
            isEventSwitch.setChecked(true);
            dateEventLayout.setVisibility(View.VISIBLE);
        }
        else {
            // Turning the repeat switch off also runs its listener, which clears the radio group.
            // The group listener then sees -1 and keeps repeatType at NONE.
            repeatType=RepeatType.NONE;
            repeatSwitch.setChecked(false);
            isEventSwitch.setChecked(false);
            dateEventLayout.setVisibility(View.GONE);
        }

        ((MainActivityForm) getActivity()).drawer.setSelection(typeList);
    }

    /**
     * The year-first pattern makes the text sort in time order, which the lists' "ORDER BY
     * dateNote desc" relies on.
     */
    private String getCurrentDateTime() {
        SimpleDateFormat applicationFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        return applicationFormat.format(new Date());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_addnote,container,false);
        setHasOptionsMenu(true);
        // noteDao is used only to read the note being edited.
        noteDao = new NoteDao(getContext());
        dbHelper = new NoteDbHelper(getContext(), "mydatabase.db", null, 10);
        database = dbHelper.getWritableDatabase();

        dateEventLayout = (LinearLayout) v.findViewById(R.id.dateEventL);
        captionEdit=(EditText)v.findViewById(R.id.tvCaption);
        textEdit=(EditText) v.findViewById(R.id.tvNote);
        importantSwitch=(Switch)v.findViewById(R.id.important);
        isEventSwitch=(Switch)v.findViewById(R.id.isEvent);
        repeatSwitch = (Switch) v.findViewById(R.id.isEventRepeat);
        dateEdit = (EditText) v.findViewById(R.id.dateEvent);
        repeatOptionsLayout = (LinearLayout) v.findViewById(R.id.l_radioGroup);
        importantImage=(ImageView) v.findViewById(R.id.importantImage);

        RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radioGrouprepeat);
        // The group is cleared before its listener is attached, so the form starts with no button
        // checked and repeatType stays NONE.
        radioGroup.clearCheck();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // -1 is the id RadioGroup reports after clearCheck(). The default branch maps any
                // other id to NONE as well.
                switch (checkedId){
                    case -1: {
                        repeatType = RepeatType.NONE;
                        break;
                    }
                    case R.id.radio_day: {
                        repeatType = RepeatType.DAILY;
                        break;
                    }
                    case R.id.radio_week: {
                        repeatType = RepeatType.WEEKLY;
                        break;
                    }
                    case R.id.radio_month: {
                        repeatType = RepeatType.MONTHLY;
                        break;
                    }
                    case R.id.radio_year: {
                        repeatType = RepeatType.YEARLY;
                        break;
                    }
                    default: {
                        repeatType = RepeatType.NONE;
                    }
                }
            }
        });

        // The icon stays hidden until the switch is turned on, or until a loaded note turns out to
        // be important further down.
        importantImage.setVisibility(View.GONE);
        importantSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked==true)
                    importantImage.setVisibility(View.VISIBLE);
                else
                    importantImage.setVisibility(View.GONE);
            }
        });

        // This also fires when setEventMode or a loaded note changes the switch from code, so
        // typeList always follows the switch.
        isEventSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked==true){
                    typeList=1;
                    setEventMode(typeList);
                }
                else {
                    typeList=0;
                    setEventMode(typeList);
                }
            }
        });

        repeatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked==true)
                    repeatOptionsLayout.setVisibility(View.VISIBLE);
                else {
                    // Turning repeat off clears the radio buttons, whose listener resets
                    // repeatType, so the form never shows a choice that will not be saved.
                    radioGroup.clearCheck();
                    repeatOptionsLayout.setVisibility(View.GONE);
                }
            }
        });
        // The switch starts off, and setChecked(false) on a switch that is already off does not
        // reach the listener, so the next line hides the options directly.
        repeatSwitch.setChecked(false);
        repeatOptionsLayout.setVisibility(View.GONE);

        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // datePicker is assigned further down in onCreateView, and clicks only arrive
                // after it has returned, so the field is set by then.
                datePicker.show(getActivity().getSupportFragmentManager(), "year_month");
            }
        });

        timeEdit = (EditText) v.findViewById(R.id.timeEvent);
        timeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker.show(getActivity().getSupportFragmentManager(), "hour_minute");
            }
        });

        datePicker = new PickerDialog.PickerBuilder()
                .setType(PickerType.CALENDAR)
                .setTitle("Выбор даты")
                .setThemeColor(getResources().getColor(R.color.main2))
                .setTargetView(dateEdit, dateFormat)
                .setTextSize(18)
                .setTextColor(getResources().getColor(R.color.black))
                .build();

        timePicker = new PickerDialog.PickerBuilder().setType(PickerType.HOURS_MINS)
                .setTitle("Выбор времени")
                .setThemeColor(getResources().getColor(R.color.main2))
                .setTextSize(30)
                .setTextColor(getResources().getColor(R.color.black))
                .setTargetView(timeEdit, timeFormat)
                .build();

        // "Id" selects the note to edit, where a missing key gives 0 and means a new note.
        // "TypeList" gives the starting mode.
        Bundle dataNote = this.getArguments();
        if (dataNote!=null) {

            noteId = dataNote.getInt("Id", 0);
            typeList = dataNote.getInt("TypeList", 0);
        }
        note=new NoteItem();
        if (noteId>0) {

            try{
            note = noteDao.readNote(noteId, note);
            }
            catch (NoSuchElementException EXEs)
            {
                // For an unknown id the form is replaced by the list of the requested type.
                // Returning early also skips filling the widgets and the setEventMode call.
                Toast.makeText(this.getContext(), "Записи не существует!", Toast.LENGTH_SHORT).show();
                Fragment fragment = new NoteListFragment();
                Bundle args = new Bundle();
                args.putInt("TypeList", typeList);
                fragment.setArguments(args);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_container, fragment)
                        .addToBackStack(null)
                        .commit();
                return v;
            }

            // This pairs with saveNote, which writes the caption box to captionNote and the text
            // box to textNote.
            captionEdit.setText(note.getText());
            textEdit.setText(note.getCaption());
            importantSwitch.setChecked(note.isImportant());

            if (note.isImportant()) {
                importantImage.setVisibility(View.VISIBLE);
            }

            dateEdit.setText(note.getEventDateText());
            timeEdit.setText(note.getEventTimeText());

            // Checking a button fires the group listener, which restores repeatType. Turning the
            // switch on then shows the options. A note with no repeat leaves the switch off.
            if (note.getRepeatType() == RepeatType.DAILY) {
                ((RadioButton) v.findViewById(R.id.radio_day)).setChecked(true);
                repeatSwitch.setChecked(true);
            }
            else if (note.getRepeatType() == RepeatType.WEEKLY) {
                ((RadioButton) v.findViewById(R.id.radio_week)).setChecked(true);
                repeatSwitch.setChecked(true);
            }
            else if (note.getRepeatType() == RepeatType.MONTHLY){
                ((RadioButton) v.findViewById(R.id.radio_month)).setChecked(true);
                repeatSwitch.setChecked(true);
            }
            else if (note.getRepeatType()==RepeatType.YEARLY) {
                ((RadioButton) v.findViewById(R.id.radio_year)).setChecked(true);
                repeatSwitch.setChecked(true);
            }
            else { repeatSwitch.setChecked(false); }

            // A stored flag of 1 overrides the TypeList argument, while 0 keeps the argument's
            // value.
            if (note.getEventFlag() == 1) typeList = 1;

        }
        // This runs for both new and loaded notes. With typeList 0 it also clears any repeat
        // choice that was just restored.
        setEventMode(typeList);

        return v;
    }

    /**
     * An event needs both date and time, or nothing is saved and the form stays open. If caption
     * and text are both blank, nothing is stored, but the list is still shown. A failed store
     * shows a toast and keeps the form.
     */
    public void saveNote() {
        try {

        ContentValues cv = new ContentValues();

        String eventDateText = this.dateEdit.getText().toString();
        String eventTimeText = this.timeEdit.getText().toString();

           // Only emptiness is checked here. The date and time text are parsed only later, when
           // the alarm is scheduled.
           if ((typeList == 1) && ((TextUtils.isEmpty(eventDateText)) || (TextUtils.isEmpty(eventTimeText)))) {
               Toast.makeText(this.getContext(), "Введите дату и время!", Toast.LENGTH_SHORT).show();
               return;
           }

        // TextUtils.isEmpty only tests for null or zero length, so a caption made only of spaces
        // still counts as content.
        if ((!TextUtils.isEmpty(captionEdit.getText().toString())) || (!TextUtils.isEmpty(this.textEdit.getText().toString())))
        {

        cv.put("captionNote", captionEdit.getText().toString());
        cv.put("textNote", this.textEdit.getText().toString());
        // A Boolean in ContentValues is stored as 1 or 0, which matches the readers' "> 0" test
        // and the "importantNote=1" filter.
        cv.put("importantNote", this.importantSwitch.isChecked());
        cv.put("repeatnotetype", repeatType);
        if (typeList == 1) {
            cv.put("dateEventNote", eventDateText + " " + eventTimeText);
        }
        else {
            // A plain note stores an empty event date and cancels any alarm registered under
            // noteId.
            cv.put("dateEventNote", "");
            AlarmScheduler alarm = new AlarmScheduler();
            alarm.cancelAlarm(this.getContext(), noteId);
        }

        // The type is stored as the text "0" or "1", and the list queries compare typeNote with an
        // unquoted number.
        cv.put("typeNote", typeList.toString());
        // The stamp is renewed on every save, so an edited note moves to the top of any list
        // ordered by dateNote desc.
        cv.put("dateNote", getCurrentDateTime());

        if (noteId == 0) {

            // insertOrThrow throws on failure, which the catch below turns into the "not saved"
            // toast. On success the new row id becomes noteId, and the alarm below uses it.
            noteId = (int) this.database.insertOrThrow("note", null, cv);


        } else {
            String whereClause = "_id=" + note.id;
            this.database.update("note", cv, whereClause, null);
        }

            if (typeList==1) {
                // If parseDate returns null, the note stays saved without an alarm.
                if (DateUtils.parseDate(dateEdit.getText().toString() + " " + timeEdit.getText().toString()) != null) {
                    Calendar calendar = DateUtils.parseDate(dateEdit.getText().toString() + " " + timeEdit.getText().toString());
                    AlarmScheduler alarm = new AlarmScheduler();
                    // The alarm is keyed by noteId, the same key that cancelAlarm uses here and in
                    // NoteListFragment.deleteNotes.
                    alarm.scheduleAlarm(calendar, getContext(), captionEdit.getText().toString(), textEdit.getText().toString(), noteId);
                }
            }
        }

        }
        catch (Exception EX)
        {
            // The form stays open on any exception from the block above, whether it was thrown by
            // the database write or by the alarm calls.
            Toast.makeText(this.getContext(), "Запись не сохранена!", Toast.LENGTH_SHORT).show();
            return;
        }

        NavigationDrawerHelper.hideKeyboard(getActivity());

        // Returns to the list of the current type, also when there was nothing to store.
        Fragment fragment = new NoteListFragment();
        Bundle args = new Bundle();
        args.putInt("TypeList", typeList);
        fragment.setArguments(args);
        // Adding to the back stack means Back from the list returns to this form.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both connections opened in onCreateView are closed here, and a view created later opens
        // new ones.
        noteDao.close();
        dbHelper.close();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId=item.getItemId();

        if(itemId==R.id.backFromAdd) {
            getActivity().onBackPressed();
        } else if (itemId==R.id.okFromAdd)
            this.saveNote();

        return super.onOptionsItemSelected(item);
    }
}
