// Replacement for the DOE key SDK, which is not served here (see the README); its key server and SMS gateway are a plain stand-in kept in the store.
package com.brasarix.data.api.bean;

/** An auth key license: "<authKeyLabel>.<Base64 signature of the label by its user key>". */
public class RetAuthKeyToken {
    public String authKeyToken;
}
