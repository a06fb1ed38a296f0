/*
 * Describes one server file together with the state of its download: the server's metadata, the
 * local target path, a status and the listener to report to. There are only plain getters and
 * setters with no checks, and the server's id of the file may arrive in either id or file_id.
 */
package com.welbefen.kit.internal.common.bean;

import com.welbefen.kit.internal.common.util.FileStatus;
import com.welbefen.kit.internal.core.downloader.DownloaderListener;
import java.io.Serializable;

/**
 * A file known to the server; DownloaderManager fetches it into local_file_path.
 */
public class FilePO implements Serializable {

    /**
     * When id is 0, the server's id is expected in file_id, so a caller that needs it should check
     * both fields.
     */
    private int id;
    private int file_id;
    private String name;
    private String download_url;
    private String local_file_path;
    private String created_at;
    private String thumbnail_url;
    /**
     * Held as an int, so a size above 2,147,483,647 cannot be stored.
     */
    private int size;
    private String content_type;
    private int creator_id;
    /**
     * Being transient, the listener is dropped when the object is serialized. A deserialized copy
     * therefore has a null listener and must get setListener again before progress can be reported
     * to anyone.
     */
    private transient DownloaderListener listener;
    /**
     * Unlike the listener, the status is serialized with the object.
     */
    private FileStatus status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getLocal_file_path() {
        return local_file_path;
    }

    public void setLocal_file_path(String local_file_path) {
        this.local_file_path = local_file_path;
    }

    public DownloaderListener getListener() {
        return listener;
    }

    public void setListener(DownloaderListener listener) {
        this.listener = listener;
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

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public int getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

    public FileStatus getStatus() {
        return status;
    }

    public void setStatus(FileStatus status) {
        this.status = status;
    }

    /** The server's id of the stored file (0 when the reply names it file_id instead). */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFile_id() {
        return file_id;
    }

    public void setFile_id(int file_id) {
        this.file_id = file_id;
    }
}
