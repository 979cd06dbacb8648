/*
 * Runnable that sends a GET request to its URL through libGDX networking and hands the reply to a
 * LeaderboardResponseListener, which reaches the screen through this task's outer field.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;

class LeaderboardRequestTask implements Runnable{

    final LevelLeaderboardScreen outer;
    final String url;
    LeaderboardRequestTask(LevelLeaderboardScreen outer, String url) {
        this.outer = outer;
        this.url = url;
    }

    @Override
    public void run() {
        HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
        // A timeout of 0 lets the request wait without a time limit.
        Net.HttpRequest httpRequest = requestBuilder.newRequest().timeout(0)
                .method(Net.HttpMethods.GET).url(url).build();
        Gdx.net.sendHttpRequest(httpRequest, new LeaderboardResponseListener(this));
    }
}
