/*
 * Stores word pairs in one SQLite table named Pin, one row per key word with its meaning and its
 * origin and destination languages. Callers insert a PinObject, read every row back as PinObjects
 * that carry the generated _id, test for an exact four-field match, and delete by that _id. The
 * table is created the first time the database is opened.
 */
package com.brimeto.voice.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brimeto.voice.object.PinObject;

import java.util.ArrayList;

public class WordHelper extends SQLiteOpenHelper{
    private static int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "PLTranslator";

    private static final String TABLE_NAME = "Pin";
    /**
     * SQLite assigns _id automatically, so insertNewWord never sets it; getWords reads it back
     * into each PinObject so a later delete call can name the row.
     */
    private static final String CREATE_TABLE = "CREATE TABLE Pin (_id INTEGER PRIMARY KEY AUTOINCREMENT, KEY_WORD TEXT, ORIGIN_LANGUAGE TEXT, MEANING TEXT, DEST_LANGUAGE TEXT)";
    public WordHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public long insertNewWord(PinObject word){
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_WORD", word.getKeyWord());
        contentValues.put("MEANING",word.getMeaning());
        contentValues.put("ORIGIN_LANGUAGE", word.getOriginLanguage());
        contentValues.put("DEST_LANGUAGE", word.getDestLanguage());
        // SQLiteDatabase.insert returns the new row id, or -1 if the row could not be inserted.
        return getWritableDatabase().insert(TABLE_NAME,null,contentValues);
    }
    public void delete(int rowId){
        // Only the row whose _id equals rowId is removed; an id with no row deletes nothing and
        // raises no error.
        getWritableDatabase().delete(TABLE_NAME, "_id=" + rowId, null);
    }

    public ArrayList<PinObject> getWords() {
        String selectQuery = "SELECT * FROM Pin";

        // Each column is looked up by name below, so the column order in CREATE_TABLE does not
        // matter here; an empty table gives an empty list.
        Cursor c = getReadableDatabase().rawQuery(selectQuery,null);
        ArrayList<PinObject> result = new ArrayList<>();

        while (c.moveToNext()) {
            int rowId = c.getInt(c.getColumnIndex("_id"));
            String key = c.getString(c.getColumnIndex("KEY_WORD"));
            String meaning = c.getString(c.getColumnIndex("MEANING"));
            String originLanguage = c.getString(c.getColumnIndex("ORIGIN_LANGUAGE"));
            String destLanguage = c.getString(c.getColumnIndex("DEST_LANGUAGE"));
            PinObject word = new PinObject(key,meaning,originLanguage,destLanguage,rowId);
            result.add(word);
        }
        // The cursor is closed only after every row has been copied into PinObjects, because the
        // strings must be read while it is open.
        c.close();
        return result;
    }

    public boolean isExist(PinObject word){
        String selectQuery = "SELECT * FROM Pin WHERE KEY_WORD =? AND MEANING =?"
                + " AND ORIGIN_LANGUAGE=? AND DEST_LANGUAGE=?";
        // String.valueOf keeps null values matching the literal "null" instead of failing to bind
        String[] selectionArgs = new String[]{String.valueOf(word.getKeyWord()), String.valueOf(word.getMeaning()),
                String.valueOf(word.getOriginLanguage()), String.valueOf(word.getDestLanguage())};

        Cursor c = getReadableDatabase().rawQuery(selectQuery, selectionArgs);
        boolean isExist = false;
        // All four fields must match. One matching row is enough, and several identical rows still
        // give true; with no match the loop body never runs and false is returned.
        while (c.moveToNext()){
            isExist =  true;
        }
        c.close();
        return isExist;
    }
}
