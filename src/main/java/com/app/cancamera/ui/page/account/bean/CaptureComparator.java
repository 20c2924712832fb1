/*
 * Orders Capture objects newest first by getTimeLong. For times 200 and 100, compare returns -1,
 * so 200 sorts first; equal times return 0.
 */
package com.app.cancamera.ui.page.account.bean;

import java.util.Comparator;

/**
 * @ClassName CaptureComparator
 */
public class CaptureComparator implements Comparator<Capture> {

    //按照时间降序排列
    @Override
    public int compare(Capture o1, Capture o2) {
        return o1.getTimeLong()>o2.getTimeLong()?-1:(o1.getTimeLong()<o2.getTimeLong()?1:0);
    }
}
