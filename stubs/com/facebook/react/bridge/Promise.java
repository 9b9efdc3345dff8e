// Stand-in for React Native's Java side, which is not served here: see the README.
package com.facebook.react.bridge;

/** The JavaScript promise of a call; it settles once, a later resolve or reject is ignored. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
