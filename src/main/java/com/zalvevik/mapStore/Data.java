package com.zalvevik.mapStore;

/**
 * One player-made map as the map store lists it. data, the map's BodyDataList JSON, comes from a
 * separate fetchMap request (or a local level file).
 */
public class Data {
    public String map_id;
    public String user_id;
    public String data;
    public String fbid;
    public String fb_name = "0";
    public int wins, plays, likes, dislikes;
    public int won;
    public int liked, disliked;

    /** The share of plays not won, in percent. */
    String getDifficulty() {
        return plays == 0 ? "-" : (100 - wins * 100 / plays) + "%";
    }
}
