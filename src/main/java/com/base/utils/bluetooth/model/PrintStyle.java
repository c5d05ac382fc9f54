/*
 * Holds the formatting settings for a job or a single line. A new instance is all zeros and false,
 * which means alignment 0 and 0 copies, so a job style needs copies of at least 1 for anything to
 * print.
 */
package com.base.utils.bluetooth.model;

public class PrintStyle
{
  /**
   * PrinterBase reads 0 as left, 1 as center and 2 as right, and emits nothing for other values;
   * FormattedTextPrinter maps every value above 1 to the same byte.
   */
  private int alignment;
  private int lineSpacing;
  private int charSpacing;
  private int copies;
  /**
   * PrinterBase accepts margins from 0 to 8 and ignores a pair with either side outside that
   * range.
   */
  private int leftMargin;
  private int rightMargin;
  private boolean doubleWidth;
  private boolean bold;
  private boolean smallFont;
  private boolean underline;

  public void setAlignment(int alignment)
  {
    this.alignment = alignment;
  }
  public void setUnderline(boolean underline) {
    this.underline = underline;
  }
  public boolean isUnderline() {
    return underline;
  }
  public void setLineSpacing(int lineSpacing) {
    this.lineSpacing = lineSpacing;
  }

  public void setBold(boolean bold) {
    this.bold = bold;
  }

  public boolean isBold() {
    return this.bold;
  }

  public void setCharSpacing(int charSpacing) {
    this.charSpacing = charSpacing;
  }

  public void setSmallFont(boolean smallFont) {
    this.smallFont = smallFont;
  }

  public boolean isSmallFont() {
    return this.smallFont;
  }

  public void setCopies(int copies) {
    this.copies = copies;
  }

  public void setDoubleWidth(boolean doubleWidth) {
    this.doubleWidth = doubleWidth;
  }

  public boolean isDoubleWidth() {
    return this.doubleWidth;
  }

  public int getAlignment() {
    return this.alignment;
  }

  public void setLeftMargin(int leftMargin) {
    this.leftMargin = leftMargin;
  }

  public void setRightMargin(int rightMargin) {
    this.rightMargin = rightMargin;
  }

  public int getLineSpacing() {
    return this.lineSpacing;
  }

  public int getCharSpacing() {
    return this.charSpacing;
  }

  public int getCopies() {
    return this.copies;
  }

  public int getLeftMargin() {
    return this.leftMargin;
  }

  public int getRightMargin() {
    return this.rightMargin;
  }
}
