package com.zalvevik.leaderboard;

/**
 * One score as the scores service sends it: {"fbid", "name", "score"}.
 */
public class SingleEntry {
    public String fbid;
    public String name;
    public int score;
}
