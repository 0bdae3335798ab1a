package com.lanrinor.protocol.awp.asn1;

import java.io.IOException;

import org.apache.harmony.security.asn1.ASN1Exception;
import org.apache.harmony.security.asn1.ASN1Primitive;
import org.apache.harmony.security.asn1.BerInputStream;
import org.apache.harmony.security.asn1.BerOutputStream;

public class ASN1Real extends ASN1Primitive {

	/**
	 * Singleton instance of the REAL type
	 */
	private static final ASN1Real ASN1 = new ASN1Real();

	/**
	 * Bit 8 (msb) of the header octet: 
	 * <ul>
	 * <li>1-binary encoding, 0-special real values
	 */
	private static final byte REAL_FLAG_BINARY = (byte) 0x80;

	/**
	 * Bit 7 of the header octet: 
	 * <ul>
	 * <li>msb=1:0-positive number, 1-negative number
	 * <li>msb=0:0-PLUS-INFINITY, 1-MINUS-INFINITY
	 */
	private static final byte REAL_FLAG_NEGATIVE = (byte) 0x40;

	// Bits 0-1:
	private static final byte REAL_EXPONENT_SIZE_MASK = (byte) 0x03;

	private static final byte REAL_MINUS_INFINITY = (byte) 0x41;
	private static final byte REAL_PLUS_INFINITY = (byte) 0x40;

	 /** IEEE754 double constants */ 
    private static final int IEEE754_DOUBLE_EXPONENT_BITS = 11; 
    private static final int IEEE754_DOUBLE_MANTISSA_BITS = 52; 
    private static final int IEEE754_DOUBLE_EXPONENT_OFFSET = IEEE754_DOUBLE_MANTISSA_BITS; 
    private static final long IEEE754_DOUBLE_SIGN_MASK = 0x80000000L << 32; 
    private static final long IEEE754_DOUBLE_EXPONENT_MASK = 0x7FF00000L << 32; 
    private static final long IEEE754_DOUBLE_MANTISSA_MASK = 0x000FFFFFL << 32 | 0xFFFFFFFFL; 
    private static final long IEEE754_DOUBLE_MANTISSA_HIDDEN_BIT = 0x00100000L << 32; 
    private static final long IEEE754_DOUBLE_EXPONENT_BIAS = 1023L; 

	
	public ASN1Real() {
		super(TAG_REAL);
	}

	public static ASN1Real getInstance() {
		return ASN1;
	}

	public Object decode(BerInputStream in) throws IOException {
		readReal(in);
		return getDecodedObject(in);
	}

	public Object getDecodedObject(BerInputStream in) throws IOException {
		return in.get(this);
	}

	public void encodeContent(BerOutputStream out) {
		out.encodeANY();
	}
	

