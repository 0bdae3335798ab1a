/*
 * Stand-in for Apache Harmony's ASN.1 framework, written from this project's callers:
 * only the classes and members that the project uses.
 */
package org.apache.harmony.security.asn1;

import java.io.IOException;

/**
 * Raised for malformed or truncated ASN.1 input.
 */
public class ASN1Exception extends IOException {

    public ASN1Exception(String message) {
        super(message);
    }
}
