package com.ralrelio.zhizhi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The device's address book for the tests: each entry is a name and a phone number. */
public class AddressBook extends DeviceStore {
    public static final List<String[]> entries = new ArrayList<>();

    @Override
    protected List<ContentValues> rows() {
        return new ArrayList<>();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] entry : entries) {
            cursor.addRow(entry);
        }
        return cursor;
    }
}
