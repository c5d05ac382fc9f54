// Stand-in for the Baidu location SDK's Poi (not served): a point of interest near a fix. The
// stand-in LocationClient finds none, so its fixes carry an empty list.
package com.baidu.location;

public class Poi {
    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
