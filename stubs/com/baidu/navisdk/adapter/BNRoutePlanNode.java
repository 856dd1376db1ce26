/* Stand-in for the Baidu navigation SDK's BNRoutePlanNode: a serializable route point, longitude first (stubs/, not the real SDK). */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
    private static final long serialVersionUID = 1L;
    private final double longitude, latitude;
    private final String name, description;
    private final CoordinateType coordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType type) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coordinateType = type;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public enum CoordinateType {
        BD09LL
    }
}
