/*
 * Keeps a static map from event code to listener list, shared by the whole process. addListener
 * and removeListener change it under the class lock, and fireEvent copies the list under that
 * lock, then calls the listeners outside it, so a listener may add or remove listeners without a
 * ConcurrentModificationException.
 */
package com.dravador.ymcity.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process events between screens and adapters: listeners register for an event code, and
 * fireEvent calls each listener of that code at once, on the caller's thread.
 */
public class EventManager {

	/**
	 * Payload of an event; a subclass carries the event's values.
	 */
	public static class EventTypeData {
	}

	/**
	 * Payload of event 10: the number of characters still allowed in an edit box.
	 */
	public static class EventEditTextChange extends EventTypeData {
		public int num;
	}

	public interface EventListener {
		public void onEvent(int eventType, EventTypeData eventTypeData);
	}

	/**
	 * Lists are never removed from the map; removing the last listener of a code leaves an empty
	 * list behind.
	 */
	private static Map<Integer, List<EventListener>> listeners = new HashMap<Integer, List<EventListener>>();

	/**
	 * A listener added twice for one code is called once.
	 */
	public static synchronized void addListener(int eventType, EventListener listener) {
		List<EventListener> list = listeners.get(eventType);
		if (list == null) {
			list = new ArrayList<EventListener>();
			listeners.put(eventType, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public static synchronized void removeListener(int eventType, EventListener listener) {
		List<EventListener> list = listeners.get(eventType);
		// Removing a listener that was never added, or from a code with no list, does nothing.
		if (list != null) {
			list.remove(listener);
		}
	}

	public static void fireEvent(int eventType) {
		// Listeners get null as eventTypeData on this path, so they must check before casting.
		fireEvent(eventType, null);
	}

	/**
	 * Calls the listeners registered when the event is fired; one that removes itself meanwhile is
	 * still called this time.
	 */
	public static void fireEvent(int eventType, EventTypeData eventTypeData) {
		List<EventListener> list;
		synchronized (EventManager.class) {
			List<EventListener> registered = listeners.get(eventType);
			if (registered == null) {
				return;
			}
			list = new ArrayList<EventListener>(registered);
		}
		for (EventListener listener : list) {
			listener.onEvent(eventType, eventTypeData);
		}
	}
}
