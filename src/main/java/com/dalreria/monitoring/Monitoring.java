/*
 * Runs a planned series of automatic tests one at a time and reports progress to listeners.
 * planExecutionAndStart turns the parameters into timestamps, fills planedTests, sets running and
 * calls scheduleNextTest. scheduleNextTest runs the head test on a one-thread executor, waits for
 * its result, moves it to executedTests or cancelledTests, saves the object through Services, and
 * calls itself until the plan is empty or running is false. Each notification is stored in
 * lastNotification and delivered to listeners on the JavaFX thread through Platform.runLater.
 */
package com.dalreria.monitoring;

import com.dalreria.client.DalreriaUtil;
import com.dalreria.entity.CalendarExecutie;
import com.dalreria.entity.Furnizor;
import com.dalreria.entity.MonitorListener;
import com.dalreria.entity.Oferta;
import com.dalreria.entity.ParametriTestAutomat;
import com.dalreria.entity.TestAutomat;
import com.dalreria.global.Context;
import com.dalreria.services.Services;
import com.dalreria.util.Converter;
import com.dalreria.util.InvalidMonitoringStateException;
import com.dalreria.util.MonitorResponse;
import com.dalreria.util.MonitorState;
import com.dalreria.util.Util;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ro.dalreria.socket.client.OperatiiMasurare;

public class Monitoring implements MonitorListener {
	
	private static final transient Logger LOG = LogManager.getLogger(Monitoring.class);
	/**
	 * With the cancellation check in testCanceled, the third cancelled test stops the whole run; a
	 * test counts as cancelled once its delay count goes above 4.
	 */
	private static final Integer MAX_CANCELED_TEST = 3;
	private static final Integer MAX_DELAYED_TESTS = 4;
	
	private transient List<MonitorListener> listeners = new ArrayList<>();
	
	private List<TestAutomat> planedTests = new ArrayList<>();
	private List<TestAutomat> executedTests = new ArrayList<>();
	private List<TestAutomat> cancelledTests = new ArrayList<>();
	private Furnizor initialProvider;
	private Oferta initialOffer;
	
	private boolean running;
	
	private Long idMonitor;
	
