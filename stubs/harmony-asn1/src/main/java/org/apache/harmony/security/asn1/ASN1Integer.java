/*
 * Stand-in for Apache Harmony's ASN.1 framework, written from this project's callers:
 * only the classes and members that the project uses.
 */
package org.apache.harmony.security.asn1;

import java.io.IOException;

/**
 * INTEGER: its value is the two's complement content octets, as a byte[].
 */
public class ASN1Integer extends ASN1Primitive {

    public ASN1Integer() {
        super(TAG_INTEGER);
    }

    ASN1Integer(int tag) {
        super(tag);
    }

    /**
     * Returns a copy of the content octets.
     */
    protected Object getDecodedObject(BerInputStream in) throws IOException {
        if (in.getLength() == 0) {
            throw new ASN1Exception("Empty ASN.1 integer at " + in.getContentOffset());
        }
        return in.content;
    }
}
