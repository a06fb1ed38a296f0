/*
 * Lets the user pick a recent conversation, or make one through the search screen or the contact
 * picker, and delivers pending content to it. The content can be outer-app text, images or files,
 * a web share link, a plugin message, forwarded chat messages (one by one or combined), a pan
 * file, or a document handed on to the chat screen. getIntentData fixes the mode once in onCreate.
 * Each pick runs handleShareContent, then sendReplyMessage, then a confirm dialog, then
 * ConversationMessageSender. Results return through MyConversationMessageSendedCallBack, which
 * counts completions, advances chained forwards, asks for confirmation and finishes. The flow
 * shares the isSendingShare guard, the forwardMessageList queue, the counters, mConfirmData and
 * mProgressDialog.
 */
package com.welbefen.kit.internal.im;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.Emoji;
import com.welbefen.kit.api.bean.GifInfo;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.bean.ShareLink;
import com.welbefen.kit.api.callback.MXJsonCallBack;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.bean.UploadFile;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.WBPersonPO;
import com.welbefen.kit.internal.common.bean.contact.ContactsParams;
import com.welbefen.kit.internal.common.bean.contact.ContactsResult;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationCatalog;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.bean.im.CorporateChat;
import com.welbefen.kit.internal.common.cache.ConversationMessageCache;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.parser.ConversationParser;
import com.welbefen.kit.internal.common.util.CommonUtils;
import com.welbefen.kit.internal.common.util.FileUtils;
import com.welbefen.kit.internal.common.util.JsonUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.internal.contact.adapter.GroupContactAdapter;
import com.welbefen.kit.internal.core.MXContext;
import com.welbefen.kit.internal.core.service.ConversationService;
import com.welbefen.kit.internal.core.service.PanService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.filepicker.FilePickerParcelObject;
import com.welbefen.kit.internal.im.assist.ConversationMessageSender;
import com.welbefen.kit.internal.im.assist.ImHelper;
import com.welbefen.kit.internal.im.bean.ConfirmData;
import com.welbefen.kit.internal.im.dialog.MessageCombineForwardDialog;
import com.welbefen.kit.internal.upload.UploadFileWrapper;
import com.welbefen.kit.ui.chat.ChatManager;
import com.welbefen.kit.ui.chat.ChatService;
import com.welbefen.kit.ui.chat.MXChatPluginMessge;
import com.welbefen.kit.ui.chat.internal.ChatController;
import com.welbefen.kit.ui.contacts.ContactIntentAdapter;
import com.welbefen.kit.ui.widget.MXDialog;
import com.welbefen.kit.utils.logutils.MXLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen's mode is read from the intent once in onCreate. The conversation list is rebuilt on
 * every onResume, so conversations made through search or the contact picker show up when the user
 * comes back.
 */
public class ConversationSelecterActivity extends BaseActivity {

    /**
     * Intent extra key. When it is true, every pick (list row, search result or newly made
     * conversation) goes to panForwardToChat instead of the share paths, and the "file_id" extra
     * gives the file to send.
     */
    public static final String                                 PAN_FORWARD                       = "pan_forward";
    /**
     * The 'what' codes ShareHandler uses to tell a newly made multi-user conversation (291) from a
     * newly made single chat (292).
     */
    private static final int                                   CREATE_MULTI_CONVERSATION         = 291;
    private static final int                                   CREATE_SINGLE_CONV                = CREATE_MULTI_CONVERSATION + 1;

    /**
     * Backed by conversationList. The list view has a header row at position 0, so a row's list
     * index is its position minus one.
     */
    private GroupContactAdapter                                adapter;
    private ListView                                           list                              = null;
    private View                                               listHeader                        = null;

    private TextView                                           system_titleName                  = null;
    private ImageButton                                        leftButton                        = null;
    private ImageButton                                        searchButton                      = null;

    /**
     * Cleared and refilled in place by loadConversationList, so the adapter keeps the same list
     * object and only needs notifyDataSetChanged.
     */
    private List<CorporateChat>                                conversationList                  = new ArrayList<CorporateChat>();

    /**
     * Holds -999 only until onCreate reads the current identity from the cache. It is then the
     * owner id for local DB writes and for plugin messages.
     */
    private int                                                currentUserID                     = -999;

    /**
     * The web share link that case 4 of sendReplyMessage wraps into a share_link message.
     */
    private ShareLink                                          link                              = null;
    /**
     * Re-entry guard. While it is true, handleShareContent ignores picks and the back key neither
     * finishes nor reaches super. sendReplyMessage sets it. It is cleared by a cancel, an empty
     * queue, an unresolvable image, a send failure, the last counted success, or either button of
     * the confirmation dialog.
     */
    private boolean                                            isSendingShare                    = false;
    /**
     * One instance serves every send on this screen. It is also cast to the file-upload callback
     * type and registered with the sender, so whatever is stored here must implement
     * ConversationMessageFileUploadCallBack, as MyConversationMessageSendedCallBack does.
     */
    private ConversationMessageSender.ConversationMessageSendedCallBack shareMessageCallbBack    = null;

    /**
     * Mode taken from "app2app_data_type", which defaults to 0 when the extra is absent. In
     * doc-view mode it stays -1. It picks the branch in the title, sendReplyMessage,
     * sendShareMessage and both success callbacks.
     */
    private int                                                shareContentType                  = -1;
    /**
     * shareMessageCount is set to the queue size when the share dialog is shown, and
     * shareMessageSum counts reported successes. For example, three queued images give a count of
     * 3, and only the third success dismisses progress and finishes or asks for confirmation.
     */
    private int                                                shareMessageCount                 = 0;
    private int                                                shareMessageSum                   = 0;
    /**
     * The field starts true, but outside doc-view mode getIntentData overwrites it with the extra,
     * which defaults to false.
     */
    private boolean                                            isNeedShareConfirm                = true;
    private TextView                                           createConversation                = null;
    /**
     * The conversation that MXContext reports as current. handleSendMessage adds a new message to
     * the shared message cache only when the target conversation has this id.
     */
    private int                                                currentConversationID             = -999;
    /**
     * originalList is the list of messages passed in for forwarding. Each pick copies it into
     * forwardMessageList, so clearing the queue on cancel leaves the original intact for the next
     * pick.
     */
    private List<ConversationMessage>                          originalList;
    private List<ConversationMessage>                          forwardMessageList;
    /**
     * Built by ImHelper.extractConfirmData on the first pick only. Later picks just retarget it
     * through updateConfirmData, so the message summary and any leave message typed earlier carry
     * over.
     */
    private ConfirmData                                        mConfirmData;
    private boolean                                            isItemByItem                      = false;
    private boolean                                            isMutiChoice                      = false;
    private ProgressDialog                                     mProgressDialog                   = null;
    /**
     * Counts successful single forwards in mode 5 and also serves as the index of the next message
     * to send. For example, after two successes it is 2, so forwardMessageList.get(2) goes next.
     */
    private int                                                sucessForwardNum                  = 0;
    /**
     * mainHandler schedules the next forward step on the main looper. mHander is a ShareHandler
     * that receives conversations made by the contact-picker flow.
     */
    private Handler                                            mainHandler;
    private Handler                                            mHander                           = null;
    private Boolean                                            isFromDocView                     = false;

    /**
     * Request code 10001 for the search screen. Its result carries the picked conversation under
     * "search_result".
     */
    private static final int                                   SEARCH_REQUEST_CODE               = 0x2711;

    /**
     * pluginMessge feeds the plugin-message modes 6 and 9. appName fills the "return to app"
     * button label. emoji_group_uuid is passed on to the chat screen in mode 11.
     */
    private MXChatPluginMessge                                 pluginMessge;
    private String                                             appName                           = null;
    private String                                             emoji_group_uuid                  = null;
    // 文档转发相关
    private FilePickerParcelObject                             filePickerParcelObject;

    private static final int                                   CREATE_MUTICONVERSATION           = 291;

