package com.cymelia.xeroxmobilelink;

import android.widget.AbsSpinner;
import android.widget.SpinnerAdapter;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Robolectric's own AbsSpinner shadow reports a selection at once, inside setSelection; Android
 * reports it after the next layout, once onCreate has finished. This empty shadow takes its place,
 * so AbsSpinner's own code runs (for screens that select before their other views are bound).
 */
@Implements(AbsSpinner.class)
public class AndroidSpinner extends ShadowAdapterView<SpinnerAdapter> {
}
