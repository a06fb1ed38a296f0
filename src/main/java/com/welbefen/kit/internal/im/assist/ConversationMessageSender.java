/*
 * Sends chat messages (text, emoji, topic, graph, attachment, combined) through
 * ConversationService and reports each outcome to caller callbacks. Each send or upload runs as a
 * task on a shared cached thread pool: the task starts an asynchronous service call, then parks
 * its worker on the message object with lockThread until a service callback calls unlockThread
 * with that same message. Attachment sends go through two stages: the file upload, then, in
 * onComplete, a reply to an existing conversation or the creation of a new one when the
 * conversation is a draft. Upload progress is kept per message id in a shared map and forwarded to
 * a single upload callback that is set once for the singleton.
 */
package com.welbefen.kit.internal.im.assist;

import android.content.Context;

import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.common.bean.UploadFile;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.core.service.ConversationService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.upload.HttpFileUploader;
import com.welbefen.kit.internal.upload.UploadFileWrapper;
import com.welbefen.kit.utils.logutils.MXLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConversationMessageSender {
    /**
     * Created lazily under the class lock in getInstance, together with the executor.
     */
    private static ConversationMessageSender uniqueInstance = null;

    /**
     * Static, but assigned only in the same locked block that creates the singleton, so every
     * instance method sees the pool once getInstance has returned.
     */
    private static ExecutorService mSenderExecutor;
    /**
     * Maps a message id to the latest wrapper for its upload. It is replaced on every progress
     * event, and every write is done while holding the map's own monitor.
     */
    private HashMap<Integer, UploadFileWrapper> uploadingFileMap = new HashMap<Integer, UploadFileWrapper>();
    /**
     * Shared by all uploads and guarded by this object's monitor. Both uploadAttachments overloads
     * call it without a null check, so it must be set before any upload starts.
     */
    private ConversationMessageFileUploadCallBack uploadCallBack;

    private ConversationService service = null;
    // Messages already released, so a worker that reaches lockThread after the release (an upload
    // fails or is cancelled on the worker itself) does not wait for a notify that has passed.
    private final Set<Object> releasedObjects = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

    private ConversationMessageSender() {
        service = new ConversationService();
    }

    /**
     * Creating the executor here means that any sending path must first obtain the instance
     * through this method.
     */
    public static ConversationMessageSender getInstance() {
        synchronized (ConversationMessageSender.class) {
            if (uniqueInstance == null) {
                uniqueInstance = new ConversationMessageSender();
                mSenderExecutor = Executors.newCachedThreadPool();
            }
        }
        return uniqueInstance;
    }

    /**
     * Parks the calling thread on the object's monitor until unlockThread is called with the same
     * instance, unless it was called already. An interrupt ends the wait; it is only logged, and
     * the task simply finishes.
     */
    private void lockThread(Object object) {
        synchronized (object) {
            try {
                if (!releasedObjects.contains(object)) {
                    object.wait();
                }
            } catch (InterruptedException e1) {
                MXLog.e("mx_app_warning", e1);
            }
        }
    }

    /**
     * The message is added to the released set before notifyAll and under the same monitor that
     * lockThread holds. A waiter therefore either sees the set entry or is already waiting and
     * receives the notify. notifyAll wakes every worker parked on the message, for example both
     * the upload task and the send task it started.
     */
    final void unlockThread(Object object) {
        synchronized (object) {
            releasedObjects.add(object);
            object.notifyAll();
        }
    }

    /**
     * Voice files take the same path as other attachments. The isImage check in the shared
     * overload simply stays false for them, unless the message reports itself as an image.
     */
    public void uploadVoiceFile(final Context context, Conversation sendConversation, final ConversationMessage message) {
        uploadAttachments(context, sendConversation, message);
    }

    /**
     * Reports progress, failure and the final send result only to the shared upload callback. The
     * caller's thread returns at once, and the upload and send happen on a pool worker.
     */
    public void uploadAttachments(final Context context,
                                  final Conversation sendConversation,
                                  final ConversationMessage message) {
        // getFileWrapperList returns at most one wrapper, so this loop stores a single entry under
        // the message id, or none when there are no files.
        List<UploadFileWrapper> uploadFileWrappers = getFileWrapperList(message);
        for (UploadFileWrapper fileWrapper : uploadFileWrappers) {
            synchronized (uploadingFileMap) { uploadingFileMap.put(Integer.valueOf(message.getMessage_id()), fileWrapper); }
        }
        // Read once on the caller's thread, so the callbacks need not query the message again.
        final boolean isImage = message.isImage();
        mSenderExecutor.submit(new Runnable() {
            public void run() {
                service.uploadAttachments(context, message, new HttpFileUploader.UploadCallback() {
                    public void onProgress(UploadFileWrapper uploadFile) {
                        // Replaces the seed wrapper stored before submission with the live one, so
                        // that readers of the map see current progress.
                        synchronized (uploadingFileMap) { uploadingFileMap.put(message.getMessage_id(), uploadFile); }
                        getUploadCallBack().onFileProgressUpdate(message, uploadFile);
                        // Logs only at whole tens. Progress 30 is logged, while 35 gives a
                        // remainder of 5 and is skipped.
                        if (isImage && uploadFile != null && (uploadFile.getProgress() % 10) == 0) {
                            MXLog.log("glide", "MessageSender#uploadImage() percent is {}%", uploadFile.getProgress());
                        }
                    }

                    public void onReupload(UploadFileWrapper uploadFile) {

                    }

                    // The worker parked at the end of run is released here. Without this
                    // unlockThread call it would wait forever after a failed upload.
                    public void onFail(UploadFileWrapper uploadFile, MXError error) {
                        getUploadCallBack().onMessageSendFail(error);
                        unlockThread(message);
                        if (isImage && error != null) {
                            MXLog.log("glide", "MessageSender#uploadImage() error code is {}, message is {}", error.getErrorCode(), error.getMessage());
                        }
                    }

                    public void onSingleComplete(UploadFileWrapper uploadFileWrapper, String uploadResult) {

                    }

                    // A cancelled upload is reported through onComplete with the cancel status. It
                    // releases the worker and stops before any message is sent.
                    public void onComplete(UploadFileWrapper uploadFile) {
                        if (uploadFile != null && uploadFile.getUpluadStatus() == UploadFileWrapper.UPLOAD_STATUS_CANCEL) {
                            unlockThread(message);
                            return;
                        }
                        if (isImage) {
                            MXLog.log("glide", "MessageSender#uploadImageComplete() then send real message");
                        }
                        // A draft conversation does not exist on the server yet, so it is created
                        // together with the message. Otherwise the message is posted as a reply.
                        // Either way, the worker stays parked until that send's callback unlocks
                        // the message.
                        if (sendConversation.isDraft()) {
                            sendAttachmentsMessageForNewConversation(context, sendConversation, message, getUploadCallBack());
                        } else {
                            sendAttachmentsMessage(context, sendConversation, message, getUploadCallBack());
                        }
                    }
                });
                // Blocks this worker until a failure, a cancel or the send callback started from
                // onComplete calls unlockThread(message). It returns at once if that has already
                // happened.
                lockThread(message);
            }
        });
    }

    /**
     * Same flow as the three-argument overload, but it takes a caller callback. Progress still
     * goes to the shared upload callback. A failure is reported to both callbacks, and the send
     * result goes only to the caller's callback. It does no image logging.
     */
    public void uploadAttachments(final Context context,
                                  final Conversation sendConversation,
                                  final ConversationMessage message,
                                  final ConversationMessageSendedCallBack callBack) {
        List<UploadFileWrapper> uploadFileWrappers = getFileWrapperList(message);
        for (UploadFileWrapper fileWrapper : uploadFileWrappers) {
            synchronized (uploadingFileMap) { uploadingFileMap.put(Integer.valueOf(message.getMessage_id()), fileWrapper); }
        }
        mSenderExecutor.submit(new Runnable() {
            public void run() {
                service.uploadAttachments(context, message, new HttpFileUploader.UploadCallback() {
                    public void onProgress(UploadFileWrapper uploadFile) {
                        synchronized (uploadingFileMap) { uploadingFileMap.put(message.getMessage_id(), uploadFile); }
                        getUploadCallBack().onFileProgressUpdate(message, uploadFile);
                    }

                    public void onReupload(UploadFileWrapper uploadFile) {

                    }

                    public void onFail(UploadFileWrapper uploadFile, MXError error) {
                        getUploadCallBack().onMessageSendFail(error);
                        // Unlocks before notifying the caller, so the worker is freed even if
                        // callBack.onMessageSendFail throws.
                        unlockThread(message);
                        callBack.onMessageSendFail(error);
                    }

                    public void onSingleComplete(UploadFileWrapper uploadFileWrapper, String uploadResult) {

                    }

                    public void onComplete(UploadFileWrapper uploadFile) {
                        if (uploadFile != null && uploadFile.getUpluadStatus() == UploadFileWrapper.UPLOAD_STATUS_CANCEL) {
                            unlockThread(message);
                            return;
                        }
                        if (sendConversation.isDraft()) {
                            sendAttachmentsMessageForNewConversation(context, sendConversation, message, callBack);
                        } else {
                            sendAttachmentsMessage(context, sendConversation, message, callBack);
                        }
                    }
                });
                lockThread(message);
            }
        });
    }

    /**
     * Builds the wrappers the upload seeds the progress map with. An empty or null file list gives
     * an empty list, so no map entry is made.
     */
    private List<UploadFileWrapper> getFileWrapperList(ConversationMessage message) {
        List<UploadFile> temp = message.getUploadFiles();
        List<UploadFileWrapper> fileWrapperList = new ArrayList<>();

        if (temp == null || temp.isEmpty()) {
            return fileWrapperList;
        } else {
            // only the first attached file is wrapped
            UploadFile mUploadFile = temp.get(0);
            UploadFileWrapper tempWrapper = new UploadFileWrapper(mUploadFile);
            // Copies the message's stored start index into the wrapper, so the upload is given the
            // offset recorded on the message instead of zero.
            tempWrapper.setStartIndex(message.getFile_upload_start_index());
            // The conversation id is turned into a string by concatenating it with an empty
            // string.
            tempWrapper.setContextID(message.getConversation_id() + "");
            fileWrapperList.add(tempWrapper);
            return fileWrapperList;
        }
    }

    /**
     * Emoji, attachment and graph messages all call sendMessage with both flags false. Only
     * sendTextMessage sets the text flag, and only sendTopicMessage sets the topic flag.
     */
    public void sendEmojiMessage(final Context context,
                                 final Conversation sendConversation,
                                 final ConversationMessage message,
                                 final ConversationMessageSendedCallBack callBack) {
        sendMessage(context, sendConversation, message, false, false, callBack);
    }

    public void sendTextMessage(final Context context,
                                final Conversation sendConversation,
                                final ConversationMessage message,
                                final ConversationMessageSendedCallBack callBack) {
        sendMessage(context, sendConversation, message, true, false, callBack);
    }

    public void sendTopicMessage(final Context context,
                                 final Conversation sendConversation,
                                 final ConversationMessage message,
                                 final ConversationMessageSendedCallBack callBack) {
        // A topic message always goes the reply route in sendMessage, even for a draft
        // conversation, because isPureTopic is checked first.
        sendMessage(context, sendConversation, message, false, true, callBack);
    }

    public void sendAttachmentsMessage(final Context context,
                                       final Conversation sendConversation,
                                       final ConversationMessage message,
                                       final ConversationMessageSendedCallBack callBack) {
        sendMessage(context, sendConversation, message, false, false, callBack);
    }

    public void sendGraphMessage(final Context context,
                                 final Conversation sendConversation,
                                 final ConversationMessage message,
                                 final ConversationMessageSendedCallBack callBack) {
        sendMessage(context, sendConversation, message, false, false, callBack);
    }

    /**
     * Runs the send on a pool worker that parks on the message until one of the callbacks below
     * unlocks it. Every success and failure branch calls unlockThread, so the worker is always
     * released once the service answers. A null result or an MXError passed to success counts as a
     * failure.
     */
    private void sendMessage(final Context context,
                             final Conversation conversation,
                             final ConversationMessage message,
                             final boolean isTextContent,
                             final boolean isPureTopic,
                             final ConversationMessageSendedCallBack callBack) {
        mSenderExecutor.submit(() -> {
            // Chooses the route. A topic message, or any message in a conversation that is not a
            // draft, is sent as a reply. A draft conversation that is not a topic is created on
            // the server along with this message.
            if (isPureTopic || !conversation.isDraft()) {
                MXLog.log("mxdebug", "[mesage_send]before  sendReplyMessage");
                service.sendReplyMessage(isTextContent, isPureTopic, conversation.isSecretChat(), message, new WBViewCallBack(context) {
                    public void success(Object obj) {
                        if (obj == null) {
                            callBack.onMessageSendFail(null);
                            unlockThread(message);
                        } else if (obj instanceof MXError) {
                            MXError error = (com.welbefen.kit.api.bean.MXError) obj;
                            callBack.onMessageSendFail(error);
                            unlockThread(message);
                        } else {
                            callBack.onMessageReplySuccess(conversation, message);
                            unlockThread(message);
                        }
                    }

                    public void failure(com.welbefen.kit.api.bean.MXError error) {
                        callBack.onMessageSendFail(error);
                        unlockThread(message);
                    }
                });
            } else {
                service.createNewConversation(isTextContent, message, conversation.getInterlocutor_user_ids(), null, new WBViewCallBack(context) {
                    public void success(Object obj) {
                        if (obj == null) {
                            callBack.onMessageSendFail(null);
                            unlockThread(message);
                        } else if (obj instanceof com.welbefen.kit.api.bean.MXError) {
                            callBack.onMessageSendFail((com.welbefen.kit.api.bean.MXError) obj);
                            unlockThread(message);
                        } else {
                            // The server's conversation replaces the draft locally. When the
                            // draft's local id is anything but -999, that id is copied onto the
                            // new object and the local row keyed by the old conversation id is
                            // updated, along with its draft text. When the id is -999, the new
                            // conversation is stored directly.
                            Conversation newConversation = (Conversation) obj;
                            DBStoreHelper dbHelper = DBStoreHelper.getInstance(context);
                            if (conversation.getId() != -999) {
                                newConversation.setId(conversation.getId());
                                dbHelper.updateLocalConversation(conversation.getConversation_id(), newConversation);
                                dbHelper.updateConversationDraftText(newConversation);
                            } else {
                                dbHelper.updateConversation(newConversation, true);
                            }
                            callBack.onNewConversationSuccess(newConversation);
                            unlockThread(message);
                        }
                    }

                    public void failure(com.welbefen.kit.api.bean.MXError error) {
                        callBack.onMessageSendFail(error);
                        unlockThread(message);
                    }
                });
            }
            // Parks this worker until a callback above releases the message.
            lockThread(message);
        });
    }

    /**
     * Skips the upload and sends the already uploaded attachment message again. The choice between
     * draft and reply matches the one in onComplete.
     */
    public void resendAttachmentsMessage(final Context context, final Conversation sendConversation, final ConversationMessage message, final ConversationMessageSendedCallBack callBack) {
        mSenderExecutor.submit(new Runnable() {
            public void run() {
                // Both branches only start asynchronous service calls. This worker then waits in
                // lockThread for their callbacks.
                if (sendConversation.isDraft()) {
                    sendAttachmentsMessageForNewConversation(context, sendConversation, message, callBack);
                } else {
                    sendAttachmentsMessage(context, sendConversation, message, callBack);
                }
                lockThread(message);
            }
        });
    }

    /**
     * Calls createNewConversation directly on the calling thread, with no executor task of its
     * own. The caller's worker, if any, is released through unlockThread in these callbacks.
     * Unlike sendMessage, the success path here does not update the conversation's draft text.
     */
    public void sendAttachmentsMessageForNewConversation(final Context context,
                                                         final Conversation sendConversation,
                                                         final ConversationMessage message,
                                                         final ConversationMessageSendedCallBack callBack) {
        service.createNewConversation(false, message, sendConversation.getInterlocutor_user_ids(), null, new WBViewCallBack(context) {
            public void success(Object obj) {
                if (obj == null) {
                    callBack.onMessageSendFail(null);
                    unlockThread(message);
                } else if (obj instanceof MXError) {
                    callBack.onMessageSendFail((MXError) obj);
                    unlockThread(message);
                } else {
                    Conversation reply = (Conversation) obj;
                    DBStoreHelper dbHelper = DBStoreHelper.getInstance(context);
                    if (sendConversation.getId() != -999) {
                        reply.setId(sendConversation.getId());
                        dbHelper.updateLocalConversation(sendConversation.getConversation_id(), reply);
                    } else {
                        dbHelper.updateConversation(reply, true);
                    }
                    callBack.onNewConversationSuccess(reply);
                    unlockThread(message);
                }
            }

            public void failure(com.welbefen.kit.api.bean.MXError error) {
                callBack.onMessageSendFail(error);
                unlockThread(message);
            }
        });
    }

    /**
     * Sends a message that combines others into the target conversation. It does not use the
     * executor or lockThread, so the result arrives only through the callback passed to the
     * service.
     */
    public void sendCombineMessage(final Context context, final Conversation target, final ConversationMessage message, final String oldMessageMap, final ConversationMessageSendedCallBack callback) {
        // Moves the message to the target conversation before sending, so the request carries the
        // target's id.
        if (message.getConversation_id() != target.getConversation_id()) {
            message.setConversation_id(target.getConversation_id());
        }
        // The message ids are kept by the local id; a sent message then has the server's.
        final int localId = message.getMessage_id();

        WBViewCallBack callBack = new WBViewCallBack(context) {
            @Override
            public void success(Object obj) {
                // A null result or an MXError passed to success is sent through failure, so both
                // error paths restore the saved ids and notify the caller. A null result reaches
                // failure as a null error.
                if (obj == null || (obj instanceof MXError)) {
                    failure((MXError) obj);
                } else {
                    // On success the id records saved under the local id are deleted. On failure
                    // they are saved again from oldMessageMap, so a retry can find them.
                    ImHelper.deleteMessageIds(context, localId);

                    callback.onMessageReplySuccess(target, message);
                }
            }

            @Override
            public void failure(MXError error) {
                // The base WBViewCallBack handling runs first, then the ids are saved, and then
                // the caller hears of the failure.
                super.failure(error);
                ImHelper.saveMessageIds(getContext(), localId, oldMessageMap);
                callback.onMessageSendFail(error);
            }
        };

        // Sends with every boolean flag false and passes oldMessageMap along with the message.
        service.sendReplyMessage(false, false, false, false
                , message, oldMessageMap, callBack);
    }

    /**
     * A plain text reply with no message map. The caller's callback receives the raw service
     * result directly, without the unlocking or id handling done elsewhere.
     */
    public void leaveAMessage(ConversationMessage message, WBViewCallBack callBack) {
        service.sendReplyMessage(true, false, false, false, message, null, callBack);
    }

    /**
     * Returns the live map, not a copy. Anyone reading or iterating it should hold its monitor, as
     * the writers in this class do.
     */
    public HashMap<Integer, UploadFileWrapper> getUploadingFileMap() {
        return this.uploadingFileMap;
    }

    public ConversationMessageFileUploadCallBack getUploadCallBack() {
        synchronized (this) {
            return uploadCallBack;
        }
    }

    public void setUploadCallBack(ConversationMessageFileUploadCallBack uploadCallBack) {
        synchronized (this) {
            this.uploadCallBack = uploadCallBack;
        }

    }

    /**
     * Leaves the progress map untouched, so the message's last wrapper stays there.
     */
    public void removeUploadFile(ConversationMessage message) {
        service.removeUploadFile(message);
    }

    /**
     * Callbacks may run on a service or pool thread rather than the thread that started the send.
     */
    public interface ConversationMessageSendedCallBack {
        public void onMessageSendFail(MXError error);

        /**
         * Called after a reply to an existing conversation, and after a combined message is sent.
         */
        public void onMessageReplySuccess(Conversation conversation, ConversationMessage message);

        /**
         * Called when sending in a draft conversation has created the server conversation. It
         * receives the new conversation object, whose local id has been carried over when the
         * draft had one other than -999.
         */
        public void onNewConversationSuccess(Conversation conversation);
    }

    /**
     * Set once on the singleton with setUploadCallBack. It receives progress events from every
     * upload and, for the three-argument uploadAttachments, the final send result as well.
     */
    public interface ConversationMessageFileUploadCallBack extends ConversationMessageSendedCallBack {
        public void onFileProgressUpdate(ConversationMessage message, UploadFileWrapper obj);
    }
}
