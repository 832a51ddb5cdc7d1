/*
 * Callback interface with one method for each statistics button.
 */
package com.fenvolia.nosmoke.views;

public interface StatisticsButtonListener {
    public void onButtonSmoking();
    public void onButtonDrinking();
    public void onButtonExercise();


}
