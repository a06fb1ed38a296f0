/*
 * Serializable holder for the reply to an event report; EventFindPresent hands it to the view's
 * loadingSuccess, and both values are kept as text.
 */
package com.welbefen.alvolin.management.model;

import java.io.Serializable;

public class EventFindModule implements Serializable {
    private String  processId;  //流程id
    private String  saveNum;

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getSaveNum() {
        return saveNum;
    }

    public void setSaveNum(String saveNum) {
        this.saveNum = saveNum;
    }
}
