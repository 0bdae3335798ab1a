package com.lanrinor.protocol.awp;

import java.lang.reflect.Field;

import org.apache.harmony.security.asn1.ASN1Type;

/**
 * Finds the coder of an Encodable class: its static field ASN1.
 */
final class ASN1Framework {

    private ASN1Framework() {
    }

    /**
     * Gets the coder of an Encodable class.
     * 
     * @param type an Encodable class with a static ASN1 field
     * @return the coder held in that field
     * @throws Exception if the class has no such field
     */
    static ASN1Type getCoder(Class type) throws Exception {
        // getDeclaredField looks only at the class itself, not its superclasses, so each Encodable
        // must declare its own ASN1 field.
        Field field = type.getDeclaredField("ASN1");
        field.setAccessible(true);
        // The field is read with a null target, so it must be static; an instance field would make
        // get throw.
        return (ASN1Type) field.get(null);
    }
}
