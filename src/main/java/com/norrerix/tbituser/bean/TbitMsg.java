/*
 * Holds one platform notice: its id, title, content and time, with plain accessors.
 */
package com.norrerix.tbituser.bean;

/**
 * A platform notice (noticeAction!getAll.do).
 */
public class TbitMsg {
    private int id;
    private String title;
    private String content;
    /**
     * The time is kept as text, so nothing here parses it or checks its format.
     */
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
