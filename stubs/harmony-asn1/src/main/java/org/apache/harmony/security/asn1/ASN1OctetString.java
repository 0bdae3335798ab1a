/*
 * Stand-in for Apache Harmony's ASN.1 framework, written from this project's callers:
 * only the classes and members that the project uses.
 */
package org.apache.harmony.security.asn1;

/**
 * OCTET STRING: its value is a byte[].
 */
public class ASN1OctetString extends ASN1Primitive {

    private static final ASN1OctetString ASN1 = new ASN1OctetString();

    private ASN1OctetString() {
        super(TAG_OCTETSTRING);
    }

    public static ASN1OctetString getInstance() {
        return ASN1;
    }
}
