/*
 * A PrinterBase with no overrides, so jobs print exactly as the base class builds them.
 */
package com.base.utils.bluetooth.model.printer;

import com.base.utils.bluetooth.BluetoothService;

public class CompactPrinter extends PrinterBase
{
  public CompactPrinter(BluetoothService service)
  {
    super(service);
  }
}
