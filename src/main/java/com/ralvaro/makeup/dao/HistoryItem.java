/*
 * A mutable bean for one history record of five nullable fields, each with a getter and a setter.
 * HistoryItemDao keys these records by uri, not by a numeric id.
 */
package com.ralvaro.makeup.dao;

public class HistoryItem {

    private String srcUri;
    /**
     * The field HistoryItemDao uses as the primary key.
     */
    private String uri;
    private Long time;
    private Integer type;
    private String screenRef;

    public HistoryItem() {
    }

    /**
     * Sets only uri, the key field; srcUri, time, type and screenRef stay null.
     */
    public HistoryItem(String uri) {
        this.uri = uri;
    }

    /**
     * Arguments follow column order: srcUri first, then uri.
     */
    public HistoryItem(String srcUri, String uri, Long time, Integer type, String screenRef) {
        this.srcUri = srcUri;
        this.uri = uri;
        this.time = time;
        this.type = type;
        this.screenRef = screenRef;
    }

    public String getScreenRef() {
        return screenRef;
    }

    public String getSrcUri() {
        return srcUri;
    }

    public Long getTime() {
        return time;
    }

    public Integer getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public void setScreenRef(String screenRef) {
        this.screenRef = screenRef;
    }

    public void setSrcUri(String srcUri) {
        this.srcUri = srcUri;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
