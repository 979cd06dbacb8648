package com.zalvevik.mapStore;

import java.util.ArrayList;

/**
 * Maps kept on this machine, by map_id + user_id; the map store greys their rows.
 */
public class SavedMaps {
    ArrayList<String> levels = new ArrayList<String>();
}
