package com.welbefen.kit.api.internal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.circle.MessageDetailActivity;
import com.welbefen.kit.internal.common.bean.circle.MessageItemPO;
import com.welbefen.kit.internal.common.bean.circle.MessagePO;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.service.WBNotificationService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.qr.CaptureActivity;
import com.welbefen.kit.plugin.android.dev.debug.wifi.WifiDebugActivity;
import com.welbefen.kit.ui.widget.MXDialog;

import java.util.Map;

public class NativeOperationInvoker {

	/**
	 * Each constant must equal getOperation() exactly, including case, so a trailing slash or any
	 * extra text makes the call return false.
	 */
	public static final String NATIVE_SHOW_THREAD = "native://showThread";
	private static final String NATIVE_SHOW_GROUP = "native://showGroup";
	private static final String NATIVE_SHOW_SCAN = "native://showScan";
	private static final String NATIVE_SHOW_USER_DETAIL = "native://showUser";
	private static final String NATIVE_PENDING_REQUEST = "native://pendingRequest";
	private static final String NATIVE_SHOW_WIFI_DEBUG = "native://mxDevApp";

	/**
	 * Created on the first getInstance call and reused afterwards; the invoker keeps no other
	 * state.
	 */
	private static NativeOperationInvoker uniqueInstance;
	private NativeOperationInvoker(){}

	/**
	 * Returns the one shared invoker, creating it under the class lock if none exists yet, so
	 * every later call gets the same object.
	 */
	public static NativeOperationInvoker getInstance() {
		synchronized (NativeOperationInvoker.class) {
			if (uniqueInstance == null) {
				synchronized (NativeOperationInvoker.class) {
					uniqueInstance = new NativeOperationInvoker();
				}
			}
		}
		return uniqueInstance;
	}


