// Replacement for the DOE key SDK, which is not served here (see the README); its key server and SMS gateway are a plain stand-in kept in the store.
package com.brasarix.data.api.bean;

/** The label of a new user key. */
public class RetUserLabel {
    public String userKeyLabel;
}
