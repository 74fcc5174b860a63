/*
 * Holds the outcome of a monitoring run, made of a state, an optional monitor id and a reason text
 * that is built up by appending.
 */
package com.dalreria.util;

public class MonitorResponse {

    private MonitorState state;

    /**
     * Starts empty rather than null, so appendReason can tell whether a separator is needed.
     */
    private String reason="";

    private Long idMonitor;

    public Long getIdMonitor() {
        return idMonitor;
    }

    public void setIdMonitor(Long idMonitor) {
        this.idMonitor = idMonitor;
    }

    public MonitorState getState() {
        return state;
    }

    public void setState(MonitorState state) {
        this.state = state;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Joins entries with ", ": appending "a" and then "b" gives "a, b".
     */
    public void appendReason(String reason) {
        StringBuffer str =new StringBuffer(this.reason);
        if(str.length()>0){
            str.append(", ");
        }
        str.append(reason);
        this.reason = str.toString();
    }
}
