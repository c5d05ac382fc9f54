/*
 * Background worker that saves EIdPic.previewBitmap under a timestamped name, then runs the
 * recognizer on IdCardReader.imageBytes and passes its status to the result handler as a message
 * code.
 */
package com.newland.wstdd.ocr;

import android.util.Log;

import com.base.utils.dialog.storage.StoragePaths;
import com.idcard.recognition.engine.IdCardRecognizer;

import java.io.File;

class RecognizeThread extends Thread
{

  @Override
  public void run() {
    try {
      String fileName = IdCardReader.buildPicPath(null,"IDCard.jpg");
      ImageSaver.saveBitmap(EIdPic.previewBitmap,fileName);
      IdCardReader.picPath = StoragePaths.getBasePath() + fileName;
      Log.i("ReadIdCardInfoActivity", "身份证识别路径pic_path：" + IdCardReader.picPath);
      // The saved picture gates recognition; if it is absent, no message is sent.
      boolean exists = new File(IdCardReader.picPath).exists();
      if ( exists == true )
      {
        // Pointing idCardPath at the saved picture makes the handler delete that file once the
        // result is handled.
        IdCardReader.idCardPath = IdCardReader.picPath;
        IdCardReader.recognizeResult = new
                IdCardRecognizer().recognize(IdCardReader.appContext, IdCardReader.imageBytes);
        // Statuses 1 to 4 are forwarded unchanged; any other status, like any exception here,
        // becomes -2.
        if (IdCardReader.recognizeResult.getStatus() == 1)
          IdCardReader.resultHandler.sendEmptyMessage(1);
        else if (IdCardReader.recognizeResult.getStatus() == 3)
          IdCardReader.resultHandler.sendEmptyMessage(3);
        else if (IdCardReader.recognizeResult.getStatus() == 4)
          IdCardReader.resultHandler.sendEmptyMessage(4);
        else if ( IdCardReader.recognizeResult.getStatus() == 2 )
          IdCardReader.resultHandler.sendEmptyMessage(2);
        else
          IdCardReader.resultHandler.sendEmptyMessage(-2);
      }
    }
    catch (Exception localException) {
      IdCardReader.resultHandler.sendEmptyMessage(-2);
      localException.printStackTrace();
    }
  }
}
