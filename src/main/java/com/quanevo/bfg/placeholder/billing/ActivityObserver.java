/*
 * Every hook has an empty body, so subclasses override only the events they need.
 */
package com.quanevo.bfg.placeholder.billing;

/**
 * Receives GameActivity's lifecycle events.
 */
public abstract class ActivityObserver {
    public void onCreate() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
