/*
 * Shows one combined-forward chat record as a list. onCreate takes a serialized params object from
 * the launching intent, parses its JSON into sender info and messages, turns each message into a
 * list item and shows them in a RecyclerView over a watermark. Each tap is routed by the item's
 * view type to a file, image, video, link or nested-record handler. A nested record reopens this
 * same activity with new params, so records can be opened level by level. When includeMore is set,
 * a More button offers forwarding the record message or adding it to the collection by its message
 * id.
 */
package com.welbefen.kit.internal.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.welbefen.kit.MXDataPlugin;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.bean.ShareLink;
import com.welbefen.kit.api.internal.NativeOperation;
import com.welbefen.kit.api.internal.NativeOperationInvoker;
import com.welbefen.kit.databinding.ActivityMessageForwardDetailLayoutBinding;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.assist.FileViewTool;
import com.welbefen.kit.internal.common.bean.CollectionObject;
import com.welbefen.kit.internal.common.bean.FilePO;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.common.util.SystemDateUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.common.util.WindowUtils;
import com.welbefen.kit.internal.common.view.dialog.FileCollectionBottomDialog;
import com.welbefen.kit.internal.common.view.dialog.MessageForwardDetailBottomDialog;
import com.welbefen.kit.internal.common.view.dialog.OnClickEventListener;
import com.welbefen.kit.internal.core.service.CollectionService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.im.adapter.messageforward.MessageForwardDetailAdapter;
import com.welbefen.kit.internal.im.adapter.messageforward.MessageForwardMultipleItem;
import com.welbefen.kit.internal.im.assist.ImHelper;
import com.welbefen.kit.internal.im.bean.MessageForwardContents;
import com.welbefen.kit.internal.im.bean.MessageForwardDetailParams;
import com.welbefen.kit.internal.im.bean.MessageForwardUserInfo;
import com.welbefen.kit.internal.im.util.BigPictureShowUtils;
import com.welbefen.kit.plugin.web.MXWebActivity;
import com.welbefen.kit.ui.appcenter.internal.UrlAppLaunchHelper;
import com.welbefen.kit.utils.logutils.MXLog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 聊天记录（消息转发）详情（列表）界面
 */
public class MessageForwardDetailActivity extends BaseActivity {
    /**
     * Intent extra that holds the caller's whole Bundle. onCreate looks for the params inside that
     * bundle under KEY_COMBINE_FORWARD_PARAMS, so callers must put the params in the bundle, not
     * directly in the intent.
     */
    private static final String KEY_BUNDLE = "KEY_BUNDLE";

    /**
     * 在bundle中获取传递过来的 params
     */
    public static final String KEY_COMBINE_FORWARD_PARAMS = "KEY_COMBINE_FORWARD_PARAMS";

    private ActivityMessageForwardDetailLayoutBinding mBinding;

    /**
     * 传递过来的参数集合
     */
    private MessageForwardDetailParams mParams;

