package com.lanrinor.protocol.awp;

import com.lanrinor.protocol.awp.asn1.ASN1Int64;

import java.io.IOException;
import java.io.InputStream;

import org.apache.harmony.security.asn1.ASN1Boolean;
import org.apache.harmony.security.asn1.ASN1Sequence;
import org.apache.harmony.security.asn1.ASN1Type;
import org.apache.harmony.security.asn1.BerInputStream;

/**
 * This class represents the acknowledgement of a chunk.
 *
 * <pre>
 * <code>
 * FileChunkResponse ::= SEQUENCE {
 *      status                  INTEGER,
 *      closeConnection         BOOLEAN
 * }
 * </code>
 * </pre>
 */
public class FileChunkResponse extends Encodable {

    /**
     * The status travels as a 64-bit INTEGER but is held as an int.
     */
    static final ASN1Sequence ASN1 = new ASN1Sequence(new ASN1Type[]{
            ASN1Int64.ASN1,                             //status
            ASN1Boolean.getInstance()                   //closeConnection
        }) {
        protected Object getDecodedObject(BerInputStream in) {
            Object[] values = (Object[])in.content;
            // intValue keeps only the low 32 bits, so a status of 4294967297 decodes as 1.
            return new FileChunkResponse(((Long)values[0]).intValue(), ((Boolean)values[1]).booleanValue());
        }
        protected void getValues(Object object, Object[] values) {
            FileChunkResponse response = (FileChunkResponse) object;
            values[0] = new Long(response.getStatus());
            values[1] = Boolean.valueOf(response.getCloseConnection());
        }
    };

    /**
     * UploadInstruction.sendBytes decides the end of an upload only from closeConnection. A status
     * of 0 means the chunk arrived whole.
     */
    private int status;
    private boolean closeConnection;

    /**
     * Construct <code>FileChunkResponse</code> object with provided args.
     * 
     * @param status the status of the chunk, 0 when it was received whole
     * @param closeConnection whether the connection is to be closed
     */
    public FileChunkResponse(int status, boolean closeConnection) {
        this.status = status;
        this.closeConnection = closeConnection;
    }

    /**
     * Decodes a FileChunkResponse from the stream, reading no byte past it.
     * 
     * @param in the stream
     * @return the response
     * @throws IOException if the stream fails or holds no response
     */
    public static FileChunkResponse decode(InputStream in) throws IOException {
        return (FileChunkResponse) Encodable.decode(ASN1, in);
    }

    public int getStatus() {
        return this.status;
    }

    public boolean getCloseConnection() {
        return this.closeConnection;
    }

    @Override
    ASN1Type getCoder() {
        return ASN1;
    }
}
