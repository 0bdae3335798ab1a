package com.lanrinor.protocol.awp;

import java.util.Date;

/**
 * This class represents an Event message.
 */
public class EventMessage extends Message {

	/**
	 * Construct <code>EventMessage</code> object with provided args and message content type set as event.
	 * 
	 * @param name the event name
	 * @param description description of the event
	 * @param timestamp timestamp of the event
	 * @param messageID event message id
	 */
	public EventMessage(String name, String description, Date timestamp, long messageID) {
		// Event length validation runs here, so an invalid name or description throws before the
		// message is built.
		this(new Event(name, description, timestamp), messageID);
	}

	/**
	 * Construct <code>EventMessage</code> object with provided event and message content type set as event.
	 * 
	 * @param event the event
	 * @param messageID event message id
	 */
	public EventMessage(Event event, long messageID) {
		// content type 4 is the event message type
		super(messageID, new MessageContent(4, event));
	}

	/**
	 * This wraps an already decoded Message. getEvent assumes its content value is an Event, and
	 * the cast fails otherwise.
	 */
	EventMessage( Message message ) {
		super( message );
	}

	/**
	 * Method to get the event name.
	 * 
	 * @return event name
	 */
	public String getName() {
		return this.getEvent().getName();
	}

	/**
	 * Method to get the event description.
	 * 
	 * @return event description
	 */
	public String getDescription() {
		return this.getEvent().getDescription();
	}

	/**
	 * Method to get the event timestamp.
	 * 
	 * @return event timestamp
	 */
	public Date getTimestamp() {
		return this.getEvent().getTimestamp();
	}

	/**
	 * Method to get the event.
	 * 
	 * @return the event
	 */
	public Event getEvent() {
		// The cast holds for instances built by the public constructors, which always store an
		// Event.
		return (Event) getMessageContent().getValue();
	}

	/**
	 * Method that returns string representation of this object.
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Event[");
		sb.append("name=");
		sb.append(this.getName());
		sb.append(",description=");
		sb.append(this.getDescription());
		sb.append(",timeStamp=[");
		sb.append(this.getTimestamp());
		sb.append("]");
		sb.append("]");
		return sb.toString();
	}
}
