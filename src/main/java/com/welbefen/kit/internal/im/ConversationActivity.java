package com.welbefen.kit.internal.im;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.agenda.MXCreateScheduleActivity;
import com.welbefen.kit.api.bean.Emoji;
import com.welbefen.kit.emoji.AutoEmojiWindow;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.bean.UploadFile;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.core.MXFeatureEngine;
import com.welbefen.kit.internal.core.service.ConversationService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.upload.UploadFileWrapper;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.filepicker.FilePickerParcelObject;
import com.welbefen.kit.internal.emoji.MXEmojiDetailActivity;
import com.welbefen.kit.internal.im.adapter.ConversationMessageAdapter;
import com.welbefen.kit.internal.im.assist.ConversationMessageSender;
import com.welbefen.kit.internal.im.assist.EmojiHelper;
import com.welbefen.kit.internal.im.assist.ImHelper;
import com.welbefen.kit.internal.im.bean.MessageForwardDetailParams;
import com.welbefen.kit.internal.im.util.BigPictureShowUtils;
import com.welbefen.kit.plugin.web.WebHelper;
import com.welbefen.kit.ui.chat.MXChatMessageInterceptor;
import com.welbefen.kit.ui.chat.internal.ChatController;
import com.welbefen.kit.ui.chat.internal.MessageReadMarker;
import com.welbefen.kit.utils.ResourceUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A chat: the conversation ("conversation_object") named in the title and its stored messages,
 * oldest first, in the kit's message rows (ConversationMessageAdapter); a text box sends through
 * ConversationMessageSender. Opened with "from_docview" it sends the handed-over files
 * (FilePickerParcelObject); with "conversation_use_emoji" it offers that emoji group. Shown, it
 * clears its chat's notification.
 */
public class ConversationActivity extends BaseActivity {

    private static WeakReference<ConversationActivity> sShown;

