package com.zalvevik.mapStore;

import java.util.ArrayList;

/**
 * A page of the map store: {"maps": [Data, ...]}.
 */
public class Map {
    public ArrayList<Data> maps = new ArrayList<Data>();
}
