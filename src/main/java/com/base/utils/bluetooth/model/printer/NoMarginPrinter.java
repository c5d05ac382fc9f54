/*
 * A PrinterBase whose appendMargins() queues nothing, so print() adds no margin entries at all.
 */
package com.base.utils.bluetooth.model.printer;

import com.base.utils.bluetooth.BluetoothService;

public class NoMarginPrinter extends PrinterBase
{
  public NoMarginPrinter(BluetoothService service)
  {
    super(service);
  }

  @Override
  public void appendMargins(int left, int right)
  {
  }
}