     /**
      * The bundle must not be null and should carry a MessageForwardDetailParams under
      * KEY_COMBINE_FORWARD_PARAMS, because onCreate calls getSerializable on it with no null
      * check.
      */
     public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MessageForwardDetailActivity.class);
        intent.putExtra(KEY_BUNDLE, bundle);
        context.startActivity(intent);
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe below is not kept.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_message_forward_detail_layout);

        // throttleFirst passes on only the first click in each 100 ms window, so a fast double tap
        // on the back button calls finish once.
        RxView.clicks(mBinding.titleLeftButton).throttleFirst(100L,
                TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

        //添加水印
        WBSysUtils.showWatermarkBackground(mBinding.recyclerView, WindowUtils.getDisplayMetrics(this).density);
        //获取参数
        mParams = (MessageForwardDetailParams) getIntent().getBundleExtra(KEY_BUNDLE).getSerializable(KEY_COMBINE_FORWARD_PARAMS);
        //界面上头部
        showTitle();

        // contents is null when there are no params or messageJson is empty. In that case no
        // layout manager or adapter is set and the list stays empty.
        MessageForwardContents contents = parseForwardContent();
        if (contents != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mBinding.recyclerView.setLayoutManager(linearLayoutManager);
            // Items are only built when contents exists, which also means mParams is non-null. The
            // click handlers below depend on that when they read mParams.includeMore.
            List<MessageForwardMultipleItem> multipleItems = parseMessageForwardContents(contents);
            MessageForwardDetailAdapter messageForwardDetailAdapter = new MessageForwardDetailAdapter(multipleItems);
            messageForwardDetailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    //条目的点击事件
                    handleItemClickEvent(adapter, position);
                }
            });
            mBinding.recyclerView.setAdapter(messageForwardDetailAdapter);
        }
    }

    /**
     * 处理条目的点击事件
     *
     * @param adapter
     * @param position
     */
    private void handleItemClickEvent(BaseQuickAdapter adapter, int position) {
        // Taps are routed by view type code: 6 opens a nested record, 5 and 7 open links, 4 plays
        // video, 3 shows an image and 2 opens a file. Any other type ignores the tap.
        int itemViewType = adapter.getItemViewType(position);
        switch (itemViewType) {
            case 6:
                handleCombineForwardClickEvent(adapter, position);
                break;
            case 5:
            case 7:
                handleLinkClickEvent(adapter, position);
                break;
            case 4:
                handleVideoClickEvent(adapter, position);
                break;
            case 3:
                handleImageClickEvent(adapter, position);
                break;
            case 2:
                handleFileClickEvent(adapter, position);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the message fields that the file and video handlers need into a CollectionObject.
     * created_at may arrive either as a millisecond number or as a date string, and it is stored
     * back as a decimal millisecond string.
     */
    private CollectionObject constructCollectionObject(ConversationMessage conversationMessage){
        CollectionObject collectionObject = new CollectionObject();
        collectionObject.setFile_id(conversationMessage.getFile_id());
        collectionObject.setOwa_url(conversationMessage.getOwa_url());
        collectionObject.setDownload_url(conversationMessage.getDownload_url());
        collectionObject.setFile_name(conversationMessage.getName());
        collectionObject.setContent_type(conversationMessage.getContent_type());

        String created_at = conversationMessage.getCreated_at();
        long timeStamp = 0;
        // "1500000000000" parses directly. A formatted date string, or null (Long.parseLong throws
        // NumberFormatException for null), falls back to SystemDateUtils.
        try {
            timeStamp = Long.parseLong(created_at);
        } catch (NumberFormatException e){
            timeStamp = SystemDateUtils.fromDateStringFormatToLong(created_at);
        }
        collectionObject.setCreated_at(String.valueOf(timeStamp));
        collectionObject.setThumbnail_url(conversationMessage.getThumbnail_url());
        collectionObject.setFile_size(conversationMessage.getSize());
        collectionObject.setSender_id(conversationMessage.getSender_id());
        collectionObject.setMessage_id(conversationMessage.getMessage_id());
        collectionObject.setMessage_type(conversationMessage.getMessage_type());

        return collectionObject;
    }

    /**
     * Checks run in this order. An empty download URL does nothing. If download is enabled and
     * there is an OWA URL, a bottom dialog is shown. If only an OWA URL exists, it is opened in
     * the web view. If only download is enabled, the file is opened locally or downloaded.
     * Otherwise a forbidden toast is shown.
     */
    private void handleFileClickEvent(BaseQuickAdapter adapter, int position) {
        MessageForwardMultipleItem item = (MessageForwardMultipleItem) adapter.getData().get(position);
        ConversationMessage message = item.getConversationMessage();
        CollectionObject collection = constructCollectionObject(message);

        String downloadUrl = collection.getDownload_url();
        if (downloadUrl == null || "".equals(downloadUrl)) {
            return;
        }

        boolean isFileDownloadEnabled = MXUIEngine.getInstance().getChatManager().isFileDownloadEnabled();
        if (isFileDownloadEnabled && !TextUtils.isEmpty(collection.getOwa_url())) {
            UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
            // The dialog gets the current user's identity id, so a cached current user with an
            // identity must exist at this point.
            FileCollectionBottomDialog collectionBottomDialog = new FileCollectionBottomDialog(this, collection, userAccount.getCurrentIdentity().getId(),
                    6, 1);
            if (!collectionBottomDialog.isShowing()) {
                collectionBottomDialog.show();
            }
        } else if (!TextUtils.isEmpty(collection.getOwa_url())) {
            // The OWA URL is treated as a path and appended to the configured server host.
            MXWebActivity.loadUrl(this, MXKit.getInstance().getKitConfiguration().getServerHost() + collection.getOwa_url());
        } else if (isFileDownloadEnabled) {
            FileViewTool fileViewTool = new FileViewTool(this);
            if (downloadUrl.startsWith("file://")) {
                fileViewTool.show(downloadUrl.replaceFirst("file://", ""), collection.getContent_type(), this);
                return;
            }
            FilePO filePO = new FilePO();
            filePO.setName(collection.getFile_name());
            // created_at was normalised to a millisecond string by constructCollectionObject. It
            // is parsed back here so it can be converted to ISO 8601 for the download record.
            filePO.setCreated_at(SystemDateUtils.dateLongToiso8601(Long.parseLong(collection.getCreated_at())));
            filePO.setDownload_url(collection.getDownload_url());
            filePO.setThumbnail_url(collection.getThumbnail_url());
            filePO.setSize(collection.getFile_size());
            filePO.setContent_type(collection.getContent_type());
            filePO.setCreator_id(collection.getSender_id());
            WBSysUtils.downloadFile(this, filePO, true);
        } else {
            WBSysUtils.toast(this, R.string.mx_error_file_download_forbidden, Toast.LENGTH_SHORT);
        }
    }


    /**
     * Opens the image viewer with the whole message, collection turned off, and includeMore passed
     * through as has_extra_ops. Both the thumbnail and the download URL are passed so the viewer
     * can choose between them by the original-image flag.
     */
    private void handleImageClickEvent(BaseQuickAdapter adapter, int position) {
        MessageForwardMultipleItem item = (MessageForwardMultipleItem) adapter.getData().get(position);
        ConversationMessage message = item.getConversationMessage();
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_KEY_NORMAL_MODE", item.getConversationMessage());
        bundle.putBoolean("INTENT_KEY_COLLECTION_ENABLED", false);

        bundle.putBoolean("has_extra_ops", mParams.includeMore);
        BigPictureShowUtils.showImageDetail(this, message.getThumbnail_url(),
                message.getDownload_url(), message.isOriginal_image(), bundle);
    }

    private void handleVideoClickEvent(BaseQuickAdapter adapter, int position) {
        MessageForwardMultipleItem item = (MessageForwardMultipleItem) adapter.getData().get(position);
        ConversationMessage message = item.getConversationMessage();

        CollectionObject collection = constructCollectionObject(message);

        String url = collection.getDownload_url();
        if (url == null || "".equals(url)) {
            return;
        }
        Intent intent = new Intent(this, ConversationMessageRecordPreviewActivity.class);
        String extraName = collection.getFile_name();
        // The extension is taken from the last dot of the file name. For example, id 42 with the
        // name "clip.MOV" gives "42.MOV", and a name with no dot gives just "42".
        String fileName = collection.getFile_id() + (extraName != null && extraName.lastIndexOf(".") >= 0 ? extraName.substring(extraName.lastIndexOf("."), extraName.length()) : "");
        intent.putExtra("fileName", fileName);
        // Calling putExtra with the same key replaces the value from two lines up, so the preview
        // screen receives the file id plus ".mp4", for example "42.mp4".
        intent.putExtra("fileName", collection.getFile_id() + ".mp4");
        intent.putExtra("is_preview", false);
        intent.putExtra("message_id", collection.getMessage_id());
        intent.putExtra("video_donwload_url", collection.getDownload_url());
        // The file size is sent as a double under video_length.
        intent.putExtra("video_length", (double) collection.getFile_size());
        intent.putExtra("has_extra_ops", mParams.includeMore);
        startActivity(intent);
    }

    /**
     * 处理嵌套转发消息点击事件
     *
     * @param adapter
     * @param position
     */
    private void handleCombineForwardClickEvent(BaseQuickAdapter adapter, int position) {
        // Items whose click flag is off are ignored. The child activity gets the nested message's
        // body_text as its record JSON. includeMore and messageId are inherited only when this
        // screen has params. The message object itself is attached only when includeMore is true,
        // and forwardCurrentMessage in the child then sends it.
        MessageForwardMultipleItem multipleItem = (MessageForwardMultipleItem) adapter.getData().get(position);
        if(multipleItem.getItemClickEnable()) {
            ConversationMessage message = multipleItem.getConversationMessage();
            Bundle bundle = new Bundle();
            MessageForwardDetailParams params = new MessageForwardDetailParams();
            params.messageJson = message.getBody_text();
            if (mParams != null) {
                params.includeMore = mParams.includeMore;
                // The nested message's own id becomes the child's messageId, so "collect" on the
                // child screen collects the nested record, not the outer one.
                params.messageId = String.valueOf(message.getMessage_id());
                //转发
                if (mParams.includeMore) {
                    params.message = message;
                }
            }

            bundle.putSerializable(KEY_COMBINE_FORWARD_PARAMS, params);
            MessageForwardDetailActivity.startActivity(this, bundle);
        }
    }

    /**
     * Opens a link message. The ShareLink attached to the message is used if present; otherwise
     * one is built from the message's URL, app URL, description, thumbnail and title. Messages
     * with a positive id go through the plugin listener and app launching. Any other message just
     * opens its URL in the web view, if there is one.
     */
    private void handleLinkClickEvent(BaseQuickAdapter adapter, int position) {
        MessageForwardMultipleItem multipleItem = (MessageForwardMultipleItem) adapter.getData().get(position);
        ConversationMessage conversationMessage = multipleItem.getConversationMessage();

        CollectionObject collection = constructCollectionObject(conversationMessage);

        ShareLink shareLink = conversationMessage.getShareLink();
        if(shareLink == null){
            shareLink = new ShareLink();
            shareLink.setUrl(conversationMessage.getUrl());
            shareLink.setAppUrl(conversationMessage.getApp_url());
            shareLink.setDesc(conversationMessage.getDescription());
            shareLink.setThumbnail(conversationMessage.getThumbnail_url());
            shareLink.setTitle(conversationMessage.getTitle());
        }
        String url = shareLink.getUrl();
        if (collection.getMessage_id() > 0) {
            MXDataPlugin.MXShareLinkListener listener = MXDataPlugin.getInstance().getMXShareLinkListener();
            // The condition is equivalent to listener == null || !listener.onLinkClicked(...). A
            // listener that returns true has handled the link, and nothing more happens.
            if ((listener != null && !listener.onLinkClicked(this, shareLink)) || listener == null) {
                NativeOperation operation = new NativeOperation();
                if (shareLink.getAppUrl() != null && !"".equals(shareLink.getAppUrl())) {
                    operation.construct(shareLink.getAppUrl());
                    // The && chain short-circuits. The native invoker is tried only if the URL app
                    // launcher returned false, and the web page opens only if both returned false
                    // and url is not empty.
                    if (!UrlAppLaunchHelper.getInstance().launch(this, operation, null) && !NativeOperationInvoker.getInstance().handleNativeInvoke(this, operation, null) && !TextUtils.isEmpty(url)) {
                        Intent it = new Intent(this, MXWebActivity.class);
                        it.putExtra("MXKIT_WEB_LAUNCH_URL", url);
                        it.putExtra("MXKIT_WEB_SHARE_GRAPH", shareLink);
                        it.putExtra("MXKIT_WEB_LAUNCH_EXT_PARAMS", operation.getExtParamForUrl());
                        startActivity(it);
                    }
                } else if (!TextUtils.isEmpty(url)) {
                    Intent it = new Intent(this, MXWebActivity.class);
                    it.putExtra("MXKIT_WEB_LAUNCH_URL", url);
                    it.putExtra("MXKIT_WEB_SHARE_GRAPH", shareLink);
                    it.putExtra("MXKIT_WEB_LAUNCH_EXT_PARAMS", operation.getExtParamForUrl());
                    startActivity(it);
                }
            }
        } else {
            if (!TextUtils.isEmpty(url)) {
                Intent it = new Intent(this, MXWebActivity.class);
                it.putExtra("MXKIT_WEB_LAUNCH_URL", url);
                startActivity(it);
            }
        }
    }

    /**
     * Builds one list item per message, in message order. Returns null when contents or its body
     * text is null. Sender info is indexed by user id in a SparseArray so each message can look up
     * its sender's name and avatar.
     */
    private List<MessageForwardMultipleItem> parseMessageForwardContents(MessageForwardContents contents) {
        if (contents == null || contents.getBodyText() == null)
            return null;

        List<MessageForwardMultipleItem> items = new ArrayList<>();

        SparseArray<MessageForwardUserInfo> sparseArray = new SparseArray<>();
        int lastSenderId = -1;

        List<MessageForwardUserInfo> usersInfo = contents.getUserInfo();
        for (MessageForwardUserInfo item : usersInfo) {
            sparseArray.put(item.getId(), item);
        }

        List<ConversationMessage> messages = contents.getBodyText();
        for (ConversationMessage message : messages) {
            MessageForwardMultipleItem item = new MessageForwardMultipleItem(message);

            int sender_id = message.getSender_id();
            MessageForwardUserInfo userInfo = sparseArray.get(sender_id);
            // An avatar is set only when the sender changes from the previous message; repeats get
            // the "BLANK_AVATAR" marker. Senders 7, 7, 9, 7 give avatar, blank, avatar, avatar.
            // Because lastSenderId starts at -1, the first message gets an avatar unless its
            // sender id is -1.
            if (lastSenderId != sender_id) {
                lastSenderId = sender_id;
                String link = null;
                // If the sender is not in the user list, the avatar URL is set to null.
                if(userInfo != null){
                    link = MXUrlUtils.inspectUrl(userInfo.getAvatarUrl());
                }
                item.setAvatarUrl(link);
            } else {
                item.setAvatarUrl("BLANK_AVATAR");
            }

            JSONObject bodyTextJson = null;
            // If body_text does not parse as JSON, bodyTextJson stays null and the item is still
            // added, just without parsed content.
            try {
                bodyTextJson = JSONObject.parseObject(message.getBody_text());
            } catch (Exception e) {

            }

            JSONObject pluginText = null;
            if (bodyTextJson != null) {
                // The "data" field of the body holds a second JSON string that is parsed into the
                // plugin body. If it is missing or fails to parse, pluginText stays null.
                String data = bodyTextJson.getString("data");
                try {
                    pluginText = JSONObject.parseObject(data);
                } catch (Exception e) {

                }
            }
            item.setMessageBodyText(bodyTextJson);
            item.setPluginBodyText(pluginText);

            // An unknown sender shows an empty name rather than null.
            item.setUserName(userInfo == null ? "" : userInfo.getName());
            // Every item gets the same source info and full user list from the record.
            item.setSourceInfo(contents.getSourceInfo());
            item.setUsersInfo(contents.getUserInfo());
            items.add(item);
        }

        return items;
    }

    /**
     * Returns null when there are no params or the JSON string is empty. A malformed string is not
     * caught here, so the exception from JSON.parseObject propagates into onCreate.
     */
    private MessageForwardContents parseForwardContent() {
        if (mParams == null)
            return null;

        String conversationForwardJson = mParams.messageJson;
        if (!TextUtils.isEmpty(conversationForwardJson)) {
            return JSON.parseObject(conversationForwardJson, MessageForwardContents.class);
        }
        return null;
    }

    /**
     * Opens the conversation picker with a one-element forward_messages list. The list holds
     * mParams.message, which is only set when the parent screen had includeMore.
     */
    private void forwardCurrentMessage() {
        if(mParams != null) {
            final ConversationMessage message = mParams.message;
            Intent intent = new Intent(this, ConversationSelecterActivity.class);
            intent.putExtra("app2app_data_type", 5);
            Bundle bundle = new Bundle();
            ArrayList<ConversationMessage> conversationMessageList = new ArrayList<ConversationMessage>();
            conversationMessageList.add(message);
            bundle.putSerializable("forward_messages", conversationMessageList);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * messageId must be a decimal integer string, because Integer.parseInt throws
     * NumberFormatException otherwise. On success a favourite toast is shown. On failure,
     * super.failure runs first and then the error code and message are logged.
     */
    private void collectMessage(String messageId) {
        MXLog.log("mxdebug", "[CollectMessage] messageId = " + messageId);

        CollectionService collectionService = new CollectionService();
        collectionService.addCollectionForConversation(Integer.parseInt(messageId), new WBViewCallBack(this, true, getResources().getString(R.string.mx_warning_dialog_title), getResources().getString(R.string.mx_warning_dialog_in_progress)) {
            @Override
            public void success(Object object) {
                WBSysUtils.toast(mContext, R.string.mx_work_circle_message_fav, Toast.LENGTH_SHORT);
            }

            @Override
            public void failure(MXError error) {
                super.failure(error);
                MXLog.log("mxdebug", "[CollectMessage] request api fail,error code : {},error message : {}", error.getErrorCode(), error.getMessage());
            }
        });
    }

    /**
     * The dialog listener handles forward and collection. Collection is skipped when messageId is
     * empty. The dialog is dismissed after any click type, including types not listed here.
     * mParams is non-null here because showTitle wires the More button only after its null check.
     */
    private void showMoreDialog() {
        final MessageForwardDetailBottomDialog detailBottomDialog = new MessageForwardDetailBottomDialog(this);
        detailBottomDialog.setOnClickEventListener(new OnClickEventListener() {
            @Override
            public void onClickEventListener(View view, String type) {
                switch (type) {
                    case "TYPE_FORWARD":
                        //转发当前页的聊天记录
                        forwardCurrentMessage();
                        break;
                    case "TYPE_COLLECTION":
                        if (!TextUtils.isEmpty(mParams.messageId))
                            collectMessage(mParams.messageId);
                        break;
                }

                if (detailBottomDialog.isShowing())
                    detailBottomDialog.dismiss();
            }
        });
        detailBottomDialog.show();
    }

    /**
     * Returns early without params, leaving the More button as the layout defines it and with no
     * click listener. The title text comes from ImHelper reading the record JSON. Any exception
     * while building it is swallowed, and the title is left unchanged.
     */
    private void showTitle() {

        if(mParams == null)
            return;

        String messageJson = mParams.messageJson;
        boolean includeMore = mParams.includeMore;
        // The More button is visible only when includeMore is set. Its click listener is attached
        // either way.
        mBinding.btnMore.setVisibility(includeMore ? View.VISIBLE : View.GONE);
        mBinding.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }
        });

        JSONObject jsonObject = JSON.parseObject(messageJson);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            ImHelper.handleMessageHeader(stringBuilder, jsonObject);
            mBinding.titleName.setText(stringBuilder);
        } catch (Exception exception) {

        }
    }
}
