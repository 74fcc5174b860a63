/*
 * Static helpers shared by the client's screens. They cover alert dialogs queued onto the JavaFX
 * thread, tray notifications that are also saved through Services, number and date formatting,
 * form validation, table-cell wrapping, and header/footer loading. populeazaGrafic plots values on
 * an area chart, sets the axis ticks through getTickUnit, and installs a click handler. That
 * handler maps scene coordinates to a data point using xSceneShift and ySceneShift, then displays
 * it through showTooltip. The only shared state is the tray icon, which every notification reuses.
 */
package com.dalreria.client;

import com.dalreria.controller.FooterController;
import com.dalreria.controller.MenuController;
import com.dalreria.entity.IstoricDetaliu;
import com.dalreria.entity.Notification;
import com.dalreria.global.Context;
import com.dalreria.services.Services;
import com.dalreria.util.LimiteChart;
import com.dalreria.util.Util;

import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.chart.AreaChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DalreriaUtil {

	private static final Logger LOG = LogManager.getLogger(DalreriaUtil.class);

	/**
	 * Created on the first notification and reused afterwards, so the tray holds one icon for the
	 * whole process.
	 */
	private static TrayIcon trayIcon;

	public static void mesaj(String mesaj) {
		Runnable r = () -> {
			Alert alert = new Alert(Alert.AlertType.INFORMATION);
			alert.setTitle("Mesaj");
			alert.setHeaderText(mesaj);
			DialogPane dialogPane = alert.getDialogPane();
			dialogPane.getStylesheets().add(Dalreria.class.getClassLoader().getResource("css/style.css").toExternalForm());
			dialogPane.getStyleClass().add("alert");
			alert.showAndWait();
		};
		// Posted with runLater so callers off the JavaFX thread can use it; showAndWait then
		// blocks only inside that queued task.
		Platform.runLater(r);
	}

	public static void messageWithHtmlAndExit(String title, String message) {
		Runnable r = () -> {
			Alert alert = new Alert(Alert.AlertType.INFORMATION);
			alert.setTitle(title);
			alert.setHeaderText(null);
			alert.setContentText(message);
			DialogPane dialogPane = alert.getDialogPane();
			Button button = (Button) dialogPane.lookupButton(ButtonType.OK);
			button.setText("Downloadează");
			dialogPane.getStylesheets().add(Dalreria.class.getClassLoader().getResource("css/style.css").toExternalForm());
			dialogPane.getStyleClass().add("alert");
			Optional<ButtonType> optional = alert.showAndWait();
			// Any returned button opens the download page, and the process exits whichever way the
			// dialog closes.
			optional.ifPresent(response -> Util.openPage("https://www.app-site.example/software/setup.exe"));
			System.exit(0);
		};
		Platform.runLater(r);
	}

	public static boolean dataInViitor(LocalDate data) {
		LocalDate now = LocalDate.now();
		// Each date is packed as year*10000 + month*100 + day, so comparing the integers orders
		// the dates. The result is true only for dates strictly after today and false for today
		// itself.
		if (now.getYear() * 10000 + now.getMonthValue() * 100 + now.getDayOfMonth() < data.getYear() * 10000 + data.getMonthValue() * 100 + data.getDayOfMonth()) {
			return true;
		}
		return false;
	}

	public static String dateToStringFiltru(Date dateValue) {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			return formatter.format(dateValue);
		} catch (Exception e) {
			e.printStackTrace();
			// If formatting fails, error text is returned instead of an exception being thrown.
			return "Eroare conversie data : " + dateValue;
		}

	}

	public static float getTickUnit(List<Float> valori, int numarIntervale) {
		// min and max start at 0, so the span always includes zero. For example, values 3 and 7
		// with 4 intervals give (7 - 0) / 4 = 1.75. Null entries are skipped, and an empty list
		// gives 0.
		float min = 0;
		float max = 0;
		for (Float f : valori) {
			if(f == null) {
				continue;
			}
			if (min > f) {
				min = f;
			}
			if (max < f) {
				max = f;
			}
		}
		return (max - min) / numarIntervale;
	}

	public static void populeazaGrafic(final Stage stage, final AreaChart<Number, Number> chart, List<Float> valori, final List<IstoricDetaliu> detalii, String textLegenda,
			float marimeFontLegenda, boolean boldLegenda, final String denumireParametru, final String unitateMasura, final LimiteChart limiteChart) {
		if (valori == null) {
			valori = new ArrayList<>();
		}
		// Only the first series is removed, so calling this again replaces the previous plot.
		if (chart.getData().size() > 0) {
			chart.getData().remove(0);
		}
		XYChart.Series<Number, Number> series = new XYChart.Series<Number, Number>();
		List<Float> valoriAfisate = new ArrayList<>();
		for (int i = 0; i < valori.size(); i++) {
			Float valoare = valori.get(i);
			if (valoare == null) {
				// Null readings are drawn as 0.
				valoare = 0f;
			}
			// 2500 is drawn as 2.5, while the tooltip below reads the unscaled list and shows
			// 2500.
			if (valoare > 2000) { // valori mari se impart la 1000
				valoare = valoare / 1000;
			}
			valoriAfisate.add(valoare);
			// X positions are 1-based: the first value sits at x = 1.
			XYChart.Data<Number, Number> data = new XYChart.Data<Number, Number>(i + 1, valoare);
			series.getData().add(data);
		}

		chart.getData().add(series);

		chart.setCreateSymbols(false);

		final NumberAxis xAxis = (NumberAxis) chart.getXAxis();
		final NumberAxis yAxis = (NumberAxis) chart.getYAxis();
		// Integer division: 30 values give a tick every 4 points. The upper bound leaves one unit
		// past the last point.
		xAxis.setTickUnit(valori.size() / 7);
		xAxis.setLowerBound(1);
		xAxis.setUpperBound(valori.size() + 1);
		xAxis.setMinorTickVisible(false);
		xAxis.setAutoRanging(false);
		// The y tick is computed from the scaled values, so its four intervals span what is
		// actually drawn.
		yAxis.setTickUnit(DalreriaUtil.getTickUnit(valoriAfisate, 4));
		
		final List<Float> valoriMasuratori = valori;
		chart.setOnMouseClicked(e -> {
			Node chartPlotBackground = chart.lookup(".chart-plot-background");
			// Summing bounds up the parent chain gives the plot area's offset in the scene.
			// Subtracting it turns the click into plot-local coordinates for getValueForDisplay.
			double shiftX = xSceneShift(chartPlotBackground);
			double shiftY = ySceneShift(chartPlotBackground);
			double x = e.getSceneX() - shiftX;
			double y = e.getSceneY() - shiftY;
			double xValue = xAxis.getValueForDisplay(x).doubleValue();
			// Truncation picks the point at or left of the click, and positions past the end clamp
			// to the last point. With an empty list the clamp gives 0 and the handler returns.
			int valueXInt = (int) xValue;
			if(valueXInt >= valoriMasuratori.size()) {
				valueXInt = valoriMasuratori.size();
			}
			if (valueXInt < 1) {
				return;
			}
			float valueYMasuratoare = valoriMasuratori.get(valueXInt-1);			

			if (!limiteChart.inLimite(e.getX(), e.getY())) {
				return;
			}
			// detalii is indexed from the other end: with 10 values, point 3 reads detalii index
			// 7. So detalii must hold at least as many entries as valori.
			String text = valueXInt + "\n" + denumireParametru + ": " + format(valueYMasuratoare) + " " + unitateMasura + "\n" + "Data: " + detalii.get(valoriMasuratori.size() - (valueXInt - 1) - 1).getData();

			DalreriaUtil.showTooltip(stage, chart, e.getX(), e.getY(), text, null);
		});
	}

	private static double xSceneShift(final Node node) {
		// Adds each ancestor's minX recursively until the root, whose parent is null and
		// contributes 0.
		return node.getParent() == null ? 0.0d : node.getBoundsInParent().getMinX() + xSceneShift(node.getParent());
	}

	private static double ySceneShift(final Node node) {
		return node.getParent() == null ? 0.0d : node.getBoundsInParent().getMinY() + ySceneShift(node.getParent());
	}

	public static void showTooltip(Stage owner, AreaChart chart, double x, double y, String tooltipText, ImageView tooltipGraphic) {
		Tooltip customTooltip = new Tooltip();
		customTooltip.setStyle("-fx-background-color: #11111199; -fx-text-fill: white");
		customTooltip.setText(tooltipText);
		// The tooltip is anchored at the chart's top-left corner in screen coordinates, found by
		// adding the scene and window offsets to the chart's scene position. autoHide lets it
		// close on its own when focus moves away.
		Point2D p = chart.localToScene(0.0, 0.0);
		customTooltip.setAutoHide(true);
		customTooltip.show(owner, p.getX() + chart.getScene().getX() + chart.getScene().getWindow().getX(), p.getY() + chart.getScene().getY() + chart.getScene().getWindow().getY());

	}

	public static String format(Float f) {
		if (f == null) {
			return "";
		}
		// Built from the string form so the decimal printed by toString is kept rather than the
		// binary expansion. ROUND_FLOOR rounds toward negative infinity: 3.456 becomes 3.45 and
		// -1.234 becomes -1.24.
		BigDecimal bd = new BigDecimal(f.toString());
		bd = bd.setScale(2, BigDecimal.ROUND_FLOOR);
		return bd.toString();
	}

	public static String format(Double d) {
		if (d == null) {
			return "";
		}
		BigDecimal bd = new BigDecimal(d.toString());
		bd = bd.setScale(2, BigDecimal.ROUND_FLOOR);
		return bd.toString();
	}

	public static void eroare(final String mesajEroare, final Exception e) {
		Runnable r = new Runnable() {
			public void run() {
				Alert alert = new Alert(Alert.AlertType.INFORMATION);
				alert.setTitle("Eroare");
				alert.setHeaderText(mesajEroare);
				// The exception text is shown only when an exception is passed.
				if (e != null) {
					alert.setContentText(e.toString());
				}
				DialogPane dialogPane = alert.getDialogPane();
				dialogPane.getStylesheets().add(Dalreria.class.getClassLoader().getResource("css/style.css").toExternalForm());
				dialogPane.getStyleClass().add("alert");
				alert.showAndWait();
			};
		};
		Platform.runLater(r);

	}

	public static void notificare(String titlu, String continut) {
		try {
			SystemTray tray = SystemTray.getSystemTray();
			// getSystemTray throws when no tray is supported. That and any save failure end in the
			// catch below, so callers never receive an exception.
			Image image = Toolkit.getDefaultToolkit().createImage("some-icon.png");

			// o singura iconita in tray pentru toate notificarile
			if (trayIcon == null) {
				trayIcon = new TrayIcon(image, "Java AWT Tray Demo");
				// Let the system resize the image if needed
				trayIcon.setImageAutoSize(true);
				// Set tooltip text for the tray icon
				trayIcon.setToolTip("System tray icon demo");
				tray.add(trayIcon);
			}

			trayIcon.displayMessage(titlu, continut, TrayIcon.MessageType.INFO);

			// Save notification
			final Notification notification = new Notification();
			notification.setMessage(continut);
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			notification.setCreated(LocalDateTime.now().format(formatter));
			// The notification is stored against the current monitor only after it has been
			// displayed.
			notification.setIdMonitor(Context.getMonitor().getIdMonitor());
			Services.saveNotification(notification);

		} catch (Exception ex) {
			LOG.error("Cannot show or save the notification", ex);
		}
	}

	/**
	 * Returns null when the text parses to an int within [minim, maxim] inclusive; otherwise it
	 * returns the same message for a bad format or a bad range. For example, with 1..10 "5"
	 * passes, while "11" and "abc" fail.
	 */
	public static String intValid(String denumireCamp, String valoareS, int minim, int maxim) {
		int numar;
		try {
			numar = Integer.parseInt(valoareS);
		} catch (Exception e) {
			return "Câmpul '" + denumireCamp + "' trebuie să fie întreg, cu valori între " + minim + " și " + maxim + "!";
		}
		if (numar < minim || numar > maxim) {
			return "Câmpul '" + denumireCamp + "' trebuie să fie întreg, cu valori între " + minim + " și " + maxim + "!";
		}
		return null;
	}

	public static void makeCellWrappable(TableCell cell, String style) {
		Label label = new Label(cell.getText());
		label.getStyleClass().add(style);
		label.setAlignment(Pos.CENTER);
		label.setTextAlignment(TextAlignment.CENTER);
		// Width follows the cell minus 2 pixels so the text wraps as the column resizes. The text
		// itself is copied once, at call time.
		label.prefWidthProperty().bind(cell.widthProperty().subtract(2));
		cell.setGraphic(label);
	}

	public static String nvl(String valoare) {
		if (valoare == null) {
			return "";
		}
		return valoare;
	}
	
	public static String formatCuSufix(String valoare, String sufix) {
		try {
			// Null or empty gives "NA"; "5" with "kg" gives "5 kg".
			if(valoare==null || valoare.length()==0) {
				return "NA";
			}
			return valoare + " " + sufix;
		}catch(Exception e) {
			return "NA";
		}
	}

	/**
	 * Se incarca in loc header si footer. 
	 * @param container Container of header and footer. Insert header in first position and footer at index 2.
	 * @return Controller of header. It may be used to link in the way to inject different action on buttons click.
	 * @throws IOException
	 */
	public static MenuController addHeaderAndFooter(VBox container) throws IOException {
		// Add header
		MenuController menuController = new MenuController();
		FXMLLoader headerLoader = new FXMLLoader(Dalreria.class.getClassLoader().getResource("fxml/Header.fxml"));
		headerLoader.setController(menuController);
		// The header goes in at 0 first, so index 2 for the footer falls after the container's
		// original first child. The container must already hold at least one child, or add at
		// index 2 throws.
		container.getChildren().add(0, headerLoader.load());

		// Add footer
		FXMLLoader footerLoader = new FXMLLoader(Dalreria.class.getClassLoader().getResource("fxml/Footer.fxml"));
		footerLoader.setController(new FooterController());
		container.getChildren().add(2, footerLoader.load());

		return menuController;
	}

}
