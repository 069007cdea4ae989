/*
 * Clears the HomeActivity's exitPending flag whenever it is run.
 */
package com.prinodor.haowan.ui;

class HomeFlagResetter implements Runnable {
    
    final HomeActivity activity;
    
    HomeFlagResetter(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
