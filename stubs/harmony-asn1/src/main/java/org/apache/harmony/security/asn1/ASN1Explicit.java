/*
 * Stand-in for Apache Harmony's ASN.1 framework, written from this project's callers:
 * only the classes and members that the project uses.
 */
package org.apache.harmony.security.asn1;

import java.io.IOException;

/**
 * The context-specific constructed tag [n] around the encoding of another type; its value is
 * the inner type's value.
 */
public class ASN1Explicit extends ASN1Type {

    private final ASN1Type type;

    public ASN1Explicit(int tagNumber, ASN1Type type) {
        super(0xA0 | tagNumber);
        this.type = type;
    }

    public Object decode(BerInputStream in) throws IOException {
        checkTag(in);
        int end = in.getContentOffset() + in.getLength();
        in.next();
        in.content = type.decode(in);
        if (in.offset != end) {
            throw new ASN1Exception("Wrong ASN.1 explicit content at " + in.offset);
        }
        return getDecodedObject(in);
    }

    public void setEncodingContent(BerOutputStream out) {
        out.content = new DerOutputStream(type, out.content).encoded;
        out.length = ((byte[]) out.content).length;
    }
}
