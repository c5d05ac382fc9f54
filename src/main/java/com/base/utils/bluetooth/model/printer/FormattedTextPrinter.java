/*
 * Prints a job as one packet instead of separate style commands. Each text line is passed to
 * HexUtils.encode with a size byte, an alignment byte and two fixed bytes, and each copy ends with
 * eight encoded newlines. All pieces are joined and wrapped by HexUtils.encodeBytes with tag 68,
 * and that single packet replaces commands before flush() sends it.
 */
package com.base.utils.bluetooth.model.printer;

import com.base.utils.bluetooth.BluetoothService;
import com.base.utils.bluetooth.model.PrintJob;
import com.base.utils.bluetooth.model.PrintLine;
import com.base.utils.bluetooth.model.PrintStyle;
import com.base.utils.bluetooth.model.printer.hex.HexUtils;

import java.util.ArrayList;
import java.util.List;

public class FormattedTextPrinter extends PrinterBase
{
  public FormattedTextPrinter(BluetoothService service)
  {
    super(service);
  }

  @Override
  public void appendEmpty()
  {
  }

  // Encodes every line into one packet and sends it as a single command
  @Override
  public void print(PrintJob job)
  {
    new ArrayList();
    if ((job == null) || (job.getLines().size() < 1)) {
      return;
    }

    int totalLength = 0;
    List<byte[]> chunks = new ArrayList<>();

    new PrintStyle();
    PrintStyle jobStyle = job.getStyle();

    for (int j = 0; j < jobStyle.getCopies(); j++) {
      for (int k = 0; k < job.getLines().size(); k++) {
        PrintLine line = (PrintLine)job.getLines().get(k);

        // A line's own style replaces the job style as a whole for that line.
        PrintStyle lineStyle = null;
        if (line.getStyle() != null)
          lineStyle = line.getStyle();
        else {
          lineStyle = jobStyle;
        }
        String[] textLines = line.getLines();

        byte sizeMode = 48;
        if (lineStyle.isDoubleWidth()) {
        }
        byte alignMode;
        // Alignment 0 maps to 48, 1 to 49, and any other value to 50; for example, 2 and 7 both
        // give 50.
        if (lineStyle.getAlignment() == 0) {
          alignMode = 48;
        }
        else if (lineStyle.getAlignment() == 1) {
          alignMode = 49;
        }
        else {
          alignMode = 50;
        }
        int lineCount = textLines.length;
        for (int n = 0; n < lineCount; n++) {
          String text = textLines[n];
          // split() removed the newline, so it is restored on each piece: "a\nb" becomes "a\n" and
          // "b\n".
          text = text + "\n";
          byte[] encoded = HexUtils.encode(text, 0, text.length(), sizeMode, (byte)1, alignMode, (byte)26);


          chunks.add(encoded);
          totalLength += encoded.length;
        }

      }

      StringBuffer blankLines = new StringBuffer();
      for (int k = 0; k < 8; k++) {
        blankLines.append("\n");
      }
      // The feed uses the alignment-0 byte 48 whatever the job style is.
      byte[] feed = HexUtils.encode(blankLines.toString(), 0, blankLines.toString().length(), (byte)48, (byte)1, (byte)48, (byte)26);

      chunks.add(feed);
      totalLength += feed.length;
    }

    byte[] payload = new byte[totalLength];
    int offset = 0;
    for (byte[] chunk : chunks) {
      System.arraycopy(chunk, 0, payload, offset, chunk.length);
      offset += chunk.length;
    }
    byte[] packet = HexUtils.encodeBytes((byte)68, payload, 0, payload.length);

    this.commands = new ArrayList();
    this.commands.add(packet);

    flush();
  }
}
