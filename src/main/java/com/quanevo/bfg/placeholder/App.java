package com.quanevo.bfg.placeholder;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * The application; FirebaseApp is initialised here from the options in the app's resources.
 */
public class App extends Application {
    /**
     * Null until onCreate runs; Android creates the Application before any activity, so activities
     * see it set.
     */
    private static App m_App;

    public static App getApp() {
        return m_App;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        m_App = this;
        FirebaseApp.initializeApp(this);
    }
}
