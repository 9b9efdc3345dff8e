// Replacement for the DOE key SDK, which is not served here (see the README); its key server and SMS gateway are a plain stand-in kept in the store.
package com.brasarix.data.api.bean;

/** A public key: hex of the uncompressed SM2 point (04 || X || Y). */
public class RetPublicKey {
    public String strSm2PubKey;
}
