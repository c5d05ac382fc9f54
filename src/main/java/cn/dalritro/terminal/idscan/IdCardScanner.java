/*
 * Drives an ID-card reader module over a serial link. Each command method resets the frame parser,
 * sends a fixed ten-byte command frame and, once a checksummed reply frame has arrived, turns its
 * three status bytes into a RESPONSE_CODE. sendCommand hands the frame to
 * SerialReadThread.writeAndRead, which writes it and feeds the reply bytes back on the same thread
 * through onDataReceived into the parseByte state machine; parseByte fills responseBuffer and sets
 * frameReceived. After a successful read, decodeIdCardData slices the text fields and photo data
 * out of responseBuffer into a CardInfo. Every command resets and reuses the same parser state, so
 * each reply is read before the next command is sent.
 */
package cn.dalritro.terminal.idscan;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.synjones.bluetooth.DecodeWlt;

import cn.dalritro.terminal.idscan.ScanConstant.RESPONSE_CODE;
import cn.dalritro.terminal.idscan.ScanConstant.SEND_RESULT;
import cn.dalritro.terminal.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeoutException;

/**
 * 与身份证识读器SAM模块通信
 * 
 */
public class IdCardScanner implements DataCallback {

	/**
	 * Used only to find the cache directory where decodeIdCardData writes the photo files; it is
	 * null after the no-argument constructor.
	 */
	private Context context;

	/** 读取数据结果的原始数据 */
	byte[] responseBuffer;
	/** 读取数据结果的帧长度 */
	int frameLength;
	/** 读取数据结果解析的状态 */
	int parseState;
	/** 读取数据结果数据的下标 */
	int dataIndex;
	/** 读取数据结果校验值 */
	int checksum ;
	/** 串口数据读取线程 */
	private SerialReadThread serialThread;
	/**
	 * Reply wait in milliseconds for find and select; resetSam uses 2000 instead, and readIdCard
	 * uses ten times this value.
	 */
	private static long defaultTimeout = 300 ;
	/* package */boolean parsing ;
	/** 本次命令是否收到校验通过的完整帧 */
	private volatile boolean frameReceived;

	/**
	 * 复位 SAMV
	 * short frame:0xaa,0xaa,0xaa,0x96,0x69,0x00,0x03,0x10,0xff,0xec
	 */
	private final byte[] resetSamCommand = { (byte) 0xaa, (byte) 0xaa,
			(byte) 0xaa, (byte) 0x96, 0x69, 0x00, 0x03, 0x10, (byte) 0xff,
			(byte) 0xec };

	/**
	 * 打开 SAMV
	 * short frame:0xaa,0xaa,0xaa,0x96,0x69,0x00,0x03,0x40,0x03,0x40
	 */
	private final byte[] initCommand = { (byte) 0xaa, (byte) 0xaa,
			(byte) 0xaa, (byte) 0x96, 0x69, 0x00, 0x03, 0x40, 0x03, 0x40 };

	/**
	 * 关闭 SAMV
	 * short frame:0xaa,0xaa,0xaa,0x96,0x69,0x00,0x03,0x40,0x00,0x43
	 */
	private final byte[] sleepCommand = { (byte) 0xaa, (byte) 0xaa,
			(byte) 0xaa, (byte) 0x96, 0x69, 0x00, 0x03, 0x40, 0x00, 0x43 };

	/**
	 * 寻卡 
	 * short frame:0xaa,0xaa,0xaa,0x96,0x69,0x00,0x03,0x20,0x01,0x22
	 */
	private final byte[] findCardCommand = { (byte) 0xaa, (byte) 0xaa,
			(byte) 0xaa, (byte) 0x96, 0x69, 0x00, 0x03, 0x20, 0x01,0x22 };

	/**
	 * 选卡
	 * short frame:0xaa,0xaa,0xaa,0x96,0x69,0x00,0x03,0x20,0x02,0x21
	 */
	private final byte[] selectCardCommand = { (byte) 0xaa, (byte) 0xaa,
			(byte) 0xaa, (byte) 0x96, 0x69, 0x00, 0x03, 0x20, 0x02,0x21 };
	
