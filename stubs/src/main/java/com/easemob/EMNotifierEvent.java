// Stand-in for the EaseMob chat SDK (com.easemob): the real SDK and its chat server can't be had.
package com.easemob;

/**
 * An event handed to the EMEventListeners. The data is an EMMessage for EventNewMessage and
 * EventDeliveryAck, and a List of EMMessage for EventOfflineMessage.
 */
public class EMNotifierEvent {

	public enum Event {
		/** A message for the logged-in user arrived while logged in. */
		EventNewMessage,
		/** Messages that arrived for the user while logged out, delivered at login. */
		EventOfflineMessage,
		/** A message the logged-in user sent was stored and delivered to its receiver. */
		EventDeliveryAck
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
