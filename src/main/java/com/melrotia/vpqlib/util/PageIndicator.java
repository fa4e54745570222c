/*
 * Page indicator bound to a ViewPager: it follows page changes, can pass them to another listener,
 * and refreshes on demand.
 */
package com.melrotia.vpqlib.util;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);


    void setViewPager(ViewPager view, int initialPosition);


    void setCurrentItem(int item);


    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
