/*
 * Represents one analytics event parsed from JSON, holding its descriptive strings, its Brasaria
 * key and id, and a list of parameter objects. Brasaria_Analytics_Channels creates one of these
 * for each "events" entry and matches them on brasariaEventKey. Parameters are then found through
 * getEventParas by their game-parameter key. The parameter list accepts either a JSON array or a
 * single object, the same way Channels reads events.
 */
package brasaria.android.channels.Analytics.data;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Brasaria_Analytics_Events {

	private ArrayList<Brasaria_Analytics_EventParas> eventParas;
	private String eventDesc;
	private String eventName;
	private String eventCustom;
	private String eventKey;
	/**
	 * Compared by Brasaria_Analytics_Channels.getEvents to select this event.
	 */
	private String brasariaEventKey;
	private String brasariaEventId;

	public Brasaria_Analytics_Events() {
		super();
	}

	public Brasaria_Analytics_Events(JSONObject data) {
		super();
		this.eventParas = new ArrayList<Brasaria_Analytics_EventParas>();
		// Null when "event_paras" is absent or not an array; a lone object is then wrapped in a
		// one-item list, and with neither form the list stays empty. Non-object array entries are
		// dropped, so [{...}, 5] yields one parameter.
		JSONArray arrayEventParas = data.optJSONArray("event_paras");
		if (arrayEventParas != null) {
			int eventParasLength = arrayEventParas.length();
			for (int i = 0; i < eventParasLength; i++) {
				JSONObject item = arrayEventParas.optJSONObject(i);
				if (item != null) {
					this.eventParas
							.add(new Brasaria_Analytics_EventParas(item));
				}
			}
		} else {
			JSONObject item = data.optJSONObject("event_paras");
			if (item != null) {
				this.eventParas
						.add(new Brasaria_Analytics_EventParas(item));
			}
		}

		// Missing string members become "" through optString.
		this.eventDesc = data.optString("event_desc");
		this.eventName = data.optString("event_name");
		this.eventCustom = data.optString("event_custom");
		this.eventKey = data.optString("event_key");
		this.brasariaEventKey = data.optString("brasaria_event_key");
		this.brasariaEventId = data.optString("brasaria_event_id");

	}

	public ArrayList<Brasaria_Analytics_EventParas> getEventParasList() {
		return eventParas;
	}

	public void setEventParasList(
			ArrayList<Brasaria_Analytics_EventParas> eventParas) {
		this.eventParas = eventParas;
	}

	public String getEventDesc() {
		return eventDesc;
	}

	public void setEventDesc(String eventDesc) {
		this.eventDesc = eventDesc;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventCustom() {
		return eventCustom;
	}

	public void setEventCustom(String eventCustom) {
		this.eventCustom = eventCustom;
	}

	public String getEventKey() {
		return eventKey;
	}

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	public String getBrasariaEventKey() {
		return brasariaEventKey;
	}

	public void setBrasariaEventKey(String brasariaEventKey) {
		this.brasariaEventKey = brasariaEventKey;
	}

	public String getBrasariaEventId() {
		return brasariaEventId;
	}

	public void setBrasariaEventId(String brasariaEventId) {
		this.brasariaEventId = brasariaEventId;
	}

	public Brasaria_Analytics_EventParas getEventParas(String key) {
		Brasaria_Analytics_EventParas tmpEvents = null;
		Iterator<Brasaria_Analytics_EventParas> iterator = eventParas.iterator();
		while (iterator.hasNext()) {
			tmpEvents = iterator.next();
			// Returns the first parameter whose parasGameparasKey equals key exactly; each miss
			// resets tmpEvents, so the result is null when none matches.
			if (tmpEvents.getParasGameparasKey().equals(key)) {
				break;
			} else {
				tmpEvents = null;
			}
		}
		return tmpEvents;
	}

	/**
	 * Adds to the list without checking for an existing key, so an earlier parameter with the same
	 * key still wins in getEventParas.
	 */
	public void setEventParas(Brasaria_Analytics_EventParas tmpEvents) {
		this.eventParas.add(tmpEvents);
	}

}