	/**
	 * out.content must be a Double, and NaN is rejected.
	 */
	public void setEncodingContent(BerOutputStream out) {
		// guaranteed to be a Double in caller
		Double doubleValue = (Double) out.content;

		if (doubleValue.isNaN()) {
			throw new IllegalArgumentException("Value is not a number");
		}

		byte[] encoding = null;

		if (doubleValue.doubleValue() == Double.NEGATIVE_INFINITY) {
			// An infinity is the single octet of its code.
			encoding = new byte[] { REAL_MINUS_INFINITY };
		} else if (doubleValue.doubleValue() == Double.POSITIVE_INFINITY) {
			encoding = new byte[] { REAL_PLUS_INFINITY };
		} else {
			long longBits = Double.doubleToLongBits(doubleValue);

			boolean sign = (longBits & IEEE754_DOUBLE_SIGN_MASK) == IEEE754_DOUBLE_SIGN_MASK;
			long rawExponent = (longBits & IEEE754_DOUBLE_EXPONENT_MASK) >> IEEE754_DOUBLE_EXPONENT_OFFSET;
			long rawMantissa = longBits & IEEE754_DOUBLE_MANTISSA_MASK;

			// special zero cases
			if ((rawMantissa == 0) && (rawExponent == 0)) {
				if (!sign) {
					// Positive zero is sent as empty content, which readReal decodes as 0.0.
					encoding = new byte[] {};
				} else {
					// Negative zero is sent as a binary header with the sign bit, a one-octet zero
					// exponent and a zero mantissa.
					encoding = new byte[] { (byte) 0xC0, (byte) 0x00 };
				}
			} else {
                // This scales the mantissa to an integer, e.g. 1.0 has raw exponent 1023, giving
                // exponent -52 with mantissa 2^52.
                // A subnormal (raw exponent 0) has no hidden bit and the exponent of raw exponent 1.
                long exponent = Math.max(rawExponent, 1) - IEEE754_DOUBLE_EXPONENT_BIAS - IEEE754_DOUBLE_MANTISSA_BITS; 
                long mantissa = rawExponent == 0 ? rawMantissa : rawMantissa | IEEE754_DOUBLE_MANTISSA_HIDDEN_BIT; 
                // Trailing zero bits are moved into the exponent, e.g. 1.0 reduces to mantissa 1
                // and exponent 0.
                while ((mantissa != 0) && ((mantissa & 1) == 0)) { 
                	mantissa >>= 1; 
                	exponent += 1; 
                }
                int mantissaSize = getIntegerSize(mantissa); 
                int exponentSize = getIntegerSize(exponent); 
                encoding = new byte[1 + exponentSize + mantissaSize]; 
                encoding[0] = REAL_FLAG_BINARY; 
                if (sign) { 
                        encoding[0] |= REAL_FLAG_NEGATIVE; 
                } 
                // Bits 0-1 store the exponent length minus one, so at most four octets can be
                // flagged.
                encoding[0] |= (exponentSize - 1); 
                putInteger(exponent, exponentSize, encoding, 1); 
                putInteger(mantissa, mantissaSize, encoding, 1 + exponentSize); 
				
			}
		}
		out.length = encoding.length;
		out.content = encoding;
	}


    private static int getIntegerSize(long value) { 
        // The search starts at eight octets and drops redundant leading octets, keeping at least
        // one.
        int size = 8; 
        boolean isNegative = value < 0; 
        if (isNegative) { 
            // a leading 0xFF octet may only be dropped if the next octet keeps the sign bit
            while (((value >> (8 * (size - 1)) & 0xFF) == 0xFF) && (size > 1)
                    && ((value >> (8 * (size - 2)) & 0x80) != 0)) size--; 
        } else { 
            // a leading zero octet may only be dropped if the next octet's sign bit is clear
            long octetMask = 0x7F80L << 48; 
            // The mask covers the top octet plus the next bit, so an octet is only dropped if the
            // next one's sign bit stays clear.
            while (((value & octetMask) == 0) && (size > 1)) { 
                octetMask >>= 8; 
                size--; 
            } 
        } 
 
        return size; 
    } 
    
    private static long getInteger(int size, byte[] buffer, int pos) { 
        long res = 0; 
        for (int i = 0; i < size; i++) { 
            // The first octet stays sign-extended, which makes the result two's complement.
            long octet = buffer[pos + i]; 
            // only first octet could be signed 
            if (i != 0) octet &= 0xFFL; 
            res |= octet << 8 * (size - i - 1); 
        } 
        return res; 
    }
    private static void putInteger(long value, int size, byte[] buffer, int pos) { 
        for (int i = 0; i < size; i++) { 
            // Big-endian order, with only the low size octets of value written.
            buffer[pos + i] = (byte) ((value >> 8 * (size - i - 1)) & 0xFF); 
        } 
    }

