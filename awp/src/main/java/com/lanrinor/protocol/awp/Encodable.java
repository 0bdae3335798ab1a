package com.lanrinor.protocol.awp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.harmony.security.asn1.ASN1Type;
import org.apache.harmony.security.asn1.BerInputStream;
import org.apache.harmony.security.asn1.DerOutputStream;

/**
 * Encoding/Decoding 
 * Base Abstract Class from which all *Message classes will derrive their
 * encoding and decoding from
 * 
 */
public abstract class Encodable  {

    /**
     * Method to be implemented by Extending classes.  
     * This method is used to return instance of ASN1Type class
     */
    abstract ASN1Type getCoder();
    
    /**
     * Method Encodes the current instance to an OutputInstance.
     * 
     * @param outputStream to write the encoded binary data to.     
     */
    public void encode( OutputStream outputStream ) throws Exception
    {
        // All of the DER encoding is built in memory before anything is written to the stream.
        outputStream.write(encode());
        outputStream.flush();
    }

    /**
     * Method encodes the current instance as a byte array.
     * @return instance as encoded byte array
     * @throws Exception a general exception
     */
    public byte[] encode() throws Exception
    {
        DerOutputStream out = new DerOutputStream(this.getCoder(), this);
        return out.encoded;        
    }
    
    /**
     * Static method to create an Instance of the class 'type' param with the data contained in
     * the InputStream.
     * 
     * @param type the Class that the inputstream will be turned into.
     * @param inputStream the InputStream containing binary ASN1 encoded data 
     * @return a new Encodable instance, Extensions of Encodeable must be cast back from Encodable.
     * @throws Exception a general exception
     */
    public static Encodable decode(Class type, InputStream inputStream) throws Exception
    {
        // The coder is looked up by class through ASN1Framework and then decoded with it.
        return Encodable.decode(ASN1Framework.getCoder(type), inputStream);
    }

    /**
     * Static method to create an Instance of the class 'type' param with the data contained in
     * the InputStream.
     * 
     * @param type the ASN type that the InputStream will be decoded with
     * @param inputStream the InputStream containing binary ASN1 encoded data 
     * @return a new Encodable instance, Extensions of Encodeable must be cast back from Encodable.
     * @throws IOException if the data cannot be decoded
     */
    static Encodable decode(ASN1Type type, InputStream inputStream) 
    	throws IOException
    {
    	BerInputStream bis = new BerInputStream(inputStream);
        // The cast succeeds only if the coder's getDecodedObject builds an Encodable.
        Encodable encodable = (Encodable)type.decode(bis);        
        return encodable;
    }
    
    /**
     * Static method to create an Instance of the class 'type' param with the data contained in
     * the byte[].
     * 
     * @param type the Class that the byte[] will be turned into.
     * @param b the byte[] containing binary ASN1 encoded data 
     * @return a new Encodable instance, Extensions of Encodeable must be cast back from Encodable.
     * @throws Exception a general exception
     */
    public static Encodable decode(Class type, byte[] b) throws Exception
    {
        return Encodable.decode(ASN1Framework.getCoder(type), b);
    }
    
    /**
     * Static method to create an Instance of the class 'type' param with the data contained in
     * the byte[].
     * 
     * @param type the ASN type that the byte[] will be decoded with
     * @param b the byte[] containing binary ASN1 encoded data 
     * @return a new Encodable instance, Extensions of Encodeable must be cast back from Encodable.
     * @throws IOException if the data cannot be decoded
     */
     static Encodable decode(ASN1Type type, byte[] b) throws IOException
     {
         // Decoding reads from the start of the array.
         return decode(type, new ByteArrayInputStream(b));         
     }
}
