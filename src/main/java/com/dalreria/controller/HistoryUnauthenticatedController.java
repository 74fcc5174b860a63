/*
 * Shows the user's speed-test history in a table, loading tests from Services.istoricGuid and
 * resolving provider names from a second provider list. initialize adds the header and footer,
 * fills the observable history list, then binds columns, a row click handler and a cell styler
 * before giving the list to the table. Tests whose optim flag is "F" get an asterisk, are drawn
 * red and make the influencing-factors label visible.
 */
package com.dalreria.controller;

import com.dalreria.client.DalreriaUtil;
import com.dalreria.entity.Furnizor;
import com.dalreria.entity.HistoryModel;
import com.dalreria.entity.IstoricDetaliu;
import com.dalreria.entity.IstoricLinieAfisare;
import com.dalreria.entity.PachetFurnizori;
import com.dalreria.entity.PachetIstoric;
import com.dalreria.services.Services;
import com.dalreria.util.Converter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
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

public class HistoryUnauthenticatedController implements BaseController {

	private static final Logger LOG = LogManager.getLogger(HistoryUnauthenticatedController.class);
	
	@FXML
	private Label labelNuExistaTesteTabel;
	
	@FXML
	private Label labelIdentificatFactori;
	
	@FXML
	private TableView<HistoryModel> table;
	
	@FXML
	private TableColumn<HistoryModel, String> nrCrt;
	
	@FXML
	private TableColumn<HistoryModel, String> access;
	
	@FXML
	private TableColumn<HistoryModel, String> device;

	@FXML
	private TableColumn<HistoryModel, String> app;
	
	@FXML
	private TableColumn<HistoryModel, String> provider;
	
	@FXML
	private TableColumn<HistoryModel, String> date;
	
	@FXML
	private TableColumn<HistoryModel, String> download;
	
	@FXML
	private TableColumn<HistoryModel, String> upload;
	
	@FXML
	private TableColumn<HistoryModel, String> latency;
	
	@FXML
	private TableColumn<HistoryModel, String> variation;
	
	@FXML
	private TableColumn<HistoryModel, String> loss;
	
	@FXML
	private TableColumn<HistoryModel, String> details;
	
	@FXML
	private VBox container;
	
	/**
	 * Returned by DalreriaUtil.addHeaderAndFooter; row clicks go through it to open a test's
	 * details popup.
	 */
	private MenuController menuController;
	
	private ObservableList<HistoryModel> history;
	
	/**
	 * Becomes true once any loaded test has optim "F", and decides whether labelIdentificatFactori
	 * is visible.
	 */
	private Boolean testsWithInfluencingFactors;

	public HistoryUnauthenticatedController() {
		// Created in the constructor so getHistoryData can fill this list and initialize can then
		// bind the same instance to the table.
		history = FXCollections.observableArrayList();
	}
	
	@FXML
	private void initialize() {
		try{
			menuController = DalreriaUtil.addHeaderAndFooter(container);
			menuController.setParentController(this);
			testsWithInfluencingFactors = false;
			// Runs while the list is still empty, so the table starts hidden and the no-tests
			// label shown.
			initializeVisibility();
			
			getHistoryData();
		}catch(IOException ioe){
			// When this fails, the history is not loaded, but the columns below are still bound.
			LOG.error("Error loading header and footer", ioe);
		}
		// PropertyValueFactory looks for a nrCrtProperty() method or a getNrCrt() getter on
		// HistoryModel, and likewise for each name below.
		nrCrt.setCellValueFactory(new PropertyValueFactory<>("NrCrt"));
		access.setCellValueFactory(new PropertyValueFactory<>("Access"));
		device.setCellValueFactory(new PropertyValueFactory<>("Device"));
		app.setCellValueFactory(new PropertyValueFactory<>("App"));
		provider.setCellValueFactory(new PropertyValueFactory<>("Provider"));
		date.setCellValueFactory(new PropertyValueFactory<>("Date"));
		download.setCellValueFactory(new PropertyValueFactory<>("Download"));
		upload.setCellValueFactory(new PropertyValueFactory<>("Upload"));
		latency.setCellValueFactory(new PropertyValueFactory<>("Latency"));
		variation.setCellValueFactory(new PropertyValueFactory<>("Variation"));
		loss.setCellValueFactory(new PropertyValueFactory<>("Loss"));
		details.setCellValueFactory(new PropertyValueFactory<>("Details"));

		table.setRowFactory( tv -> {
		    TableRow<HistoryModel> row = new TableRow<>();
		    row.setOnMouseClicked(event -> {
		        // Clicks on empty filler rows and with other buttons do nothing, and neither does
		        // the second click of a double click.
		        if (! row.isEmpty() && event.getButton()== MouseButton.PRIMARY && event.getClickCount() == 1) {
		        	menuController.openDetailsPopup(row.getItem().getId());
		        }
		    });
		    return row;
		});		
		
		nrCrt.setCellFactory(getCallBack());
		access.setCellFactory(getCallBack());
		device.setCellFactory(getCallBack());
		app.setCellFactory(getCallBack());
		provider.setCellFactory(getCallBack());
		date.setCellFactory(getCallBack());
		download.setCellFactory(getCallBack());
		upload.setCellFactory(getCallBack());
		latency.setCellFactory(getCallBack());
		variation.setCellFactory(getCallBack());
		loss.setCellFactory(getCallBack());
		details.setCellFactory(getCallBack());

		table.setItems(history);
	}
	
