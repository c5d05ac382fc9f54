/*
 * Writes the input files that the reader and printer tests depend on into a given directory and
 * publishes their paths as system properties. card writes a small PNG photo and a key=value card
 * file that names it. paper writes the paper state and names the output files that printing tests
 * later read back from the same directory.
 */
package com.newland.device;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The files a user gives the device stand-ins (README): a card with its photo, the printer's paper. */
public class DeviceFiles {

	public static File card(File dir) throws IOException {
		// A 20x25 image with one coloured pixel is enough to give a decodable photo.
		BufferedImage photo = new BufferedImage(20, 25, BufferedImage.TYPE_INT_RGB);
		photo.setRGB(3, 4, 0xFF0000);
		ImageIO.write(photo, "png", new File(dir, "photo.png"));
		File card = new File(dir, "id-card.txt");
		Files.write(card.toPath(), ("name=张三\nsex=男\nnation=汉\nbirth=19900115\naddress=福建省福州市鼓楼区东街1号\n"
				+ "id=350102199001151234\nauthority=福州市公安局鼓楼分局\nvalid_from=20150101\nvalid_to=20350101\nphoto=photo.png\n")
				.getBytes(StandardCharsets.UTF_8));
		// The property is set last, after both files exist.
		System.setProperty("idcard.file", card.getPath());
		return card;
	}

	public static void paper(File dir, String state) throws IOException {
		File paper = new File(dir, "printer-paper.txt");
		Files.write(paper.toPath(), state.getBytes(StandardCharsets.UTF_8));
		// The paper property names the state to read, and the other two name the serial and driver
		// output files that tests open afterwards.
		System.setProperty("printer.paper.file", paper.getPath());
		System.setProperty("printer.serial.out.file", new File(dir, "printer-serial-out.txt").getPath());
		System.setProperty("printer.out.file", new File(dir, "printer-out.txt").getPath());
	}
}
