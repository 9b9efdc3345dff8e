// Replacement for the DOE key SDK, which is not served here (see the README); its key server and SMS gateway are a plain stand-in kept in the store.
package com.brasarix.data.api.bean;

/** A signature, Base64 of its DER form. */
public class RetSignResult {
    public String sign;
}
