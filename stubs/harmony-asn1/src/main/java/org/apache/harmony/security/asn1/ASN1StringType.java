/*
 * Stand-in for Apache Harmony's ASN.1 framework, written from this project's callers:
 * only the classes and members that the project uses.
 */
package org.apache.harmony.security.asn1;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Character string types: their value is a String.
 */
public class ASN1StringType extends ASN1Primitive {

    public static final ASN1StringType IA5STRING = new ASN1StringType(TAG_IA5STRING);

    private ASN1StringType(int tag) {
        super(tag);
    }

    protected Object getDecodedObject(BerInputStream in) throws IOException {
        return new String((byte[]) in.content, StandardCharsets.US_ASCII);
    }

    public void setEncodingContent(BerOutputStream out) {
        out.content = ((String) out.content).getBytes(StandardCharsets.US_ASCII);
        super.setEncodingContent(out);
    }
}
