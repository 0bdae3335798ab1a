/*
 * Stand-in for Apache Harmony's ASN.1 framework, written from this project's callers:
 * only the classes and members that the project uses.
 */
package org.apache.harmony.security.asn1;

import java.io.IOException;

/**
 * A universal type with primitive encoding: the identifier octet is the tag number.
 */
public abstract class ASN1Primitive extends ASN1Type {

    public ASN1Primitive(int tag) {
        super(tag);
    }

    /**
     * Checks the tag, reads the content octets into in.content and converts them.
     */
    public Object decode(BerInputStream in) throws IOException {
        checkTag(in);
        in.readContent();
        return getDecodedObject(in);
    }
}
