/*
 * Shows a scanned identity card in a dialog-themed screen. onCreate first moves an optional
 * captured photo to the picture path from DeviceSettings and loads that file as the portrait. It
 * then sets up the window, inflates the layout and binds views in initViews. After that it
 * attaches listeners in bindListeners and fills the text views from the IdcInfo in the intent. The
 * window calls must come before setContentView, and initViews must run before bindListeners,
 * because the listeners go on the buttons that initViews finds.
 */
package com.newland.device.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.bluetooth.idc.IdcInfo;
import com.newland.device.common.DeviceSettings;
import com.newland.distribution2.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class IdentifyCardDisplayActivity extends Activity {
	
	private final String vendorTag = "MOP";
	private TextView nameText;

	private TextView sexText;

	private TextView nationText;

	private TextView birthdayText;

	private TextView addressText;

	private TextView idNumberText;

	private TextView departmentText;

	private TextView validTermText;
	
	private ImageView photoView;
	
	RelativeLayout frontLayout;
	RelativeLayout backLayout;	
	
	Button positiveButton;
	Button transitionButton;
	private TextView titleText;

	/**
	 * Several ids are looked up twice; for titleText the later tv_title lookup is the one kept, so
	 * that view receives the title text. The positive button is hidden here, before its listener
	 * is set.
	 */
	private void initViews() {
		photoView = (ImageView) this.findViewById(R.id.people_photo);
		nameText = (TextView) this.findViewById(R.id.idc_info1);
		sexText = (TextView) this.findViewById(R.id.idc_info2);
		birthdayText = (TextView) this.findViewById(R.id.idc_info3);
		addressText = (TextView) this.findViewById(R.id.idc_info4);
		idNumberText = (TextView) this.findViewById(R.id.idc_info5);
		departmentText = (TextView) this.findViewById(R.id.idc_info6);
		validTermText = (TextView) this.findViewById(R.id.idc_info7);
		nationText= (TextView) this.findViewById(R.id.idc_info8);
		positiveButton = (Button) findViewById(R.id.idcard_information_positive_btn);
		positiveButton.setVisibility(View.GONE);
		transitionButton = (Button) findViewById(R.id.idcard_information_transition_btn);
		titleText=(TextView) findViewById(R.id.titleText);
		frontLayout = (RelativeLayout) findViewById(R.id.idcard_front);
		backLayout = (RelativeLayout) findViewById(R.id.idcard_back);
		photoView = (ImageView) this.findViewById(R.id.people_photo);
		nameText = (TextView) this.findViewById(R.id.idc_info1);
		titleText=(TextView) this.findViewById(R.id.tv_title);
	}

	private void bindListeners() {
		positiveButton.setOnClickListener(new CaptureClickListener(this));
		transitionButton.setOnClickListener(new FlipClickListener(this));		
	}
	
	/**
	 * Android accepts window features only before content is set, which is why onCreate calls this
	 * ahead of setContentView.
	 */
	public void disableTitle() {
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	  }
	
	/**
	 * Static, so these bitmaps are shared by every instance and stay referenced while the class is
	 * loaded.
	 */
	public static Bitmap frontImage;
	public static Bitmap backImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When this path is null or empty, or its file is missing, the copy is skipped and
		// whatever already sits at the picture path is shown.
		String localPath = this.getIntent().getStringExtra("localPath");
		if (localPath != null && !localPath.equals("")) {
			
			File tempFile = new File(localPath);
			try {
				if (tempFile.exists()) {
					// move the captured photo to the configured picture path
					String folder=DeviceSettings.getPicturePath(IdentifyCardDisplayActivity.this).substring(0, DeviceSettings.getPicturePath(IdentifyCardDisplayActivity.this).lastIndexOf("/"));
					// The picture path is split at its last slash, and the slash stays on the
					// name. For example, "/x/pic.jpg" gives "/x" + "/" + "/pic.jpg", which File
					// collapses back to "/x/pic.jpg". A path with no slash makes substring throw,
					// and the catch below lets onCreate continue.
					String filePath=DeviceSettings.getPicturePath(IdentifyCardDisplayActivity.this).substring(DeviceSettings.getPicturePath(IdentifyCardDisplayActivity.this).lastIndexOf("/"));
					File storeFile = new File(folder + File.separator+ filePath);
					if(!storeFile.exists()){
						storeFile.createNewFile();
					}

					OutputStream oStream = new FileOutputStream(storeFile);
					InputStream iStream = new FileInputStream(tempFile);
					byte[] buffer = new byte[1024];
					// Copies in 1024-byte chunks until read returns -1; the temporary file is
					// deleted only after the whole copy and both closes succeed.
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
		Drawable photoDrawable = Drawable.createFromPath(DeviceSettings.getPicturePath(this));
		this.setTheme(android.R.style.Theme_Dialog);  
		super.onCreate(savedInstanceState);
		// Cancelled is the default result the caller sees unless a later call sets another.
		setResult(Activity.RESULT_CANCELED);
		this.disableTitle();
		setContentView(R.layout.identify_card_display);
		initViews();
		bindListeners();

		photoView.setImageDrawable(photoDrawable);
		titleText.setText("身份证信息");
		// The intent must carry an IdcInfo under "idcInfo"; without extras or that entry, the
		// calls below fail with a null pointer.
		IdcInfo info = (IdcInfo)this.getIntent().getExtras().get("idcInfo");
		nameText.setText(info.getName());
		sexText.setText(info.getSex());
		nationText.setText(info.getNation());
		birthdayText.setText(info.getBirthday());
		addressText.setText(info.getAddress());
		idNumberText.setText(info.getNo());
		departmentText.setText(info.getDepartment());
		validTermText.setText(info.getStartDate()+"-"+info.getEndDate());
	}
}
