/*
 * The three outcome values a MonitorResponse state can hold.
 */
package com.dalreria.util;

public enum MonitorState {
    FINISHED,DELAYED,CANCELED
}
