/*
 * View contract: presenters show and hide a loading dialog through it.
 */
package com.lorderen.calendar.api;

public interface BaseView {
    void showDialog();
    void hideDialog();
}
