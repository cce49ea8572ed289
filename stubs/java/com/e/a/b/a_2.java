// Stand-in for a RecyclerView item-animator library (shrunk name com.e.a.b.a_2, not served): a
// DefaultItemAnimator whose a(int) sets the add duration.
package com.e.a.b;

import android.support.v7.widget.DefaultItemAnimator;

public class a_2 extends DefaultItemAnimator {
    public void a(int duration) {
        setAddDuration(duration);
    }
}
