/*
 * Parses a JSON object into a list of analytics events and finds events by their Brasaria event
 * key. The "events" member may be an array of objects or a single object, and either form produces
 * a list. The lookup scans the list in order and returns the first match.
 */
package brasaria.android.channels.Analytics.data;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Brasaria_Analytics_Channels {

	/**
	 * Filled by the JSON constructor or setEventsList; setEvents appends to it.
	 */
	private ArrayList<Brasaria_Analytics_Events> events;

	public Brasaria_Analytics_Channels() {
		super();
	}

	public Brasaria_Analytics_Channels(JSONObject data) {
		super();
		events = new ArrayList<Brasaria_Analytics_Events>();
		// optJSONArray gives null when "events" is missing or not an array, which sends control to
		// the single-object branch; e.g. {"events":{...}} yields a one-element list, {} an empty
		// list, and non-object array entries are skipped.
		JSONArray arrayEvents = data.optJSONArray("events");
		if (arrayEvents != null) {
			int eventsLength = arrayEvents.length();
			for (int i = 0; i < eventsLength; i++) {
				JSONObject item = arrayEvents.optJSONObject(i);
				if (item != null) {
					this.events
							.add(new Brasaria_Analytics_Events(item));
				}
			}

		} else {
			JSONObject item = data.optJSONObject("events");
			if (item != null) {
				this.events
						.add(new Brasaria_Analytics_Events(item));
			}
		}

	}

	public ArrayList<Brasaria_Analytics_Events> getEventsList() {
		return events;
	}

	public void setEventsList(ArrayList<Brasaria_Analytics_Events> events) {
		this.events = events;
	}

	/**
	 * Returns the first event whose Brasaria event key equals eventskey, or null if none matches.
	 */
	public Brasaria_Analytics_Events getEvents(String eventskey) {
		Brasaria_Analytics_Events tmpEvents = null;
		Iterator<Brasaria_Analytics_Events> iterator = events.iterator();
		while (iterator.hasNext()) {
			tmpEvents = iterator.next();
			// Matches are exact and case-sensitive; each miss resets tmpEvents, so the loop ends
			// with null when nothing matched.
			if (tmpEvents.getBrasariaEventKey().equals(eventskey)) {
				break;
			} else {
				tmpEvents = null;
			}
		}
		return tmpEvents;
	}

	/**
	 * Appends rather than replaces, so duplicate keys can coexist and getEvents returns the
	 * earliest one.
	 */
	public void setEvents(Brasaria_Analytics_Events tmpEvents) {
		this.events.add(tmpEvents);
	}

}
