package com.zalvevik.leaderboard;

/**
 * The player's own rank: {"rank": ...}.
 */
public class Rank {
    public String rank = "";
}
