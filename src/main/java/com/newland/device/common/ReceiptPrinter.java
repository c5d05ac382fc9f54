/*
 * Prints a PrintJob on the native Printer: each copy re-initialises the printer, applies the job
 * style, then prints each line. A styled line switches only the attributes that differ from the
 * job style, prints, and switches them back. The on-start and on-end hooks are empty here, so
 * double width has no effect unless overridden. The printer is closed once after all copies.
 */
package com.newland.device.common;

import com.base.utils.bluetooth.model.PrintJob;
import com.base.utils.bluetooth.model.PrintJobListener;
import com.base.utils.bluetooth.model.PrintLine;
import com.base.utils.bluetooth.model.PrintStyle;
import com.cmcc.nativepackage.Printer;

public class ReceiptPrinter implements PrintJobListener {
	protected final String charset = "GBK";
	protected final String lineSeparator = "\n";
	protected final int defaultFeed = 8;

	/**
	 * @param style
	 *            print style
	 */
	private void applyStyle(PrintStyle style) {

		// Sets every attribute from the style, unlike applyStyleChanges, because initPrinter has
		// just reset the printer.
		if (style.isUnderline()) {
			enableUnderline();
		}
		if (style.isBold()) {
			enableBold();
		}
		// A small-font style turns on inverse printing.
		if (style.isSmallFont()) {
			enableInverse();
		}
		// Only alignments 0, 1 and 2 are mapped to left, centre and right; any other value leaves
		// the alignment as it was.
		if (style.getAlignment() == 0) {
			alignLeft();
		} else if (style.getAlignment() == 1) {
			alignCenter();
		} else if (style.getAlignment() == 2) {
			alignRight();
		}
		setLineSpacing(style.getLineSpacing());
		setWordSpacing(style.getCharSpacing());
		if (style.isDoubleWidth()) {
			onStartLarge();
			onEndLarge();
		} else {
			onStartNormal();
			onEndNormal();
		}
		// The left and right margins are passed as the horizontal and vertical zoom factors.
		setZoom(style.getLeftMargin(), style.getRightMargin());
	}

	/**
	 * @param from
	 *            from style
	 * @param to
	 *            to style
	 */
	private void applyStyleChanges(PrintStyle from, PrintStyle to) {
		// Sends the from value for each attribute whose value differs from to; equal ones send
		// nothing. For example, a bold line in a non-bold job: from the line, enableBold; back
		// from the job, disableBold.
		if (from.isUnderline() != to.isUnderline()) {
			if (from.isUnderline()) {
				enableUnderline();
			} else {
				disableUnderline();
			}
		}
		if (from.isBold() != to.isBold()) {
			if (from.isBold()) {
				enableBold();
			} else {
				disableBold();
			}
		}
		if (from.isSmallFont() != to.isSmallFont()) {
			if (from.isSmallFont()) {
				enableInverse();
			} else {
				disableInverse();
			}
		}
		if (from.getAlignment() != to.getAlignment()) {
			if (from.getAlignment() == 0) {
				alignLeft();
			} else if (from.getAlignment() == 1) {
				alignCenter();
			} else if (from.getAlignment() == 2) {
				alignRight();
			}
		}
		if (from.getLineSpacing() != to.getLineSpacing()) {
			setLineSpacing(from.getLineSpacing());
		}
		if (from.getCharSpacing() != to.getCharSpacing()) {
			setWordSpacing(from.getCharSpacing());
		}
		if (from.isDoubleWidth() != to.isDoubleWidth()) {
			if (from.isDoubleWidth()) {
				onStartLarge();
				onEndLarge();
			} else {
				onStartNormal();
				onEndNormal();
			}
		}
		// Zoom is resent when either margin differs, and both come from the from style.
		if (from.getRightMargin() != to.getRightMargin()
				|| from.getLeftMargin() != to.getLeftMargin()) {
			setZoom(from.getLeftMargin(), from.getRightMargin());
		}
	}

	/**
	 * @param s
	 *            unused
	 */
	private void feedLines(String s) {
		// Always prints eight CRLF pairs, whatever argument is passed.
		String feed = "";
		for (int i = 0; i < 8; i++) {
			feed += "\r\n";
		}
		Printer.print(feed);
	}

	public void initPrinter() {
		Printer.initialPrinter();
	}

	/**
	 * @param linespacing
	 *            in dot
	 */
	public void setLineSpacing(int linespacing) {
		Printer.setLineSpacingByDotPitch(linespacing);
	}

	/**
	 * @param zoomx
	 *            horizontal zoom
	 * @param zoomy
	 *            vertical zoom
	 */
	public void setZoom(int zoomx, int zoomy) {
		Printer.setZoonIn(zoomx, zoomy);
	}

	@Override
	public void print(PrintJob pj) {

		// A null job or one without lines prints nothing and never opens or closes the printer.
		if (pj == null || pj.getLines().size() < 1) {
			return;
		}

		PrintStyle global = new PrintStyle();
		PrintStyle current = pj.getStyle();
		// Zero copies skips the loop, but closePrinter below still runs.
		for (int i = 0; i < current.getCopies(); i++) {
			initPrinter();
			applyStyle(current);
			for (int j = 0; j < pj.getLines().size(); j++) {
				PrintLine line = (PrintLine) pj.getLines().get(j);
				// A line without a style is printed in the job's style.
				if (line.getStyle() == null) {
					// Newlines are turned into CRLF for the printer; a line with no style keeps
					// whatever settings are active.
					Printer.print(line.getText().replace("\n", "\r\n"));
					continue;
				}
				// Arguments are ordered as (new, old) so the line's own values are the ones sent.
				applyStyleChanges(line.getStyle(), current);
				Printer.print(line.getText().replace("\n", "\r\n"));
				// The last line is not switched back because the next copy runs initPrinter and
				// applyStyle again, and the printer is closed after the final copy.
				if (j != (pj.getLines().size() - 1)) {
					applyStyleChanges(current, line.getStyle());
				}
			}
			feedLines(null);
		}
		Printer.closePrinter();
	}

	public void setWordSpacing(int wordsapacing) {
		Printer.setWordSpacingByDotPitch(wordsapacing);
	}

	/**
	 * Empty hook kept for subclasses; applyStyle and applyStyleChanges call it in pairs around
	 * double-width changes.
	 */
	public void onStartNormal() {
	}

	public void onStartLarge() {
	}

	public void onEndLarge() {
	}

	public void onEndNormal() {
	}

	public void enableUnderline() {
		Printer.setUnderLine(1);
	}

	public void disableUnderline() {
		Printer.setUnderLine(0);
	}

	public void enableBold() {
		Printer.setBold(1);

	}

	public void disableBold() {
		Printer.setBold(0);
	}

	public void enableInverse() {
		Printer.setInverse(1);
	}

	public void disableInverse() {
		Printer.setInverse(0);
	}

	public void alignLeft() {
		Printer.setAlignType(0);
	}

	public void alignCenter() {
		Printer.setAlignType(1);
	}

	public void alignRight() {
		Printer.setAlignType(2);
	}
}
