package com.selverio.healthy.view.base;

/** Receives what a work (IWork) produced for its fragment: com.dalroro.healthy.view.base.IWorkResult under this package's name. */
public interface IWorkResult extends com.dalroro.healthy.view.base.IWorkResult {
}
