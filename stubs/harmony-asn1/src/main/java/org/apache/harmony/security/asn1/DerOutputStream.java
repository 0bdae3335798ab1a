/*
 * Stand-in for Apache Harmony's ASN.1 framework, written from this project's callers:
 * only the classes and members that the project uses.
 */
package org.apache.harmony.security.asn1;

/**
 * Encodes a value with a type in DER; the whole encoding is left in encoded.
 */
public class DerOutputStream extends BerOutputStream {

    public DerOutputStream(ASN1Type type, Object object) {
        content = object;
        type.setEncodingContent(this);
        // the length in short form, or in long form with as few octets as it takes
        int lengthOctets = length < 0x80 ? 0 : length < 0x100 ? 1 : length < 0x10000 ? 2 : length < 0x1000000 ? 3 : 4;
        encoded = new byte[2 + lengthOctets + length];
        encoded[offset++] = (byte) type.id;
        if (lengthOctets == 0) {
            encoded[offset++] = (byte) length;
        } else {
            encoded[offset++] = (byte) (0x80 | lengthOctets);
            for (int i = lengthOctets - 1; i >= 0; i--) {
                encoded[offset++] = (byte) (length >>> (8 * i));
            }
        }
        type.encodeContent(this);
    }
}
