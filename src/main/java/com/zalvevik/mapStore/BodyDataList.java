package com.zalvevik.mapStore;

import java.util.ArrayList;

/**
 * The pieces of a map: {"list": [[itemId, x, y], ...]}, positions in metres.
 */
public class BodyDataList {
    public ArrayList<Float[]> list = new ArrayList<Float[]>();
}
