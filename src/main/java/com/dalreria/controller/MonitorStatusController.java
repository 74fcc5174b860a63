/*
 * Shows every automated monitoring test as a row in a table and keeps it in step with the running
 * monitor. At initialize the controller loads the header and footer, registers itself as a monitor
 * listener, fills the shared row list, and binds the cell factories and the row click handler.
 * Each listener callback rebuilds the whole list from the monitor, whatever its arguments. The
 * back button unsubscribes before navigating away, so a controller that is no longer shown stops
 * refreshing. The menu controller opens the measurement popup and also calls blur and removeBlur.
 */
package com.dalreria.controller;

import com.dalreria.client.DalreriaUtil;
import com.dalreria.entity.MonitorListener;
import com.dalreria.entity.MonitorModel;
import com.dalreria.entity.TestAutomat;
import com.dalreria.global.Context;
import com.dalreria.monitoring.Monitoring;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MonitorStatusController implements MonitorListener, BaseController{

    private static final Logger LOG = LogManager.getLogger(MonitorStatusController.class);

    @FXML
    private TableView<MonitorModel> table;
    @FXML
    private TableColumn<MonitorModel, String> nrCrt;
    @FXML
    private TableColumn<MonitorModel, String> access;
    @FXML
    private TableColumn<MonitorModel, String> date;
    @FXML
    private TableColumn<MonitorModel, String> provider;
    @FXML
    private TableColumn<MonitorModel, String> ip;
    @FXML
    private TableColumn<MonitorModel, String> download;
    @FXML
    private TableColumn<MonitorModel, String> upload;
    @FXML
    private TableColumn<MonitorModel, String> latency;
    @FXML
    private TableColumn<MonitorModel, String> variation;
    @FXML
    private TableColumn<MonitorModel, String> loss;
    @FXML
    private TableColumn<MonitorModel, String> status;
    @FXML
    private TableColumn<MonitorModel, String> details;
    @FXML
    private VBox container;

    @FXML
    private Button buttonMonitorizareInapoi;

    private MenuController menuController;

    /**
     * The one list the table shows. getMonitorStatus clears and refills it in place, so the table,
     * bound once by setItems, sees each rebuild without being bound again.
     */
    private ObservableList<MonitorModel> monitorStatus = FXCollections.observableArrayList();

    @FXML
    private void initialize() {

        // If loading the header and footer throws, subscribing and the first fill are skipped, but
        // the column setup below still runs, so the table starts empty.
        try {
            menuController = DalreriaUtil.addHeaderAndFooter(container);
            menuController.setParentController(this);
            initEventHandlers();

            // Must be paired with the unsubscribe in goToMonitoring, or the monitor keeps calling
            // this controller after the view has been left.
            Context.subscribeToMonitorNotifications(this);
            getMonitorStatus();


        } catch (IOException e) {
            LOG.error("Error loading header and footer", e);
        }
        nrCrt.setCellValueFactory(new PropertyValueFactory<MonitorModel, String>("nrCrt"));
        access.setCellValueFactory(new PropertyValueFactory<MonitorModel, String>("access"));
        provider.setCellValueFactory(new PropertyValueFactory<MonitorModel, String>("provider"));
        ip.setCellValueFactory(new PropertyValueFactory<MonitorModel, String>("ip"));
        date.setCellValueFactory(new PropertyValueFactory<MonitorModel, String>("date"));
        download.setCellValueFactory(new PropertyValueFactory<MonitorModel, String>("download"));
        upload.setCellValueFactory(new PropertyValueFactory<MonitorModel, String>("upload"));
        latency.setCellValueFactory(new PropertyValueFactory<MonitorModel, String>("latency"));
        variation.setCellValueFactory(new PropertyValueFactory<MonitorModel, String>("variation"));
        loss.setCellValueFactory(new PropertyValueFactory<MonitorModel, String>("loss"));
        status.setCellValueFactory(new PropertyValueFactory<MonitorModel, String>("status"));
        details.setCellValueFactory(new PropertyValueFactory<MonitorModel, String>("details"));

        // Reacts only to a single primary click, so the second click of a double-click does
        // nothing. A row whose item has an id opens the details popup. An empty row, or a test
        // with no id yet, shows a message instead.
        table.setRowFactory(tableView -> {
            final TableRow<MonitorModel> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if (event.getButton() == MouseButton.PRIMARY
                        && event.getClickCount() == 1){
                    if (!row.isEmpty()
                            && row.getItem().getId() != null){
                        menuController.openDetailsPopup(row.getItem().getId());
                    } else {
                        DalreriaUtil.mesaj("M\u0103sur\u0103toarea nu a fost efectuat\u0103!");
                    }
                }
            });
            row.setCursor(Cursor.HAND);
            return row;
        });

        // Each column gets a fresh factory from getCallBack, but the styling logic is the same for
        // all of them.
        nrCrt.setCellFactory(getCallBack());
        access.setCellFactory(getCallBack());
        provider.setCellFactory(getCallBack());
        ip.setCellFactory(getCallBack());
        date.setCellFactory(getCallBack());
        download.setCellFactory(getCallBack());
        upload.setCellFactory(getCallBack());
        latency.setCellFactory(getCallBack());
        variation.setCellFactory(getCallBack());
        loss.setCellFactory(getCallBack());
        status.setCellFactory(getCallBack());
        details.setCellFactory(getCallBack());

        table.setItems(monitorStatus);
    }

    /**
     * Rebuilds the rows from the planned, cancelled and executed tests together. If getMonitor
     * throws, the old rows stay. If a later step throws, the list is left cleared or only partly
     * refilled, and the error is logged only at trace level.
     */
    private void getMonitorStatus(){

        try {
            Monitoring monitoring = Context.getMonitor();
            monitorStatus.clear();

            List<TestAutomat> tests = new ArrayList<>();
            tests.addAll(monitoring.getPlanedTests());
            tests.addAll(monitoring.getCancelledTests());
            tests.addAll(monitoring.getExecutedTests());

            // The sort is stable on this ordered stream, so tests with equal planned timestamps
            // keep the order planned, then cancelled, then executed.
            tests = tests.stream().sorted(Comparator.comparing(TestAutomat::getTimestampPlanificat)).collect(Collectors.toList());
            Integer index = 1;
            for (TestAutomat test : tests){
                // Numbers are assigned after sorting and before marking. Example: planned tests at
                // 10:00 and 12:00 plus a cancelled one at 11:00 give the labels "1", "2*", "3".
                String testNr = (index++).toString();
                // cancelled or stopped tests are marked with an asterisk
                if(test.isAnulat() || test.isOprit()){
                    testNr = testNr+"*";
                }
                monitorStatus.add(new MonitorModel(testNr, test));
            }

        } catch (Exception e){
                LOG.trace("Error populating history", e);
        }
    }

    /**
     * Returns a new callback on each call. Each cell it builds shows its value as text, then
     * styles the cell from the row's model: "cellRed" when isProblem is true, else "cellNormal".
     */
    private Callback<TableColumn<MonitorModel, String>, TableCell<MonitorModel, String>> getCallBack(){
        return new Callback<TableColumn<MonitorModel, String>, TableCell<MonitorModel, String>>() {
            @Override
            public TableCell<MonitorModel, String> call(TableColumn<MonitorModel, String> param) {

                TableCell<MonitorModel, String> cell = new TableCell<MonitorModel, String>() {

                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        setText(item);
                        // A cell can be updated before it is attached to a row. It then keeps its
                        // text but gets no style.
                        TableRow<MonitorModel> row = getTableRow();
                        if(row == null){
                            return;
                        }
                        MonitorModel line = row.getItem();

                        // An empty row has a null item and so gets the normal style.
                        String style = "cellNormal";
                        if (line != null && line.isProblem()){
                            style = "cellRed";
                        }
                        DalreriaUtil.makeCellWrappable(this, style);
                        // Padding is reset after makeCellWrappable, so this zero padding is the
                        // one that stays.
                        setPadding(new Insets(0, 0, 0, 0));
                    }
                };
                cell.setWrapText(true);
                return cell;
            }
        };
    }

    /**
     * Unsubscribes before navigating, so notifications that arrive during the switch no longer
     * rebuild this table.
     */
    public void goToMonitoring(){
        Context.unsubscribeFromMonitorNotifications(this);
        menuController.goToMonitoring();
    }


    /**
     * This and the listener methods below all do a full rebuild. Their arguments are used only in
     * the trace logs.
     */
    @Override
    public void testStart(Integer testNumber) {
        getMonitorStatus();
        LOG.trace("Test start notification : " + testNumber);
    }

    @Override
    public void testFinished() {
        getMonitorStatus();
        LOG.trace("Test finished notification");
    }

    @Override
    public void testPostponed(Integer testNumber, Integer periodInMinutes, String reason) {
        getMonitorStatus();
        LOG.trace("Test postponed: " + testNumber + " -> " + periodInMinutes + " - " + reason);
    }

    @Override
    public void testCanceled(Integer testNumber, String reason) {
        getMonitorStatus();
        LOG.trace("Test cancelled: " + testNumber + " - " + reason);
    }

    @Override
    public void nextTest(Integer testNumber, String date) {
        getMonitorStatus();
        LOG.trace("Next test: " + testNumber + " - " + date);
    }

    @Override
    public void monitorStart() {
        getMonitorStatus();
        LOG.trace("Monitor start");
    }

    @Override
    public void monitorFinished() {
        getMonitorStatus();
        LOG.trace("Monitor finished");
    }

    @Override
    public void monitorCanceled(String reason) {
        getMonitorStatus();
        LOG.trace("Monitor canceled: " + reason);
    }

    /**
     * The only callback that also shows a notification to the user, with the reason passed by the
     * monitor.
     */
    @Override
    public void monitorCancelWarning(String reason) {
        getMonitorStatus();
        DalreriaUtil.notificare("Dalreria", reason);
        LOG.trace("Monitor cancel warning : "+reason);

    }

    /**
     * Chains the effects with the blur as input: a 5-radius Gaussian blur first, then ColorAdjust
     * with saturation -0.9 and brightness -0.5 to dim the whole container.
     */
    @Override
    public void blur(){
        ColorAdjust ca = new ColorAdjust(0, -0.9,-0.5, 0);
        GaussianBlur gb = new GaussianBlur(5);
        ca.setInput(gb);
        container.setEffect(ca);
    }

    @Override
    public void removeBlur(){
        // A neutral ColorAdjust with no input replaces the whole chain, which also removes the
        // blur.
        ColorAdjust ca = new ColorAdjust(0, 0, 0, 0);
        container.setEffect(ca);
    }

    @Override
    public void cleanup(){        
    }

    private void initEventHandlers() {
      buttonMonitorizareInapoi.setOnMouseClicked(event -> goToMonitoring());
    }

}
