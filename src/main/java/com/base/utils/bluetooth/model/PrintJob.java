/*
 * Bundles the job-wide style, whose copy count drives the print loops, with the ordered lines; a
 * line without its own style falls back to this one.
 */
package com.base.utils.bluetooth.model;

import java.util.List;

public class PrintJob
{
  private PrintStyle style;
  private List<PrintLine> lines;

  public PrintStyle getStyle()
  {
    return this.style;
  }

  public void setStyle(PrintStyle style) {
    this.style = style;
  }

  public void setLines(List<PrintLine> lines) {
    this.lines = lines;
  }

  public List<PrintLine> getLines() {
    return this.lines;
  }
}
