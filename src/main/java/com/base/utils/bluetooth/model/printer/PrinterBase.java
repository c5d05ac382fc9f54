/*
 * Builds printer commands as a list of byte arrays in commands and sends the whole list through
 * BluetoothService.write() in flush(). For each copy, print() queues a blank entry, a margin
 * entry, the job style in full, and then each line's text. A line with its own style gets only the
 * settings that differ before its text, and the reverse changes after it. Each copy ends with
 * eight newlines, and text is encoded as GBK unless another charset is given.
 */
package com.base.utils.bluetooth.model.printer;

import com.base.utils.bluetooth.BluetoothService;
import com.base.utils.bluetooth.model.PrintJob;
import com.base.utils.bluetooth.model.PrintJobListener;
import com.base.utils.bluetooth.model.PrintLine;
import com.base.utils.bluetooth.model.PrintStyle;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public abstract class PrinterBase
        implements PrintJobListener
{
  protected final String newline = "\n";
  protected final String emptyString = "";
  protected final int blankLineCount = 8;
  /**
   * Public so a subclass can swap in its own list; print() starts a fresh list each time so an
   * earlier job's bytes are not resent.
   */
  public List<byte[]> commands;
  private BluetoothService service;

  public PrinterBase(BluetoothService service)
  {
    this.commands = new ArrayList();
    this.service = service;
  }

  /**
   * Sets the baseline for a copy. Alignment, spacing, size and margins are always emitted, but
   * underline, bold and the small-font flag only when they are true. The small-font flag is sent
   * with inverseOn(), and double width pairs smallFontOn() with doubleWidthOn().
   */
  private void applyStyle(PrintStyle style) {
    if (style.isUnderline()) {
      underlineOn();
    }
    if (style.isBold()) {
      boldOn();
    }
    if (style.isSmallFont()) {
      inverseOn();
    }

    if (style.getAlignment() == 0) {
      alignLeft();
    } else if (style.getAlignment() == 1) {
      alignCenter();
    } else if (style.getAlignment() == 2) {
      alignRight();
    }

    setLineSpacing(style.getLineSpacing());
    setCharSpacing(style.getCharSpacing());

    if (style.isDoubleWidth()) {
      smallFontOn();
      doubleWidthOn();
    } else {
      smallFontOff();
      doubleWidthOff();
    }

    appendMargins(style.getLeftMargin(), style.getRightMargin());
  }

  // Emits only the settings of newStyle that differ from oldStyle
  private void applyStyleChanges(PrintStyle newStyle, PrintStyle oldStyle) {
    if (newStyle.isUnderline() != oldStyle.isUnderline()) {
      if (newStyle.isUnderline()) {
        underlineOn();
      } else {
        underlineOff();
      }
    }
    if (newStyle.isBold() != oldStyle.isBold()) {
      if (newStyle.isBold()) {
        boldOn();
      } else {
        boldOff();
      }
    }
    if (newStyle.isSmallFont() != oldStyle.isSmallFont()) {
      if (newStyle.isSmallFont()) {
        inverseOn();
      } else {
        inverseOff();
      }
    }
    if (newStyle.getAlignment() != oldStyle.getAlignment()) {
      if (newStyle.getAlignment() == 0) {
        alignLeft();
      } else if (newStyle.getAlignment() == 1) {
        alignCenter();
      } else if (newStyle.getAlignment() == 2) {
        alignRight();
      }
    }
    if (newStyle.getLineSpacing() != oldStyle.getLineSpacing()) {
      setLineSpacing(newStyle.getLineSpacing());
    }
    if (newStyle.getCharSpacing() != oldStyle.getCharSpacing()) {
      setCharSpacing(newStyle.getCharSpacing());
    }
    if (newStyle.isDoubleWidth() != oldStyle.isDoubleWidth()) {
      if (newStyle.isDoubleWidth()) {
        smallFontOn();
        doubleWidthOn();
      } else {
        smallFontOff();
        doubleWidthOff();
      }
    }
    // Margins are re-sent as a pair when either side differs; for example, left 2 to 2 and right 0
    // to 4 still emits (2, 4).
    if ((newStyle.getRightMargin() != oldStyle.getRightMargin()) || (newStyle.getLeftMargin() != oldStyle.getLeftMargin()))
    {
      appendMargins(newStyle.getLeftMargin(), 
              newStyle.getRightMargin());
    }
  }

  /**
   * A null or empty charset means GBK; the eight newlines go out as one entry, and an unsupported
   * charset queues nothing.
   */
  private void appendNewlines(String charset)
  {
    if ((charset == null) || ("".equals(charset))) {
      charset = "GBK";
    }
    try {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < 8; i++) {
        buffer.append("\n");
      }
      byte[] bytes = buffer.toString().getBytes(charset);
      this.commands.add(bytes);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  /**
   * A zero-length entry writes no bytes on the stream but still takes a slot in commands.
   */
  public void appendEmpty() {
    this.commands.add(new byte[0]);
  }

  public void setLineSpacing(int spacing)
  {
    byte[] setLineSpacing = new byte[3];
    setLineSpacing[0] = 27;
    setLineSpacing[1] = 51;
    // The cast keeps only the low 8 bits, so 300 is sent as 44.
    setLineSpacing[2] = ((byte)spacing);
    this.commands.add(setLineSpacing);
  }

  public void appendMargins(int left, int right)
  {
    // Only values from 0 to 8 pass, and then a single empty entry is queued; for example, (3, 9)
    // adds nothing and (0, 0) adds one entry.
    if ((left < 0) || (right < 0) || (right > 8) || (left > 8))
    {
      return;
    }
    byte[] margins = new byte[0];
    this.commands.add(margins);
  }

  @Override
  public void print(PrintJob job)
  {
    // A null job or one without lines returns before commands is reset, so nothing is sent.
    if ((job == null) || (job.getLines().size() < 1)) {
      return;
    }

    this.commands = new ArrayList();
    new PrintStyle();
    PrintStyle jobStyle = job.getStyle();
    // With 0 copies the loop is skipped, and flush() sends an empty list.
    for (int i = 0; i < jobStyle.getCopies(); i++) {
      appendEmpty();
      appendMargins(0, 0);
      applyStyle(jobStyle); 
      for (int j=0; j<job.getLines().size();j++){
        PrintLine line =  (PrintLine)job.getLines().get(j);
        if (line.getStyle()!=null) {

          applyStyleChanges(line.getStyle(), jobStyle);

          printText(line.getText(),null);
          // After the last line no revert is queued, since only the trailing newlines follow.
          if (j!=job.getLines().size()-1) {
            applyStyleChanges(jobStyle, line.getStyle());
          }
        } else {
          printText(line.getText(),null);
        }
      }

      appendNewlines(null);
    }

    flush();
  }

  public void printText(String text,String charset)
  {
    try
    {
      if((charset==null)||("".equals(charset))) charset="GBK";
      // No newline is added, so line breaks must be in the text itself; null text queues an empty
      // entry.
      byte[] bytes = (text == null ? "" : text).getBytes(charset);
      this.commands.add(bytes);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  public void smallFontOff()
  {
    this.commands.add(new byte[0]);
  }

  public void setCharSpacing(int spacing) {
    byte[] charSpacing = new byte[3];
    charSpacing[0] = 27;
    charSpacing[1] = 32;
    charSpacing[2] = ((byte)spacing);
    this.commands.add(charSpacing);
  }

  public void smallFontOn() {
    byte[] smallFontOn = new byte[3];
    smallFontOn[0] = 27;
    smallFontOn[1] = 77;
    this.commands.add(smallFontOn);
  }

  public void doubleWidthOn() {
    this.commands.add(new byte[] { 29, 33, 16 });
  }

  public void doubleWidthOff() {
    this.commands.add(new byte[] { 29, 33, 0 });
  }

  public void underlineOn() {
    this.commands.add(new byte[] { 27, 45, 1 });
  }

  public void underlineOff() {
    // The third byte is never set and stays 0 from array initialization; boldOff, alignLeft and
    // smallFontOn build theirs the same way.
    byte[] underlineOff = new byte[3];
    underlineOff[0] = 27;
    underlineOff[1] = 45;
    this.commands.add(underlineOff);
  }

  public void boldOn() {
    this.commands.add(new byte[] { 27, 69, 1 });
  }

  public void boldOff() {
    byte[] boldOff = new byte[3];
    boldOff[0] = 27;
    boldOff[1] = 69;
    this.commands.add(boldOff);
  }

  public void inverseOn() {
    this.commands.add(new byte[] { 29, 66, 1 });
  }

  public void inverseOff() {
    byte[] inverseOff = new byte[3];
    inverseOff[0] = 29;
    inverseOff[1] = 66;
    inverseOff[2] = 0;
    this.commands.add(inverseOff);
  }

  public void alignLeft() {
    byte[] alignLeft = new byte[3];
    alignLeft[0] = 27;
    alignLeft[1] = 97;
    this.commands.add(alignLeft);
  }

  public void alignCenter() {
    this.commands.add(new byte[] { 27, 97, 1 });
  }

  public void alignRight() {
    this.commands.add(new byte[] { 27, 97, 2 });
  }

  /**
   * service.write() drops the list unless the link is in state 3, and the list is not cleared
   * afterwards.
   */
  public void flush() {
    this.service.write(this.commands);
  }
}
