/*
 * Hands the widget host a NoteWidgetFactory built from the application context and the request
 * intent.
 */
package com.velsatra.note.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class MyService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new NoteWidgetFactory(getApplicationContext(), intent);
    }
}
