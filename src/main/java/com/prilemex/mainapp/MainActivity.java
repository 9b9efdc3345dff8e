package com.prilemex.mainapp;

import android.os.Bundle;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
    private static final String TAG = "MainActivity";
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Extra setup belongs after super.onCreate, which ReactActivity uses to start React Native.
    super.onCreate(savedInstanceState);
  }
    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "PrilemexApp";
    }
}
