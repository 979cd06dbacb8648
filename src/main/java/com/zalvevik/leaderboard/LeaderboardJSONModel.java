package com.zalvevik.leaderboard;

import java.util.ArrayList;

/**
 * A page of scores: {"scores": [SingleEntry, ...]}.
 */
public class LeaderboardJSONModel {

    private ArrayList<SingleEntry> scores = new ArrayList<SingleEntry>();

    public ArrayList<SingleEntry> getScores() {
        return scores;
    }
}
