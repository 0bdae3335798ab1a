/*
 * Stand-in for Apache Harmony's ASN.1 framework, written from this project's callers:
 * only the classes and members that the project uses.
 */
package org.apache.harmony.security.asn1;

import java.io.IOException;

/**
 * BOOLEAN: its value is a Boolean, encoded as FF or 00.
 */
public class ASN1Boolean extends ASN1Primitive {

    private static final ASN1Boolean ASN1 = new ASN1Boolean();

    private ASN1Boolean() {
        super(TAG_BOOLEAN);
    }

    public static ASN1Boolean getInstance() {
        return ASN1;
    }

    protected Object getDecodedObject(BerInputStream in) throws IOException {
        if (in.getLength() != 1) {
            throw new ASN1Exception("Wrong length of ASN.1 boolean at " + in.getContentOffset());
        }
        return Boolean.valueOf(((byte[]) in.content)[0] != 0);
    }

    public void setEncodingContent(BerOutputStream out) {
        out.content = new byte[] { ((Boolean) out.content).booleanValue() ? (byte) 0xFF : 0 };
        out.length = 1;
    }
}
