/*
 * Starts a card read on a new thread and turns the reader's callbacks into one listener event per
 * start2 call: either a card, or onStarted when no card came. running gates delivery and reset
 * clears it, so later results are dropped until start2 runs again.
 */
package cn.dalritro.terminal.idscan;

import android.content.Context;

import java.io.IOException;

import cn.dalritro.terminal.log.LogUtil;

public class IdScanner {
	static int timeout;
	Object lock = "1";
	Context context;
	IdScanController reader;
	ScanCallback callback = new ScanCallbackAdapter(this);
	ScanListener listener;
	boolean running;
	boolean pending;

    int deadline;

	public IdScanner(Context context, ScanListener listener) throws SecurityException, IOException {
		this.listener = listener;
		this.context = context;
		reader = new IdScanController(context, callback);
	}

	/**
	 * 消息通知
	 * @param cardInfo null 未获取卡信息，否则是获取到卡信息
	 */
	final void notifyResult(CardInfo cardInfo){
		if(running){
			if(pending){
				if(cardInfo != null){
					reset();
					listener.onCardInfo(cardInfo);
				}else{
					// With pending set, an empty result is reported only past the deadline; reset
					// sets deadline to timeout + 20, so right after a reset this test holds.
					if(deadline > timeout) {
						reset();
						listener.onStarted();
					}
				}
			}else{
                reset();
				if(cardInfo != null){
					listener.onCardInfo(cardInfo);
				}else{
					listener.onStarted();
				}
			}
		}
	}

	static void log(Class<?> clazz, Object obj){
		LogUtil.log("IDSCAN " + clazz.getSimpleName() + " " + obj);
	}

	private void reset(){
		pending = false;
		deadline = timeout + 20;
		running = false;
	}

	public void start2(){
		running = true;
		pending = false;
		// 复位已由 IdScanController 的 PollRunnable 完成，这里寻卡、选卡、读卡
        new Thread(reader::dispatchCardResult).start();
	}

    public void stop(){
        reader.close();
    }
}
