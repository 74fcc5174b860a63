/*
 * Callback interface for test and monitor lifecycle events, passing test numbers, postpone
 * minutes, reasons and a next-test date as arguments.
 */
package com.dalreria.entity;

public interface MonitorListener {

    void testStart(Integer testNumber);

    void testFinished();

    void testPostponed(Integer testNumber, Integer periodInMinutes, String reason);

    void testCanceled(Integer testNumber, String reason);

    void nextTest(Integer testNumber, String date);

    void monitorStart();

    void monitorFinished();

    void monitorCanceled(String reason);

    void monitorCancelWarning(String message);
}
