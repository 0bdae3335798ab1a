/*
 * Stand-in for Apache Harmony's ASN.1 framework, written from this project's callers:
 * only the classes and members that the project uses.
 */
package org.apache.harmony.security.asn1;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * GeneralizedTime: its value is a Date, encoded in UTC as YYYYMMDDHHMMSS[.fff]Z with the
 * fraction's trailing zeros left out, as DER requires.
 */
public class ASN1GeneralizedTime extends ASN1Primitive {

    private static final ASN1GeneralizedTime ASN1 = new ASN1GeneralizedTime();

    private ASN1GeneralizedTime() {
        super(TAG_GENERALIZEDTIME);
    }

    public static ASN1GeneralizedTime getInstance() {
        return ASN1;
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    protected Object getDecodedObject(BerInputStream in) throws IOException {
        String time = new String((byte[]) in.content, StandardCharsets.US_ASCII);
        try {
            if (!time.matches("\\d{14}(\\.\\d{1,3})?Z")) {
                throw new ParseException(time, 0);
            }
            // the fraction of a second is read as milliseconds: ".5" is 500 ms
            String fraction = time.length() > 15 ? time.substring(15, time.length() - 1) : "";
            return format().parse(time.substring(0, 14) + "." + (fraction + "000").substring(0, 3));
        } catch (ParseException e) {
            throw new ASN1Exception("Invalid ASN.1 GeneralizedTime at " + in.getContentOffset());
        }
    }

    public void setEncodingContent(BerOutputStream out) {
        String time = format().format((Date) out.content);
        time = time.replaceAll("\\.?0*$", "") + "Z";
        out.content = time.getBytes(StandardCharsets.US_ASCII);
        out.length = time.length();
    }
}
