// Small working replacement for the Apollo event-bus event: a tag and its payload.
package com.lorsalix.apollo.core.entity;

import java.io.Serializable;

/** One posted event. Serializable so that it can travel in an Intent extra. */
public class Event implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String tag;
    private final Object data;
    private final boolean sticky;

    public Event(String tag, Object data) {
        this(tag, data, false);
    }

    public Event(String tag, Object data, boolean sticky) {
        this.tag = tag;
        this.data = data;
        this.sticky = sticky;
    }

    public String getTag() {
        return tag;
    }

    public Object getData() {
        return data;
    }

    public boolean isSticky() {
        return sticky;
    }

    @Override
    public String toString() {
        return "Event{tag='" + tag + "', data=" + data + ", sticky=" + sticky + '}';
    }
}
