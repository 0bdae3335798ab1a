package com.lanrinor.protocol.awp;

import com.lanrinor.protocol.awp.asn1.ASN1Enum32;

import java.io.IOException;

import org.apache.harmony.security.asn1.ASN1Exception;
import org.apache.harmony.security.asn1.ASN1OctetString;
import org.apache.harmony.security.asn1.ASN1Sequence;
import org.apache.harmony.security.asn1.ASN1Type;
import org.apache.harmony.security.asn1.BerInputStream;
import org.apache.harmony.security.asn1.DerOutputStream;

/**
 * This class represents the content of a message: its type, and its value in DER.
 *
 * <pre>
 * <code>
 * MessageContent ::= SEQUENCE {
 *      type                    ENUMERATED,
 *      value                   OCTET STRING
 * }
 * </code>
 * </pre>
 */
public class MessageContent extends Encodable {

    /**
     * The value is encoded on its own with its own coder and carried as the bytes of an OCTET
     * STRING, so its tags never mix with the tags of this sequence.
     */
    static final ASN1Sequence ASN1 = new ASN1Sequence(new ASN1Type[]{
            ASN1Enum32.ASN1,                            //type
            ASN1OctetString.getInstance()               //value
        }) {
        // The value is decoded with the coder of its type.
        protected Object getDecodedObject(BerInputStream in) throws IOException {
            Object[] values = (Object[])in.content;
            int type = ((Integer)values[0]).intValue();
            // content type 4 is the event message type
            if (type != 4) {
                throw new ASN1Exception("Unknown message content type " + type);
            }
            return new MessageContent(type, Encodable.decode(Event.ASN1, (byte[])values[1]));
        }
        protected void getValues(Object object, Object[] values) {
            MessageContent content = (MessageContent) object;
            values[0] = new Integer(content.getType());
            // Encoding accepts any type and any Encodable value, using the value's own coder, but
            // only type 4 with Event content decodes again. A null value throws
            // NullPointerException here.
            values[1] = new DerOutputStream(content.getValue().getCoder(), content.getValue()).encoded;
        }
    };

    private int type;
    private Encodable value;

    /**
     * Construct <code>MessageContent</code> object with provided args.
     * 
     * @param type the content type
     * @param value the content
     */
    public MessageContent(int type, Encodable value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return this.type;
    }

    public Encodable getValue() {
        return this.value;
    }

    @Override
    ASN1Type getCoder() {
        return ASN1;
    }
}
