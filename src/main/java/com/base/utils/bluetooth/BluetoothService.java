/*
 * Keeps one Bluetooth RFCOMM link and reports on it through the Handler given at construction.
 * start() listens for incoming peers on an AcceptThread, and connect() dials a device on a
 * ConnectThread. Either path ends in connected(), which hands the socket to a ConnectedThread that
 * reads in a loop and writes on demand. The int state (0 stopped, 1 listening, 2 connecting, 3
 * connected) is changed only under the service's monitor, and each change is posted as what 1.
 */
package com.base.utils.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class BluetoothService
{
  /**
   * Service UUID under which AcceptThread registers its listening socket; outgoing connects ignore
   * it and open channel 1 directly.
   */
  private static final UUID sppUuid;
  private final BluetoothAdapter adapter;
  private AcceptThread acceptThread;
  private Handler handler;
  private ConnectThread connectThread;
  private ConnectedThread connectedThread;
  private int state;
  private boolean autoStart = true;

  static
  {
    sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  }

  public BluetoothService(Context context, Handler handler) {
    this.adapter = BluetoothAdapter.getDefaultAdapter();
    this.state = 0;
    this.handler = handler;
  }

  public static String toHexString(byte[] b)
  {
    return toHexString(b, 0, b.length);
  }

  // Formats b[off..end) as space-separated upper-case hex
  public static String toHexString(byte[] b, int off, int end) {
    String str = "";
    for (int i = off; i < end; i++) {
      if (i != 0) {
        str = str + " ";
      }
      // Masking with 0xFF turns a negative byte into 0..255 before formatting; for example,
      // (byte)-1 becomes 255, then "ff", which is upper-cased to "FF" at the end.
      String s = Integer.toHexString(b[i] & 0xFF);
      if (s.length() == 1)
        str = str + "" + s;
      else {
        str = str + "" + s;
      }
    }
    return str.toUpperCase();
  }

  /**
   * Posts what 1 with the new state in arg1; in state 2 it attaches the dialed device's name, so
   * connect() must assign connectThread before calling this.
   */
  private synchronized void setState(int newState) {
    Log.d("BluetoothService", "setState() " + this.state + " -> " + newState);
    this.state = newState;
    Message msg = this.handler.obtainMessage(1, newState, -1);
    if (this.state == 2) {
      msg.obj = this.connectThread.device.getName();
    }
    msg.sendToTarget();
  }

  /**
   * Falls back to state 1 before posting what 6, so the handler sees onListening and then
   * onConnectFailed; connectionLost follows the same order with what 7.
   */
  private void connectionFailed() {
    setState(1);
    Message msg = this.handler.obtainMessage(6);
    this.handler.sendMessage(msg);
  }

  private void connectionLost() {
    setState(1);
    Message msg = this.handler.obtainMessage(7);
    this.handler.sendMessage(msg);
  }

  public synchronized int getState() {
    return this.state;
  }

  /**
   * A pending dial is cancelled only while the state is still 2, and an open link is closed too;
   * the AcceptThread keeps running until a link is made.
   */
  public synchronized void connect(BluetoothDevice device) {
    Log.d("BluetoothService", "connect to: " + device);
    if (this.state == 2 && this.connectThread != null) {
      this.connectThread.cancel();
      this.connectThread = null;
    }
    if (this.connectedThread != null) {
      this.connectedThread.cancel();
      this.connectedThread = null;
    }
    this.connectThread = new ConnectThread(device);
    this.connectThread.start();
    setState(2);
  }

  /**
   * Reached from ConnectThread after a successful dial and from AcceptThread for an accepted peer.
   * All three threads are torn down first, so the new socket is the only link; the device name
   * goes out as what 4 before the state becomes 3.
   */
  public synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
    Log.d("BluetoothService", "connected");
    if (this.connectThread != null) {
      this.connectThread.cancel();
      this.connectThread = null;
    }
    if (this.connectedThread != null) {
      this.connectedThread.cancel();
      this.connectedThread = null;
    }
    if (this.acceptThread != null) {
      this.acceptThread.cancel();
      this.acceptThread = null;
    }
    this.connectedThread = new ConnectedThread(socket);
    if (this.autoStart) {
      this.connectedThread.start();
    }
    Message msg = this.handler.obtainMessage(4);
    Bundle bundle = new Bundle();
    bundle.putString("device_name", device.getName());
    msg.setData(bundle);
    msg.sendToTarget();
    setState(3);
  }

  /**
   * The thread is read under the lock but the write runs outside it, so a slow stream doesn't
   * block state changes; outside state 3 the data is dropped without notice.
   */
  public void write(List<byte[]> data)
  {
    ConnectedThread thread;
    synchronized (this) {
      if (this.state != 3) {
        return;
      }
      thread = this.connectedThread;
    }
    thread.write(data);
  }

  public synchronized void start() {
    Log.d("BluetoothService", "start");
    if (this.connectThread != null) {
      this.connectThread.cancel();
      this.connectThread = null;
    }
    if (this.connectedThread != null) {
      this.connectedThread.cancel();
      this.connectedThread = null;
    }
    if (this.acceptThread == null) {
      this.acceptThread = new AcceptThread();
      this.acceptThread.start();
    }
    setState(1);
  }

  public synchronized void stop() {
    Log.d("BluetoothService", "stop");
    if (this.connectThread != null) {
      this.connectThread.cancel();
      this.connectThread = null;
    }
    if (this.connectedThread != null) {
      this.connectedThread.cancel();
      this.connectedThread = null;
    }
    if (this.acceptThread != null) {
      this.acceptThread.cancel();
      this.acceptThread = null;
    }
    setState(0);
  }

  private class ConnectedThread extends Thread {
    private final BluetoothSocket socket;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    public ConnectedThread(BluetoothSocket socket) {
      Log.d("BluetoothService", "create ConnectedThread");
      this.socket = socket;
      InputStream in = null;
      OutputStream out = null;
      try
      {
        in = socket.getInputStream();
        out = socket.getOutputStream();
      } catch (IOException e) {
        // On failure both streams stay null, and the state drops to 1 with what 6 posted.
        connectionFailed();
        Log.e("BluetoothService", "temp sockets not created", e);
      }
      this.inputStream = in;
      this.outputStream = out;
    }

    public void cancel() {
      try {
        this.socket.close();
      } catch (IOException e) {
        Log.e("BluetoothService", "close() of connect socket failed", e);
      }
    }

    public void write(List<byte[]> data) {
      try {
        Log.i("BluetoothService", "write bytes ");
        // Chunks go out in list order and are flushed together; what 8 follows only when every
        // write succeeds, while an IOException is just logged.
        for (byte[] bytes : data) {
          Log.i("BluetoothService", BluetoothService.toHexString(bytes));
          this.outputStream.write(bytes);
        }
        this.outputStream.flush();
        BluetoothService.this.handler.obtainMessage(8).sendToTarget();
      } catch (IOException e) {
        Log.e("BluetoothService", "Exception during write", e);
      }
    }

    @Override
    public void run() {
      Log.i("BluetoothService", "BEGIN mConnectedThread");
      byte[] buffer = new byte[1024];
      try {
        while (true) {
          int bytesRead = this.inputStream.read(buffer);
          // clone() gives the handler its own copy, since the next read reuses buffer before the
          // message may be handled; arg1 carries how many bytes are valid.
          BluetoothService.this.handler.obtainMessage(2, bytesRead, -1, buffer.clone()).sendToTarget();
        }
      } catch (IOException e) {
        // The loop ends only on an IOException, which includes the socket being closed by
        // cancel(); connectionLost() then sets state 1 and posts what 7.
        Log.e("BluetoothService", "disconnected", e);
        BluetoothService.this.connectionLost();
      }
    }
  }

  private class ConnectThread extends Thread {
    private final BluetoothSocket socket;
    private final BluetoothDevice device;

    public ConnectThread(BluetoothDevice device) {
      this.device = device;
      BluetoothSocket socket = null;
      try {
        // createRfcommSocket is called through reflection with channel 1; if that fails, the
        // socket stays null.
        Method m = device.getClass().getMethod("createRfcommSocket", new Class[] { Integer.TYPE });
        socket = (BluetoothSocket)m.invoke(device, new Object[] { Integer.valueOf(1) });
      } catch (Exception e) {
        connectionFailed();
        Log.e("BluetoothService", "create() failed", e);
      }
      this.socket = socket;
    }

    public void cancel() {
      try {
        if (this.socket != null)
          this.socket.close();
      } catch (IOException e) {
        Log.e("BluetoothService", "close() of connect socket failed", e);
      }
    }

    @Override
    public void run() {
      Log.i("BluetoothService", "BEGIN mConnectThread");
      setName("ConnectThread");

      // Discovery is cancelled first because an active scan slows down connect().
      BluetoothService.this.adapter.cancelDiscovery();
      try {
        this.socket.connect();
      } catch (Exception e) {
        e.printStackTrace();
        connectionFailed();
        try {
          if (this.socket != null)
            this.socket.close();
        } catch (IOException closeException) {
          Log.e("BluetoothService", "unable to close() socket during connection failure", closeException);
        }

        BluetoothService.this.stop();
        return;
      }
      // connectThread is cleared first because connected() would otherwise cancel this thread and
      // close the very socket it is being handed.
      synchronized (BluetoothService.this) {
        BluetoothService.this.connectThread = null;
      }

      connected(this.socket, this.device);
    }
  }

  private class AcceptThread extends Thread
  {
    private final BluetoothServerSocket serverSocket;

    public AcceptThread() {
      BluetoothServerSocket socket = null;
      try {
        socket = BluetoothService.this.adapter.listenUsingRfcommWithServiceRecord("MY_Bluetooth", BluetoothService.sppUuid);
      } catch (IOException e) {
        Log.e("BluetoothService", "listen() failed", e);
      }
      this.serverSocket = socket;
    }

    public void cancel() {
      Log.d("BluetoothService", "cancel " + this);
      try {
        if (this.serverSocket != null)
          this.serverSocket.close();
      } catch (IOException e) {
        Log.e("BluetoothService", "close() of server failed", e);
      }
    }

    @Override
    public void run() {
      BluetoothSocket socket = null;

      Log.d("BluetoothService", "BEGIN mAcceptThread" + this);
      setName("AcceptThread");
      // Keeps accepting until a link exists; connected() cancels this thread and sets state 3,
      // which ends the loop.
      while (this.serverSocket != null && BluetoothService.this.state != 3) {
        try {
          socket = this.serverSocket.accept();
        } catch (IOException e) {
          Log.e("BluetoothService", "accept() failed", e);
          break;
        }

        if (socket != null) {
          synchronized (BluetoothService.this) {
            // Decided under the service lock: while listening or dialing, the peer becomes the
            // link, but in state 0 or 3 the extra socket is closed.
            switch (BluetoothService.this.state) {
              case 0:
              case 3:
                try {
                  socket.close();
                } catch (IOException e) {
                  Log.e("BluetoothService", "Could not close unwanted socket", e);
                }
                break;

              case 1:
              case 2:
                BluetoothService.this.connected(socket, socket.getRemoteDevice());
                break;

              default:
                break;
            }
          }
        }

      }

      Log.i("BluetoothService", "END mAcceptThread");
    }
  }
}