	private transient ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1);
	private transient SubscriptionNotification lastNotification;
	
	public Monitoring() {
		running = false;
	}
	
	/**
	 * Blocks the caller until the head test completes, then recurses, so one call runs the rest of
	 * the plan with one stack frame per test. The save comes first, even when stopped, so the
	 * stored lists match each step.
	 */
	public void scheduleNextTest() {
		LOG.trace("Start schedule for new task");
		try {
			Services.salvareTestareAutomata(this);
			if (!running) {
				return;
			}
			if (planedTests.size() > 0 ) {
				TestAutomat test = planedTests.get(0);
				MonitorTest job = new MonitorTest(test, initialProvider, initialOffer, idMonitor);
				
				Long delay = LocalDateTime.now().until(test.getTimestampPlanificat(), ChronoUnit.SECONDS);
				
				// For example, a start 12 s ago gives -12, which becomes 1. A start 30 s or more
				// late stays negative and goes to the skip branch below.
				if (delay > - 30 && delay < 0) {
					//this is for the case when the test is overdue by a maximum of 30s
					delay = 1L; 
				}
				LOG.trace("Delay until next test: " + delay + "s");
				// On macOS an overdue test stops the entire monitor, and the exception leaves
				// scheduleNextTest because the catch below rethrows it.
				if (delay < 0 && Util.isMacOs()) {
					stopMonitoring();
					throw new InvalidMonitoringStateException("Stop monitoring for MacOS in case of overdue test");
				}
				if (delay >= 0 && Context.isLoggedIn()) {
					// This is the test's 1-based position among all handled tests; for example, 2
					// executed and 1 cancelled give test 4.
					int testNumber = executedTests.size() + cancelledTests.size() + 1;
					ScheduledFuture<MonitorResponse> future = executor.schedule(job, delay, TimeUnit.SECONDS);
					String date = Converter.dateToString(planedTests.get(0).getTimestampPlanificat());
					nextTest(testNumber, date);
					// Polls every 100 ms until the job is done, then reads its MonitorResponse.
					while (! future.isDone()) {
						Thread.sleep(100);
					}
					MonitorResponse response = future.get();
					
					switch (response.getState()) {
					case FINISHED:
						// Only the first finished test supplies idMonitor, which is then passed to
						// every later MonitorTest.
						if (idMonitor == null) {
							idMonitor = response.getIdMonitor();
						}
						executedTests.add(planedTests.get(0));
						planedTests.remove(0);
						testFinished();
						break;
					case DELAYED:
						// The test stays at the head of the list, so the recursive call
						// reschedules it from its current planned timestamp. With more than
						// MAX_DELAYED_TESTS delays it is cancelled instead.
						LOG.debug("Amanari: " + test.getNumarAmanari());
						if (test.getNumarAmanari() > MAX_DELAYED_TESTS) {
							planedTests.get(0).setAnulat(true);
							cancelledTests.add(planedTests.get(0));
							planedTests.remove(0);
							testCanceled(testNumber, "Testul a fost anulat datorita amânărilor succesive");
						} else {
							testPostponed(testNumber, (int)LocalDateTime.now().until(planedTests.get(0).getTimestampPlanificat(), ChronoUnit.MINUTES), response.getReason());
						}
						break;
					case CANCELED:
						cancelledTests.add(planedTests.get(0));
						planedTests.remove(0);
						testCanceled(testNumber, "S-a detectat o problemă de conexiune. Asigură-te că ai o conexiune stabilă de internet.");
						break;
					}
				} else {
					// Reached when the start is over 30 s late or no user is logged in. The
					// reported number counts the test just moved, so it equals the number the test
					// would have had.
					test.setAnulat(true);
					if (planedTests.size() > 0) {
						cancelledTests.add(planedTests.get(0));
						planedTests.remove(0);
					}
					if (Context.isLoggedIn()) {
						testCanceled(executedTests.size() + cancelledTests.size(), "Data de start a testului a fost depășită");
					} else {
						testCanceled(executedTests.size() + cancelledTests.size(), "Utilizatorul nu este logat");
					}
					LOG.debug("Test has been skipped because it's start is past due with: "  + delay + "s");
				}
				scheduleNextTest();
			} else {
				// An empty plan ends the run. Listeners get monitorFinished, then stopMonitoring
				// shuts the executor down.
				monitorFinished();
				stopMonitoring();
			}
		} catch (InvalidMonitoringStateException e) {
			LOG.debug(e.getMessage(), e);
			throw new InvalidMonitoringStateException(e.getMessage());
			
		} catch (Exception e) {
			LOG.debug("Error scheduling test", e);
		}
	}
	
	/**
	 * Remaining planned tests get setOprit(true) and move to cancelledTests, so getTotalTestNumber
	 * is unchanged. After shutdownNow the executor rejects new jobs, so a fresh Monitoring is
	 * needed to plan again.
	 */
	private void stopMonitoring() {
		for (TestAutomat test : planedTests) {
			test.setOprit(true);
		}
		cancelledTests.addAll(planedTests);
		planedTests.clear();
		running = false;
		OperatiiMasurare.setStopped(true);
		Context.setMonitoring(false);
		new Thread(() -> {
			try {
				executor.shutdownNow();
				Services.salvareTestareAutomata(this);
			} catch (Exception e) {
				LOG.debug("Error while shutting monitoring down", e);
			}
		}).start();
	}
	
	/**
	 * Saves again on the calling thread, besides the background save in stopMonitoring.
	 */
	public void stop() {
		stopMonitoring();
		Services.salvareTestareAutomata(this);
	}
	
	/**
	 * Blocks until the plan finishes. running must be true before scheduleNextTest, or the call
	 * would save and return at once.
	 */
	public void planExecutionAndStart(ParametriTestAutomat parametri) {
		CalendarExecutie calendar = new CalendarExecutie(parametri);
		calendar.compute();
		createPlanedTests(calendar);
		running = true;
		scheduleNextTest();
	}
	
	/**
	 * Appends one test per calendar timestamp, each with initialProvider, so the provider must be
	 * set first; existing entries are kept.
	 */
	private void createPlanedTests(CalendarExecutie calendar) {
		List<LocalDateTime> calendarTimestamp = calendar.getCalendar();
		for (LocalDateTime ts : calendarTimestamp) {
			TestAutomat t = new TestAutomat(ts);
			t.setFurnizor(initialProvider);
			planedTests.add(t);
		}
	}

	@Override
	public void testStart(Integer testNumber) {
		lastNotification = new SubscriptionNotification(NotificationType.TEST_START, testNumber, null, null, null);
		Platform.runLater(() -> listeners.forEach(l -> l.testStart(testNumber)));
	}

	@Override
	public void testFinished() {
		lastNotification = new SubscriptionNotification(NotificationType.TEST_FINISHED, null, null, null, null);
		Platform.runLater(() -> listeners.forEach(l -> l.testFinished()));
	}

	@Override
	public void testPostponed(Integer testNumber, Integer periodInMinutes, String reason) {
		Integer periodInMinutesPlusOne;
		// Maps 1, 4, 9 and 19 minutes to 2, 5, 10 and 20; other values pass unchanged, so 7 stays
		// 7.
		if (periodInMinutes == 1 || periodInMinutes == 4 || periodInMinutes == 9 || periodInMinutes == 19) {
			periodInMinutesPlusOne = periodInMinutes + 1;
		} else {
			periodInMinutesPlusOne = periodInMinutes;
		}
		lastNotification = new SubscriptionNotification(NotificationType.TEST_POSTPONED, testNumber, reason, periodInMinutesPlusOne, null);
		DalreriaUtil.notificare("Dalreria", "Eroare apărută la rularea testului " + testNumber + ". Testul a fost amânat " + (periodInMinutesPlusOne) + " minute! Motiv: " + reason);
		Platform.runLater(() -> listeners.forEach(l -> l.testPostponed(testNumber, periodInMinutesPlusOne, reason)));
	}

	@Override
	public void testCanceled(Integer testNumber, String reason) {
		lastNotification = new SubscriptionNotification(NotificationType.TEST_CANCELED, testNumber, reason, null, null);
		DalreriaUtil.notificare("Dalreria", "Testul " + testNumber + " a fost anulat. Motiv: " + reason);
		Platform.runLater(() -> listeners.forEach(l -> l.testCanceled(testNumber, reason)));
		// Every caller adds the test to cancelledTests before calling, so the size already counts
		// it. The second cancellation sends a warning, and the third stops monitoring through
		// Context.
		if (cancelledTests.size() == MAX_CANCELED_TEST - 1) {
			monitorCancelWarning("Dacă se va mai anula un test, testarea automată va fi oprită");
		}
		if (cancelledTests.size() >= MAX_CANCELED_TEST) {
			DalreriaUtil.notificare("Dalreria", "Testarea automată a fost oprită. Motiv: Număr teste anulate");
			monitorCanceled("S-a atins numărul maxim de teste anulate");
			Context.cancelMonitoring();
		}
	}

	@Override
	public void nextTest(Integer testNumber, String date) {
		lastNotification = new SubscriptionNotification(NotificationType.NEXT_TEST, testNumber, null, null, date);
		Platform.runLater(() -> listeners.forEach(l -> l.nextTest(testNumber, date)));
	}

	@Override
	public void monitorStart() {
		lastNotification = new SubscriptionNotification(NotificationType.MONITOR_START, null, null, null, null);
		Platform.runLater(() -> listeners.forEach(l -> l.monitorStart()));
	}
	
	@Override
	public void monitorFinished() {
		lastNotification = new SubscriptionNotification(NotificationType.MONITOR_FINISHED, null, null, null, null);
		String text = "Procesul de testare programată s-a finalizat cu succes. Accesează \"STATUS ULTIMELE TESTE PROGRAMATE\" pentru detalii";
		DalreriaUtil.notificare("Dalreria", text);
		Platform.runLater(() -> listeners.forEach(l -> l.monitorFinished()));
	}

	@Override
	public void monitorCanceled(String reason) {
		lastNotification = new SubscriptionNotification(NotificationType.MONITOR_CANCELED, null, reason, null, null);
		Platform.runLater(() -> listeners.forEach(l -> l.monitorCanceled(reason)));
	}
	
	@Override
	public void monitorCancelWarning(String reason) {
		lastNotification = new SubscriptionNotification(NotificationType.MONITOR_CANCEL_WARNING, null, reason, null, null);
		Platform.runLater(() -> listeners.forEach(l -> l.monitorCancelWarning(reason)));
	}

	public Furnizor getInitialProvider() {
		return initialProvider;
	}

	public void setInitialProvider(Furnizor initialProvider) {
		this.initialProvider = initialProvider;
	}

	public Oferta getInitialOffer() {
		return initialOffer;
	}

	public void setInitialOffer(Oferta initialOffer) {
		this.initialOffer = initialOffer;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
	
	/**
	 * The last notification is replayed to the new listener on the calling thread, not through
	 * Platform.runLater. Only one notification is kept, so earlier events are not replayed.
	 */
	public void addListener(MonitorListener listener) {
		listeners.add(listener);
		if (lastNotification != null) {
			switch (lastNotification.getType()) {
			case MONITOR_CANCELED:
				listener.monitorCanceled(lastNotification.getReason());
				break;
			case MONITOR_CANCEL_WARNING:
				listener.monitorCancelWarning(lastNotification.getReason());
				break;
			case MONITOR_FINISHED:
				listener.monitorFinished();
				break;
			case MONITOR_START:
				listener.monitorStart();
				break;
			case NEXT_TEST:
				listener.nextTest(lastNotification.getTestNumber(), lastNotification.getDate());
				break;
			case TEST_CANCELED:
				listener.testCanceled(lastNotification.getTestNumber(), lastNotification.getReason());
				break;
			case TEST_POSTPONED:
				listener.testPostponed(lastNotification.getTestNumber(), lastNotification.getDurationInMinutes(), lastNotification.getReason());
				break;
			case TEST_FINISHED:
				listener.testFinished();
				break;
			case TEST_START:
				listener.testStart(lastNotification.getTestNumber());
				break;
			default:
				break;
			}
		}
	}
	
	public void removeListener(MonitorListener listener) {
		listeners.remove(listener);
	}

	public List<TestAutomat> getPlanedTests() {
		return planedTests;
	}

	public void setPlanedTests(List<TestAutomat> planedTests) {
		this.planedTests = planedTests;
	}

	public List<TestAutomat> getExecutedTests() {
		return executedTests;
	}

	public void setExecutedTests(List<TestAutomat> executedTests) {
		this.executedTests = executedTests;
	}
	
	public List<TestAutomat> getCancelledTests() {
		return cancelledTests;
	}

	public void setCancelledTests(List<TestAutomat> cancelledTests) {
		this.cancelledTests = cancelledTests;
	}

	/**
	 * Stopped tests are in cancelledTests, so stopping leaves this sum unchanged.
	 */
	public Integer getTotalTestNumber() {
		return planedTests.size() + executedTests.size() + cancelledTests.size();
	}

	public Long getIdMonitor() {
		return idMonitor;
	}

}