	/**
	 * Synchronized on the shared instance, so only one dispatch runs at a time, but the dialog
	 * callbacks run later, outside this lock. context must be an Activity because the thread
	 * branch uses startActivityForResult and the group branch may finish it.
	 */
	public synchronized boolean handleNativeInvoke(final Activity context, final NativeOperation operation, final NativeOperationInvokerListener listener){
		if(operation == null || context == null)
			return false;
		// A null or empty operation string counts as not handled.
		if(operation.getOperation() == null || "".equals(operation.getOperation()))
			return false;
		// Anything outside the native scheme is left to the caller, signalled by false.
		if(!operation.getOperation().startsWith("native://"))
			return false;
		else{
			if(NATIVE_SHOW_THREAD.equals(operation.getOperation())){
					// With a null or empty param array this branch does nothing, and the method
					// ends at the final return false.
					if(operation.getParam() != null && !operation.getParam().isEmpty()){
						MessagePO messagePo = new MessagePO();
						MessageItemPO messageItemPo = new MessageItemPO();
						// The thread id is the first param parsed as an int, e.g. ["42"] gives
						// thread 42. A non-numeric value makes parseInt throw
						// NumberFormatException.
						messageItemPo.setThread_id(Integer.parseInt(operation.getParam().getString(0)));
						messagePo.setMessageItemPO(messageItemPo);
						Intent threadIntent = new Intent(context, MessageDetailActivity.class);
						// Both extras are copied only when the ext map exists; a key missing from
						// the map is put as a null extra.
						if(operation.getExtParamMap() != null) {
							Map<String, String> extParamMap = operation.getExtParamMap();
							String isConversationTopicMessage = extParamMap.get("isConversationTopicMessage");
							String conversationId = extParamMap.get("conversation_id");

							threadIntent.putExtra("isConversationTopicMessage", isConversationTopicMessage);
							threadIntent.putExtra("conversation_id", conversationId);
						}

						threadIntent.putExtra("message", messagePo);
						Map<String, String> urlParamMap = operation.getUrlParamMap();
						if (urlParamMap != null) {

							// Boolean.valueOf gives true only for the text true in any letter
							// case; a missing key or any other value gives false.
							threadIntent.putExtra("notification", Boolean.valueOf(urlParamMap.get("notification")));
						}
						// Request code 1 lets the calling activity recognise this screen's result
						// in onActivityResult.
						context.startActivityForResult(threadIntent, 1);
						return true;
					}
			} else

			if(NATIVE_SHOW_GROUP.equals(operation.getOperation())){
				if(operation.getParam() != null && !operation.getParam().isEmpty()){
					int groupId = Integer.parseInt(operation.getParam().getString(0));
					// The id is looked up among the current identity's groups. A found group is
					// switched to, and a missing one shows the group-deleted toast; both cases
					// return true.
					if(MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getCurrentGroup(groupId) != null){
						MXUIEngine.getInstance().switchToCircle(context, groupId);
						// The calling activity is finished only when the chat manager reports the
						// circle tag; otherwise it stays on the back stack.
						if(MXUIEngine.getInstance().getChatManager().isContainsCircleTag()) {
							context.finish();
						}
					}
					else{
						WBSysUtils.toast(context, R.string.mx_message_group_delete, Toast.LENGTH_SHORT);
					}
					return true;
				}
			} else
			if(NATIVE_PENDING_REQUEST.equals(operation.getOperation())){
				// Kept final because the dialog listener reads it after this method has returned.
				final JSONArray operationParam = operation.getParam();
				if(operationParam != null && !operationParam.isEmpty()){
					MXDialog.Builder builder = new MXDialog.Builder(context);
					builder.setTitle(context.getResources().getString(R.string.mx_operation));
					// The item order fixes the which values seen in onClick: 0 agree, 1 refuse, 2
					// cancel.
					builder.setItems(new String[] {
							context.getResources().getString(R.string.mx_agree),
							context.getResources().getString(R.string.mx_refuse),
							context.getResources().getString(R.string.mx_cancel)}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(which == 0) {			// 同意申请

								WBNotificationService notificationService = new WBNotificationService();
								// The request id is the first param parsed as an int. On success
								// the code shows a toast, stores approved as the message action
								// and notifies the listener, in that order.
								notificationService.applyRequest(Integer.parseInt(operationParam.getString(0)), operation.getMessageId(), new WBViewCallBack(context, true, context.getResources().getString(R.string.mx_warning_dialog_title), context.getResources().getString(R.string.mx_warning_dialog_in_progress)) {

									@Override
									public void success(Object result) {
										int currentIdentityId = MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId();
										WBSysUtils.toast(mContext, mContext.getString(R.string.mx_toast_already_accept), Toast.LENGTH_SHORT);
										// Keyed by the current identity id and the operation's
										// message id, so only that message's stored action
										// changes.
										DBStoreHelper.getInstance(mContext).updateConversationMessageAction(currentIdentityId, operation.getMessageId(), "approved");
										if(listener != null)
											listener.onNativeOperationInvoked();
									}
									@Override
									public void failure(MXError mxError) {
										// Failure is left entirely to WBViewCallBack, so the
										// stored action stays unchanged and the listener is not
										// called.
										super.failure(mxError);
									}
								});

								// The dialog closes as soon as the request is sent, before its
								// result arrives.
								dialog.dismiss();
							} else if(which == 1) {		// 拒绝申请

								WBNotificationService notificationService = new WBNotificationService();
								notificationService.rejectRequest(Integer.parseInt(operationParam.getString(0)), operation.getMessageId(), new WBViewCallBack(context, true, context.getResources().getString(R.string.mx_warning_dialog_title), context.getResources().getString(R.string.mx_warning_dialog_in_progress)) {

									@Override
									public void success(Object result) {
										int currentIdentityId = MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId();
										WBSysUtils.toast(mContext, mContext.getString(R.string.mx_toast_already_refuse), Toast.LENGTH_SHORT);
										// Same flow as the agree path, but the stored action is
										// rejected.
										DBStoreHelper.getInstance(mContext).updateConversationMessageAction(currentIdentityId, operation.getMessageId(), "rejected");
										if(listener != null)
											listener.onNativeOperationInvoked();
									}
									@Override
									public void failure(MXError mxError) {
										super.failure(mxError);
									}
								});
								dialog.dismiss();
							} else {
								dialog.dismiss();
							}
						}
					});
					builder.show();
					return true;
				}
			} else
			if (NATIVE_SHOW_SCAN.equals(operation.getOperation())){
				// Needs no params and always returns true.
				context.startActivity(new Intent(context, CaptureActivity.class));
				return true;
			} else
			if(NATIVE_SHOW_USER_DETAIL.equals(operation.getOperation())){
				if(operation.getParam() != null && !operation.getParam().isEmpty()){
					int userId = Integer.parseInt(operation.getParam().getString(0));
					// An id of zero or below returns false without opening anything, e.g. ["0"].
					if(userId > 0) {
						WBSysUtils.viewPersonInfo(context, userId);
						return true;
					}else
						return false;
				}
			} else if (NATIVE_SHOW_WIFI_DEBUG.equals(operation.getOperation())) {
				// ip and port stay null when there is no url param map, and are then put as null
				// extras.
				String ip= null;
				String port = null;
				Map<String, String> urlParamMap = operation.getUrlParamMap();
				if (urlParamMap != null) {
					ip = urlParamMap.get("ip");
					port = urlParamMap.get("port");
				}

				Intent intent = new Intent(context, WifiDebugActivity.class);
				// Only this branch sets FLAG_ACTIVITY_NEW_TASK, so task placement follows the
				// debug activity's task affinity rather than the caller's task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("ip", ip);
				intent.putExtra("port", port);
				context.startActivity(intent);
				return true;
			}
			// Reached for unknown native operations and for id-based branches whose param array is
			// null or empty.
			return false;
		}

	}

	/**
	 * Callbacks for handleNativeInvoke; in this class only onNativeOperationInvoked is called,
	 * after a pending request is agreed or refused successfully.
	 */
	public interface NativeOperationInvokerListener{
		public abstract void onNativeOperationInvoked();
		public abstract void onNativeOperationCallBack(Object result);
		public abstract void onNativeViewPlugin(View v);
	}
}
