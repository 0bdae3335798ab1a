/*
 * Stand-in for Apache Harmony's ASN.1 framework, written from this project's callers:
 * only the classes and members that the project uses.
 */
package org.apache.harmony.security.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads one DER element from a stream, and never a byte past it. The bytes read are kept in a
 * buffer in which the offsets of the current element's tag and content are given.
 */
public class BerInputStream {

    private final InputStream in;
    private final Map<Object, Object> pool = new HashMap<Object, Object>();

    private byte[] buffer = new byte[32];
    // the number of bytes read into buffer
    private int count;
    // the offset of the next byte to decode
    int offset;
    private int tagOffset;
    private int contentOffset;
    private int length;

    /** The identifier octet of the current element. */
    public int tag;

    /** The decoded content of the current element. */
    public Object content;

    /**
     * Reads the tag and length of the element at the start of the stream.
     */
    public BerInputStream(InputStream in) throws IOException {
        this.in = in;
        next();
    }

    /**
     * Reads the tag and length of the element at the current offset.
     */
    void next() throws IOException {
        tagOffset = offset;
        tag = read();
        if ((tag & 0x1F) == 0x1F) {
            throw new ASN1Exception("Unsupported ASN.1 high tag number at " + tagOffset);
        }
        length = read();
        if (length > 0x80 && length <= 0x84) {
            int octets = length & 0x7F;
            length = 0;
            for (int i = 0; i < octets; i++) {
                length = (length << 8) | read();
            }
        } else if (length >= 0x80) {
            throw new ASN1Exception("Unsupported ASN.1 length at " + (tagOffset + 1));
        }
        if (length < 0) {
            throw new ASN1Exception("Too long ASN.1 length at " + (tagOffset + 1));
        }
        contentOffset = offset;
    }

    private int read() throws IOException {
        fill(offset + 1);
        return buffer[offset++] & 0xFF;
    }

    // reads from the stream until the buffer holds size bytes
    private void fill(int size) throws IOException {
        while (count < size) {
            if (count == buffer.length) {
                buffer = Arrays.copyOf(buffer, (int) Math.min(size, 2L * count));
            }
            int read = in.read(buffer, count, Math.min(size, buffer.length) - count);
            if (read < 0) {
                throw new ASN1Exception("Unexpected end of ASN.1 encoding at " + count);
            }
            count += read;
        }
    }

    /**
     * Reads the content octets of the current element and puts a copy of them in content.
     */
    public void readContent() throws IOException {
        fill(contentOffset + length);
        offset = contentOffset + length;
        content = Arrays.copyOfRange(buffer, contentOffset, offset);
    }

    public int getLength() {
        return length;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getContentOffset() {
        return contentOffset;
    }

    public int getTagOffset() {
        return tagOffset;
    }

    /**
     * Keeps a value decoded by a type, under a key of its choice.
     */
    public void put(Object key, Object value) {
        pool.put(key, value);
    }

    public Object get(Object key) {
        return pool.get(key);
    }
}
