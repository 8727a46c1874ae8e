/*
 * Exposes the custom MAPS_RECEIVE permission name as a constant under the nested permission class.
 */
package com.dorveren.android.maps.distance.calculator;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE="com.dorveren.android.maps.distance.calculator.permission.MAPS_RECEIVE";
    }
}
