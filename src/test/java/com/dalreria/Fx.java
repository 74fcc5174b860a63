package com.dalreria;

import static org.junit.jupiter.api.Assertions.fail;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/** JavaFX helpers for the screen tests: the toolkit, the FX thread, views loaded as the program loads them, dialogs. */
public class Fx {

	/**
	 * Platform.startup may run only once per JVM, so this flag and synchronized keep later test
	 * classes from starting it again.
	 */
	private static boolean pornit;
	public static volatile Integer codIesire;

	public static synchronized void porneste() throws Exception {
		Mediu.porneste();
		if (!pornit) {
			Platform.startup(() -> { });
			// Without this, closing the last window of one test would end the toolkit for the
			// tests after it.
			Platform.setImplicitExit(false);
			pornit = true;
		}
	}

	/**
	 * Runs the action on the FX thread and waits for it. On the FX thread already it runs
	 * directly, since waiting there for runLater would never return. Failures come back wrapped in
	 * ExecutionException, and after 30 seconds a TimeoutException is thrown.
	 */
	public static <T> T pe(Callable<T> actiune) throws Exception {
		if (Platform.isFxApplicationThread()) {
			return actiune.call();
		}
		CompletableFuture<T> rezultat = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				rezultat.complete(actiune.call());
			} catch (Throwable e) {
				rezultat.completeExceptionally(e);
			}
		});
		return rezultat.get(30, TimeUnit.SECONDS);
	}

	/**
	 * Checks the condition on the FX thread every 100 ms and fails with the message once the
	 * seconds run out.
	 */
	public static void asteapta(BooleanSupplier conditie, int secunde, String mesaj) throws Exception {
		long sfarsit = System.currentTimeMillis() + secunde * 1000L;
		while (System.currentTimeMillis() < sfarsit) {
			if (pe(() -> conditie.getAsBoolean())) {
				return;
			}
			Thread.sleep(100);
		}
		fail(mesaj);
	}

	/** Loads a view with its controller and shows it in a new window, as the program does. */
	public static Stage arata(String fxml, Object controller) throws Exception {
		return pe(() -> {
			FXMLLoader loader = new FXMLLoader(Fx.class.getClassLoader().getResource(fxml));
			loader.setController(controller);
			Parent root = loader.load();
			Stage stage = new Stage();
			stage.setScene(new Scene(root));
			stage.show();
			return stage;
		});
	}

	@SuppressWarnings("unchecked")
	public static <T extends Node> T nod(Stage stage, String id) throws Exception {
		// Null when no node has that id. The cast is unchecked, so a wrong type fails only where
		// the node is used.
		return (T) pe(() -> stage.getScene().lookup("#" + id));
	}

	/** The showing window that holds a node with this id. */
	public static Stage fereastra(String id) throws Exception {
		return pe(() -> fereastraPeFx(id));
	}

	public static Stage fereastraPeFx(String id) {
		// The last matching window in Window.getWindows(), or null if there is none.
		return (Stage) Window.getWindows().stream()
				.filter(w -> w.getScene() != null && w.getScene().lookup("#" + id) != null)
				.reduce((a, b) -> b).orElse(null);
	}

	/** A mouse click, handled later on the FX thread: a click may open a modal window and wait in it. */
	public static void click(Node nod) {
		// A single primary-button click at 0,0 with no modifier keys.
		Platform.runLater(() -> nod.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
				false, false, false, false, true, false, false, true, false, false, null)));
	}

	/** The texts of the message dialogs showing now, which are then closed. */
	public static List<String> mesaje() throws Exception {
		// The windows are copied to a list before closing: closing removes a window from
		// Window.getWindows() while it is being streamed.
		return pe(() -> Window.getWindows().stream()
				.filter(w -> w.getScene() != null && w.getScene().getRoot() instanceof DialogPane)
				.collect(Collectors.toList()).stream().map(w -> {
					DialogPane dialog = (DialogPane) w.getScene().getRoot();
					((Stage) w).close();
					// A missing header reads as "null" in the joined text.
					return dialog.getHeaderText() + " " + dialog.getContentText();
				}).collect(Collectors.toList()));
	}

	public static void asteaptaMesaj(String text) throws Exception {
		// Each check closes every dialog showing, so dialogs without the text are dismissed too.
		// Gives up after 10 seconds.
		long sfarsit = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < sfarsit) {
			if (mesaje().stream().anyMatch(m -> m.contains(text))) {
				return;
			}
			Thread.sleep(100);
		}
		fail("Mesajul nu a aparut: " + text);
	}

	/** Until permiteIesirea, System.exit only records its status. */
	@SuppressWarnings("removal")
	public static void opresteIesirea() {
		// Every other permission is allowed. This needs a JVM that still lets a security manager
		// be set at run time.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Recorded before throwing, so the status stays readable even when the code under
				// test catches the exception.
				codIesire = status;
				throw new SecurityException("exit " + status);
			}
		});
	}

	@SuppressWarnings("removal")
	public static void permiteIesirea() {
		System.setSecurityManager(null);
	}
}
