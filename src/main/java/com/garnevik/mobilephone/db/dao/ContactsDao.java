/*
 * A stateless singleton that wraps provider calls on the contacts URI: insert, delete by a
 * caller-given where clause, update, and lookups keyed by sipNum or diaplsyName. Every query
 * closes its cursor in finally. Lookups return null or false when no row matches or the query
 * throws.
 */
package com.garnevik.mobilephone.db.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.db.ContactsContract;
import com.tellenor.yt.model.ContactInfo;

public class ContactsDao {
    /**
     * volatile makes the double-checked locking below publish a fully built instance.
     */
    private volatile static ContactsDao singleton;

    private ContactsDao() {
    }

    public static ContactsDao getSingleton() {
        if (singleton == null) {
            synchronized (ContactsDao.class) {
                if (singleton == null) {
                    singleton = new ContactsDao();
                }
            }
        }
        return singleton;
    }

    public void insertByContacts(Context context, ContentValues values) {

        ContentResolver resolver = context.getContentResolver();
        resolver.insert(ContactsContract.CONTENT_URI, values);
    }

    /**
     * where is passed as raw SQL with no arguments, and a null where deletes all rows. Returns the
     * number of rows removed.
     */
    public int deleteWhere(Context context, String where) {
        ContentResolver resolver = context.getContentResolver();
        int ret = resolver.delete(ContactsContract.CONTENT_URI, where, null);
        return ret;
    }

    /**
     * Takes the first row with this sipNum and builds a ContactInfo from its _id and diaplsyName.
     * It returns null when no row matches, or when a column is missing, because the exception from
     * getColumnIndexOrThrow lands in the catch.
     */
    public ContactInfo getMessageByContacts(Context context, String sipNum) {
        Cursor cursor = null;
        ContactInfo contactInfo = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CONTENT_URI,
                    null, "sipNum = ?", new String[]{sipNum}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                String diaplsyName = cursor.getString(cursor.getColumnIndexOrThrow("diaplsyName"));
                contactInfo = new ContactInfo(id, diaplsyName, sipNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return contactInfo;
    }

    /**
     * The same lookup, using the application context and returning only the name.
     */
    public String getMessageByDiaplsyName(String sipNum) {
        Cursor cursor = null;
        String diaplsyName = null;
        try {
            cursor = AppApplication.getAppContext().getContentResolver().query(ContactsContract.CONTENT_URI,
                    null, "sipNum = ?", new String[]{sipNum}, null);
            if (cursor != null && cursor.moveToFirst()) {

                diaplsyName = cursor.getString(cursor.getColumnIndexOrThrow("diaplsyName"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return diaplsyName;
    }

    /**
     * Applies the values to every row with this sipNum; returns the number of rows changed.
     */
    public int updateByContacts(Context context, String sipNum, ContentValues values) {
        ContentResolver resolver = context.getContentResolver();
        int ret = resolver.update(ContactsContract.CONTENT_URI,
                values, "sipNum = ?",
                new String[]{sipNum});
        return ret;
    }

    /**
     * The value passed as sipNum is matched against the diaplsyName column, so every contact
     * currently holding that name is updated.
     */
    public int updateByContactsDiaplsyName(Context context, String sipNum, ContentValues values) {
        ContentResolver resolver = context.getContentResolver();
        int ret = resolver.update(ContactsContract.CONTENT_URI,
                values, "diaplsyName = ?",
                new String[]{sipNum});
        return ret;
    }

    /**
     * True when at least one row has this sipNum; false on no match, a null cursor or an error.
     */
    public boolean isExist(Context context, String sipNum) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CONTENT_URI,
                    null, "sipNum = ? ", new String[]{sipNum}, null);
            if (cursor != null) {
                count = cursor.getCount();
                if (count != 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * The same existence check, matched on diaplsyName instead of sipNum.
     */
    public boolean isExistDiaplsyName(Context context, String diaplsyName) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CONTENT_URI,
                    null, "diaplsyName = ? ", new String[]{diaplsyName}, null);
            if (cursor != null) {
                count = cursor.getCount();
                if (count != 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }
}
