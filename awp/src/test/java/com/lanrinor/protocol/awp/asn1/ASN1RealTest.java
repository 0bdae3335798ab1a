/*
 * Checks ASN1Real's DER encoding of doubles: round trips, pinned byte encodings, the subnormal
 * range and the refusal of NaN.
 */
package com.lanrinor.protocol.awp.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.apache.harmony.security.asn1.BerInputStream;
import org.apache.harmony.security.asn1.DerOutputStream;
import org.junit.Test;

public class ASN1RealTest {

    private static byte[] encode(double value) {
        // DerOutputStream encodes the boxed value with the given type as it is constructed;
        // encoded holds the resulting bytes.
        return new DerOutputStream(ASN1Real.getInstance(), new Double(value)).encoded;
    }

    private static double decode(byte[] encoded) throws Exception {
        return (Double) ASN1Real.getInstance().decode(new BerInputStream(new ByteArrayInputStream(encoded)));
    }

    @Test
    public void valuesRoundTrip() throws Exception {
        // Signed zeros and both infinities are included alongside ordinary values.
        double[] values = { 1.0, -2.5, 0.0, -0.0, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY };
        for (double value : values) {
            // Comparing raw bits tells 0.0 from -0.0, which a plain numeric comparison would treat
            // as equal.
            assertEquals(Double.doubleToLongBits(value), Double.doubleToLongBits(decode(encode(value))));
        }
        assertArrayEquals(new byte[] { 0x09, 0x03, (byte) 0x80, 0x00, 0x01 }, encode(1.0));
    }

    @Test
    public void subnormalsUseTheStandardEncoding() throws Exception {
        byte[] minValue = { 0x09, 0x04, (byte) 0x81, (byte) 0xFB, (byte) 0xCE, 0x01 };
        assertArrayEquals(minValue, encode(Double.MIN_VALUE));
        // A delta of 0.0 demands the exact value back.
        assertEquals(Double.MIN_VALUE, decode(minValue), 0.0);
        // Round trips on both sides of the boundary between subnormal and normal doubles.
        double largestSubnormal = Math.nextDown(Double.MIN_NORMAL);
        assertEquals(largestSubnormal, decode(encode(largestSubnormal)), 0.0);
        assertEquals(Double.MIN_NORMAL, decode(encode(Double.MIN_NORMAL)), 0.0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void notANumberIsRefused() {
        encode(Double.NaN);
    }
}
