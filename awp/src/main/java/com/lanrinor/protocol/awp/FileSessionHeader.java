package com.lanrinor.protocol.awp;

import com.lanrinor.protocol.awp.asn1.ASN1Int64;

import org.apache.harmony.security.asn1.ASN1Boolean;
import org.apache.harmony.security.asn1.ASN1Explicit;
import org.apache.harmony.security.asn1.ASN1Sequence;
import org.apache.harmony.security.asn1.ASN1StringType;
import org.apache.harmony.security.asn1.ASN1Type;
import org.apache.harmony.security.asn1.BerInputStream;

/**
 * This class represents the header a device sends first on a transfer connection.
 *
 * <pre>
 * <code>
 * FileSessionHeader ::= SEQUENCE {
 *      version                 INTEGER,
 *      deviceID                DeviceID,
 *      sessionID               IA5String,
 *      download                BOOLEAN,
 *      position                [1] INTEGER OPTIONAL,
 *      status                  INTEGER
 * }
 * </code>
 * </pre>
 */
public class FileSessionHeader extends Encodable {

    /**
     * The components are in wire order, and the values[] indices in both coder methods follow that
     * order. position, at index 4, is the only optional one and sits before status, so status
     * stays at index 5 whether or not position is sent.
     */
    static final ASN1Sequence ASN1 = new ASN1Sequence(new ASN1Type[]{
            ASN1Int64.ASN1,                             //version
            DeviceID.ASN1,                              //deviceID
            ASN1StringType.IA5STRING,                   //sessionID
            ASN1Boolean.getInstance(),                  //download
            new ASN1Explicit(1, ASN1Int64.ASN1),        //position
            ASN1Int64.ASN1                              //status
        }) {
        {
            // A null position is left out of the encoding, and a header without it decodes with
            // values[4] null.
            setOptional(4);
        }
        protected Object getDecodedObject(BerInputStream in) {
            Object[] values = (Object[])in.content;
            // position stays boxed so that its absence survives decoding as null. status is
            // narrowed with intValue, which keeps only the low 32 bits.
            return new FileSessionHeader(
                    ((Long)values[0]).longValue(),
                    (DeviceID)values[1],
                    (String)values[2],
                    ((Boolean)values[3]).booleanValue(),
                    (Long)values[4],
                    new Integer(((Long)values[5]).intValue())
                );
        }
        protected void getValues(Object object, Object[] values) {
            FileSessionHeader header = (FileSessionHeader) object;
            values[0] = new Long(header.getVersion());
            values[1] = header.getDeviceID();
            values[2] = header.getSessionID();
            values[3] = Boolean.valueOf(header.getDownload());
            values[4] = header.getPosition();
            // status is not optional, so getStatus must not be null here or longValue throws
            // NullPointerException.
            values[5] = new Long(header.getStatus().longValue());
        }
    };

    private long version;
    private DeviceID deviceID;
    private String sessionID;
    private boolean download;
    /**
     * This is a Long rather than a long so that an absent position can be told apart from position
     * 0.
     */
    private Long position;
    private Integer status;

    /**
     * Construct <code>FileSessionHeader</code> object with provided args.
     * 
     * @param version the protocol version
     * @param deviceID the identity of the device
     * @param sessionID the session id
     * @param download true for a download, false for an upload
     * @param position the position an upload starts from, or null
     * @param status the status
     */
    public FileSessionHeader(long version, DeviceID deviceID, String sessionID, boolean download,
            Long position, Integer status) {
        this.version = version;
        this.deviceID = deviceID;
        this.sessionID = sessionID;
        this.download = download;
        this.position = position;
        this.status = status;
    }

    public long getVersion() {
        return this.version;
    }

    public DeviceID getDeviceID() {
        return this.deviceID;
    }

    public String getSessionID() {
        return this.sessionID;
    }

    public boolean getDownload() {
        return this.download;
    }

    public Long getPosition() {
        return this.position;
    }

    public Integer getStatus() {
        return this.status;
    }

    @Override
    ASN1Type getCoder() {
        return ASN1;
    }
}
