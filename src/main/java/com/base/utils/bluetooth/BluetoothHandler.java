/*
 * Turns the Message codes posted by BluetoothService into typed callbacks, run on the Handler's
 * looper thread; a subclass implements each hook. what 1 carries a connection state in arg1, what
 * 2 and 3 carry byte arrays in obj, and what 4 and 5 carry strings in a Bundle.
 */
package com.base.utils.bluetooth;

import android.os.Handler;
import android.os.Message;

public abstract class BluetoothHandler extends Handler
{
  public abstract void onToast(String message);

  public abstract void onConnected();

  public abstract void onConnecting(String deviceName);

  public abstract void onConnectFailed();

  public abstract void onConnectionLost();

  public abstract void onDataRead(String data);

  public abstract void onDataWritten(String data);

  public abstract void onDeviceName(String deviceName);

  public abstract void onListening();

  public abstract void onStopped();

  public abstract void onWriteComplete();

  public abstract void onWriteText(String text);

  public abstract void onPrintDone();

  public abstract void onStatusText(String text);

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      default:
        break;
      // State codes come from setState: 0 stopped, 1 listening, 2 connecting (obj then holds the
      // device name), 3 connected.
      case 1:
        switch (msg.arg1) {
          default:
            break;
          case 3:
            onConnected();
            break;
          case 2:
            onConnecting(msg.obj.toString());
            break;
          case 1:
            onListening();
            break;
          case 0:
            onStopped();
            break;
        }
        break;
      case 6:
        onConnectFailed();
        break;
      case 7:
        onConnectionLost();
        break;
      case 2:
        // arg1 is the byte count from the read, so only that prefix of the 1024-byte copy is
        // decoded with the platform charset; for example, a 5-byte read decodes only buffer[0..5).
        onDataRead(new String((byte[])msg.obj, 0, msg.arg1));
        break;
      case 3:
        onDataWritten(new String((byte[])msg.obj));
        break;
      case 4:
        onDeviceName(msg.getData().getString("device_name"));
        break;
      case 5:
        onToast(msg.getData().getString("toast"));
        break;
      case 8:
        onWriteComplete();
        break;
      case 9:
        onWriteText((String)msg.obj);
        break;
      case 10:
        onStatusText((String)msg.obj);
        break;
      case 11:
        onPrintDone();
    }
  }
}
