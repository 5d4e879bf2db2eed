package com.dallavan.checkbaselib.view;

/**
 * A screen that shows a request's loading, content and error states.
 */
public interface ILCEView {
    void showLoading();

    void hideLoading();

    void showError();
}
