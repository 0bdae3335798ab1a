/*
 * Stand-in for Apache Harmony's ASN.1 framework, written from this project's callers:
 * only the classes and members that the project uses.
 */
package org.apache.harmony.security.asn1;

/**
 * The state of an encoding: the value or content octets being encoded, and the output.
 */
public class BerOutputStream {

    /** The value to encode, then its content octets. */
    public Object content;

    /** The number of content octets. */
    public int length;

    /** The encoding. */
    public byte[] encoded;

    int offset;

    /**
     * Writes the content octets held in content.
     */
    public void encodeANY() {
        System.arraycopy((byte[]) content, 0, encoded, offset, length);
        offset += length;
    }
}
