/* Stand-in for the Baidu location SDK's location value: here only the city of the device's position. */
package com.baidu.location;

public class BDLocation {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
