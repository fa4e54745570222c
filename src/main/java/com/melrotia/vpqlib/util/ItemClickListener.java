/*
 * Callback reporting the clicked view and its position in a list.
 */
package com.melrotia.vpqlib.util;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
