/*
 * Orders MyPoiInfo objects by ascending distance, so sorting puts the nearest first; ties return
 * 0.
 */
package com.cn7782.insurance.util;

import com.cn7782.insurance.model.MyPoiInfo;

import java.util.Comparator;

public class MyPoiInfoComparator implements Comparator<MyPoiInfo> {
	
    @Override
    public int compare(MyPoiInfo arg0, MyPoiInfo arg1) {
        return (arg0.getDistance()>arg1.getDistance())?1:(arg0.getDistance()<arg1.getDistance())?-1:0;
    }
}
