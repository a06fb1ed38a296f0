/*
 * Keeps one process-wide table of countdown state for secret-chat messages, keyed by message ID,
 * and decides which countdown TextView may be redrawn. initView registers a SecretChatTimerVO for
 * a message. startUpdate and stopUpdate switch its isUpdate flag, and also clear the flag on other
 * entries bound to the same TextView, so a recycled row is driven by only one message. updateTime
 * posts the formatting of the remaining milliseconds to the main thread, but only for an enabled
 * entry. All access to the map and the handler is serialized on the class lock.
 */
package com.welbefen.kit.internal.im.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.welbefen.kit.utils.logutils.MXLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SecretChatTimerViewUpdate {

	/**
	 * Created lazily by getInstance with a check before and inside the class lock, so concurrent
	 * first callers share one instance.
	 */
	private static SecretChatTimerViewUpdate instance;

	/**
	 * One entry per message ID; a later initView for the same ID replaces the earlier value
	 * object.
	 */
	private Map<Integer, SecretChatTimerVO> timerVOMap;

	private Handler handler;

	private SecretChatTimerViewUpdate() {
		timerVOMap = new HashMap<>();
	}

	public static SecretChatTimerViewUpdate getInstance() {
		if (instance == null) {
			synchronized (SecretChatTimerViewUpdate.class) {
				if(instance == null){
					instance = new SecretChatTimerViewUpdate();
				}
			}
		}
		return instance;
	}

	/**
	 * When an ID is registered again, an already-enabled flag is copied onto the new object before
	 * it replaces the old one, so rebinding a row does not silence a running countdown.
	 */
	public void initView(int messageID, SecretChatTimerVO threadVO) {
		synchronized (SecretChatTimerViewUpdate.class) {
			if (timerVOMap.containsKey(messageID)) {
				SecretChatTimerVO vo = timerVOMap.get(messageID);
				if (vo != null && vo.isUpdate) {
					threadVO.isUpdate = true;
				}
			}
			timerVOMap.put(messageID, threadVO);
		}
	}

	/**
	 * Enables the given message's entry, then disables every other entry whose timeDownView has
	 * the same hashCode as oldView, so only this message drives that view.
	 */
	public void startUpdate(int messageID, TextView oldView) {
		synchronized (SecretChatTimerViewUpdate.class) {
			MXLog.e("Tag", "---------开始更新  ----" + messageID);
			SecretChatTimerVO threadVO = timerVOMap.get(messageID);
			if (threadVO != null) {
				threadVO.isUpdate = true;
			}

			// With no view there is nothing to deduplicate, so only the flag change above takes
			// effect.
			if (oldView == null) {
				return;
			}

			int hash = oldView.hashCode();
			Iterator<Integer> iterator = timerVOMap.keySet().iterator();
			while (iterator.hasNext()) {
				Integer key = iterator.next();
				SecretChatTimerVO vo = timerVOMap.get(key);
				if (vo == null) {
					continue;
				}
				if(messageID == key){
					continue;
				}
				if (vo.timeDownView != null && hash == vo.timeDownView.hashCode()) {
					vo.isUpdate = false;
				}
			}
		}

	}

	/**
	 * Disables the given message and, like startUpdate, also disables any other entry whose view
	 * hash matches oldView.
	 */
	public void stopUpdate(int messageID, TextView oldView) {
		synchronized (SecretChatTimerViewUpdate.class) {
			SecretChatTimerVO threadVO = timerVOMap.get(messageID);
			if (threadVO != null) {
				threadVO.isUpdate = false;
			}

			if (oldView == null) {
				return;
			}

			Iterator<Integer> iterator = timerVOMap.keySet().iterator();
			int hash = oldView.hashCode();
			while (iterator.hasNext()) {
				Integer key = iterator.next();
				SecretChatTimerVO vo = timerVOMap.get(key);
				if (vo == null) {
					continue;
				}
				if(messageID == key){
					continue;
				}
				if (vo.timeDownView != null && hash == vo.timeDownView.hashCode()) {
					vo.isUpdate = false;
				}
			}

		}
	}

	/**
	 * The handler is built once from the first context's main looper and reused after that. The
	 * isUpdate check happens when the task is posted, not when it runs on the main thread.
	 */
	public void updateTime(Context context, final int messageID, final long time) {

		synchronized (SecretChatTimerViewUpdate.class) {
			if (handler == null) {
				handler = new Handler(context.getMainLooper());
			}

			final SecretChatTimerVO secretChatTimerVO = timerVOMap.get(messageID);

			if (secretChatTimerVO != null && secretChatTimerVO.isUpdate){
				handler.post(new Runnable() {
					@Override
					public void run() {
						MXLog.e("Tag", "------主线程更新UI-----" + messageID + "-----时长------" + time);
						// Example: 125000 ms gives timeS 125 and the text 2'5"; 120000 gives 2'
						// because a zero remainder is dropped; 45000 gives 45". Values from 1 to
						// 999 show 0", and 0 or less hides the view.
						if (time > 0) {
							long timeS = time / 1000;
							if (secretChatTimerVO.timeDownView != null) {
								secretChatTimerVO.timeDownView.setVisibility(View.VISIBLE);
								StringBuilder log = new StringBuilder();
								if (timeS >= 60) {
									log.append(timeS / 60);
									log.append("'");
									long second = timeS % 60;
									if (second != 0) {
										log.append(second);
										log.append("\"");
									}
								} else {
									log.append(timeS);
									log.append("\"");
								}
								secretChatTimerVO.timeDownView.setText(log);
							}
						} else {
							if (secretChatTimerVO.timeDownView != null) {
								secretChatTimerVO.timeDownView.setVisibility(View.GONE);
							}
						}
					}
				});
			} else {
				MXLog.e("Tag", "-----该类不能更改-----" + messageID);
			}
		}
	}
}
