/*
 * Filters a ComboBox's items by the typed text while its list is open. The constructor copies the
 * current items and installs two handlers. On each accepted key, the items are replaced with a
 * filtered view of that copy. When the list closes, the full list and the selection are restored.
 */
package com.dalreria.test;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Filtreaza elementele unui ComboBox dupa textul tastat cat timp lista este deschisa.
 */
public class ComboBoxAutoComplete<T> {

	private ComboBox<T> comboBox;
	private String filtru = "";
	private ObservableList<T> originalItems;

	public ComboBoxAutoComplete(ComboBox<T> comboBox) {
		this.comboBox = comboBox;
		// Copied once at construction, so items added to the combo box later are not seen unless
		// setOriginalItems replaces this list.
		this.originalItems = FXCollections.observableArrayList(comboBox.getItems());
		comboBox.setOnKeyPressed(this::tastaApasata);
		comboBox.setOnHidden(event -> {
			filtru = "";
			// The selection is read before setItems replaces the list and is then selected again
			// in the full list.
			T selectat = comboBox.getSelectionModel().getSelectedItem();
			comboBox.setItems(originalItems);
			comboBox.getSelectionModel().select(selectat);
		});
	}

	public void setOriginalItems(ObservableList<T> originalItems) {
		this.originalItems = originalItems;
	}

	private void tastaApasata(KeyEvent event) {
		KeyCode cod = event.getCode();
		// Backspace on an empty filter, and keys such as arrows, reach the return and leave the
		// items unchanged.
		if (cod == KeyCode.BACK_SPACE && filtru.length() > 0) {
			filtru = filtru.substring(0, filtru.length() - 1);
		} else if (cod == KeyCode.ESCAPE) {
			filtru = "";
		} else if (cod.isLetterKey() || cod.isDigitKey() || cod == KeyCode.SPACE) {
			filtru += event.getText();
		} else {
			return;
		}
		String text = filtru.toLowerCase();
		// Matching is a case-insensitive substring test on toString. For example, "bu" keeps
		// "Bucuresti" and "Buzau".
		comboBox.setItems(originalItems.filtered(item -> item.toString().toLowerCase().contains(text)));
		comboBox.show();
	}
}
