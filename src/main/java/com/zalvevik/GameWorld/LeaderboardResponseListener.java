/*
 * Receives the leaderboard HTTP reply: on success the body is parsed into the screen, then
 * refreshList is posted to the render thread through ParseResultTask; on failure or cancel only
 * the screen's status text changes.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

class LeaderboardResponseListener implements Net.HttpResponseListener {
    final LeaderboardRequestTask task;

    LeaderboardResponseListener(LeaderboardRequestTask task) {
        this.task = task;
    }

    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) {

        task.outer.jsonparse(httpResponse.getResultAsString());

        // libGDX calls this listener off the render thread, so the list rebuild is posted to run
        // on it.
        Gdx.app.postRunnable(new ParseResultTask(this));

        System.out.print("getLeaders:" + httpResponse.getResultAsString());

    }

    @Override
    public void failed(Throwable error) {
        task.outer.statusMessage = task.outer.errorMessage;

        System.out.print("getLeaders:faied" + error.getMessage());
    }

    @Override
    public void cancelled() {
        task.outer.statusMessage = "Cancelled";

        System.out.print("getLeaders:cancelleds" );
    }


}
