/*
 * Robolectric tests for the contact table of DataBaseHandler and four list adapters, run on a bare
 * application and activity. The database test inserts rows directly into the Contact table and
 * deletes them by id. The adapter test creates each adapter's rows, or its group and child views,
 * under a FrameLayout and reads the bound text back through the helpers at the end.
 */
package com.CylaNor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.CylaNor.Activitys.DataBaseHandler;
import com.CylaNor.Adapter.DMRSummarryListAdapter;
import com.CylaNor.Adapter.RechargeListAdapter;
import com.CylaNor.Adapter.SummarryListAdapter;
import com.CylaNor.Adapter.SurchargeAdapter;
import com.CylaNor.Models.Contact;
import com.CylaNor.Models.SurchargeData;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The contact store and the adapters no screen uses yet. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    @Test
    public void aStoredContactDeletedByIdIsGoneAndAnUnknownIdDeletesNothing() {
        DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication(), "DBConnect", null, 1);
        for (String name : new String[]{"Asha", "Vikram"}) {
            ContentValues row = new ContentValues();
            row.put("name", name);
            // Each phone is 98290 plus the length of the name: Asha gives 982904 and Vikram gives
            // 982906.
            row.put("phone", "98290" + name.length());
            db.getWritableDatabase().insert("Contact", null, row);
        }
        // The test expects the first inserted row to have id 1; only the id in the Contact decides
        // which row is deleted.
        db.deleteContact(new Contact(1, "Asha", "982904"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "Contact", "id = 1", null));
        db.deleteContact(new Contact(99, "Nobody", ""));
        // Id 99 matches no row, so Vikram's row remains as the only one.
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "Contact"));
        db.close();
    }

    @Test
    public void eachAdapterBindsItsRowsFromTheProjectsLayouts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View row = bind(new RechargeListAdapter(new ArrayList<>(Arrays.asList("DTH", "Gas")),
                new ArrayList<>(Arrays.asList(R.mipmap.dth, R.mipmap.gas))), parent, 1);
        assertEquals("Gas", text(row, R.id.title_name));
        // getCreatedFromResId shows the icon was loaded from the gas mipmap, not from some other
        // drawable.
        assertEquals(R.mipmap.gas, shadowOf(((ImageView) row.findViewById(R.id.img_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("Water", text(bind(new SummarryListAdapter(new String[]{"Water"}, new int[]{R.mipmap.drop}), parent, 0), R.id.title_name));

        SurchargeData.Data[] slabs = new Gson().fromJson("[{id:'0',startval:'From',endval:'To',surcharge:'Surcharge'},"
                + "{id:'7',startval:'100',endval:'1000',surcharge:'5'},{id:'8',startval:'1001',endval:'5000',surcharge:'0'}]",
                SurchargeData.Data[].class);
        SurchargeAdapter surcharge = new SurchargeAdapter(Arrays.asList(slabs), activity);
        // The first slab holds the column titles and becomes a header row. Later rows number S.No
        // from 1 whatever their id field says (7, 8).
        assertEquals("S.No From To Surcharge Flat", cells(bind(surcharge, parent, 0)));
        assertEquals("1 100 1000 5 Yes", cells(bind(surcharge, parent, 1)));
        // A surcharge of 0 shows No in the Flat column, while 5 shows Yes.
        assertEquals("2 1001 5000 0 No", cells(bind(surcharge, parent, 2)));

        DMRSummarryListAdapter dmr = new DMRSummarryListAdapter(activity, Collections.singletonList("TX1"),
                Collections.singletonMap("TX1", Arrays.asList("Amount: 500", "Status: SUCCESS")));
        // Child rows come from the map entry under the group's key TX1, which has two entries.
        assertEquals(2, dmr.getChildrenCount(0));
        assertEquals("TX1", ((TextView) dmr.getGroupView(0, true, null, parent)).getText().toString());
        assertEquals("Status: SUCCESS", text(dmr.getChildView(0, 1, true, null, parent), R.id.list_item));
    }

    private static <H extends RecyclerView.ViewHolder> View bind(RecyclerView.Adapter<H> adapter, FrameLayout parent, int position) {
        // The view type is asked for first, so adapters with a separate header type get the right
        // layout.
        H holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Joins the five cells with single spaces, in column order.
     */
    private static String cells(View row) {
        return String.join(" ", text(row, R.id.sno), text(row, R.id.startVal), text(row, R.id.endVal),
                text(row, R.id.surchargeVal), text(row, R.id.flat));
    }
}
