/*
 * Shows an identity card's data for confirmation and drives the card-reading device. onCreate
 * reads the IdcInfo first, because prepareLocalPhoto names the re-saved portrait from the card
 * number. The photo is moved to the DeviceSettings picture path, decoded, and written again as a
 * JPEG whose path lands in the static fields. checkDeviceInterface chooses between loading native
 * programs on a reading thread and starting an IdScanner. Progress and errors travel as numbered
 * messages to a DeviceHandler.
 */
package com.newland.device.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalritro.terminal.idscan.IdScanner;
import com.base.utils.bluetooth.idc.IdcCallback;
import com.base.utils.bluetooth.idc.IdcInfo;
import com.base.utils.dialog.LoadingDialog2;
import com.newland.device.common.DeviceDialogHelper;
import com.newland.device.common.DeviceSettings;
import com.newland.device.listeners.DeviceHandler;
import com.newland.device.model.HardwareDevice;
import com.newland.device.model.HardwareDevicePrograms;
import com.newland.distribution2.R;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.util.PathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IdentifyCardInfoActivity extends Activity {

	BluetoothDevice bluetoothDevice;

	private IdcCallback idcReader;
	private List<HardwareDevicePrograms> programs;
	private Drawable photoDrawable;

	int retryCount = 0;

	String[] fieldValues = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	IdcInfo idcInfo;

	public static String photoPath;
	public static String photoStr;
	public static String hxPhotoPath;
	public static String fxPhotoPath;
	public static String zxPhotoPath;

	/**
	 * The file name is a timestamp, then the first four characters of the card number when there
	 * is one, then the type. For example, a number starting "1234" with type "hx.jpg" gives "<14
	 * timestamp digits>1234hx.jpg" in the fixed folder. Write failures are swallowed, and the
	 * per-type field is set even when nothing was written.
	 */
	private void savePhoto(Bitmap paramBitmap, String type) {
		{
			String str1 = Environment.getExternalStorageDirectory().toString();
			SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String str3 = localSimpleDateFormat.format(new Date());
			String str2 = str1 + "/fxb/data/photo/rzhy_ipc/icpicture/";
			File localFile = new File(str2);
			if (localFile.exists()) {
				localFile.delete();
				localFile.mkdirs();
			} else
				localFile.mkdirs();
			if (idcInfo != null && idcInfo.getNo().length() > 0) {
				String strTemp = idcInfo.getNo().substring(0, 4);
				photoPath = str2 + str3 + strTemp;
			} else {
				photoPath = str2 + str3;
			}

			photoPath += type;

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				paramBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
				File f = new File(photoPath);
				FileOutputStream fos = new FileOutputStream(f);
				fos.write(baos.toByteArray());
				fos.close();

				baos.flush();
				baos.close();

				// The bitmap is recycled here, so the caller must not draw it afterwards. A null
				// bitmap throws at compress, is absorbed by the catch, and never reaches recycle.
				paramBitmap.recycle();
			} catch (Exception e) {
				// saving failures are ignored
			}

		}

		// Only these three suffixes update a per-type field; any other type is recorded only in
		// photoPath.
		if (type.equals("hx.jpg")) {
			hxPhotoPath = photoPath;
		} else if (type.equals("fx.jpg")) {
			fxPhotoPath = photoPath;
		} else if (type.equals("zx.jpg")) {
			zxPhotoPath = photoPath;
		}
	}

	/**
	 * Performs the same move into the picture path as IdentifyCardDisplayActivity.onCreate. It
	 * then keeps the file as a Drawable for initViews and saves a JPEG copy with the "hx.jpg"
	 * suffix.
	 */
	final void prepareLocalPhoto() {
		String localPath = this.getIntent().getStringExtra("localPath");
		if (localPath != null && !localPath.equals("")) {

			File tempFile = new File(localPath);
			try {
				if (tempFile.exists()) {
					// move the captured photo to the configured picture path
					String folder = DeviceSettings.getPicturePath(this)
							.substring(
									0,
									DeviceSettings.getPicturePath(this)
											.lastIndexOf("/"));
					// Splitting at the last slash and rejoining with a separator rebuilds the same
					// path; File normalises the doubled slash.
					String filePath = DeviceSettings.getPicturePath(this)
							.substring(
									DeviceSettings.getPicturePath(this)
											.lastIndexOf("/"));
					File storeFile = new File(folder + File.separator
							+ filePath);
					if (!storeFile.exists()) {
						storeFile.createNewFile();
					}

					OutputStream oStream = new FileOutputStream(storeFile);
					InputStream iStream = new FileInputStream(tempFile);
					byte[] buffer = new byte[1024];
					while (true) {
						int length = iStream.read(buffer);
						if (length == -1) {
							break;
						}
						oStream.write(buffer, 0, length);
					}
					oStream.close();
					iStream.close();
					tempFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		photoDrawable = Drawable.createFromPath(DeviceSettings.getPicturePath(this));
		// decodeFile yields null for an unreadable file, in which case savePhoto writes nothing
		// but still records the path.
		Bitmap bm = BitmapFactory.decodeFile(DeviceSettings.getPicturePath(this));
		savePhoto(bm, "hx.jpg");
	}

	private TextView nameText;
	private TextView sexText;
	private TextView ethnicText;
	private TextView birthdayText;
	private TextView addressText;
	private TextView idNumberText;
	private TextView issuedText;

	private TextView validTermText;

	private ImageView photoView;
	private TextView repeatText;
	TextView flipButton;
	LinearLayout frontLayout;

	RelativeLayout backLayout;
	private TextView confirmText;

	/**
	 * Must run after setContentView, with idcInfo and photoDrawable already set, since both are
	 * read directly. When the flip control reads "正面", it is switched to "反面", the front is shown
	 * and the back hidden; any other text keeps the layout's visibility.
	 */
	final void initViews() {
		addressText = (TextView) this.findViewById(R.id.idcard_address);
		backLayout = (RelativeLayout) findViewById(R.id.idcard_back);
		birthdayText = (TextView) this.findViewById(R.id.idcard_birthdate);
		ethnicText = (TextView) this.findViewById(R.id.idcard_ethnic);
		idNumberText = (TextView) this.findViewById(R.id.idcard_idnumber);
		sexText = (TextView) this.findViewById(R.id.idcard_sex);
		validTermText = (TextView) this.findViewById(R.id.idcard_validterm);
		issuedText = (TextView) this.findViewById(R.id.idcard_idissued);
		nameText = (TextView) this.findViewById(R.id.idcard_name);
		photoView = (ImageView) this.findViewById(R.id.people_photo);
		repeatText = (TextView) this.findViewById(R.id.idcard_information_repeat);
		flipButton = (TextView) findViewById(R.id.idcard_information_transition_btn);
		frontLayout = (LinearLayout) findViewById(R.id.idcard_front);
		backLayout = (RelativeLayout) findViewById(R.id.idcard_back);
		confirmText = (TextView) findViewById(R.id.tv_confirm);
		ImageView back = (ImageView) findViewById(R.id.back_btn);

		if (flipButton.getText().equals("正面")) {
			flipButton.setText("反面");
			frontLayout.setVisibility(View.VISIBLE);
			backLayout.setVisibility(View.GONE);
		}

		photoView.setImageDrawable(photoDrawable);
		nameText.setText(idcInfo.getName());
		sexText.setText(idcInfo.getSex());
		ethnicText.setText(idcInfo.getNation());
		birthdayText.setText(idcInfo.getBirthday());
		addressText.setText(idcInfo.getAddress());
		idNumberText.setText(idcInfo.getNo());
		issuedText.setText(idcInfo.getDepartment());
		validTermText.setText(idcInfo.getStartDate() + "-"
				+ idcInfo.getEndDate());
		back.setOnClickListener(new CloseClickListener(this));
		flipButton.setOnClickListener(new SideToggleListener(this));
		repeatText.setOnClickListener(new ReadClickListener(this));
		confirmText.setOnClickListener(new ConfirmClickListener2(this));
	}

	private boolean hasPrograms() {
		return programs != null && programs.size() >= 1;
	}

	private void tryLoadPrograms() {
		if (hasPrograms()) {
			startProgramLoad();
		}
	}

	private void loadProgramsOrScan() {

		if (hasPrograms()) {
			startProgramLoad();
		} else {
			startIdScan();
		}
	}

	/**
	 * Message 27 is queued before the reading thread starts, so the handler receives it ahead of
	 * anything the thread posts.
	 */
	private void startProgramLoad() {
		handler.obtainMessage(27).sendToTarget();
		new IdcReadThread(this).start();
	}

	/**
	 * hardwareDevice must already be read from the intent. Type "1" loads programs only when some
	 * exist and otherwise does nothing. Any other type falls back to the ID scanner when there are
	 * none.
	 */
	public void checkDeviceInterface() {
		if (hardwareDevice.getDevice_interf_type().equals("1")) {
			tryLoadPrograms();
		} else {
			loadProgramsOrScan();
		}
	}

	private int messageCount = 0;

	public void setIdcInfo(IdcInfo id) {
		this.idcInfo = id;
	}

	/**
	 * Counts each error and passes the text to the handler as message 35, so reading threads and
	 * callbacks can report through one place.
	 */
	public void reportError(String message) {
		messageCount++;
		Message msg = new Message();
		msg.what = 35;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	IdScanner idScanner = null;

	/**
	 * A SecurityException or IOException from the scanner constructor is reported as a recognition
	 * failure and leaves idScanner null.
	 */
	public void startIdScan() {
		handler.obtainMessage(32).sendToTarget();
		try {
			idScanner = new IdScanner(this, new IdentifyScanCallback(this));
		} catch (SecurityException e) {
			e.printStackTrace();
			this.reportError("身份证识别失败");
		} catch (IOException e) {
			e.printStackTrace();
			this.reportError("身份证识别失败");
		}
	}

	public void startIdReader() {
		idcReader.onComplete();
	}

	/**
	 * Loads each program of type "2" or "0" as a native library from the root path plus its path
	 * and name, skipping other types. The first missing file reports an error and returns false at
	 * once, while libraries loaded before it stay loaded. A null or empty list also yields false.
	 * Link and initializer errors are Errors, so they need their own catch clauses.
	 */
	public boolean loadNativePrograms() {
		boolean ret = false;
		try {
			if (programs != null && programs.size() > 0) {
				for (HardwareDevicePrograms program : programs) {
					if (program.getProgram_type().equals("2")
							|| program.getProgram_type().equals("0")) {
						String path = PathUtils.getRootPath(this) + program.getProgram_path() + program.getProgram_name();
						File file = new File(path);
						if (!file.exists()) {
							reportError("内存中无相关组件，请重新下载！");
							return false;
						}
						// LOAD LIBRARY
						System.load(path);
					}
				}
				ret = true;
			} else {
				reportError("没有可加载的组件");
				ret = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			reportError("加载组件失败");
			ret = false;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			reportError("没有找到对应的组件");
			ret = false;
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
			reportError("没有找到对应的组件");
			ret = false;
		}
		return ret;
	}

	/**
	 * These initializers run at construction, before onCreate, so handler and callback exist
	 * before any method posts to them.
	 */
	Runnable scanRunnable = new IdcInfoFiller(this);
	DeviceHandler handler = new DeviceHandler(this);
	byte[] readBuffer = new byte[62000];


	HardwareDevice hardwareDevice;

	LoadingDialog2 callback = new DeviceDialogHelper(this);

	public LoadingDialog2 getCallback() {
		return callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Read before prepareLocalPhoto because savePhoto uses the card number; a missing extra
		// throws here.
		idcInfo = (IdcInfo) this.getIntent().getExtras().get("idcInfo");
		prepareLocalPhoto();
		super.onCreate(savedInstanceState);
		setResult(Activity.RESULT_CANCELED);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_identity_card_display);

		hardwareDevice = (HardwareDevice) getIntent().getSerializableExtra(
				"HardwareDevice");
		// The cast is unchecked. A missing extra leaves programs null, which hasPrograms treats as
		// having no programs.
		programs = (ArrayList<HardwareDevicePrograms>) getIntent()
				.getSerializableExtra("HardwareDevicePrograms");
		bluetoothDevice = UserSession.getInstance().getBluetoothDevice();
		initViews();
	}
}
