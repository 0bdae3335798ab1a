package com.lanrinor.protocol.awp;

import org.apache.harmony.security.asn1.ASN1Sequence;
import org.apache.harmony.security.asn1.ASN1StringType;
import org.apache.harmony.security.asn1.ASN1Type;
import org.apache.harmony.security.asn1.BerInputStream;

/**
 * This class represents the identity of the device.
 *
 * <pre>
 * <code>
 * DeviceID ::= SEQUENCE {
 *      model                   IA5String,
 *      serial                  IA5String,
 *      owner                   IA5String OPTIONAL
 * }
 * </code>
 * </pre>
 */
public class DeviceID extends Encodable {

    static final ASN1Sequence ASN1 = new ASN1Sequence(new ASN1Type[]{
            ASN1StringType.IA5STRING,                   //model
            ASN1StringType.IA5STRING,                   //serial
            ASN1StringType.IA5STRING                    //owner
        }) {
        {
            // Index 2 (owner) is optional, so a null owner is left out of the encoding and an
            // absent owner decodes as null.
            setOptional(2);
        }
        protected Object getDecodedObject(BerInputStream in) {
            Object[] values = (Object[])in.content;
            // The indices follow the type array order: model, serial, owner. values[2] is null
            // when owner was absent.
            return new DeviceID((String)values[0], (String)values[1], (String)values[2]);
        }
        // This must fill the same indices as getDecodedObject reads, so the two change together
        // with the type array.
        protected void getValues(Object object, Object[] values) {
            DeviceID deviceID = (DeviceID) object;
            values[0] = deviceID.getModel();
            values[1] = deviceID.getSerial();
            values[2] = deviceID.getOwner();
        }
    };

    private String model;
    private String serial;
    private String owner;

    /**
     * Construct <code>DeviceID</code> object with provided args.
     * 
     * @param model the device model
     * @param serial the device serial number
     * @param owner the device owner, or null
     */
    public DeviceID(String model, String serial, String owner) {
        this.model = model;
        this.serial = serial;
        this.owner = owner;
    }

    public String getModel() {
        return this.model;
    }

    public String getSerial() {
        return this.serial;
    }

    public String getOwner() {
        return this.owner;
    }

    /**
     * Returns the same static coder that ASN1Framework.getCoder finds through the ASN1 field.
     */
    @Override
    ASN1Type getCoder() {
        return ASN1;
    }
}
