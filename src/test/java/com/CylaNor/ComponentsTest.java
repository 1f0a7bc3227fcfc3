package com.CylaNor;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.CylaNor.Activitys.DataBaseHandler;
import com.CylaNor.Models.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contact store and the adapters no screen uses yet. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    @Test
    public void aStoredContactDeletedByIdIsGoneAndAnUnknownIdDeletesNothing() {
        DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication(), "DBConnect", null, 1);
        for (String name : new String[]{"Asha", "Vikram"}) {
            ContentValues row = new ContentValues();
            row.put("name", name);
            row.put("phone", "98290" + name.length());
            db.getWritableDatabase().insert("Contact", null, row);
        }
        db.deleteContact(new Contact(1, "Asha", "982904"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "Contact", "id = 1", null));
        db.deleteContact(new Contact(99, "Nobody", ""));
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "Contact"));
    }
}
