/*
 * Stand-in for Apache Harmony's ASN.1 framework, written from this project's callers:
 * only the classes and members that the project uses.
 */
package org.apache.harmony.security.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * SEQUENCE OF one type: encodes a Collection and decodes to a List.
 */
public class ASN1SequenceOf extends ASN1Type {

    private final ASN1Type type;

    public ASN1SequenceOf(ASN1Type type) {
        super(0x20 | TAG_SEQUENCE);
        this.type = type;
    }

    public Object decode(BerInputStream in) throws IOException {
        checkTag(in);
        int end = in.getContentOffset() + in.getLength();
        List<Object> values = new ArrayList<Object>();
        while (in.offset < end) {
            in.next();
            values.add(type.decode(in));
        }
        if (in.offset != end) {
            throw new ASN1Exception("Wrong ASN.1 sequence of content at " + in.offset);
        }
        in.content = values;
        return getDecodedObject(in);
    }

    public void setEncodingContent(BerOutputStream out) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (Object value : (Collection<?>) out.content) {
            byte[] encoded = new DerOutputStream(type, value).encoded;
            content.write(encoded, 0, encoded.length);
        }
        out.content = content.toByteArray();
        out.length = content.size();
    }
}
