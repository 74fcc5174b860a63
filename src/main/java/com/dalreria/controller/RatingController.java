/*
 * A five-star rating dialog for one measurement. init sets the measurement id, the current rating
 * and the TestController that shows it. Each star click sets the rating from 1 to 5 and repaints
 * the stars. save sends the rating through Services, pushes it back to the TestController, and
 * closes the window.
 */
package com.dalreria.controller;

import com.dalreria.client.DalreriaUtil;
import com.dalreria.services.Services;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

public class RatingController {

    @FXML
    private ImageView stea1;
    @FXML
    private ImageView stea2;
    @FXML
    private ImageView stea3;
    @FXML
    private ImageView stea4;
    @FXML
    private ImageView stea5;
    @FXML
    private Label labelDialogClose;
    @FXML
    private Button buttonSalveaza;

    /**
     * Stays 0 until init, which leaves every star white.
     */
    private Integer rating = 0;
    private Integer measurementId;
    private TestController testController;


    @FXML
    private void initialize() {
        initEventHandlers();
    }

    /**
     * Must be called after the FXML load, because initialize only wires the handlers. Without it,
     * measurementId stays null and save does nothing.
     */
    public void init(Integer id, Integer rating, TestController testController){
        this.testController = testController;
        this.rating = rating;
        this.measurementId = id;
        updateStars();
    }

    public void close(){
        // Any node in the dialog would give the same window. stea1 is used only to reach the
        // Stage.
        Stage stage = (Stage) stea1.getScene().getWindow();
        stage.close();
    }

    /**
     * With no measurement id, save returns without closing the dialog. If the service call fails,
     * an error message is shown, the TestController is not updated, and the dialog still closes.
     */
    public void save(){
        if(measurementId == null) return;

        try {
            Services.rating(measurementId, rating);
            testController.updateRating(rating);
        } catch (Exception e) {
            DalreriaUtil.mesaj("Eroare la salvarea evalu\u0103rii!");
        }
        close();
    }

    public void star1Click(){
        rating = 1;
        updateStars();
    }

    public void star2Click(){
        rating = 2;
        updateStars();
    }

    public void star3Click(){
        rating = 3;
        updateStars();
    }

    public void star4Click(){
        rating = 4;
        updateStars();
    }

    public void star5Click(){
        rating = 5;
        updateStars();
    }

    /**
     * Star n turns yellow when rating is at least n. Example: with rating 3, stars 1 to 3 are
     * yellow and stars 4 and 5 are white. Both images are loaded again on every call.
     */
    private void updateStars(){

        Image whiteStar = new Image("images/star_white.png");
        Image yellowStar = new Image("images/star_yellow.png");

        if(rating > 0){
            stea1.setImage(yellowStar);
        } else {
            stea1.setImage(whiteStar);
        }

        if(rating > 1){
            stea2.setImage(yellowStar);
        } else {
            stea2.setImage(whiteStar);
        }

        if(rating > 2){
            stea3.setImage(yellowStar);
        } else {
            stea3.setImage(whiteStar);
        }

        if(rating > 3){
            stea4.setImage(yellowStar);
        } else {
            stea4.setImage(whiteStar);
        }

        if(rating > 4){
            stea5.setImage(yellowStar);
        } else {
            stea5.setImage(whiteStar);
        }
    }

    /**
     * Wired in code rather than in the FXML, so each star sets its own fixed rating.
     */
    private void initEventHandlers() {
        labelDialogClose.setOnMouseClicked(event -> close());
        stea1.setOnMouseClicked(event -> star1Click());
        stea2.setOnMouseClicked(event -> star2Click());
        stea3.setOnMouseClicked(event -> star3Click());
        stea4.setOnMouseClicked(event -> star4Click());
        stea5.setOnMouseClicked(event -> star5Click());
        buttonSalveaza.setOnMouseClicked(event -> save());
    }

}
