/* Stand-in for the Baidu map SDK's MyLocationData: the device position shown on the map (stubs/, not the real SDK). */
package com.baidu.mapapi.map;

public class MyLocationData {
    /**
     * These fields are package-private here, unlike the Baidu SDK's public ones, and the SDK's
     * speed and satellite count are absent.
     */
    final double latitude;
    final double longitude;
    final float accuracy;
    final float direction;

    MyLocationData(Builder b) {
        latitude = b.latitude;
        longitude = b.longitude;
        accuracy = b.accuracy;
        direction = b.direction;
    }

    public static class Builder {
        private double latitude, longitude;
        private float accuracy, direction;

        public Builder accuracy(float metres) {
            accuracy = metres;
            return this;
        }

        public Builder direction(float degrees) {
            direction = degrees;
            return this;
        }

        public Builder latitude(double lat) {
            latitude = lat;
            return this;
        }

        public Builder longitude(double lng) {
            longitude = lng;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
