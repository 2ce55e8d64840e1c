/*
 * Writes a ParcelItem holding a Bundle of a string and an int into a Parcel, reads it back through
 * CREATOR and prints both values.
 */
package com.baidu.platform.comjni.tools;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Example: carries a Bundle with two values through a Parcel in a ParcelItem. */
@RunWith(RobolectricTestRunner.class)
public class ParcelItemExample {

    @Test
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putString("city", "Beijing");
        bundle.putInt("stations", 12);
        ParcelItem item = new ParcelItem();
        item.setBundle(bundle);

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the first written byte rather than from the
        // end.
        parcel.setDataPosition(0);
        Bundle back = ParcelItem.CREATOR.createFromParcel(parcel).getBundle();
        parcel.recycle();
        System.out.println("city = " + back.getString("city") + ", stations = " + back.getInt("stations"));
    }
}
