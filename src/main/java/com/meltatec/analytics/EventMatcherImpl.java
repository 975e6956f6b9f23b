/*
 * Builds a lookup from domain event names to per-platform event names by parsing a plist-style XML
 * stream, then answers lookups for one platform at a time. loadMap hands the parsing to the shared
 * single-thread executor. Each outer dict is scanned for key and dict pairs, and
 * getGameEventFromNode turns each inner dict into a GameEvent. match reads the resulting eventMap,
 * which is null until the parsing task starts and is replaced by a new map each time loadMap runs.
 */
package com.meltatec.analytics;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 事件匹配类
 */
public class EventMatcherImpl implements EventMatcher {
    public static String TAG = "EventMatcher";

    /**
     * Keyed by domain event name; a later entry with the same name replaces an earlier one, since
     * put overwrites.
     */
    public HashMap<String, GameEvent> eventMap;

    /**
     * Reads alternating key and string children and remembers the last key seen, so each string
     * goes to the platform named by the key before it. For example, key facebook followed by
     * string fb_login sets facebookEvent to fb_login. Keys other than facebook, firebase and
     * adjust are ignored, as are children with other names, such as whitespace text nodes.
     */
    private GameEvent getGameEventFromNode(Node node) {
        if (!node.hasChildNodes()) {
            return null;
        }
        NodeList nodes = node.getChildNodes();
        String adjustToke = null;
        String firebaseEvent = null;
        String facebookEvent = null;
        String key = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node1 = nodes.item(i);
            if ("key".equals(node1.getNodeName())) {
                key = node1.getTextContent();
            } else if ("string".equals(node1.getNodeName())) {
                if ("facebook".equals(key)) {
                    facebookEvent = node1.getTextContent();
                } else if ("firebase".equals(key)) {
                    firebaseEvent = node1.getTextContent();
                } else if ("adjust".equals(key)) {
                    adjustToke = node1.getTextContent();
                }
            }
        }

        // 三个平台的映射都齐全才算有效事件
        if (adjustToke != null && firebaseEvent != null && facebookEvent != null) {
            // An empty string counts as present here; the log methods in GameAnalytics then skip a
            // platform whose mapped name is empty.
            return new GameEvent(adjustToke, firebaseEvent, facebookEvent);
        }
        return null;
    }

    /**
     * 从pList文件中加载 eventMap
     *
     * @param inputStream pList文件输入流
     */
    public void loadMap(InputStream inputStream) {
        // Parsing runs on the shared single-thread executor, so this method returns before the map
        // is filled. Tasks queued on the same executor afterwards run only after parsing ends.
        ServiceLocater.EXECUTOR_SINGLE.execute(new Runnable() {
            @Override
            public void run() {
                // The field is replaced with an empty map before parsing starts, so from here on
                // match sees a map rather than null, holding only the entries parsed so far.
                eventMap = new HashMap<>();
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document document = builder.parse(inputStream);
                    Element root = document.getDocumentElement();
                    if (root == null || !root.hasChildNodes()) {
                        return;
                    }
                    NodeList childNodes = root.getChildNodes();
                    for (int i = 0; i < childNodes.getLength(); i++) {
                        Node dict = childNodes.item(i);
                        // Only dict children of the root are scanned; other nodes, including
                        // whitespace text between elements, are skipped.
                        if ("dict".equals(dict.getNodeName()) && dict.hasChildNodes()) {
                            NodeList pairNodes = dict.getChildNodes();
                            String domainEvent = null;
                            for (int j = 0; j < pairNodes.getLength(); j++) {
                                Node node = pairNodes.item(j);
                                // A key names the domain event for the dict that follows it.
                                if ("key".equals(node.getNodeName())) {
                                    domainEvent = node.getTextContent();
                                } else if ("dict".equals(node.getNodeName()) && node.hasChildNodes()) {
                                    GameEvent gameEvent = getGameEventFromNode(node);
                                    if (domainEvent != null && gameEvent != null) {
                                        eventMap.put(domainEvent, gameEvent);
                                    }
                                    // Clearing the name after each inner dict means a dict without
                                    // its own preceding key is not stored under the previous name.
                                    domainEvent = null;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse error ends the load early; entries stored before the error stay in
                    // the map.
                    e.printStackTrace();
                } finally {
                    try {
                        // The stream is closed here whether parsing succeeded or not, so the
                        // caller must not use it after handing it to loadMap.
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * @param domainEvent  领域事件
     * @param matcherFor
     * @return 实现类对事件的映射
     */
    @Override
    public String match(String domainEvent, EventType matcherFor) {
        // Returns null before the loading task has started, and also below for a domain event with
        // no complete mapping.
        if (eventMap == null) {
            Log.e(TAG, "dict has not load");
            return null;
        }
        GameEvent gameEvent = eventMap.get(domainEvent);
        if (gameEvent != null) {
            switch (matcherFor) {
                case FACEBOOK:
                    return gameEvent.getFacebookEvent();
                case FIREBASE:
                    return gameEvent.getFirebaseEvent();
                case ADJUST:
                    return gameEvent.getAdjustToke();
            }
        }
        return null;
    }
}
