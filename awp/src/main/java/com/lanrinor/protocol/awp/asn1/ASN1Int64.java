/*
 * Converts 64-bit INTEGER content between Long values and minimal two's-complement octets through
 * BigInteger, for decoding and encoding alike.
 */
package com.lanrinor.protocol.awp.asn1;

import java.io.IOException;
import java.math.BigInteger;

import org.apache.harmony.security.asn1.ASN1Integer;
import org.apache.harmony.security.asn1.BerInputStream;
import org.apache.harmony.security.asn1.BerOutputStream;

public class ASN1Int64 extends ASN1Integer {

	// extends int, 64 = long

	public ASN1Int64() {
		super();
	}

	// public constants/Singleton
	public static final ASN1Int64 ASN1 = new ASN1Int64();

	public Object getDecodedObject(BerInputStream in) throws IOException {
		byte[] valArray = (byte[]) super.getDecodedObject(in);
		BigInteger biRes = new BigInteger(valArray);
		// TODO: is there a sanity check needed? BigInteger longValue could
		// return data loss
		return new Long(biRes.longValue());
	}

	public void setEncodingContent(BerOutputStream out) {
		// out.content must already hold a Long, or the cast fails.
		long value = ((Long) out.content).longValue();
		BigInteger bi = BigInteger.valueOf(value);
		out.content = bi.toByteArray();
		// Length follows the replaced content: -1 encodes as the single octet 0xFF, 256 as 0x01
		// 0x00.
		out.length = ((byte[]) out.content).length;
	}

}
