package com.base.utils.bluetooth.model.printer;

import com.base.utils.bluetooth.BluetoothService;

/**
 * A PrinterBase with no overrides, so it behaves exactly like the base printer.
 */
public class StandardPrinter extends PrinterBase
{
  public StandardPrinter(BluetoothService service)
  {
    super(service);
  }
}
