package com.dalroro.healthy.view.base;

/**
 * Receives what a work (IWork) produced for its fragment.
 */
public interface IWorkResult {
}
