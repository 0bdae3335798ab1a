/*
 * Converts ENUMERATED content between Java Integer values and two's-complement octets through
 * BigInteger, for decoding and encoding alike.
 */
package com.lanrinor.protocol.awp.asn1;

import java.io.IOException;
import java.math.BigInteger;

import org.apache.harmony.security.asn1.ASN1Enumerated;
import org.apache.harmony.security.asn1.BerInputStream;
import org.apache.harmony.security.asn1.BerOutputStream;

public class ASN1Enum32 extends ASN1Enumerated {

	public ASN1Enum32() {
		super();
	}

	// public constants/Singleton
	public static final ASN1Enum32 ASN1 = new ASN1Enum32();

	public Object getDecodedObject(BerInputStream in) throws IOException {
		byte[] valArray = (byte[]) super.getDecodedObject(in);
		BigInteger biRes = new BigInteger(valArray);
		// intValue keeps only the low 32 bits of wider content.
		return new Integer(biRes.intValue());
	}

	public void setEncodingContent(BerOutputStream out) {
		int value = ((Integer) out.content).intValue();
		BigInteger bi = BigInteger.valueOf(value);
		// Minimal two's complement: 200 gives 0x00 0xC8, the zero octet keeping the sign clear.
		out.content = bi.toByteArray();
		out.length = ((byte[]) out.content).length;
	}
}
