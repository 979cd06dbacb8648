/*
 * Holds one leaderboard row: an id, a display name and an integer score, fixed by the constructor
 * and only read back through getters.
 */
package com.zalvevik.leaderboard;

/**
 * One row of a leaderboard.
 */
public class ScoreboardEntry {

    private final String id;
    private final String name;
    private final int score;

    public ScoreboardEntry(String id, String name, int score) {
        this.id = id;
        this.name = name;
        this.score = score;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }
}