	public void readReal(BerInputStream in) throws IOException {
		if (in.tag != ASN1Real.TAG_REAL) {
            throw new ASN1Exception("ASN.1 REAL identifier is expected at " + in.getTagOffset() +
                            " but encountered: " + Integer.toHexString(in.tag));
		}

		// Empty content means positive zero.
		if (in.getLength() == 0) {
			in.put(this, new Double(0.0));
			return;
		}

		in.readContent();

		byte header = in.getBuffer()[in.getContentOffset()];
		// An infinity is the single octet of its code, as setEncodingContent writes it.
		if (header == REAL_PLUS_INFINITY || header == REAL_MINUS_INFINITY) {
			if (in.getLength() != 1) {
                throw new ASN1Exception("Invalid length of ASN.1 REAL special value at " + in.getContentOffset());
			}
			if (header == REAL_MINUS_INFINITY) {
				in.put(this, new Double(Double.NEGATIVE_INFINITY));
			} else {
				in.put(this, new Double(Double.POSITIVE_INFINITY));
			}
		} else if ((header & REAL_FLAG_BINARY) == REAL_FLAG_BINARY) {
			boolean isNegative = ((header & REAL_FLAG_NEGATIVE) == REAL_FLAG_NEGATIVE);
			// The exponent is one to three octets, given by bits 0-1 of the header; when both are
			// set, the next octet gives its length.
			int exponentSize = (header & REAL_EXPONENT_SIZE_MASK) + 1;
			int exponentOffset = exponentSize == 4 ? 2 : 1;
			if (exponentSize == 4) exponentSize = in.getBuffer()[in.getContentOffset() + 1] & 0xFF;
            long exponent = getInteger(exponentSize, in.getBuffer(), in.getContentOffset() + exponentOffset);
            // The mantissa takes the rest of the content and is unsigned: the sign is in the header.
            int mantissaSize = in.getLength() - exponentSize - exponentOffset;
            long mantissa = getInteger(mantissaSize, in.getBuffer(),
                            in.getContentOffset() + exponentOffset + exponentSize) & (-1L >>> (64 - 8 * mantissaSize));
			if (isNegative && (exponent == 0) && (mantissa == 0)) {
				in.put(this, new Double(-0.0));
				return;
			}
			// Bits 4-5 give the base, 2, 8 or 16, that is 1, 3 or 4 binary places an exponent step,
			// and bits 2-3 a scale factor of 0 to 3 more binary places.
			int base = (header >> 4) & 0x03;
			if (base == 3) throw new ASN1Exception("Unsupported ASN.1 REAL base at " + in.getContentOffset());
			exponent = exponent * (base == 0 ? 1 : base + 2) + ((header >> 2) & 0x03);
			// This turns the integer exponent back into a biased IEEE exponent for a mantissa
			// whose lowest bit is bit 0.
			exponent += IEEE754_DOUBLE_EXPONENT_BIAS + IEEE754_DOUBLE_MANTISSA_BITS;
            // A mantissa wider than the 53 bits of a double drops its lowest bits.
            while ((mantissa >>> (IEEE754_DOUBLE_MANTISSA_BITS + 1)) != 0) { mantissa >>>= 1; exponent++; }
            // The mantissa is shifted up until it reaches the hidden bit; it stops at exponent 1,
            // and a mantissa still below the hidden bit is a subnormal, of biased exponent 0.
            if ((mantissa != 0) && (mantissa < IEEE754_DOUBLE_MANTISSA_HIDDEN_BIT) && (exponent > 1)) { 
                do { 
                    mantissa <<= 1; 
                    exponent--; 
                } while ((mantissa < IEEE754_DOUBLE_MANTISSA_HIDDEN_BIT) && (exponent > 1)); 
            } 
            // Below exponent 1 the mantissa is shifted down to it, dropping its lowest bits.
            if (exponent < 1) { mantissa = 1 - exponent < 64 ? mantissa >>> (1 - exponent) : 0; exponent = 1; }
            if (mantissa < IEEE754_DOUBLE_MANTISSA_HIDDEN_BIT) exponent = 0; 
            // Past the largest exponent of a double the value is an infinity.
            if (exponent > 2046) { exponent = 2047; mantissa = 0; }
            // The hidden bit is removed because IEEE754 doubles store it implicitly.
            mantissa &= ~IEEE754_DOUBLE_MANTISSA_HIDDEN_BIT; 
 
            long res = 0; 
            // The mantissa is now at most 53 bits and the exponent within 0..2047.
            res |= exponent << IEEE754_DOUBLE_EXPONENT_OFFSET; 
            res |= mantissa; 
            if (isNegative) res |= IEEE754_DOUBLE_SIGN_MASK; 
 
            double value = Double.longBitsToDouble(res); 
 
            in.put(this, new Double(value)); 
        } else { 
        	throw new ASN1Exception("Unsupported ASN.1 REAL format at " + 
                            in.getContentOffset()); 
        }
    }

}