    /**
     * When false, a successful plugin-message share (mode 6) opens the target chat through
     * autoEnterChatOpenSelf before finishing.
     */
    private boolean                                            stay                              = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // currentUserID and currentConversationID are read first, and getIntentData runs before
        // the title is chosen because the title depends on shareContentType.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_select_conversation);
        currentUserID = MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId();
        currentConversationID = MXContext.getInstance().getCurrentConversationID();
        getIntentData();
        mHander = new ShareHandler(this);
        mainHandler = new Handler(getMainLooper());
        system_titleName = (TextView) findViewById(R.id.title_name);
        // Title by mode: 5 and 10 use the forward title, 4 the share title, 9 the recommend title,
        // and anything else, including -1 in doc-view mode, the choose-conversation title.
        if (shareContentType == 5 || shareContentType == 10)
            system_titleName.setText(R.string.mx_conversation_select_forward);
        else if (shareContentType == 4)
            system_titleName.setText(R.string.mx_share);
        else if (shareContentType == 9)
            system_titleName.setText(getString(R.string.mx_ocu_setting_recommend_ocu_title));
        else
            system_titleName.setText(R.string.mx_red_packet_choose_conversation);
        leftButton = (ImageButton) findViewById(R.id.title_left_button);
        leftButton.setVisibility(View.VISIBLE);
        // The title back button goes through handleBackKey, so it does nothing while a share is in
        // progress.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBackKey();
            }
        });
        searchButton = (ImageButton) findViewById(R.id.mx_search_btn);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConversationSelecterActivity.this, ConversationSelecterSearchActivity.class);
                startActivityForResult(intent, SEARCH_REQUEST_CODE);
            }
        });
        list = (ListView) findViewById(R.id.list);
        listHeader = LayoutInflater.from(this).inflate(R.layout.mx_select_conversation_header, null);
        createConversation = (TextView) listHeader.findViewById(R.id.more_contact);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions. After this, row positions are offset by one.
        adapter = new GroupContactAdapter(this, conversationList);
        list.addHeaderView(listHeader);
        list.setAdapter(adapter);
        createConversation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the contact picker in mode 101. Departments can be picked, including their
                // child departments, and IM permission is checked. The result returns under
                // request code 18883.
                ContactsParams params = new ContactsParams.Builder().setMode(101).setDeptSelectAble(true)
                        .setJudgeImPermission(true).setSelectDeptContainChild(true).build(ConversationSelecterActivity.this);

                ContactIntentAdapter.getInstance().startContactActivityForResult(ConversationSelecterActivity.this,
                                                                                 params,
                                                                                 18883);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header that opens the contact picker, so it is not a
                // conversation row.
                if (position == 0) return;
                Conversation mConversation = conversationList.get(position - 1).mConversation;
                // A listed conversation already exists, so the pan path is told not to create one.
                if (isPanForward)
                    panForwardToChat(mConversation, false);
                else
                    handleShareContent(mConversation);
            }
        });

        // The sender holds one upload callback. It is set here, and confirmShareDialog sets it
        // again just before image and file shares.
        shareMessageCallbBack = new MyConversationMessageSendedCallBack(this);
        ConversationMessageSender.getInstance()
                                 .setUploadCallBack((ConversationMessageSender.ConversationMessageFileUploadCallBack) shareMessageCallbBack);
    }

    /**
     * In doc-view mode only the file-picker object is read, and every share field keeps its
     * default. In other modes every share extra is read. The pan flag and file id are read in both
     * modes.
     */
    private void getIntentData() {
        isFromDocView = getIntent().getBooleanExtra("from_docview", false);
        if (!isFromDocView) {
            isItemByItem = getIntent().getBooleanExtra("item_by_item", false);
            originalList = (ArrayList<ConversationMessage>) getIntent().getExtras().getSerializable("forward_messages");
            link = (ShareLink) getIntent().getSerializableExtra("MXKIT_WEB_SHARE_GRAPH");
            pluginMessge = (MXChatPluginMessge) getIntent().getSerializableExtra("MXKIT_PLUGIN_MESSAGE");
            shareContentType = getIntent().getIntExtra("app2app_data_type", 0);
            isNeedShareConfirm = getIntent().getBooleanExtra("is_need_share_confirm", false);
            stay = getIntent().getBooleanExtra("stay", true);
            appName = getIntent().getStringExtra("com.welbefen.intent.share.APP_NAME");
            emoji_group_uuid = getIntent().getStringExtra("conversation_use_emoji");
        } else {
            filePickerParcelObject = getIntent().getParcelableExtra(FilePickerParcelObject.class.getCanonicalName());
        }
        // A missing "file_id" extra leaves panFileId at -1.
        isPanForward = getIntent().getBooleanExtra(PAN_FORWARD, false);
        panFileId = getIntent().getLongExtra("file_id", -1);
    }

    /**
     * A null conversation or a share already in progress makes this a no-op. In doc-view mode it
     * shows a progress dialog and, after 500 ms on the main looper, opens ConversationActivity
     * with the conversation, the file-picker object and "from_docview", then finishes. Every other
     * mode goes to sendReplyMessage.
     */
    private void handleShareContent(final Conversation conversation) {
        if (isSendingShare) return;
        if (conversation != null) {
            // A fresh copy is made on each pick, so a queue cleared by cancel is refilled from the
            // original when another conversation is picked.
            if (originalList != null) forwardMessageList = new ArrayList<ConversationMessage>(originalList);
            if (isFromDocView) {
                mProgressDialog = ProgressDialog.show(ConversationSelecterActivity.this,
                                                      getResources().getString(R.string.mx_warning_dialog_title),
                                                      getResources().getString(R.string.mx_dialog_sending),
                                                      true);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        Intent intent = new Intent(ConversationSelecterActivity.this, ConversationActivity.class);
                        intent.putExtra("conversation_object", conversation);
                        intent.putExtra(FilePickerParcelObject.class.getCanonicalName(), filePickerParcelObject);
                        intent.putExtra("from_docview", true);
                        startActivity(intent);
                        finish();

                    }
                }, 500);
            } else sendReplyMessage(conversation);
        }
    }

    /**
     * Inserts the message into the local DB and keeps the returned row id on it, then makes it the
     * conversation's last message for the current user. A conversation in state 2 is moved to
     * state 3 and the new state is saved.
     */
    private void handleLocalMessage(ConversationMessage message, Conversation conversation) {
        // The local variable shadows the class name, so the static getInstance is reached through
        // the fully qualified name.
        DBStoreHelper DBStoreHelper = com.welbefen.kit.internal.common.db.cipher.DBStoreHelper.getInstance(this);
        int id = DBStoreHelper.insertLocalMessage(message);
        message.setId(id);
        DBStoreHelper.updateConversationLastMessage(message,
                                                    conversation.getConversation_id(),
                                                    currentUserID);
        if (conversation.getState() == 2) {
            conversation.setState(3);
            DBStoreHelper.updateConversationState(conversation);
        }
    }

    /**
     * Sets the guard, then branches on the mode. Modes 0, 1, 2, 7 and 8 read content that
     * MXContext holds for the share: a text for 0, a Uri for 1, a Uri list for 2 and 8, a file
     * path for 7. Mode 6 sends with no dialog. Modes 5 and 10 go to the forward dialog, and mode
     * 11 only opens the chat.
     */
    private void sendReplyMessage(Conversation mConversation) {
        isSendingShare = true;
        switch (shareContentType) {
            case 0: {
                String mutAttach = (String) MXContext.getInstance().getHoldedShareContent();
                confirmShareDialog(mConversation, mutAttach, 0);
                break;
            }
            case 1: {
                Uri uri = (Uri) MXContext.getInstance().getHoldedShareContent();
                confirmShareDialog(mConversation, uri, 1);
                break;
            }
            case 2: {
                List<Uri> uris = (List<Uri>) MXContext.getInstance().getHoldedShareContent();
                confirmShareDialog(mConversation, uris, 2);
                break;
            }
            // Wraps the intent's ShareLink in a share_link message, converts it to the message's
            // graph JSON, and confirms it like the text share.
            case 4: {
                ConversationMessage message = new ConversationMessage();
                message.setShareLink(link);
                message.convertShareGraphJson();
                message.setMessage_type("share_link");
                confirmShareDialog(mConversation, message, 4);
                break;
            }
            case 7: {
                String url = (String) MXContext.getInstance().getHoldedShareContent();
                confirmShareDialog(mConversation, url, 7);
                break;
            }
            case 8: {
                List<Uri> uris = (List<Uri>) MXContext.getInstance().getHoldedShareContent();
                confirmShareDialog(mConversation, uris, 8);
                break;
            }
            // The plugin message is built for this conversation and sent at once. Success is
            // handled by case 6 of either sender callback.
            case 6: {
                ConversationMessage message = ChatController.getInstance()
                                                            .createNewPluginMessage(pluginMessge.toJsonString(),
                                                                                    mConversation.getConversation_id(),
                                                                                    currentUserID);
                ConversationMessageSender.getInstance()
                                         .sendTextMessage(this,
                                                          mConversation,
                                                          message,
                                                          shareMessageCallbBack);
                break;
            }
            case 9:
                confirmShareDialog(mConversation, null, 9);
                break;
            // The guard is cleared before the forward dialog. During forwarding only the dialog
            // callbacks and the sender callback end the flow, and the back key can still finish
            // the screen.
            case 5:
            case 10: {
                isSendingShare = false;
                confirmForwardDialog(mConversation, shareContentType);
                break;
            }
            // Only opens the chat with the chosen emoji group. Nothing is sent from this screen.
            case 11:
                Intent intent = new Intent(this, ConversationActivity.class);
                intent.putExtra("conversation_object", mConversation);
                intent.putExtra("conversation_use_emoji", emoji_group_uuid);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Turns plain shared text into a share_link message. The title comes from a resource and the
     * description is the whole text. The thumbnail is built from the server host plus the app
     * version, and the link url is the first URL found in the text. The local id is "a_" followed
     * by a 15-character generated id, the same scheme the other queued messages use.
     */
    private ConversationMessage handleSharedTextFromOuterApp(String mutAttach) {
        ShareLink mutLink = new ShareLink();
        String title = getString(R.string.mx_share_from_outerapp);
        mutLink.setTitle(title);
        mutLink.setDesc(mutAttach);
        mutLink.setThumbnail(MXKit.getInstance().getKitConfiguration().getServerHost()
                             + "/images/update.png?vc="
                             + MXKit.getInstance().getAppVersionName());
        mutLink.setUrl(CommonUtils.getFirstURLFromTextContent(mutAttach));
        ConversationMessage message = new ConversationMessage();
        message.setShareLink(mutLink);
        message.convertShareGraphJson();
        message.setLocal_id("a_" + WBSysUtils.getConversationMsgLocalId(15));
        message.setMessage_type("share_link");
        return message;
    }

    /**
     * Null message or conversation is a no-op. Otherwise it stamps the target conversation, the
     * sender (the conversation's current user), the creation time in milliseconds and send state
     * 1. It uses the object's hashCode as a temporary message id, then stores the message locally
     * before any network send.
     */
    private void handleSendMessage(ConversationMessage message, Conversation conversation) {
        if (message == null || conversation == null) {
            return;
        }
        message.setConversation_id(conversation.getConversation_id());
        message.setCurrent_user_id(conversation.getCurrent_user_id());
        message.setSender_id(conversation.getCurrent_user_id());
        message.setCreated_at(String.valueOf(System.currentTimeMillis()));
        message.setMessageSendState(1);
        message.setMessage_id(message.hashCode());
        // Save message to DB
        handleLocalMessage(message, conversation);
        // -999 is the "no conversation" marker. When the target is the open conversation, the
        // message also goes into the shared cache: at the top for DESC order, otherwise appended.
        if (currentConversationID != -999) {
            if (conversation.getConversation_id() == currentConversationID) {
                if ("DESC".equalsIgnoreCase(conversation.getMessage_order())) {
                    ConversationMessageCache.getInstance().addConversationMessageToTop(message);
                } else {
                    ConversationMessageCache.getInstance().addConversationMessage(message);
                }
            }
        }
    }

    /**
     * Resolves the Uri to a readable local path, builds a scaled image file and a thumbnail, and
     * queues one image or GIF emoji message. Nothing is stored or uploaded here, because
     * sendShareMessage does that after confirmation. An unresolved Uri clears the guard and the
     * progress dialog. An oversize file only shows a toast.
     */
    private void sendShareImageContent(Uri uri, Conversation conversation) {
        String imagefile = null;
        // 判断是哪一类的Uri
        if (uri.toString().startsWith("file://")) {
            String localPath = uri.toString().replace("file://", "");
            // Files under the app's own data directory are never turned into a message, whether
            // the path came from a file Uri, a media query or the fallback parse.
            if (!isInPrivateDataDir(localPath)) {
                imagefile = WBSysUtils.prepareSmallBitmap(localPath);
            }
        } else if (uri.toString().startsWith("content://")) {
            String path = null;
            MXLog.i("mxdebug", "[sendShareImageContent] share to chat uri: " + uri.toString());
            try {
                Uri selectedImage = Uri.parse(uri.toString());
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                // Asks the media store for the file path behind the content Uri. Any exception in
                // the query, including a null cursor, falls through to the catch.
                Cursor cursor = managedQuery(selectedImage, filePathColumn, null, null, null);
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                // The fallback decodes the Uri and takes its path. For an absolute path it keeps
                // the text after the first "raw" and one separator, for example
                // "/raw//storage/a.jpg" gives indexOf 1, substring from 5, and the result
                // "/storage/a.jpg".
                path = Uri.parse(Uri.decode(uri.toString()))
                          .getPath();
                if (path != null && path.startsWith("/")) {
                    path = path.substring(path.indexOf("raw") + 4, path.length());
                }
            }
            // A null or empty path leaves imagefile null, which leads to the reset branch below.
            if (path != null && !"".equals(path) && !isInPrivateDataDir(path)) {
                imagefile = WBSysUtils.prepareSmallBitmap(path);
            }
        }
        if (imagefile != null) {
            // A non-zero flag means the file is over the upload limit, and the toast shows that
            // limit. Nothing is queued. If the queue ends up empty, confirmShareDialog clears the
            // guard.
            int fileSizeFlag = WBSysUtils.checkAttachementSize(this, imagefile);
            if (fileSizeFlag != 0) {
                int uploadFileMaxSize = WBSysUtils.uploadFileMaxSize();
                WBSysUtils.toast(ConversationSelecterActivity.this,
                                 String.format(getResources().getString(R.string.mx_attachement_oversize),
                                               uploadFileMaxSize),
                                 Toast.LENGTH_SHORT,
                                 true);
                return;
            }
            ConversationMessage message = new ConversationMessage();
            // The thumbnail and the full image are stored as file Uris, once as the preview URLs
            // and once as the local copies.
            String thumbFile = WBSysUtils.createImThumbnail(imagefile);
            message.setThumbnail_url("file://" + thumbFile);
            message.setOpen_preview_url("file://" + imagefile);
            message.setLocalThumbnail("file://" + thumbFile);
            message.setLocalOriginal("file://" + imagefile);
            // A GIF becomes an emoji_message whose body is the JSON of an Emoji holding its size
            // and both local Uris. Anything else is an image. original_image is set to the GIF
            // flag.
            GifInfo gifInfo = FileUtils.getGifInfo(imagefile);
            if (gifInfo.isGif) {
                Emoji emoji = new Emoji();
                emoji.setWidth(gifInfo.width);
                emoji.setHeight(gifInfo.height);
                emoji.setPath(message.getLocalOriginal());
                emoji.setThumbnail(message.getLocalThumbnail());
                message.setMessage_type("emoji_message");
                message.setBody_text(JSON.toJSONString(emoji));
            } else {
                message.setMessage_type("image");
            }
            message.setOriginal_image(gifInfo.isGif);
            List<UploadFile> uploadFiles = new ArrayList<UploadFile>();
            UploadFile uploadFile = new UploadFile(new File(imagefile));
            // The upload name is the current time in milliseconds plus ".gif" or ".jpg", whatever
            // the source file was called.
            uploadFile.setFileName(System.currentTimeMillis() + (gifInfo.isGif ? ".gif" : ".jpg"));
            uploadFiles.add(uploadFile);
            message.setUploadFiles(uploadFiles);
            message.convertUploadFilesJson();
            message.setLocal_id("a_" + WBSysUtils.getConversationMsgLocalId(15));
            // Only queued, like a file: sendShareMessage stores and uploads it once the user confirms.
            forwardMessageList.add(message);
        } else {
            isSendingShare = false;
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    /**
     * Fills the queue by type, then shows the combined confirm dialog. Types 1 and 2 use
     * sendShareImageContent, 7 and 8 use handleSendFile, 9 builds a plugin message, and the rest
     * queue the message as is (type 0 wraps the text first). Confirm sends every queued message.
     * Cancel clears the guard and the queue.
     */
    private void confirmShareDialog(final Conversation conversation,
                                    final Object extraContent,
                                    final int type) {
        final ConversationMessage message;
        // The queue is null when no forward list came with the intent, which holds for every
        // outer-app share.
        if (forwardMessageList == null) forwardMessageList = new ArrayList<ConversationMessage>();
        switch (type) {
            case 1:
            case 2:
                ConversationMessageSender.getInstance()
                                         .setUploadCallBack((ConversationMessageSender.ConversationMessageFileUploadCallBack) shareMessageCallbBack);
                if (1 == type) {
                    sendShareImageContent((Uri) extraContent, conversation);
                } else {
                    List<Uri> uris = (List<Uri>) extraContent;
                    for (int i = 0; i < uris.size(); i++) {
                        sendShareImageContent(uris.get(i), conversation);
                    }
                }
                break;
            case 8:
            case 7:
                ConversationMessageSender.getInstance()
                                         .setUploadCallBack((ConversationMessageSender.ConversationMessageFileUploadCallBack) shareMessageCallbBack);
                if (7 == type) {
                    handleSendFile(conversation, (String) extraContent);
                } else {
                    // Only file Uris are used for a multi-file share. Other schemes are skipped
                    // without a message.
                    for (Uri uri : (List<Uri>) extraContent) {
                        if (uri.toString().startsWith("file://")) {
                            handleSendFile(conversation, uri.toString().replaceFirst("file://", ""));
                        }
                    }
                }
                break;
            case 9:
                message = ChatController.getInstance()
                                        .createNewPluginMessage(pluginMessge.toJsonString(),
                                                                conversation.getConversation_id(),
                                                                currentUserID);
                message.setLocal_id("a_" + WBSysUtils.getConversationMsgLocalId(15));
                forwardMessageList.add(message);
                break;
            default:
                // Type 0 turns the held text into a share_link message. Every other default type,
                // such as 4, expects a ready ConversationMessage.
                message = type == 0 ? handleSharedTextFromOuterApp((String) extraContent)
                                    : (ConversationMessage) extraContent;
                forwardMessageList.add(message);
                break;
        }
        // Nothing queued (a refused or oversize file): no dialog, and the picker takes picks again.
        if (forwardMessageList.isEmpty()) {
            isSendingShare = false;
            return;
        }

        // The success counter restarts for this batch, and the expected count is the number of
        // queued messages.
        shareMessageSum = 0;
        shareMessageCount = forwardMessageList.size();

        // The first pick extracts the dialog data from the queue and marks it as a share. Later
        // picks only retarget it to the new conversation.
        if (mConfirmData == null) {
            mConfirmData = new ConfirmData();
            mConfirmData.isShare = true;
            ImHelper.extractConfirmData(this, conversation, mConfirmData, forwardMessageList);
        } else {
            updateConfirmData(conversation);
        }
        MessageCombineForwardDialog dialog = new MessageCombineForwardDialog();
        dialog.setConfirmData(mConfirmData);
        dialog.setOnActionCallback(new MessageCombineForwardDialog.OnActionCallback() {
            @Override
            public void onConfirm(View view, ConfirmData confirmData) {
                // The progress dialog shown on confirm is dismissed by the sender callback, after
                // the last counted success or on any failure.
                mProgressDialog = ProgressDialog.show(view.getContext(),
                                                      view.getContext()
                                                          .getString(R.string.mx_warning_dialog_title),
                                                      view.getContext()
                                                          .getString(R.string.mx_dialog_sending),
                                                      true);
                // Every send starts at once. Completion is detected by counting successes against
                // shareMessageCount in the callback, not by order.
                for (ConversationMessage conversationMessage : forwardMessageList) {
                    sendShareMessage(conversation, conversationMessage, type);
                }
            }

            @Override
            public void onCancel(View view) {
                isSendingShare = false;
                forwardMessageList.clear();
            }
        });
        dialog.show(getSupportFragmentManager(), "MessageCombineForwardDialog");
    }

    /**
     * Stores the message locally, then picks the sender call by type. Text (0) and link (4) go as
     * graph messages. Images and files (1, 2, 7, 8) are uploaded and report through the registered
     * upload callback. Anything else, such as a plugin recommendation (9), is sent as text.
     */
    private void sendShareMessage(Conversation conversation, ConversationMessage message, int type) {
        handleSendMessage(message, conversation);
        switch (type) {
            case 0:
            case 4:
                ConversationMessageSender.getInstance().sendGraphMessage(this,
                                                                         conversation,
                                                                         message,
                                                                         shareMessageCallbBack);
                break;
            case 1:
            case 2:
            case 7:
            case 8:
                ConversationMessageSender.getInstance().uploadAttachments(this, conversation, message);
                break;
            default:
                ConversationMessageSender.getInstance()
                                         .sendTextMessage(this,
                                                          conversation,
                                                          message,
                                                          shareMessageCallbBack);
                break;
        }
    }

    /**
     * Mode 10 combines the messages into one and mode 5 sends them one at a time. The confirm data
     * records both flags on the first pick only.
     */
    private void confirmForwardDialog(final Conversation conversation, int shareContentType) {
        final boolean combine = 10 == shareContentType;
        if (mConfirmData == null) {
            mConfirmData = new ConfirmData();
            mConfirmData.isCombine = combine;
            mConfirmData.isItemByItem = isItemByItem;
            ImHelper.extractConfirmData(this, conversation, mConfirmData, forwardMessageList);
        } else {
            updateConfirmData(conversation);
        }
        MessageCombineForwardDialog dialog = new MessageCombineForwardDialog();
        dialog.setConfirmData(mConfirmData);
        dialog.setOnActionCallback(new MessageCombineForwardDialog.OnActionCallback() {

            @Override
            public void onConfirm(View view, ConfirmData confirmData) {
                mProgressDialog = ProgressDialog.show(view.getContext(),
                                                      view.getContext()
                                                          .getString(R.string.mx_warning_dialog_title),
                                                      view.getContext()
                                                          .getString(R.string.mx_dialog_sending),
                                                      true);
                // The combined path builds one message from the dialog's combineJson and sends it
                // through combineForwardMessage. The single path starts the chain at index 0.
                // Callback case 5 sends each later index 300 ms after the previous success.
                if (combine) {
                    ConversationMessage message = ImHelper.combineForwardMessage(view.getContext(),
                                                                                 conversation,
                                                                                 mConfirmData.combineJson);
                    combineForwardMessage(conversation, message);
                } else {
                    startForwardMessagesAction(conversation, 0);
                }
            }

            @Override
            public void onCancel(View view) {
                isSendingShare = false;
                forwardMessageList.clear();
            }
        });

        dialog.show(getSupportFragmentManager(), "MessageCombineForwardDialog");
    }

    /**
     * Retargets the cached dialog data to the new conversation: id, name, avatar and, for
     * multi-user chats, member ids. The name falls back from the conversation name to the
     * interlocutor's name, then to a computed name, which is also written back to the DB.
     */
    private void updateConfirmData(Conversation conversation) {
        mConfirmData.toCid = conversation.getConversation_id();
        mConfirmData.name = conversation.getConversation_name();
        if (conversation.isMultiUser()) mConfirmData.userIds = conversation.getUser_ids();
        if (TextUtils.isEmpty(mConfirmData.name)) {
            mConfirmData.name = conversation.getInterlocutor_user_name();
            if (TextUtils.isEmpty(mConfirmData.name)) {
                mConfirmData.name = conversation.convertInterlocutor_user_name(this);
                DBStoreHelper.getInstance(this).updateConversationInterlocutorUserName(conversation);
            }
        }
        mConfirmData.avatar = conversation.getAvatar_url();
        if (conversation.isMultiUser()) {
            mConfirmData.userIds = conversation.getUser_ids();
        }
    }

    /**
     * Uses the message ids recorded in the confirm data when present. Otherwise they are extracted
     * from the combined message's body. The message is stored locally before it is sent with those
     * ids.
     */
    private void combineForwardMessage(Conversation conversation, ConversationMessage message) {
        String msgIds;
        if (mConfirmData != null && mConfirmData.msgIds != null) {
            msgIds = mConfirmData.msgIds;
        } else {
            msgIds = ImHelper.extractMessageIds(message.getBody_text());
        }
        ImHelper.handleSendMessage(this, conversation, message);
        ConversationMessageSender.getInstance()
                                 .sendCombineMessage(this,
                                                     conversation,
                                                     message,
                                                     msgIds,
                                                     shareMessageCallbBack);
    }

    /**
     * Sends the optional note typed in the confirm dialog. With no confirm data or an empty note
     * the screen closes at once. Otherwise the note is stored and sent, and the screen closes
     * whether the send succeeds or fails. A null or MXError success value is routed to failure.
     */
    private void leaveMessage(final Conversation c) {
        if (mConfirmData == null || TextUtils.isEmpty(mConfirmData.leaveMessage)) {
            closeActivity(c);
            return;
        }

        ConversationMessage leaveMsg = ImHelper.textMessage(this, c, mConfirmData.leaveMessage);
        ImHelper.handleSendMessage(this, c, leaveMsg);
        ConversationMessageSender.getInstance().leaveAMessage(leaveMsg, new WBViewCallBack(this) {
            @Override
            public void success(Object conversation) {
                Object data = conversation;
                if (data == null || data instanceof MXError) {
                    failure((MXError) data);
                    return;
                }
                closeActivity(c);
            }

            @Override
            public void failure(MXError error) {
                super.failure(error);
                closeActivity(c);
            }
        });
    }

    /**
     * Always dismisses progress and finishes. A combined forward returns RESULT_OK with a flag for
     * the caller. Every other case marks the forward as complete in preferences and broadcasts a
     * forced refresh of the target conversation.
     */
    private void closeActivity(Conversation conversation) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        Intent intent = new Intent();
        if (mConfirmData != null && mConfirmData.isCombine) {
            intent.putExtra("INTENT_KEY_CLOSE_FORWARD_EDIT_STATUS", true);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setForwardMessageCompleteState(true);
            intent.setAction("com.welbefen.action.conversation.update");
            intent.putExtra("updatedConversation", conversation);
            intent.putExtra("com.welbefen.action.message.refresh.force", true);
            sendBroadcast(intent);
        }
        finish();
    }

    /**
     * Sends the message at the given index, the step that callback case 5 repeats. An empty queue
     * or a null entry does nothing. Attachments already on the server are referenced by
     * "kind:file_id", for example an original image with file id 42 gives "original_image:42". An
     * unsupported type shows a toast, clears the guard and progress, and the chain stops.
     */
    private void startForwardMessagesAction(Conversation conversation, int forwardMessagesIndex) {
        if (forwardMessageList == null || forwardMessageList.size() <= 0) {
            return;
        }

        ConversationMessage message = forwardMessageList.get(forwardMessagesIndex);
        if (message == null) {
            return;
        }
        String readType = message.getMessage_type();
        // Text bodies are passed through SpannableTextView.getCopyText before sending. Plugin
        // messages go unchanged.
        if (readType.equals("text_message") || readType.equals("plugin_message")) {
            if (readType.equals("text_message")) {
                String sendContent = message.getBody_text();
                sendContent = SpannableTextView.getCopyText(sendContent);
                message.setBody_text(sendContent);
            }
            handleSendMessage(message, conversation);
            ConversationMessageSender.getInstance()
                                     .sendTextMessage(this,
                                                      conversation,
                                                      message,
                                                      shareMessageCallbBack);
        } else if (readType.equals("notice_message")) {
            // The notice is stored locally with its original type, and only then does its type
            // change to text_message for the network send.
            String sendContent = message.getBody_text();
            sendContent = SpannableTextView.getCopyText(sendContent);
            message.setBody_text(sendContent);
            handleSendMessage(message, conversation);
            message.setMessage_type("text_message");
            ConversationMessageSender.getInstance()
                                     .sendTextMessage(this,
                                                      conversation,
                                                      message,
                                                      shareMessageCallbBack);
        } else if (readType.equals("voice_file")) {
            // A voice message points at its existing upload as "voice_file:<file_id>".
            message.setLocalAttach_json(String.format("voice_file:%d",
                                                      message.getFile_id()));
            handleSendMessage(message, conversation);
            ConversationMessageSender.getInstance()
                                     .sendAttachmentsMessage(this,
                                                             conversation,
                                                             message,
                                                             shareMessageCallbBack);
        } else if (message.getMessageMode() != ConversationMessage.Mode.SENDER_FILE
                   && message.getMessageMode() != ConversationMessage.Mode.RECEIVE_FILE) {// 转发非文件类型
            // An image that was sent as an original keeps the original_image kind. A scaled image
            // refers to its upload as a plain uploaded file.
            if (readType.equals("image")) {
                if (message.isOriginal_image()) {
                    message.setLocalAttach_json(String.format("original_image:%d",
                                                              message.getFile_id()));
                } else {
                    message.setLocalAttach_json(String.format("uploaded_file:%d",
                                                              message.getFile_id()));
                }
                handleSendMessage(message, conversation);
                ConversationMessageSender.getInstance()
                                         .sendAttachmentsMessage(this,
                                                                 conversation,
                                                                 message,
                                                                 shareMessageCallbBack);
            } else if (readType.equals("video")) {
                message.setLocalAttach_json(String.format("uploaded_file:%d",
                                                          message.getFile_id()));
                handleSendMessage(message, conversation);
                ConversationMessageSender.getInstance()
                                         .sendAttachmentsMessage(this,
                                                                 conversation,
                                                                 message,
                                                                 shareMessageCallbBack);
            } else if (readType.equals("share_link")) {
                message.convertShareGraphJson();
                handleSendMessage(message, conversation);
                ConversationMessageSender.getInstance()
                                         .sendGraphMessage(this,
                                                           conversation,
                                                           message,
                                                           shareMessageCallbBack);
            } else if ("forward_message".equals(readType)) {
                // An already combined bundle is forwarded again through combineForwardMessage.
                combineForwardMessage(conversation, message);
            } else if ("emoji_message".equals(readType)) {
                handleSendMessage(message, conversation);
                ConversationMessageSender.getInstance()
                                         .sendEmojiMessage(this,
                                                           conversation,
                                                           message,
                                                           shareMessageCallbBack);
            } else {
                WBSysUtils.toast(this,
                                 getString(R.string.mx_toast_msg_type_not_support_forward),
                                 Toast.LENGTH_SHORT);
                isSendingShare = false;
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        } else {
            // A file that already has a server id is referenced again. One without an id is
            // uploaded again from its local data.
            if (message.getFile_id() > 0) {// already uploaded
                message.setLocalAttach_json(String.format("uploaded_file:%d",
                                                          message.getFile_id()));
                handleSendMessage(message, conversation);
                ConversationMessageSender.getInstance()
                                         .sendAttachmentsMessage(this,
                                                                 conversation,
                                                                 message,
                                                                 shareMessageCallbBack);
            } else {
                handleSendMessage(message, conversation);
                ConversationMessageSender.getInstance()
                                         .uploadAttachments(this,
                                                            conversation,
                                                            message,
                                                            shareMessageCallbBack);
            }
        }
    }

    /**
     * Soft-references the activity and drops messages once it has been cleared. A new multi-user
     * conversation follows the pan or share route. A new single chat always goes to
     * handleShareContent, because the single pan case is handled directly in onActivityResult.
     */
    static final class ShareHandler extends Handler {

        final Reference<Activity> mRefActivity;

        ShareHandler(Activity activity) {
            this.mRefActivity = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ConversationSelecterActivity act = (ConversationSelecterActivity) mRefActivity.get();
            if (act == null) {
                return;
            }
            Conversation c = (Conversation) msg.obj;
            if (msg.what == CREATE_MULTI_CONVERSATION) {
                if (act.isPanForward)
                    act.panForwardToChat(c, false);
                else
                    act.handleShareContent(c);
            } else if (msg.what == CREATE_SINGLE_CONV) {
                act.handleShareContent(c);
            }
        }
    }

    /**
     * Reloading here shows conversations made while search or the contact picker was in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadConversationList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackKey();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes and consumes the key only when no share is in progress. While sending it returns
     * false and does nothing else.
     */
    private boolean handleBackKey() {
        if (!isSendingShare) {
            finish();
            return true;
        }
        return false;
    }

    // 记录转发消息是否已发送结束
    private void setForwardMessageCompleteState(Boolean state) {
        SharedPreferences sprefs = ConversationSelecterActivity.this.getSharedPreferences("msg_state", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putBoolean("msg_sendstate_end", state);
        editor.commit();
    }

    /**
     * A null result is ignored. A search result goes to the pan or share route. A contact-picker
     * result decides between a single chat and a multi-user one. The search branch also needs
     * RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        boolean isSingle = false;
        switch (requestCode) {
            case SEARCH_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Conversation c = (Conversation) data.getSerializableExtra("search_result");
                    if (isPanForward)
                        panForwardToChat(c, false);
                    else
                        handleShareContent(c);
                }
                break;
            case 18883:
                UserAccount list = MXCacheManager.getInstance().getCurrentUser();
                ContactsResult contactsResult = (ContactsResult) data.getSerializableExtra("result_for_choice");
                // A single chat is one picked person, or two where one is the current user. For
                // example, picked ids [12, 7] with current id 12 drop index 0 and leave [7]. Any
                // picked department still forces the multi path.
                if (contactsResult.getPersonResult().size() == 1) {
                    isSingle = true;
                } else if (contactsResult.getPersonResult().size() == 2) {
                    List<WBPersonPO> contactsList = contactsResult.getPersonResult();
                    if (contactsList.get(0).getId() == list.getCurrentIdentity().getId()) {
                        contactsResult.getPersonResult().remove(0);
                        isSingle = true;
                    } else if (contactsList.get(1).getId() == list.getCurrentIdentity().getId()) {
                        contactsResult.getPersonResult().remove(1);
                        isSingle = true;
                    }
                }
                if (isSingle && (contactsResult.getDepartmentResult() == null || contactsResult.getDepartmentResult().isEmpty())) {
                    String userId;
                    // 只选择自己和其中一个联系人
                    WBPersonPO userPO = contactsResult.getPersonResult().get(0);
                    // For a pan forward, an existing chat with that person is reused. Otherwise a
                    // local draft conversation is made, with its hashCode as a temporary
                    // conversation id and the inserted row id. panForwardToChat is then told to
                    // create the chat.
                    if (isPanForward) {
                        Conversation conversation = DBStoreHelper.getInstance(this)
                                                                 .queryConversationByInterlocutor(userPO.getId(),
                                                                                                  list.getCurrentIdentity()
                                                                                                      .getId(),
                                                                                                  null,
                                                                                                  false);
                        if (conversation == null) {
                            conversation = new Conversation();
                            conversation.setDraft("true");
                            conversation.setTop_at("");
                            conversation.setInterlocutor_user_ids(String.valueOf(userPO.getId()));
                            conversation.setMulti_user("false");
                            conversation.setCreator_id(list.getCurrentIdentity().getId());
                            conversation.setUpdate_at(String.valueOf(System.currentTimeMillis()));
                            conversation.setCurrent_user_id(list.getCurrentIdentity().getId());
                            conversation.setConversation_id(conversation.hashCode());
                            conversation.setId(DBStoreHelper.getInstance(this).insertLocalConversation(conversation));
                            MXContext.getInstance().saveConversationRefreshMark();
                        }
                        panForwardToChat(conversation, true);
                    } else {
                        userId = Integer.toString(userPO.getId());
                        // 新建单人聊天
                        ConversationService conversationService = new ConversationService();
                        // Other modes make the single chat through ConversationService. A null or
                        // MXError result shows the failure toast. A valid one is posted to
                        // ShareHandler.
                        conversationService.createNewConversationWithOutMessage(userId, new WBViewCallBack(this) {
                            @Override
                            public void success(Object conversation) {
                                if (conversation == null || conversation instanceof MXError) {
                                    failure((MXError) conversation);
                                    return;
                                }
                                // Obtaining the message with mHander as its target lets
                                // sendToTarget deliver it to ShareHandler.
                                Message msg = Message.obtain(mHander);
                                msg.what = CREATE_SINGLE_CONV;
                                msg.obj = conversation;
                                msg.sendToTarget();
                            }

                            @Override
                            public void failure(MXError error) {
                                WBSysUtils.toast(mContext,
                                                 R.string.mx_toast_conversation_creat_fail,
                                                 Toast.LENGTH_SHORT);
                            }
                        });
                    }
                } else {
                    // Only the multi-user path checks the network first, and it does nothing more
                    // when the network is down.
                    if (!WBSysUtils.isNetworkConnected(this)) {
                        WBSysUtils.toast(this,
                                         getString(R.string.mx_toast_network_unavaliable_pls_try_later),
                                         Toast.LENGTH_SHORT);
                        return;
                    }
                    // Users and departments are passed as the picker's prebuilt id strings.
                    String userIds = contactsResult.getUseridSB()
                                                   .toString();
                    String deptIds = contactsResult.getDeptidSB()
                                                   .toString();
                    // 新建多人聊天
                    ConversationService conversationService = new ConversationService();
                    conversationService.createNewMultiConversation(userIds,
                                                                   deptIds,
                                                                   new WBViewCallBack(this) {
                                                                       @Override
                                                                       public void success(Object obj) {
                                                                           super.success(obj);
                                                                           if (obj == null) {
                                                                               WBSysUtils.toast(ConversationSelecterActivity.this,
                                                                                                ConversationSelecterActivity.this.getString(R.string.mx_toast_conversation_creat_fail),
                                                                                                Toast.LENGTH_SHORT);
                                                                               return;
                                                                           }
                                                                           Message msg = Message.obtain();
                                                                           msg.what = CREATE_MULTI_CONVERSATION;
                                                                           msg.obj = obj;
                                                                           mHander.sendMessage(msg);
                                                                       }

                                                                       @Override
                                                                       public void failure(MXError error) {
                                                                           super.failure(error);
                                                                       }
                                                                   });
                }
        }
    }

    /**
     * Weakly references the screen, so the sender's reference does not keep it alive. Every method
     * returns early once the screen is gone. Each success branch keys off shareContentType to
     * decide whether to count, chain, confirm or finish.
     */
    static class MyConversationMessageSendedCallBack implements ConversationMessageSender.ConversationMessageFileUploadCallBack {

        private WeakReference<ConversationSelecterActivity> weakReference;

        public MyConversationMessageSendedCallBack(ConversationSelecterActivity conversationSelecterActivity) {
            weakReference = new WeakReference<ConversationSelecterActivity>(conversationSelecterActivity);
        }

        @Override
        public void onFileProgressUpdate(ConversationMessage message, UploadFileWrapper file) {
        }

        @Override
        public void onNewConversationSuccess(final Conversation c) {
            MXContext.getInstance().saveConversationRefreshMark();
            final ConversationSelecterActivity av = weakReference.get();
            if (av == null) return;
            switch (av.shareContentType) {
                case 4:
                    // The web share listener, if one is set, gets the target conversation as
                    // public-API JSON.
                    MXJsonCallBack jCallBack = MXUIEngine.getInstance()
                                                         .getWebManager()
                                                         .getShareJSListener();
                    if (jCallBack != null) {
                        com.welbefen.kit.api.bean.Conversation mxConversation = ChatService.getInstance().convertMXConversation(av,
                                                                                                                               c);
                        String resultJsonline = JsonUtils.toJson(mxConversation);
                        jCallBack.onResult(resultJsonline);
                    }
                    av.finish();
                    break;
                case 5:
                    // After the last forward it toasts, dismisses progress, finishes and marks
                    // completion. Earlier successes schedule the next index after 300 ms.
                    av.sucessForwardNum++;
                    if (av.sucessForwardNum == av.forwardMessageList.size()) {
                        WBSysUtils.toast(av,
                                         av.getString(R.string.mx_toast_forward_success),
                                         Toast.LENGTH_SHORT);
                        if (av.mProgressDialog != null && av.mProgressDialog.isShowing()) {
                            av.mProgressDialog.dismiss();
                            av.mProgressDialog = null;
                        }
                        av.finish();
                        av.sucessForwardNum = 0;
                        av.setForwardMessageCompleteState(true);
                    } else {
                        av.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    av.startForwardMessagesAction(c, av.sucessForwardNum);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 300);
                    }
                    break;
                case 6:
                    WBSysUtils.toast(av,
                                     av.getString(R.string.mx_toast_forward_success),
                                     Toast.LENGTH_SHORT);
                    if (av.mProgressDialog != null && av.mProgressDialog.isShowing()) {
                        av.mProgressDialog.dismiss();
                        av.mProgressDialog = null;
                    }
                    if (!av.stay) {
                        MXUIEngine.getInstance()
                                  .getChatManager()
                                  .autoEnterChatOpenSelf(av, c.getConversation_id());
                    }
                    av.finish();
                    break;
                default:
                    // When the last share arrives it asks for confirmation if required, otherwise
                    // it finishes, and then toasts success.
                    av.shareMessageSum++;
                    if (av.shareMessageSum == av.shareMessageCount) {
                        av.isSendingShare = false;
                        if (av.mProgressDialog != null && av.mProgressDialog.isShowing()) {
                            av.mProgressDialog.dismiss();
                            av.mProgressDialog = null;
                        }
                        if (av.isNeedShareConfirm) {
                            av.confirmSharedMessageDialog();
                        } else {
                            av.finish();
                        }
                        WBSysUtils.toast(av,
                                         av.getString(R.string.mx_toast_share_success),
                                         Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }

        @Override
        public void onMessageSendFail(MXError error) {
            ConversationSelecterActivity av = weakReference.get();
            if (av == null) return;
            if (error != null && error.getMessage() != null && error.getMessage()
                                                                    .trim()
                                                                    .length()
                                                              > 0) {
                WBSysUtils.toast(av, String.valueOf(error.getMessage()), Toast.LENGTH_SHORT);
            }
            av.isSendingShare = false;
            if (av.mProgressDialog != null && av.mProgressDialog.isShowing()) {
                av.mProgressDialog.dismiss();
                av.mProgressDialog = null;
            }
            av.shareMessageSum = 0;
            av.shareMessageCount = 0;
            av.setForwardMessageCompleteState(true);
            av.finish();
        }

        @Override
        public void onMessageReplySuccess(final Conversation sendConversation,
                                          ConversationMessage conversationMessage) {
            // The broadcast intent is prepared once and only sent by the modes that need a forced
            // refresh.
            MXContext.getInstance().saveConversationRefreshMark();
            final ConversationSelecterActivity av = weakReference.get();
            if (av == null) return;
            Intent intent = new Intent("com.welbefen.action.conversation.update");
            switch (av.shareContentType) {
                case 4:
                    MXJsonCallBack jCallBack = MXUIEngine.getInstance()
                                                         .getWebManager()
                                                         .getShareJSListener();
                    if (jCallBack != null) {
                        com.welbefen.kit.api.bean.Conversation mxConversation = ChatService.getInstance().convertMXConversation(av,
                                                                                                                               sendConversation);
                        String resultJsonline = JsonUtils.toJson(mxConversation);
                        jCallBack.onResult(resultJsonline);
                    }
                    // With confirmation required, progress is dismissed and the return/stay dialog
                    // is shown. Otherwise the screen finishes.
                    if (av.isNeedShareConfirm) {
                        if (av.mProgressDialog != null && av.mProgressDialog.isShowing()) {
                            av.mProgressDialog.dismiss();
                            av.mProgressDialog = null;
                        }
                        av.confirmSharedMessageDialog();
                    } else {
                        av.finish();
                    }
                    WBSysUtils.toast(av,
                                     av.getString(R.string.mx_toast_share_success),
                                     Toast.LENGTH_SHORT);
                    // The note is sent when no confirmation is needed, or when a non-empty note
                    // was typed.
                    if (!av.isNeedShareConfirm
                        || (av.mConfirmData != null && !TextUtils.isEmpty(av.mConfirmData.leaveMessage))) {
                        av.leaveMessage(sendConversation);
                    }
                    break;
                case 5:
                    // For example, three queued messages: the first two successes schedule indexes
                    // 1 and 2. The third makes the count equal to the size 3, and leaveMessage
                    // closes the screen.
                    av.sucessForwardNum++;
                    if (av.sucessForwardNum == av.forwardMessageList.size()) {
                        WBSysUtils.toast(av,
                                         av.getString(R.string.mx_toast_forward_success),
                                         Toast.LENGTH_SHORT);
                        av.leaveMessage(sendConversation);
                    } else {
                        av.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    av.startForwardMessagesAction(sendConversation, av.sucessForwardNum);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 300);
                    }
                    break;
                case 7:
                    // A file share (mode 7) toasts, sends the note, broadcasts a forced refresh
                    // and finishes.
                    if (av.mProgressDialog != null && av.mProgressDialog.isShowing()) {
                        av.mProgressDialog.dismiss();
                        av.mProgressDialog = null;
                    }
                    WBSysUtils.toast(av,
                                     av.getString(R.string.mx_send_success),
                                     Toast.LENGTH_SHORT);
                    av.leaveMessage(sendConversation);
                    intent.putExtra("updatedConversation", sendConversation);
                    intent.putExtra("com.welbefen.action.message.refresh.force", true);
                    av.sendBroadcast(intent);
                    av.finish();
                    break;
                case 6:
                    WBSysUtils.toast(av,
                                     av.getString(R.string.mx_toast_forward_success),
                                     Toast.LENGTH_SHORT);
                    av.leaveMessage(sendConversation);
                    if (av.mProgressDialog != null && av.mProgressDialog.isShowing()) {
                        av.mProgressDialog.dismiss();
                        av.mProgressDialog = null;
                    }
                    // After a plugin message, the open chat's messages are reloaded and the
                    // conversation's last message is refreshed before any auto-enter.
                    ConversationActivity.reloadMessages(av, true);
                    ChatController.getInstance()
                                  .updateConversationLastMessageByConversationID(weakReference.get(),
                                                                                 sendConversation.getConversation_id(),
                                                                                 weakReference.get().currentUserID);
                    if (!av.stay) {
                        MXUIEngine.getInstance()
                                  .getChatManager()
                                  .autoEnterChatOpenSelf(av, sendConversation.getConversation_id());
                    }
                    av.finish();
                    break;
                case 9:
                    // Counted like the default batch, but with the recommendation toast. The note
                    // is sent once all messages have succeeded.
                    av.shareMessageSum++;
                    if (av.shareMessageSum == av.shareMessageCount) {
                        av.isSendingShare = false;
                        if (av.mProgressDialog != null && av.mProgressDialog.isShowing()) {
                            av.mProgressDialog.dismiss();
                            av.mProgressDialog = null;
                        }
                        if (av.isNeedShareConfirm) {
                            av.confirmSharedMessageDialog();
                        } else {
                            intent.putExtra("updatedConversation", sendConversation);
                            intent.putExtra("com.welbefen.action.message.refresh.force", true);
                            av.sendBroadcast(intent);
                            av.finish();
                        }
                        WBSysUtils.toast(av,
                                         av.getString(R.string.mx_ocu_setting_recommend_succeed),
                                         Toast.LENGTH_SHORT);
                        av.leaveMessage(sendConversation);
                    }
                    break;
                case 10:
                    // The combined forward is one message, so the first success finishes the flow
                    // through leaveMessage and closeActivity.
                    WBSysUtils.toast(av,
                                     av.getString(R.string.mx_toast_forward_success),
                                     Toast.LENGTH_SHORT);
                    av.leaveMessage(sendConversation);
                    break;
                default:
                    av.shareMessageSum++;
                    if (av.shareMessageSum == av.shareMessageCount) {
                        av.isSendingShare = false;
                        if (av.mProgressDialog != null && av.mProgressDialog.isShowing()) {
                            av.mProgressDialog.dismiss();
                            av.mProgressDialog = null;
                        }
                        if (av.isNeedShareConfirm) {
                            av.confirmSharedMessageDialog();
                        } else {
                            intent.putExtra("updatedConversation", sendConversation);
                            intent.putExtra("com.welbefen.action.message.refresh.force", true);
                            av.sendBroadcast(intent);
                            av.finish();
                        }
                        av.leaveMessage(sendConversation);
                        WBSysUtils.toast(av,
                                         av.getString(R.string.mx_toast_share_success),
                                         Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    }

    /**
     * Non-cancelable dialog shown after a share. "Return" clears the guard and progress and
     * finishes. "Stay" also marks conversations for refresh, switches to the main screen and
     * notifies the chat manager's share listener.
     */
    private void confirmSharedMessageDialog() {
        MXDialog.Builder builder = new MXDialog.Builder(this);
        builder.setMessage(getString(R.string.mx_share_message_success));

        // A null app name becomes empty, so the return label is formatted without it.
        if (appName == null) appName = "";
        builder.setPositiveButton(getString(R.string.mx_share_message_success_app2app_return,
                                            appName),
                                  new android.content.DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialog, int which) {
                                          isSendingShare = false;
                                          if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                              mProgressDialog.dismiss();
                                              mProgressDialog = null;
                                          }
                                          finish();
                                          dialog.dismiss();
                                      }
                                  });
        builder.setNegativeButton(getString(R.string.mx_share_message_success_stay,
                                            getString(R.string.mx_app_name)),
                                  new android.content.DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialog, int which) {

                                          MXContext.getInstance().saveConversationRefreshMark();
                                          isSendingShare = false;
                                          if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                              mProgressDialog.dismiss();
                                              mProgressDialog = null;
                                          }
                                          MXKit.getInstance().switchToMainScreen(ConversationSelecterActivity.this);
                                          ChatManager.ShareListener shareListener = MXUIEngine.getInstance()
                                                                                              .getChatManager()
                                                                                              .getShareListener();
                                          if (shareListener != null) shareListener.onSuccess();

                                          finish();
                                          dialog.dismiss();
                                      }
                                  });
        Dialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Rebuilds the rows from the recent conversations of the current user. Secret chats and
     * conversations that ImHelper rejects are left out, and the rest are merged into CorporateChat
     * rows. An empty or null query keeps the list cleared but does not notify the adapter.
     */
    private void loadConversationList() {
        conversationList.clear();
        List<Conversation> conversations = DBStoreHelper.getInstance(this)
                                                        .queryRecentConversationList(currentUserID);
        if (conversations != null && !conversations.isEmpty()) {
            for (int i = 0; i < conversations.size(); i++) {
                Conversation conversation = conversations.get(i);
                if (!conversation.isSecretChat()) {
                    if (ImHelper.isValidConversation(this, conversation)) {
                        conversationList.add(CorporateChat.mergeConversation(this, conversation));
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. Appending the
     * separator keeps a sibling directory whose name only starts with the data directory's name
     * from matching. An IOException counts as inside, so the file is refused.
     */
    private boolean isInPrivateDataDir(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Decodes %-escapes, then refuses a null path or one inside the private data directory. A
     * draft conversation without a local row (id -999) is saved first. The file message is built
     * with its name, guessed content type, size, local download Uri and upload entry, and then
     * queued.
     */
    private void handleSendFile(Conversation conversation, String filePath) {
        filePath = Uri.decode(filePath);
        if (filePath == null || isInPrivateDataDir(filePath)) {
            return;
        }
        String fileName = FileUtils.getFileNameByUrl(filePath);
        ConversationMessage message = new ConversationMessage();
        message.setMessage_type("file");
        // 草稿会话发送消息前先保存
        if (conversation.isDraft() && conversation.getId() == -999) {
            int id = DBStoreHelper.getInstance(this).insertLocalConversation(conversation);
            conversation.setId(id);
            MXContext.getInstance().saveConversationRefreshMark();
        }
        message.setConversation_id(conversation.getConversation_id());
        List<UploadFile> uploadFiles = new ArrayList<UploadFile>();
        File file = new File(filePath);
        UploadFile uploadFile = new UploadFile(file.getName(), file);
        if (fileName != null && !"".equals(fileName)) {
            uploadFile.setFileName(fileName);
        }
        message.setDownload_url("file://" + filePath);
        message.setContent_type(FileUtils.guessContentTypeFromName(fileName));
        uploadFiles.add(uploadFile);
        message.setName(fileName);
        // The file length is cast to int for the size field.
        message.setSize((int) file.length());
        message.setUploadFiles(uploadFiles);
        message.convertUploadFilesJson();
        message.setCurrent_user_id(currentUserID);
        message.setSender_id(currentUserID);
        message.setLocal_id("a_" + WBSysUtils.getConversationMsgLocalId(15));
        message.setCreated_at(String.valueOf(System.currentTimeMillis()));
        message.setMessageSendState(1);
        message.setMessage_id(message.hashCode());
        forwardMessageList.add(message);
        MXContext.getInstance().saveConversationRefreshMark();
    }

    /**
     * Sends the pan file server-side. For an existing chat the target is the conversation id. For
     * a new chat it is the interlocutor's user ids, and the server answers with the conversation
     * too. On failure progress is dismissed and the screen stays open.
     */
    private void panForwardToChat(final Conversation conversation, boolean createConversation) {
        final String id = !createConversation ? String.valueOf(conversation.getConversation_id())
                                              : conversation.getInterlocutor_user_ids();
        mProgressDialog = ProgressDialog.show(this,
                                              getResources().getString(R.string.mx_warning_dialog_title),
                                              getResources().getString(R.string.mx_dialog_sending),
                                              true);
        if (!mProgressDialog.isShowing()) mProgressDialog.show();
        PanService pan = new PanService();
        final boolean finalIsSingle = createConversation;
        pan.sendToChat(panFileId, id, finalIsSingle, new WBViewCallBack(this) {
            @Override
            public void success(Object conversationObj) {
                super.success(conversationObj);
                // An existing chat's reply is one message. It is stored and made the last message,
                // and then the screen finishes.
                if (!finalIsSingle) {
                    JSONObject result = (JSONObject) conversationObj;
                    ConversationMessage sendMsg = new ConversationParser().parseMessage(result);
                    DBStoreHelper db = DBStoreHelper.getInstance(ConversationSelecterActivity.this);
                    int id = db.insertLocalMessage(sendMsg);
                    sendMsg.setId(id);
                    db.updateConversationLastMessage(sendMsg,
                                                     conversation.getConversation_id(),
                                                     currentUserID);
                    MXContext.getInstance().saveConversationRefreshMark();
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    finish();
                } else {
                    List<ConversationMessage> sendMsgList = new ArrayList<ConversationMessage>();
                    Conversation newConversation = null;
                    ConversationCatalog newCatalog = null;
                    ConversationParser parser = new ConversationParser();
                    JSONObject sendMsgObject = (JSONObject) conversationObj;
                    // A new chat's reply lists related objects under "references" and messages
                    // under "items". The conversation is parsed with its unread count zeroed, and
                    // categories are cached only when their id is above 1.
                    JSONArray sendMsgMessagesObjectJsonArray = sendMsgObject.getJSONArray("references");
                    for (Object sendMsgMessagesObject : sendMsgMessagesObjectJsonArray) {
                        String type = ((JSONObject) sendMsgMessagesObject).getString("type");
                        if ("conversation".equals(type)) {
                            newConversation = parser.parseConversation(mContext,
                                                                       (JSONObject) sendMsgMessagesObject);
                            newConversation.setUnread_messages_count(0);
                        } else if ("category".equals(type)) {
                            int id = ((JSONObject) sendMsgMessagesObject).getIntValue("id");
                            if (id > 0 && id != 1)
                                newCatalog = parser.parseConversationCatalog((JSONObject) sendMsgMessagesObject);
                        }
                    }
                    if (newCatalog != null) {
                        MXCacheManager.getInstance().cacheCatalog(newCatalog);
                    }
                    JSONArray sendMsgItemsJsonArray = sendMsgObject.getJSONArray("items");
                    for (Object sendMsgMessagesObject : sendMsgItemsJsonArray) {
                        ConversationMessage sendMessage = parser.parseMessage((JSONObject) sendMsgMessagesObject);
                        if (sendMessage != null) {
                            sendMsgList.add(sendMessage);
                        }
                    }
                    if (!sendMsgList.isEmpty()) {
                        ConversationMessage sendMsg = sendMsgList.get(0);
                        DBStoreHelper db = DBStoreHelper.getInstance(ConversationSelecterActivity.this);
                        int id = db.insertLocalMessage(sendMsg);
                        sendMsg.setId(id);
                        db.updateConversationLastMessage(sendMsg,
                                                         conversation.getConversation_id(),
                                                         currentUserID);
                        // The server's conversation takes over the local draft's row, so the
                        // update and draft-text writes hit the same row. If "items" yields no
                        // message, nothing is stored and the screen stays open.
                        newConversation.setId(conversation.getId());
                        db.updateLocalConversation(conversation.getConversation_id(), newConversation);
                        db.updateConversationDraftText(newConversation);
                        MXContext.getInstance().saveConversationRefreshMark();
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        finish();
                    }
                }
            }

            @Override
            public void failure(MXError error) {
                super.failure(error);
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    // region open pan
    private boolean  isPanForward = false;
    private long     panFileId    = -1;
    // endregion
}
