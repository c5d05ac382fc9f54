/*
 * Pairs a text with an optional style that overrides the job's; getLines() splits on "\n" and
 * returns no lines for null or empty text.
 */
package com.base.utils.bluetooth.model;

public class PrintLine
{
  private PrintStyle style;
  private String text;

  public PrintStyle getStyle()
  {
    return this.style;
  }

  public void setStyle(PrintStyle style) {
    this.style = style;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return this.text;
  }

  public String[] getLines() {
    if ((this.text == null) || ("".equals(this.text))) {
      return new String[0];
    }
    return this.text.split("\n");
  }
}
