package com.lanrinor.protocol.awp;

import java.util.Date;

import org.apache.harmony.security.asn1.ASN1GeneralizedTime;
import org.apache.harmony.security.asn1.ASN1Sequence;
import org.apache.harmony.security.asn1.ASN1StringType;
import org.apache.harmony.security.asn1.ASN1Type;
import org.apache.harmony.security.asn1.BerInputStream;

/**
 * This class represents an Event message
 *
 * <pre>
 * <code>
 * Event ::= SEQUENCE {
 *      name            		IA5String(0..255),
 *      description         	IA5String(0..2000),
 *      timestamp       		GeneralizedTime OPTIONAL,
 * }
 * </code>
 * </pre>
 */
public class Event extends Encodable {
    
    /**
     * The order of this array sets the index of each field used by getDecodedObject and getValues.
     */
    static final ASN1Sequence ASN1 = new ASN1Sequence(new ASN1Type[]{
            ASN1StringType.IA5STRING, 					//name
            ASN1StringType.IA5STRING, 					//description
            ASN1GeneralizedTime.getInstance() 			//timestamp
        }) {
        { 
            // A missing timestamp decodes as null.
            setOptional(2); // set the timestamp to be optional
        }
        protected Object getDecodedObject(BerInputStream in) {
            Object[] values = (Object[])in.content; //the elements of this array are the same as the ASN1Types passed in to the constructor above
            return new Event(
                    (String)values[0], 
                    (String)values[1],
                    (Date)values[2]
                );
        }
        protected void getValues(Object object, Object[] values ) {
            Event event = (Event) object;
            values[0] = event.getName();
            values[1] = event.getDescription();
            values[2] = event.getTimestamp();
        }
    };

    private String name;
    private String description;
    private Date timestamp;
    
    /**
     * Full constructor
     * Construct <code>Event</code> object with provided args.
     * 
     * @param name the event name
     * @param description description of the event
     * @param timestamp timestamp of the event
     */
    public Event(String name, String description, Date timestamp ) {
        // Validation runs before any field is set, so an over-long value throws
        // IllegalArgumentException and no object is created.
        validateName(name);
        validateDescription(description);
        this.name = name;
        this.description = description;
        this.timestamp = timestamp;
    }

    /**
     * Method to get the event name.
     * @return Event name
     */
    public String getName() {
        return this.name;
    }

     /**
     * Method to set the event name.
     * @param name event name
     */
    public void setName(String name) {
        validateName( name );
        this.name = name;
    }

    /**
     * Method to get the event description.
     * @return Event description
     */
    public String getDescription() {
        return this.description;
    }

     /**
     * Method to set the event description.
     * @param description event description.
     */
    public void setDescription(String description) {
        validateDescription( description );
        this.description = description;
    }
    
    /**
     * Method to get the event timestamp.
     * @return event timestamp
     */
    public Date getTimestamp() {
        return this.timestamp;
    }

     /**
     * Method to set the event timestamp.
     * @param timestamp event timestamp.
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Method that compares this object with another for equality.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Event other = (Event) obj;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (timestamp == null) {
			if (other.timestamp != null)
				return false;
		} else if (!timestamp.equals(other.timestamp))
			return false;
		return true;
	}
    
    static void validateName( String name ) {
        // A null name or description is allowed. Only length is checked here; the IA5 character
        // set is not.
        if ( name != null && name.length() > 255 ) {
            throw new IllegalArgumentException( "Event name > 255 characters" );
        }
    }

    static void validateDescription( String description ) {
        if ( description != null && description.length() > 2000 ) {
            throw new IllegalArgumentException( "Event description > 2000 characters" );
        }
    }
	
	/**
	 * Override method
	 * @see com.lanrinor.protocol.awp.Encodable#getCoder()
	 */
	@Override
	ASN1Type getCoder() {
		return ASN1;
	}
}
