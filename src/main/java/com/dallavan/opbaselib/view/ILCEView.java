package com.dallavan.opbaselib.view;

/**
 * A screen that shows a request's loading, content and error states.
 */
public interface ILCEView extends com.dallavan.checkbaselib.view.ILCEView {
}
