/*
 * Runnable posted to the render thread after a leaderboard reply is parsed; it makes the screen
 * rebuild its list with refreshList.
 */
package com.zalvevik.GameWorld;

class ParseResultTask implements Runnable{

    final LeaderboardResponseListener listener;
    ParseResultTask(LeaderboardResponseListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {

        listener.task.outer.refreshList();

    }
}
