/*
 * Round-trips ParcelItem through a Parcel under Robolectric: a Bundle's string and int values must
 * survive, and an item with no Bundle must come back with none.
 */
package com.baidu.platform.comjni.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelItemTest {

    /**
     * Writes the item, rewinds, rebuilds it through CREATOR and recycles the parcel, so each test
     * checks only what CREATOR gives back.
     */
    private static ParcelItem throughParcel(ParcelItem item) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Without rewinding, reading would start where the writing ended.
        parcel.setDataPosition(0);
        ParcelItem back = ParcelItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }

    @Test
    public void bundleSurvivesParcel() {
        Bundle bundle = new Bundle();
        bundle.putString("name", "x");
        bundle.putInt("count", 3);
        ParcelItem item = new ParcelItem();
        item.setBundle(bundle);

        Bundle back = throughParcel(item).getBundle();
        assertEquals("x", back.getString("name"));
        assertEquals(3, back.getInt("count"));
    }

    /**
     * A fresh ParcelItem has no Bundle; its getBundle must still return null after the trip.
     */
    @Test
    public void nullBundleComesBackNull() {
        assertNull(throughParcel(new ParcelItem()).getBundle());
    }
}
