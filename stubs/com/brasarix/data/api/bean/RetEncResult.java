// Replacement for the DOE key SDK, which is not served here (see the README); its key server and SMS gateway are a plain stand-in kept in the store.
package com.brasarix.data.api.bean;

/** Cipher text, Base64 of the SM2 cipher (C1 || C2 || C3). */
public class RetEncResult {
    public String cipherData;
}
