package com.lanrinor.protocol.awp;

import com.lanrinor.protocol.awp.asn1.ASN1Int64;

import org.apache.harmony.security.asn1.ASN1Sequence;
import org.apache.harmony.security.asn1.ASN1Type;
import org.apache.harmony.security.asn1.BerInputStream;

/**
 * This class represents a message: an ID and its content.
 *
 * <pre>
 * <code>
 * Message ::= SEQUENCE {
 *      messageID               INTEGER,
 *      content                 MessageContent
 * }
 * </code>
 * </pre>
 */
public class Message extends Encodable {

    /**
     * content is encoded through MessageContent.ASN1, which nests its value as DER inside an OCTET
     * STRING.
     */
    static final ASN1Sequence ASN1 = new ASN1Sequence(new ASN1Type[]{
            ASN1Int64.ASN1,                             //messageID
            MessageContent.ASN1                         //content
        }) {
        protected Object getDecodedObject(BerInputStream in) {
            Object[] values = (Object[])in.content;
            // MessageContent decoding throws for any content type other than 4, so a Message
            // decodes only when it carries an event.
            return new Message(((Long)values[0]).longValue(), (MessageContent)values[1]);
        }
        protected void getValues(Object object, Object[] values) {
            Message message = (Message) object;
            values[0] = new Long(message.getMessageID());
            values[1] = message.getMessageContent();
        }
    };

    private long messageID;
    private MessageContent content;

    /**
     * Construct <code>Message</code> object with provided args.
     * 
     * @param messageID the message id
     * @param content the content of the message
     */
    public Message(long messageID, MessageContent content) {
        this.messageID = messageID;
        this.content = content;
    }

    /**
     * Construct a <code>Message</code> with the ID and content of another.
     * 
     * @param message the message to copy
     */
    Message(Message message) {
        // The content object is shared with the source message, not copied.
        this(message.getMessageID(), message.getMessageContent());
    }

    public long getMessageID() {
        return this.messageID;
    }

    public MessageContent getMessageContent() {
        return this.content;
    }

    @Override
    ASN1Type getCoder() {
        return ASN1;
    }
}
