package com.ralvaro.makeup.push;

/**
 * A push payload: {"type":int,"content":String}; content is the JSON of the typed message.
 */
public class PushMessage {

    private int type;
    private String content;

    public PushMessage() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
