package com.dalreria.entity;

public interface MonitorListener {

    void testStart(Integer testIndex);

    void testFinished();

    void testPostponed(Integer timeBetweenTests, Integer remainingTests, String dateNextTest);

    void testCanceled(Integer remainingTests, String dateNextTest);

    void nextTest(Integer nextListStep, String dateNextTest);

    void monitorStart();

    void monitorFinished();

    void monitorCanceled(String dateNextTest);

    void monitorCancelWarning(String message);
}
