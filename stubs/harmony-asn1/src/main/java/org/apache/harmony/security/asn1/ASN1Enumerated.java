/*
 * Stand-in for Apache Harmony's ASN.1 framework, written from this project's callers:
 * only the classes and members that the project uses.
 */
package org.apache.harmony.security.asn1;

/**
 * ENUMERATED: encoded as an INTEGER under its own tag.
 */
public class ASN1Enumerated extends ASN1Integer {

    public ASN1Enumerated() {
        super(TAG_ENUM);
    }
}
