/*
 * Lays out a horizontal RecyclerView at a fixed 600 by 200 pixels over a DateAdapter holding three
 * values, then selects item 1. It checks that each of the three rows labels itself with its
 * position and that only the selected row uses the highlight color.
 */
package com.belvadex.flashlight.Adapters;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.belvadex.flashlight.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateAdapterTest {
    @Test
    public void eachItemShowsItsPositionAndOnlyTheSelectedOneIsHighlighted() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication(), LinearLayoutManager.HORIZONTAL, false));
        // The expected labels are 0, 1 and 2, not 7, 8 and 9, so the label must come from the
        // position rather than from the array value.
        DateAdapter adapter = new DateAdapter(new int[] {7, 8, 9}, 100);
        list.setAdapter(adapter);
        // Set before the first layout, so the rows are bound once with item 1 already selected.
        adapter.setSelecteditem(1);
        // A RecyclerView creates no children until it is measured and laid out, so without these
        // two calls getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 200);

        assertEquals(3, list.getChildCount());
        for (int position = 0; position < 3; position++) {
            TextView label = list.getChildAt(position).findViewById(R.id.txtnumber);
            assertEquals(String.valueOf(position), label.getText().toString());
            // Position 1 must use the color parsed from the hex string; positions 0 and 2 must be
            // Color.GRAY.
            assertEquals(position == 1 ? Color.parseColor("#094673") : Color.GRAY, label.getCurrentTextColor());
        }
    }
}