    /**
     * Rebuilds history so that each test becomes one row, numbered from 1 in the order the service
     * returns them. The visibility update at the end sits outside the try, so it also runs after a
     * failed or partial load.
     */
    private void getHistoryData() {
        try {
            PachetIstoric response = Services.istoricGuid();

            List<IstoricDetaliu> tests = response.getResult().getObjects();
            
            List<Furnizor> providers = getProviders();
                    
            history.clear();
            int i;
            for (i = 0; i < tests.size(); i++) {
            	IstoricDetaliu detail = tests.get(i);
            	// The row number is the 1-based position, plus "*" for a flagged test: the third
            	// test with optim "F" gives "3*".
            	String nrCrt = String.valueOf(i + 1);
            	if("F".equals(detail.getOptim())) {
            		testsWithInfluencingFactors = true;
            		nrCrt += "*";
            	}
            	// The provider name can be null when the id is unknown or the provider list could
            	// not be fetched, and the row is added anyway.
            	IstoricLinieAfisare line = Converter.convertIstoricDetaliuToIstoricLinieAfisare(detail, getProviderName(detail.getIdProviderUser(), providers));
            	HistoryModel model = new HistoryModel(nrCrt, line);
                history.add(model);
            }
        } catch (Exception e) {
            LOG.error("Error populating history", e);
            DalreriaUtil.mesaj("S-a întâmpinat o problemă în timpul afișării datelor din istoric");
        }
		initializeVisibility();
    }
    
    /**
     * Returns the name of the first provider with an equal id, or null. When nothing matches,
     * get() throws NoSuchElementException, and a null id throws on equals; both are caught here.
     */
    private String getProviderName(Integer id, List<Furnizor> providers) {
    	String result = null;
    	try {
    		result = providers.stream().filter(provider -> id.equals(provider.getId())).findFirst().get().getName();
    	} catch (Exception e) {
    		LOG.debug("Cannot find provider with id: " + id, e);
    	}
    	return result;
    }

	/**
	 * Shows the table only when at least one row exists, and shows the no-tests label otherwise.
	 */
	private void initializeVisibility() {
		if(history != null && history.size() > 0) {
			table.setVisible(true);
			labelNuExistaTesteTabel.setVisible(false);
		} else {
			table.setVisible(false);
			labelNuExistaTesteTabel.setVisible(true);
		}
		labelIdentificatFactori.setVisible(testsWithInfluencingFactors);
	}
    
    /**
     * Falls back to an empty list when the service fails, so history still loads, with null
     * provider names.
     */
    private List<Furnizor> getProviders() {
    	List<Furnizor> result = new ArrayList<Furnizor>();
    	try {
    		PachetFurnizori providers = Services.getProviders();
        	result = providers.getResult();
    	} catch(Exception e) {
    		LOG.debug("Cannot get provider list");
    	}
    	return result;
    }
    
    private Callback<TableColumn<HistoryModel, String>, TableCell<HistoryModel, String>> getCallBack(){
		return new Callback<TableColumn<HistoryModel, String>, TableCell<HistoryModel, String>>() {
			@Override         
			public TableCell<HistoryModel, String> call(final TableColumn<HistoryModel, String> param) {               
				final TableCell<HistoryModel, String> cell = new TableCell<HistoryModel, String>() {                  
					@Override                    
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						setText(item);
						// A cell can update before it is attached to a row; then only its text is
						// set, and styling waits for a later update.
						TableRow<HistoryModel> row = getTableRow();
						if(row == null) {
							return;
						}
						HistoryModel line = row.getItem();
						String style = "cellNormal"; 
						// Every cell in a row whose test has optim "F" gets cellRed, so the whole
						// row shows red.
						if(line != null && "F".equals(line.getOptim())){ 
							style = "cellRed";
						}
						DalreriaUtil.makeCellWrappable(this, style);
						setPadding(new Insets(0 ,0 ,0 ,0));
					}                
				};                
				cell.setWrapText(true);                           
				return cell;           
			}     
		};
	}

	@Override
	public void blur() {
		// The arguments are hue, saturation, brightness and contrast: colour is nearly removed and
		// the view darkened, on top of a Gaussian blur of radius 5.
		ColorAdjust adj = new ColorAdjust(0.0, -0.9, -0.5, 0.0);
        GaussianBlur blur = new GaussianBlur(5.0);
        adj.setInput(blur);
        container.setEffect(adj);
	}

	@Override
	public void removeBlur() {
		// A neutral ColorAdjust with no input replaces the chain, which removes both the dimming
		// and the blur.
		ColorAdjust adj = new ColorAdjust(0.0, 0.0, 0.0, 0.0);
        container.setEffect(adj);
	}

	@Override
	public void cleanup() {
		// Not used for this controller
	}

}
