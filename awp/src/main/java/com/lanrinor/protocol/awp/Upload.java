package com.lanrinor.protocol.awp;

import org.apache.harmony.security.asn1.ASN1Sequence;
import org.apache.harmony.security.asn1.ASN1StringType;
import org.apache.harmony.security.asn1.ASN1Type;
import org.apache.harmony.security.asn1.BerInputStream;

/**
 * This class represents a file asked for by an UploadInstruction.
 *
 * <pre>
 * <code>
 * Upload ::= SEQUENCE {
 *      path                    IA5String
 * }
 * </code>
 * </pre>
 */
public class Upload extends Encodable {

    /**
     * The path is wrapped in a one-component SEQUENCE, so on the wire it is a SEQUENCE holding an
     * IA5String, not a bare string.
     */
    static final ASN1Sequence ASN1 = new ASN1Sequence(new ASN1Type[]{
            ASN1StringType.IA5STRING                    //path
        }) {
        protected Object getDecodedObject(BerInputStream in) {
            Object[] values = (Object[])in.content;
            return new Upload((String)values[0]);
        }
        protected void getValues(Object object, Object[] values) {
            values[0] = ((Upload) object).getPath();
        }
    };

    private String path;

    /**
     * Construct <code>Upload</code> object with provided args.
     * 
     * @param path the path of the file to upload
     */
    public Upload(String path) {
        this.path = path;
    }

    /**
     * Method to get the path of the file.
     * @return path of the file
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Method that compares this object with another for equality.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // getClass is used rather than instanceof, so an instance of a subclass never equals an
        // Upload with the same path, and equals stays symmetric.
        if (obj == null || getClass() != obj.getClass())
            return false;
        Upload other = (Upload) obj;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // This matches equals: a null path hashes as 0 and equal paths hash alike. That matters
        // when the files collection of an UploadInstruction is hashed or compared.
        return path == null ? 0 : path.hashCode();
    }

    /**
     * Method that returns string representation of this object.
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "Upload[path=" + this.path + "]";
    }

    @Override
    ASN1Type getCoder() {
        return ASN1;
    }
}