    protected Conversation mConversation;
    private ListView mList;
    private final List<ConversationMessage> messages = new ArrayList<ConversationMessage>();
    private ConversationMessageAdapter adapter;
    private EditText input;
    private View forwardButton;
    protected TextView conversationTitle;
    /** The member count of a group chat, after the title. */
    protected TextView conversationTitleCount;
    /** The secret-chat title, shown instead of the name. */
    protected View conversationSecret;
    protected View personDetailButton;
    protected View personMultiDetailButton;
    /** Runs work on the main thread after the current step; takes the rows' events (what = 100-107). */
    protected Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleRowEvent(msg);
        }
    };
    protected boolean isMultiChoice;
    /** The long-press menu of a message while it shows. */
    protected Dialog messageOperateDialog;
    protected String loginName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_activity_im_message_list);
        handleIntentData();
        initTitleBar();
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelf();
            }
        });
        mList = (ListView) findViewById(R.id.list);
        adapter = new ConversationMessageAdapter(this, messages);
        adapter.setHandler(messageHandler);
        adapter.setInterceptor(new MXChatMessageInterceptor());
        adapter.setMultiUser(mConversation != null && mConversation.isMultiUser());
        adapter.setPersonCountExcludeSent(mConversation == null ? 0 : mConversation.getUser_ids().length - 1);
        adapter.setOnValueSelectListener(new ConversationMessageAdapter.OnValueSelectListener() {
            @Override
            public void isValueSelected(Boolean isSelected) {
                forwardButton.setEnabled(isSelected);
            }
        });
        mList.setAdapter(adapter);
        input = (EditText) findViewById(R.id.et_message_input);
        findViewById(R.id.btn_message_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        forwardButton = findViewById(R.id.btn_message_forward);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardSelected();
            }
        });
        if (mConversation == null) {
            return;
        }
        FilePickerParcelObject files = getIntent().getParcelableExtra(FilePickerParcelObject.class.getCanonicalName());
        if (savedInstanceState == null && getIntent().getBooleanExtra("from_docview", false) && files != null) {
            for (String path : files.paths) {
                send(ImHelper.fileMessage(this, mConversation, path, new File(path).getName()));
            }
        }
        final String emojiGroup = getIntent().getStringExtra("conversation_use_emoji");
        if (emojiGroup != null) {
            mList.post(new Runnable() {
                @Override
                public void run() {
                    offerEmojis(emojiGroup);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sShown = new WeakReference<ConversationActivity>(this);
        loadMessages(false);
        MXKit.MXChatNotificationListener notifyListener = MXKit.getInstance().getChatNotifyListener();
        if (notifyListener != null && mConversation != null) {
            notifyListener.dismissNotification(this, mConversation.getConversation_id());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sShown != null && sShown.get() == this) {
            sShown = null;
        }
    }

    private void loadMessages(boolean scrollToLast) {
        if (mConversation == null) {
            return;
        }
        int userId = MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId();
        List<ConversationMessage> messages =
                DBStoreHelper.getInstance(this).queryMessageList(mConversation.getConversation_id(), userId);
        filterMessages(messages, false);
        this.messages.clear();
        this.messages.addAll(messages);
        adapter.notifyDataSetChanged();
        if (scrollToLast && mList.getCount() > 0) {
            mList.setSelection(mList.getCount() - 1);
        }
    }

    /**
     * Reads the chat to show ("conversation_object") and the user's login name.
     */
    protected void handleIntentData() {
        mConversation = (Conversation) getIntent().getSerializableExtra("conversation_object");
        UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        loginName = user == null ? null : user.getLogin_name();
    }

    /**
     * The title: the chat's name (its members' names when it has none) and, for a group, the
     * member count; the detail button of a single or a group chat.
     */
    protected void initTitleBar() {
        conversationTitle = (TextView) findViewById(R.id.title_name);
        conversationTitleCount = (TextView) findViewById(R.id.title_count);
        conversationSecret = findViewById(R.id.conversation_secret);
        personDetailButton = findViewById(R.id.person_detail_button);
        personMultiDetailButton = findViewById(R.id.person_multi_detail_button);
        if (mConversation == null) {
            return;
        }
        String name = mConversation.getConversation_name();
        conversationTitle.setText(TextUtils.isEmpty(name) ? mConversation.getInterlocutor_user_name() : name);
        boolean multi = mConversation.isMultiUser();
        conversationTitleCount.setText(multi ? "(" + mConversation.getUser_ids().length + ")" : "");
        personDetailButton.setVisibility(multi ? View.GONE : View.VISIBLE);
        personMultiDetailButton.setVisibility(multi ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves the chat.
     */
    protected void finishSelf() {
        finish();
    }

    /**
     * Lets a kind of chat drop messages before they are shown; isAddHead is set for older
     * messages added above the shown ones. Plain chats show all.
     */
    protected void filterMessages(List<ConversationMessage> messages, boolean isAddHead) {
    }

    /**
     * The entries of a message's long-press menu: delete, recall, add to schedule, the voice
     * player's speaker switch, speech conversion and more.
     */
    protected CharSequence[] createDialogItems(ConversationMessage message, String[] args) {
        List<CharSequence> temp = new ArrayList<CharSequence>();
        temp.add(getString(R.string.mx_ask_delete_conversation_message));
        // The recall option is offered only for your own messages whose send state is not 2.
        if (message.getSender_id() == mConversation.getCurrent_user_id() && message.getMessageSendState() != 2) {
            temp.add(getString(R.string.mx_ask_cancel_conversation_message));
        }
        if (MXFeatureEngine.getInstance(this).isTodoListEnable() && TextUtils.equals("text_message", message.getMessage_type())) {
            temp.add(getResources().getString(R.string.mx_add_into_schedule));
        }
        if ("voice_file".equals(message.getMessage_type())) {
            if (ChatController.getInstance().isSpeakerClosed(ConversationActivity.this, loginName)) {
                temp.add(getResources().getString(R.string.mx_conversation_message_voice_option_speaker));
            } else {
                temp.add(getResources().getString(R.string.mx_conversation_message_voice_option_in_call));
            }
        }
        if (ResourceUtil.getConfBoolean(this, "mx_cm_speech_recognize_enable", false) && (message.getMessageMode() == ConversationMessage.Mode.RECEIVE_VOICE || message.getMessageMode() == ConversationMessage.Mode.SENDER_VOICE)) {
            // State 0 or -1 offers conversion, state 1 offers stopping it, and any other state
            // offers closing the result.
            if (message.getVoiceConvertState() == 0 || message.getVoiceConvertState() == -1) {
                temp.add(getResources().getString(R.string.mx_voice_convert_words));
            } else if (message.getVoiceConvertState() == 1) {
                temp.add(getString(R.string.mx_voice_convert_words_stop));
            } else {
                temp.add(getResources().getString(R.string.mx_voice_convert_words_close));
            }
        }
        if (message.getMessageSendState() == 2) {
            for (CharSequence cs : temp) {
                if (cs.equals(getResources().getString(R.string.mx_ask_cancel_conversation_message))) {
                    temp.remove(getResources().getString(R.string.mx_ask_cancel_conversation_message));
                }
            }
        }
        // The "more" option is always last.
        temp.add(getString(R.string.mx_ask_more_conversation_message));
        return temp.toArray(new CharSequence[temp.size()]);
    }

    /**
     * Turns multi-select (for forwarding) on or off; position is the message selected first,
     * -1 for none.
     */
    protected void setMutiChoiceView(boolean multiChoice, int position) {
        isMultiChoice = multiChoice;
        for (int i = 0; i < messages.size(); i++) {
            messages.get(i).setForward(i == position);
        }
        adapter.setSelectedShow(multiChoice);
        adapter.notifyDataSetChanged();
        forwardButton.setVisibility(multiChoice ? View.VISIBLE : View.GONE);
        forwardButton.setEnabled(position >= 0);
        findViewById(R.id.message_input_bar).setVisibility(multiChoice ? View.GONE : View.VISIBLE);
    }

    /**
     * A row's event: long press shows the message menu, a failed message's state icon sends it
     * again, a combined forward opens its records, a share link its page, a picture opens full
     * size, an emoji its detail.
     */
    private void handleRowEvent(Message msg) {
        switch (msg.what) {
            case 100:
                showOperateMenu((ConversationMessage) msg.obj, msg.arg1);
                break;
            case 101:
                resend(messages.get(msg.arg1));
                break;
            case 102:
                ConversationMessage forward = (ConversationMessage) msg.obj;
                MessageForwardDetailParams params = new MessageForwardDetailParams();
                params.messageJson = forward.getBody_text();
                params.includeMore = true;
                params.messageId = String.valueOf(forward.getMessage_id());
                params.message = forward;
                Bundle bundle = new Bundle();
                bundle.putSerializable(MessageForwardDetailActivity.KEY_COMBINE_FORWARD_PARAMS, params);
                MessageForwardDetailActivity.startActivity(this, bundle);
                break;
            case 103:
                WebHelper.openUrl(this, messages.get(msg.arg1).getShareLink(), 0);
                break;
            case 104:
                ConversationMessage image = (ConversationMessage) msg.obj;
                if (image.getWrappedEmoji() != null) {
                    MXEmojiDetailActivity.startEmojiDetailActivity(this, mConversation, image.getWrappedEmoji());
                    break;
                }
                Bundle extras = new Bundle();
                extras.putSerializable("INTENT_KEY_NORMAL_MODE", image);
                BigPictureShowUtils.showImageDetail(this, image.getThumbnail_url(),
                        TextUtils.isEmpty(image.getOpen_preview_url()) ? image.getDownload_url() : image.getOpen_preview_url(),
                        image.isOriginal_image(), extras);
                break;
            default:
                break;
        }
    }

    /**
     * The long-press menu: delete, recall (asks the server, then shows the message as revoked),
     * add to schedule (text), the voice speaker switch and more (multi-select for forwarding).
     */
    private void showOperateMenu(final ConversationMessage message, final int position) {
        final CharSequence[] items = createDialogItems(message, new String[]{
                getString(R.string.mx_ask_delete_conversation_message), getString(R.string.mx_ask_more_conversation_message)});
        messageOperateDialog = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = items[which].toString();
                if (item.equals(getString(R.string.mx_ask_delete_conversation_message))) {
                    DBStoreHelper.getInstance(ConversationActivity.this).deleteMessage(message.getMessage_id(),
                            message.getCurrent_user_id());
                    messageChanged(message);
                } else if (item.equals(getString(R.string.mx_ask_cancel_conversation_message))) {
                    new ConversationService().revokeMessage(message.getMessage_id(), new WBViewCallBack(ConversationActivity.this) {
                        @Override
                        public void success(Object data) {
                            message.setMessage_type("revoked_message");
                            message.setBody_text(getString(R.string.mx_message_revoked, getString(R.string.mx_message_revoked_self)));
                            DBStoreHelper.getInstance(ConversationActivity.this).updateMessageBody(message);
                            messageChanged(message);
                        }
                    });
                } else if (item.equals(getString(R.string.mx_conversation_message_voice_option_speaker))
                        || item.equals(getString(R.string.mx_conversation_message_voice_option_in_call))) {
                    ChatController.getInstance().setSpeakerClosed(ConversationActivity.this, loginName,
                            item.equals(getString(R.string.mx_conversation_message_voice_option_in_call)));
                } else if (item.equals(getString(R.string.mx_add_into_schedule))) {
                    MXCreateScheduleActivity.startActivity(ConversationActivity.this, message.getBody_text());
                } else if (item.equals(getString(R.string.mx_ask_more_conversation_message))) {
                    setMutiChoiceView(true, position);
                }
            }
        }).show();
    }

    /** Shows the chat again after a message was deleted or revoked, and follows it with the chat's last message. */
    private void messageChanged(ConversationMessage message) {
        ChatController.getInstance().updateConversationLastMessageByConversationID(this,
                mConversation.getConversation_id(), message.getCurrent_user_id());
        loadMessages(false);
    }

    /**
     * Sends the typed text; an empty or blank text is not sent.
     */
    private void sendText() {
        String text = input.getText().toString();
        if (mConversation == null || text.trim().length() == 0) {
            return;
        }
        input.setText("");
        send(ImHelper.textMessage(this, mConversation, text));
    }

    /**
     * Stores the message as the chat's last one, shows it and sends it (a file is uploaded first).
     */
    private void send(final ConversationMessage message) {
        DBStoreHelper db = DBStoreHelper.getInstance(this);
        message.setId(db.insertLocalMessage(message));
        db.updateConversationLastMessage(message, mConversation.getConversation_id(), mConversation.getCurrent_user_id());
        messages.add(message);
        adapter.notifyDataSetChanged();
        ConversationMessageSender sender = ConversationMessageSender.getInstance();
        sender.setUploadCallBack(sendedCallBack);
        if ("file".equals(message.getMessage_type())) {
            sender.uploadAttachments(this, mConversation, message);
        } else if ("emoji_message".equals(message.getMessage_type())) {
            sender.sendEmojiMessage(this, mConversation, message, sendedCallBack);
        } else {
            sender.sendTextMessage(this, mConversation, message, sendedCallBack);
        }
    }

    /**
     * Sends a failed message again, shown sending: a text as a text, one that kept its files
     * (upload_files_json) by uploading them again, any other as the send engine resends
     * attachments.
     */
    private void resend(ConversationMessage message) {
        message.setMessageSendState(1);
        DBStoreHelper.getInstance(this).updateMessageSendState(message);
        adapter.notifyDataSetChanged();
        if ("text_message".equals(message.getMessage_type())) {
            ConversationMessageSender.getInstance().sendTextMessage(this, mConversation, message, sendedCallBack);
        } else if (!TextUtils.isEmpty(message.getUpload_files_json())) {
            List<UploadFile> files = new ArrayList<UploadFile>();
            for (JSONObject file : JSON.parseArray(message.getUpload_files_json(), JSONObject.class)) {
                files.add(new UploadFile(file.getString("name"), new File(file.getString("path"))));
            }
            message.setUploadFiles(files);
            ConversationMessageSender.getInstance().setUploadCallBack(sendedCallBack);
            ConversationMessageSender.getInstance().uploadAttachments(this, mConversation, message, sendedCallBack);
        } else {
            ConversationMessageSender.getInstance().resendAttachmentsMessage(this, mConversation, message, sendedCallBack);
        }
    }

    /**
     * Shows the stored emojis of the group above the send button; a tap sends one.
     */
    private void offerEmojis(String groupUuid) {
        AutoEmojiWindow.Params params = new AutoEmojiWindow.Params();
        params.emojis = DBStoreHelper.getInstance(this).queryEmojiList(groupUuid, EmojiHelper.getAccountUserId());
        params.anchor = findViewById(R.id.btn_message_send);
        params.callback = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(ImHelper.emojiMessage(ConversationActivity.this, mConversation, JSON.toJSONString((Emoji) v.getTag())));
            }
        };
        new AutoEmojiWindow(this).show(params);
    }

    /**
     * Forwards the selected messages through the chat picker, one by one (type 5) or combined into
     * one chat record (type 10), as the user chooses.
     */
    private void forwardSelected() {
        final ArrayList<ConversationMessage> selected = new ArrayList<ConversationMessage>(adapter.getSelectedMessage());
        new AlertDialog.Builder(this).setItems(new CharSequence[]{getString(R.string.mx_forward_item_by_item),
                getString(R.string.mx_forward_combine)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ConversationActivity.this, ConversationSelecterActivity.class);
                intent.putExtra("app2app_data_type", which == 0 ? 5 : 10);
                intent.putExtra("item_by_item", which == 0);
                intent.putExtra("forward_messages", selected);
                startActivity(intent);
                setMutiChoiceView(false, -1);
            }
        }).show();
    }

    /**
     * Shows a sent message as sent, or as failed, as the send engine kept it; in a group, who has
     * read a sent one is loaded for its marker.
     */
    private final ConversationMessageSender.ConversationMessageFileUploadCallBack sendedCallBack =
            new ConversationMessageSender.ConversationMessageFileUploadCallBack() {
        @Override
        public void onFileProgressUpdate(ConversationMessage message, UploadFileWrapper obj) {
            adapter.updateUploadProgress(message, obj);
        }

        @Override
        public void onMessageSendFail(MXError error) {
            reloadMessages(ConversationActivity.this, false);
        }

        @Override
        public void onMessageReplySuccess(Conversation conversation, ConversationMessage message) {
            reloadMessages(ConversationActivity.this, false);
            if (mConversation.isMultiUser()) {
                MessageReadMarker.getInstance().loadReadInfo(ConversationActivity.this, message.getConversation_id(),
                        String.valueOf(message.getMessage_id()), new WBViewCallBack(ConversationActivity.this) {
                            @Override
                            public void success(Object obj) {
                                reloadMessages(ConversationActivity.this, false);
                            }
                        });
            }
        }

        @Override
        public void onNewConversationSuccess(Conversation conversation) {
            reloadMessages(ConversationActivity.this, false);
        }
    };

    /**
     * Whether the chat of this conversation is on screen.
     */
    public static boolean isShown(int conversationId) {
        ConversationActivity shown = sShown == null ? null : sShown.get();
        return shown != null && shown.mConversation != null && shown.mConversation.getConversation_id() == conversationId;
    }

    /**
     * Reloads the messages of the chat on screen, if one is; scrollToLast then shows the newest.
     */
    public static void reloadMessages(Context context, final boolean scrollToLast) {
        final ConversationActivity shown = sShown == null ? null : sShown.get();
        if (shown != null) {
            shown.messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    shown.loadMessages(scrollToLast);
                }
            });
        }
    }
}
