/*
 * Callback that receives a whole PrintJob; PrinterBase implements it.
 */
package com.base.utils.bluetooth.model;

public abstract interface PrintJobListener
{
  public abstract void print(PrintJob job);
}
