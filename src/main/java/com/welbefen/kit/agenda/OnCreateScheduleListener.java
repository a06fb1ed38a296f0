package com.welbefen.kit.agenda;

/**
 * Receives a schedule made on an edit screen, as the JSON string of AddScheduleData (or of
 * EditScheduleData when the user asks to edit in full).
 */
public interface OnCreateScheduleListener {

    void onCreateSchedule(String json);
}