	/**
	 * 读卡
	 * short frame:0xaa,0xaa,0xaa,0x96,0x69,0x00,0x03,0x30,0x01,0x32
	 */
	private final byte[] readCardCommand = { (byte) 0xaa, (byte) 0xaa,
			(byte) 0xaa, (byte) 0x96, 0x69, 0x00, 0x03, 0x30, 0x01,0x32 };	

	/**
	 * 读取身份证结果内容初始化
	 */
	IdCardScanner() {
	}

	/**
	 * 读取身份证结果默认数据和设置
	 * 
	 * @param context
	 *            设备上下文
	 * @param inputStream
	 *            输入流
	 * @param outputStream
	 *            输出流
	 */
	IdCardScanner(Context context, InputStream inputStream,
				  OutputStream outputStream) {
		this.context = context;
		// The reader thread is created here but started separately by startReceiving; it reports
		// received bytes back through this object's onDataReceived.
		serialThread = new SerialReadThread(inputStream, outputStream, this);
		// 1288 bytes is room for the largest accepted frame body of 1287 bytes plus the extra byte
		// that parseByte stores for a frame of exactly that size.
		responseBuffer = new byte[1288];
	}

	/**
	 * 发送读取身份证命令
	 * 
	 * @param buffer
	 *            命令数据
	 * @param timeout
	 *            超时时间
	 * @return 枚举表示的读取结果
	 */
	private SEND_RESULT sendCommand(byte[] buffer, long timeout) {
		SEND_RESULT result = null;
		// Cleared before every send so that a frame left over from an earlier command cannot count
		// as this command's reply.
		frameReceived = false;
		
		
		try {

			// writeAndRead writes the command, waits for reply bytes and passes them to
			// onDataReceived before it returns, so frameReceived already holds this reply's
			// outcome; it either returns true or throws.
			if (serialThread.writeAndRead(buffer, timeout) ) {
				// With a timeout of 0 nothing further is checked and result stays null, which
				// toResponseCode maps to ERROR_UNKNOWN_RESULT.
				if (timeout != 0) {
					long out = System.currentTimeMillis();
					// The body runs once: the elapsed-time check, a 10 ms pause, then SUCCESS only
					// if parseByte completed a frame, otherwise ERROR_TIMEOUT.
					while (true) {
						if (System.currentTimeMillis() - out >= timeout) {
							throw new TimeoutException(
									"Sorry! InputStream receive time out!");
						}
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							result = SEND_RESULT.ERROR_SLEEP_ERROR;
						}
						result = frameReceived ? SEND_RESULT.SUCCESS : SEND_RESULT.ERROR_TIMEOUT;
						break;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException from the serial write or read is reported as ERROR_NULL_OUTPUTSTREAM.
			result = SEND_RESULT.ERROR_NULL_OUTPUTSTREAM;

		} catch (TimeoutException e) {
			e.printStackTrace();
			// writeAndRead throws this when no byte arrived within the timeout.
			result = SEND_RESULT.ERROR_TIMEOUT;
		} catch (InterruptedException e) {
			result = SEND_RESULT.ERROR_SLEEP_ERROR;
			e.printStackTrace();
		}

		return result;
	}


	/**
	 * 处理读取身份证返回的数据结果
	 *
	 */
	private boolean parseByte(final byte data) {
		// Consumes one byte per call and returns true only on the byte that completes a valid
		// frame. States 0 to 4 match the header AA AA AA 96 69, and any mismatch restarts at state
		// 0. States 5 and 6 read a big-endian length, state 7 copies the body into responseBuffer,
		// and state 8 tests the trailing checksum. parseState persists between calls, so a frame
		// may be split over any number of chunks.
		boolean result = false;
		switch (parseState) {
			case 0:
				if (data == (byte) 0xAA) {
					parseState++;
				} else {
					parseState = 0;
				}
				break;
			case 1:
				if (data == (byte) 0xAA) {
					parseState++;
				} else {
					parseState = 0;
				}
				break;
			case 2:
				if (data == (byte) 0xAA) {
					parseState++;
				} else {
					parseState = 0;
				}
				break;
			case 3:
				if (data == (byte) 0x96) {
					parseState++;
				} else {
					parseState = 0;
				}
				break;
			case 4:
				if (data == 0x69) {
					dataIndex = 0;
					parseState++;
				} else {
					parseState = 0;
				}
				break;
			case 5:
				// The first length byte is the high byte. A negative Java byte is shifted up by
				// 256 to get its unsigned value, and the byte also seeds the XOR checksum.
				if(data>=0)
					frameLength = data * 256;
				else frameLength= (data+256)*256;
				checksum = data;
				parseState++;
				break;
			case 6:
				// The length field counts the checksum byte, so one is subtracted to get the body
				// length: bytes 00 04 give frameLength 3, that is three status bytes followed by a
				// checksum byte.
				if(data>=0)
					frameLength += data-1;
				else frameLength+= data+256-1;
				// Lengths above 1287 would overrun responseBuffer, so the frame is dropped and the
				// header search starts again.
				if (frameLength > 1287) {
					parseState = 0;
				} else {
					checksum^= data;
					parseState++;
				}
				break;
			case 7:
				// dataIndex was reset to 0 when the last header byte matched.
				responseBuffer[dataIndex++] = data;
				if (dataIndex >= frameLength) {
					parseState++;
				}
				break;
			case 8:
				// Reset first so that the next byte, whatever this result, begins a new header
				// search.
				parseState = 0;
				// A body of exactly 1287 bytes is accepted without a checksum test, and its final
				// byte is stored as well, filling responseBuffer.
				if(frameLength==1287){
					responseBuffer[dataIndex++] = data;
					result=true;
				} else {
					// The checksum is the XOR of both length bytes and every body byte; for
					// readCardCommand, 00 ^ 03 ^ 30 ^ 01 = 0x32, which is its last byte.
					for(int i=0; i<frameLength; i++) {
						checksum ^= responseBuffer[i];
					}
					if ((byte)checksum == data) {
						result = true;
					} else if (frameLength == 3 && responseBuffer[2] == (byte) 0x92 && (((byte) checksum ^ 0x02) == data)) {
						result = true;
					}
				}
				break;
			default:
				parseState = 0;
				break;
		}
		return result;
	}

	/**
	 * 读取身份证返回的操作结果
	 * @return 枚举表示的读取结果
	 */
	private RESPONSE_CODE checkReturnStatus() {
		RESPONSE_CODE code = null;
		// Compares the three status bytes at the start of responseBuffer, and the first match
		// wins. Some codes test only the third byte, so a reply such as 01 02 31 still yields
		// ERROR_FAIL_REC_READER, while 0x92 maps to a code only after 00 E2 or 00 82.
		IdScanner.log(getClass(), " <=  checkReturnStatus_IDCard  : "
				+ LogUtil.toHexString(responseBuffer));
		// With fewer than three body bytes, the status cannot be read from this frame.
		if (frameLength < 3) {
			code = RESPONSE_CODE.ERROR_INVALID_LENGTH;
		} else if (responseBuffer[0] == 0x00 && responseBuffer[1] == (byte) 0xe2
				&& responseBuffer[2] == (byte) 0x92) {
			code = RESPONSE_CODE.RF_SAM_IS_OPENED;
		} else if (responseBuffer[0] == 0x00 && responseBuffer[1] == (byte) 0x82
				&& responseBuffer[2] == (byte) 0x92) {
			code = RESPONSE_CODE.RF_SAM_IS_CLOSED;
		} else if (responseBuffer[0] == 0x00 && responseBuffer[1] == 0x00
				&& responseBuffer[2] == (byte) 0x9f) {
			code = RESPONSE_CODE.SUCCESS_FIND_CARD;
		} else if (responseBuffer[0] == 0x00 && responseBuffer[1] == 0x00
				&& responseBuffer[2] == (byte) 0x90) {
			code = RESPONSE_CODE.SUCCESS_OPERATOR_CARD;
		} else if (responseBuffer[0] == 0x00 && responseBuffer[1] == 0x00
				&& responseBuffer[2] == (byte) 0x10) {
			code = RESPONSE_CODE.ERROR_WRONG_CHECKSUM;
		} else if (responseBuffer[0] == 0x00 && responseBuffer[1] == 0x00
				&& responseBuffer[2] == (byte) 0x11) {
			code = RESPONSE_CODE.ERROR_WRONG_LENGTH;
		} else if (responseBuffer[0] == 0x00 && responseBuffer[1] == 0x00
				&& responseBuffer[2] == (byte) 0x21) {
			code =  RESPONSE_CODE.ERROR_COMMAND;
		} else if (responseBuffer[0] == 0x00 && responseBuffer[1] == 0x00
				&& responseBuffer[2] == (byte) 0x23) {
			code = RESPONSE_CODE.ERROR_OVER_RIGHT;
		} else if (responseBuffer[0] == 0x00 && responseBuffer[1] == 0x00
				&& responseBuffer[2] == (byte) 0x24) {
			code = RESPONSE_CODE.ERROR_UNKNOWN;
		} else if (responseBuffer[2] == (byte) 0x31) {
			code = RESPONSE_CODE.ERROR_FAIL_REC_READER;
		} else if (responseBuffer[2] == (byte) 0x32) {
			code = RESPONSE_CODE.ERROR_FAIL_REC_CARD;
		} else if (responseBuffer[0] == 0x00 && responseBuffer[1] == 0x00
				&& responseBuffer[2] == (byte) 0x33) {
			code = RESPONSE_CODE.ERROR_FAIL_CHECK_INFO;
		} else if (responseBuffer[2] == (byte) 0x40) {
			code = RESPONSE_CODE.ERROR_WRONG_CARD;
		} else if (responseBuffer[2] == (byte) 0x41) {
			code = RESPONSE_CODE.ERROR_FAIL_READ_CARD;
		} else if (responseBuffer[2] == (byte) 0x47) {
			code = RESPONSE_CODE.ERROR_FAIL_GET_RANDOM;
		} else if (responseBuffer[0] == 0x00 && responseBuffer[1] == 0x00
				&& responseBuffer[2] == (byte) 0x60) {
			code = RESPONSE_CODE.ERROR_FAIL_INIT;
		} else if (responseBuffer[0] == 0x00 && responseBuffer[1] == 0x00
				&& responseBuffer[2] == (byte) 0x66) {
			code = RESPONSE_CODE.ERROR_NO_SATIS;
		} else if (responseBuffer[0] == 0x00 && responseBuffer[1] == 0x00
				&& responseBuffer[2] == (byte) 0x80) {
			code = RESPONSE_CODE.ERROR_FIND_CARD;
		} else if (responseBuffer[2] == (byte) 0x81) {
			code = RESPONSE_CODE.ERROR_SELECT_CARD;
		} else if (responseBuffer[0] == 0x00 && responseBuffer[1] == 0x00
				&& responseBuffer[2] == (byte) 0x91) {
			code =  RESPONSE_CODE.ERROR_DATA_BLANK;
		} else {
			code = RESPONSE_CODE.ERROR_UNKNOWN_RESULT;
		}
		return code;
	}

	/**
	 * 转化读取结果状态
	 * @param result
	 *            枚举表示的读取结果状态
	 * @return 枚举表示的读取结果状态
	 */
	RESPONSE_CODE toResponseCode(SEND_RESULT result) {
		RESPONSE_CODE code = null;
		// sendCommand returns null when it is called with a timeout of 0.
		if (result == null) {
			return RESPONSE_CODE.ERROR_UNKNOWN_RESULT;
		}
		// The command methods call this only for non-SUCCESS results, so SUCCESS has no code of
		// its own here and maps to ERROR_UNKNOWN_RESULT, like an interrupted sleep.
		switch (result) {
			case ERROR_NULL_OUTPUTSTREAM:
				code = RESPONSE_CODE.ERROR_STREAM_NULL_POINTER;
				break;
			case ERROR_SLEEP_ERROR:
				code = RESPONSE_CODE.ERROR_UNKNOWN_RESULT;
				break;
			case ERROR_TIMEOUT:
				code = RESPONSE_CODE.ERROR_TIME_OUT;
				break;
			case SUCCESS:
				code = RESPONSE_CODE.ERROR_UNKNOWN_RESULT;
				break;
			default:
				code = RESPONSE_CODE.ERROR_UNKNOWN_RESULT;
				break;
		}
		return code;
	}

	/**
	 * Expects responseBuffer to hold the body of a successful read-card reply: three status bytes,
	 * a two-byte text length, two more bytes, a fixed-layout UTF-16LE text block and then 1024
	 * photo bytes. It returns ERROR_INVALID_LENGTH only when the photo would not fit. Otherwise it
	 * returns SUCCESS, even if the photo cannot be written or decoded, so a CardInfo may come back
	 * with text but no photo. It needs the context given to the three-argument constructor.
	 */
	RESPONSE_CODE decodeIdCardData(final CardInfo cardinfo) {

		IdScanner
				.log(getClass(),
						" <=  decodeIDCardData   RECV: "
								+ LogUtil.toHexString(responseBuffer));
		byte[] buffer = new byte[1284];
		// 1284 bytes from offset 3 reach index 1286, the last body byte of a 1287-byte frame.
		System.arraycopy(responseBuffer, 3, buffer, 0, buffer.length);//跳过3字节状态码

		try {

			// This is the big-endian length of the text block. The short cast turns values of
			// 0x8000 and above negative, and the photo check below rejects those.
			short dataLength = (short) (((buffer[0] & 0xff) << 8) | (buffer[1] & 0xff));
			short returnCode = (short) (buffer[2]*256+buffer[3]);


			byte[] data = new byte[30];
			System.arraycopy(buffer, 4, data, 0, data.length);//姓名
			// Each text field has a fixed offset and width, at two bytes per UTF-16LE character:
			// the name takes 15 characters from offset 4, and the address takes 35 from offset 56.
			cardinfo.setName(new String(data, "UTF-16LE").trim());

			data = new byte[2];
			System.arraycopy(buffer, 34, data, 0, data.length);//性别
			cardinfo.setGender(new String(data, "UTF-16LE"));
			// Only a code of "1" gives 男; any other value, including an unreadable one, gives 女.
			if (cardinfo.getGender().equalsIgnoreCase("1")) {
				cardinfo.setGender("男");
			} else {
				cardinfo.setGender("女");
			}
			data = new byte[4];
			System.arraycopy(buffer, 36, data, 0, data.length);//民族
			cardinfo.setNation(cardinfo.parseNation(new String(data, "UTF-16LE")));

			data = new byte[16];
			System.arraycopy(buffer, 40, data, 0, data.length);//出生日期
			cardinfo.setBirth(new String(data, "UTF-16LE"));

			data = new byte[70];
			System.arraycopy(buffer, 56, data, 0, data.length);//住址
			cardinfo.setAddress(new String(data, "UTF-16LE").trim());

			data = new byte[36];
			System.arraycopy(buffer, 126, data, 0, data.length);
			cardinfo.setIdNumber(new String(data, "UTF-16LE"));

			data = new byte[30];
			System.arraycopy(buffer, 162, data, 0, data.length);
			cardinfo.setIssuingAuthority(new String(data, "UTF-16LE").trim());

			data = new byte[16];
			System.arraycopy(buffer, 192, data, 0, data.length);
			cardinfo.setValidFrom(new String(data, "UTF-16LE"));

			data = new byte[16];
			System.arraycopy(buffer, 208, data, 0, data.length);
			cardinfo.setValidTo(new String(data, "UTF-16LE").trim());

			// 照片数据紧随文字信息之后
			data = new byte[1024];
			// The 1024 photo bytes must end inside the 1284-byte copy, so dataLength can be at
			// most 256; with 256, the photo occupies indexes 260 to 1283.
			if (dataLength < 0 || dataLength + 4 > buffer.length - data.length) {
				return RESPONSE_CODE.ERROR_INVALID_LENGTH;
			}
			System.arraycopy(buffer, dataLength + 4, data, 0, data.length);
			cardinfo.setPhotoData(data);

			// The photo passes through two cache files. The raw bytes are written as photo.wlt,
			// DecodeWlt.Wlt2Bmp converts them into photo.bmp, and that file is decoded into a
			// Bitmap and then deleted.
			String cacheDir = context.getCacheDir().getAbsolutePath();
			String wltPath = cacheDir + "/photo.wlt";
			String bmpPath = cacheDir + "/photo.bmp";
			try {
				File file = new File(wltPath);
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();

				DecodeWlt decodeWlt = new DecodeWlt();
				int result = decodeWlt.Wlt2Bmp(wltPath, bmpPath);
				// Only a return value of 1 from Wlt2Bmp is treated as a successful conversion.
				if (result == 1) {
					file = new File(bmpPath);
					if (file.exists()) {
						cardinfo.setPhoto(BitmapFactory
								.decodeStream(new FileInputStream(bmpPath)));
						file.delete();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return RESPONSE_CODE.SUCCESS;
	}

	void startReceiving() {
		// run() in SerialReadThread has an empty body, so starting it reads nothing; bytes are
		// read inside writeAndRead on the caller's thread.
		serialThread.start();
	}

	@Override
	public void onDataReceived(byte[] data) {
		// Bytes that arrive while parsing is false are dropped. A complete, valid frame is recorded
		// for sendCommand; callers read responseBuffer after sendCommand returns.
		if (parsing) {
            // parseState carries over between chunks, so a frame split across several reads is
            // still assembled. frameReceived is set to true only here and is cleared by
            // sendCommand.
            for (byte item : data) {
                if (parseByte(item)) {
                    frameReceived = true;
                }
            }

		}
	}

	/**
	 * 复位SAM_V(返回报文长度为3,终端必须等待此状态，才能进行对射频卡片进行操作, 即只有返回结果为SUCCESS_OPERATOR_CARD(0x90) 时，
	 * 才代表 SAMV 准备好了，可以对射频卡片进行操作)
	 */
	RESPONSE_CODE resetSam() {
		IdScanner.log(getClass(), "  resetSAM_V");
		// Each command turns parsing on and restarts the parser, so a partial frame from an
		// earlier reply cannot merge with this one.
		parsing = true;
		parseState = 0;
		SEND_RESULT result = this.sendCommand(resetSamCommand, 2000);
		RESPONSE_CODE resp = null;
		if (result == SEND_RESULT.SUCCESS) {
			// Only a parsed frame's status bytes are read; any other send result goes through
			// toResponseCode, so resp is never null when logged below.
			resp = checkReturnStatus();
		} else {
			resp = toResponseCode(result);
		}
		IdScanner.log(getClass(), "resetSAM_V resp: " + resp.name());
		return resp;
	}

	/**
	 * 寻卡
	 * short frame:0xaa,0xaa,0xaa,0x96,0x69,0x00,0x03,0x20,0x01,0x22
	 */
	RESPONSE_CODE findIdCard() {
		IdScanner.log(getClass(), " =>  findIDCard: ");
		parsing = true;
		parseState = 0;
		SEND_RESULT result = this.sendCommand(findCardCommand, defaultTimeout);
		RESPONSE_CODE resp = null;
		if (result == SEND_RESULT.SUCCESS) {
			resp = checkReturnStatus();
		} else {
			resp = toResponseCode(result);
		}
		IdScanner.log(getClass(), "findIDCard resp : " + resp.name());
		return resp;
	}

	/**
	 * 选卡
	 * short frame:0xaa,0xaa,0xaa,0x96,0x69,0x00,0x03,0x20,0x02,0x21
	 */
	RESPONSE_CODE selectIdCard() {
		IdScanner.log(getClass(), " =>  selectIDCard: ");
		parsing = true;
		parseState = 0;
		SEND_RESULT result = this.sendCommand(selectCardCommand, defaultTimeout);
		RESPONSE_CODE resp = null;

		if (result == SEND_RESULT.SUCCESS) {
			resp = checkReturnStatus();
		} else {
			resp = toResponseCode(result);
		}
		return resp;

	}

	/**
	 * 读卡
	 * short frame:0xaa,0xaa,0xaa,0x96,0x69,0x00,0x03,0x30,0x01,0x32
	 */
	RESPONSE_CODE readIdCard() {
		IdScanner.log(getClass(), " =>  readIDCard: ");
		parsing = true;
		parseState = 0;
		// The read-card reply carries the text and photo data that decodeIdCardData later slices,
		// and it is given 3000 ms, ten times defaultTimeout.
		SEND_RESULT result = this.sendCommand(readCardCommand,
				defaultTimeout * 10);
		RESPONSE_CODE resp = null;
		if (result == SEND_RESULT.SUCCESS) {
			resp = checkReturnStatus();
		} else {
			resp = toResponseCode(result);
		}
		return resp;
	}

}
