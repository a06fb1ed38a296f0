/*
 * Carries one favourited file between the network layer and the collection screens. Every field is
 * a plain value with a matching getter and setter, and nothing is checked or derived here, so a
 * field the server leaves out keeps its Java default: 0 for numbers, null for text.
 */
package com.welbefen.kit.internal.common.bean;

import java.io.Serializable;

/**
 * A file from a chat message as the favourites ("collection") screens see it. created_at holds
 * milliseconds as a decimal string.
 */
public class CollectionObject implements Serializable {

    private int file_id;
    private String owa_url;
    private String download_url;
    private String file_name;
    private String content_type;
    /**
     * Being text, it has to be parsed as a long before it can be compared or formatted as a time;
     * a null or non-numeric value would make Long.parseLong throw.
     */
    private String created_at;
    private String thumbnail_url;
    /**
     * The size is an int, so it can hold at most 2,147,483,647.
     */
    private int file_size;
    /**
     * sender_id and message_id tie the file back to the chat message it was sent in.
     */
    private int sender_id;
    private int message_id;
    private String message_type;

    public int getFile_id() {
        return file_id;
    }

    public void setFile_id(int file_id) {
        this.file_id = file_id;
    }

    public String getOwa_url() {
        return owa_url;
    }

    public void setOwa_url(String owa_url) {
        this.owa_url = owa_url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public int getFile_size() {
        return file_size;
    }

    public void setFile_size(int file_size) {
        this.file_size = file_size;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }
}
