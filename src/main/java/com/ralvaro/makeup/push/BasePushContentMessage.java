package com.ralvaro.makeup.push;

/**
 * The content of a push message shown to the user: {"title":String,"description":String}.
 */
public class BasePushContentMessage {

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
