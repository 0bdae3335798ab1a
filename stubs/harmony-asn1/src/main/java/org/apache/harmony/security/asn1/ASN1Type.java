/*
 * Stand-in for Apache Harmony's ASN.1 framework, written from this project's callers:
 * only the classes and members that the project uses.
 */
package org.apache.harmony.security.asn1;

import java.io.IOException;

/**
 * Base of all ASN.1 types: decodes from a BerInputStream and prepares DER content octets.
 */
public abstract class ASN1Type {

    public static final int TAG_BOOLEAN = 1;
    public static final int TAG_INTEGER = 2;
    public static final int TAG_OCTETSTRING = 4;
    public static final int TAG_REAL = 9;
    public static final int TAG_ENUM = 10;
    public static final int TAG_SEQUENCE = 16;
    public static final int TAG_IA5STRING = 22;
    public static final int TAG_GENERALIZEDTIME = 24;

    /** The identifier octet of this type's encoding. */
    final int id;

    ASN1Type(int id) {
        this.id = id;
    }

    /**
     * Decodes the element whose tag and length the stream has just read.
     */
    public abstract Object decode(BerInputStream in) throws IOException;

    /**
     * Builds the value returned by decode from in.content.
     */
    protected Object getDecodedObject(BerInputStream in) throws IOException {
        return in.content;
    }

    /**
     * Replaces the value in out.content by its content octets and sets out.length. This default
     * takes a value that already is the content octets.
     */
    public void setEncodingContent(BerOutputStream out) {
        out.length = ((byte[]) out.content).length;
    }

    /**
     * Writes the content octets prepared by setEncodingContent.
     */
    public void encodeContent(BerOutputStream out) {
        out.encodeANY();
    }

    void checkTag(BerInputStream in) throws ASN1Exception {
        if (in.tag != id) {
            throw new ASN1Exception("ASN.1 identifier " + Integer.toHexString(id) + " is expected at "
                    + in.getTagOffset() + " but encountered: " + Integer.toHexString(in.tag));
        }
    }
}
