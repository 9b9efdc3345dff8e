// Stand-in for React Native's Java side, which is not served here: see the README.
package com.facebook.react.bridge;

/** An interface whose calls go to the JavaScript side. */
public interface JavaScriptModule {
}
