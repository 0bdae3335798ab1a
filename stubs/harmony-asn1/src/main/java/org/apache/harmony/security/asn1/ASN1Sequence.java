/*
 * Stand-in for Apache Harmony's ASN.1 framework, written from this project's callers:
 * only the classes and members that the project uses.
 */
package org.apache.harmony.security.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * SEQUENCE of the given component types. Subclasses turn their object into the component values
 * (getValues) and back (getDecodedObject, from the Object[] in in.content).
 */
public abstract class ASN1Sequence extends ASN1Type {

    private final ASN1Type[] type;
    private final boolean[] optional;
    private final Object[] defaults;

    public ASN1Sequence(ASN1Type[] type) {
        super(0x20 | TAG_SEQUENCE);
        this.type = type;
        this.optional = new boolean[type.length];
        this.defaults = new Object[type.length];
    }

    /**
     * Marks the component at index as OPTIONAL: when absent it decodes as null.
     */
    protected final void setOptional(int index) {
        optional[index] = true;
    }

    /**
     * Gives the component at index a DEFAULT value: when absent it decodes as that value, and a
     * value equal to it is not encoded.
     */
    protected final void setDefault(Object value, int index) {
        optional[index] = true;
        defaults[index] = value;
    }

    /**
     * Fills values with the components of object, in type order.
     */
    protected abstract void getValues(Object object, Object[] values);

    public Object decode(BerInputStream in) throws IOException {
        checkTag(in);
        int end = in.getContentOffset() + in.getLength();
        Object[] values = new Object[type.length];
        boolean pending = false;
        for (int i = 0; i < type.length; i++) {
            if (!pending && in.offset < end) {
                in.next();
                pending = true;
            }
            if (pending && in.tag == type[i].id) {
                values[i] = type[i].decode(in);
                pending = false;
            } else if (optional[i]) {
                values[i] = defaults[i];
            } else {
                throw new ASN1Exception("Mandatory value of an ASN.1 sequence is missing at " + in.offset);
            }
        }
        if (pending || in.offset != end) {
            throw new ASN1Exception("Wrong ASN.1 sequence content at " + in.offset);
        }
        in.content = values;
        return getDecodedObject(in);
    }

    public void setEncodingContent(BerOutputStream out) {
        Object[] values = new Object[type.length];
        getValues(out.content, values);
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (int i = 0; i < type.length; i++) {
            // DER leaves out an absent OPTIONAL and a value equal to its DEFAULT
            if (optional[i] && (values[i] == null || values[i].equals(defaults[i]))) {
                continue;
            }
            byte[] encoded = new DerOutputStream(type[i], values[i]).encoded;
            content.write(encoded, 0, encoded.length);
        }
        out.content = content.toByteArray();
        out.length = content.size();
    }
}
