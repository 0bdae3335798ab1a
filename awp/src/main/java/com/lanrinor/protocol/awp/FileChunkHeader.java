package com.lanrinor.protocol.awp;

import com.lanrinor.protocol.awp.asn1.ASN1Int64;

import java.io.IOException;
import java.io.InputStream;

import org.apache.harmony.security.asn1.ASN1Explicit;
import org.apache.harmony.security.asn1.ASN1OctetString;
import org.apache.harmony.security.asn1.ASN1Sequence;
import org.apache.harmony.security.asn1.ASN1Type;
import org.apache.harmony.security.asn1.BerInputStream;

/**
 * This class represents the header sent before the bytes of each chunk of a transfer.
 *
 * <pre>
 * <code>
 * FileChunkHeader ::= SEQUENCE {
 *      position                INTEGER,
 *      chunkSize               INTEGER,
 *      chunkChecksum           OCTET STRING,
 *      fileSize                INTEGER,
 *      fileChecksum            [1] OCTET STRING OPTIONAL
 * }
 * </code>
 * </pre>
 */
public class FileChunkHeader extends Encodable {

    /**
     * The components are in wire order, and the values[] indices in both coder methods follow that
     * order. Reordering one means renumbering the others. Only fileChecksum carries a context tag,
     * [1].
     */
    static final ASN1Sequence ASN1 = new ASN1Sequence(new ASN1Type[]{
            ASN1Int64.ASN1,                             //position
            ASN1Int64.ASN1,                             //chunkSize
            ASN1OctetString.getInstance(),              //chunkChecksum
            ASN1Int64.ASN1,                             //fileSize
            new ASN1Explicit(1, ASN1OctetString.getInstance()) //fileChecksum
        }) {
        {
            // Index 4 is fileChecksum. Because it is optional, a null value is left out of the
            // encoding, and a header without it decodes with values[4] null, so getFileChecksum
            // may return null.
            setOptional(4);
        }
        protected Object getDecodedObject(BerInputStream in) {
            Object[] values = (Object[])in.content;
            // The three INTEGER components arrive as Long from ASN1Int64. The length of
            // chunkChecksum is not checked here.
            return new FileChunkHeader(
                    ((Long)values[0]).longValue(),
                    ((Long)values[1]).longValue(),
                    (byte[])values[2],
                    ((Long)values[3]).longValue(),
                    (byte[])values[4]
                );
        }
        protected void getValues(Object object, Object[] values) {
            FileChunkHeader header = (FileChunkHeader) object;
            values[0] = new Long(header.getPosition());
            values[1] = new Long(header.getChunkSize());
            values[2] = header.getChunkChecksum();
            values[3] = new Long(header.getFileSize());
            values[4] = header.getFileChecksum();
        }
    };

    private long position;
    private long chunkSize;
    private byte[] chunkChecksum;
    private long fileSize;
    private byte[] fileChecksum;

    /**
     * Construct <code>FileChunkHeader</code> object with provided args.
     * 
     * @param position the position of the chunk in the file
     * @param chunkSize the number of bytes of the chunk
     * @param chunkChecksum the MD5 of the chunk
     * @param fileSize the size of the file
     * @param fileChecksum the checksum of the file, or null
     */
    public FileChunkHeader(long position, long chunkSize, byte[] chunkChecksum, long fileSize,
            byte[] fileChecksum) {
        // The arrays are kept by reference, not copied, so later changes to them by the caller
        // show in what is encoded.
        this.position = position;
        this.chunkSize = chunkSize;
        this.chunkChecksum = chunkChecksum;
        this.fileSize = fileSize;
        this.fileChecksum = fileChecksum;
    }

    /**
     * Decodes a FileChunkHeader from the stream, reading no byte past it.
     * 
     * @param in the stream
     * @return the header
     * @throws IOException if the stream fails or holds no header
     */
    public static FileChunkHeader decode(InputStream in) throws IOException {
        return (FileChunkHeader) Encodable.decode(ASN1, in);
    }

    public long getPosition() {
        return this.position;
    }

    public long getChunkSize() {
        return this.chunkSize;
    }

    public byte[] getChunkChecksum() {
        return this.chunkChecksum;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public byte[] getFileChecksum() {
        return this.fileChecksum;
    }

    @Override
    ASN1Type getCoder() {
        return ASN1;
    }
}
