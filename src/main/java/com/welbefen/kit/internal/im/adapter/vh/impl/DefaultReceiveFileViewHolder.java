/*
 * Binds a received file message to a reused chat-list row. createCurrentView inflates the layout
 * once and caches its child views in fields, so init must run after it for each message. init
 * shows the sender's avatar and name from the person cache, loads a thumbnail through a tracked
 * Glide target, and sets the file name and size. It then wires the click, long-click and
 * forward-selection listeners. A click picks web preview, local open, download, a toast, or
 * handleFileClickEvent, depending on the preview URL, the download flag and the cloud-disk option.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.Constant;
import com.welbefen.kit.internal.common.assist.FileDownloadHelper;
import com.welbefen.kit.internal.common.assist.FileViewTool;
import com.welbefen.kit.internal.common.bean.FilePO;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.im.adapter.vh.BaseViewHolder;
import com.welbefen.kit.plugin.web.MXWebActivity;
import com.welbefen.kit.ui.chat.internal.ChatController;
import com.welbefen.kit.ui.chat.vh.receive.ReceiveFileViewHolder;
import com.welbefen.kit.ui.widget.MXVariableTextView;

import java.io.File;
import java.util.List;

public final class DefaultReceiveFileViewHolder extends ReceiveFileViewHolder {

    private View currentView = null;

    private LinearLayout mx_message_descript_header = null;

    private ImageView user_avatar = null;
    private TextView sender_name = null;

    private LinearLayout file_click_area = null;
    private TextView file_name = null;

    private ImageView file_thumb = null;
    /**
     * The drawable the layout gives file_thumb, captured at creation so each bind can restore it
     * before a new thumbnail arrives.
     */
    private Drawable defaultThumb = null;
    /**
     * Glide target of the latest thumbnail request, kept so the next bind can clear that request.
     */
    private SimpleTarget<Drawable> thumbTarget = null;

    private TextView file_size = null;

    private ImageButton imgbtn_message_selected = null;

    /**
     * Forward-selection state of the bound message, reloaded on each bind and flipped on each tap
     * of forwardView.
     */
    private Boolean isselected = false;
    private View forwardView = null;
    private MXVariableTextView mx_message_read_marker;

    @Override
    public View createCurrentView(Context context) {
        // Inflated with a null parent, so the view is not attached and the root's layout params
        // are not resolved against a container here.
        currentView = LayoutInflater.from(context).inflate(R.layout.mx_conversation_message_file_from, null);

        mx_message_descript_header = (LinearLayout) currentView.findViewById(R.id.mx_message_descript_header);

        user_avatar = (ImageView) currentView.findViewById(R.id.user_avatar);
        sender_name = (TextView) currentView.findViewById(R.id.sender_name);

        file_click_area = (LinearLayout) currentView.findViewById(R.id.file_click_area);
        file_thumb = (ImageView) currentView.findViewById(R.id.file_thumb);
        defaultThumb = file_thumb.getDrawable();
        file_name = (TextView) currentView.findViewById(R.id.file_name);
        file_size = (TextView) currentView.findViewById(R.id.file_size);

        imgbtn_message_selected = (ImageButton) currentView.findViewById(R.id.message_forward_selected);
        onImageButtonCreated(imgbtn_message_selected);
        forwardView = currentView.findViewById(R.id.forward_click_view);

        mx_message_read_marker = (MXVariableTextView) currentView.findViewById(R.id.mx_message_read_marker);

        return currentView;
    }

    @Override
    public void init(Context context, int position, final List<ConversationMessage> data, Boolean selectable) {
        final ConversationMessage message = data.get(position);

        // The default avatar goes in first, so a missing cache entry or a slow load shows the
        // placeholder instead of the previous sender's picture.
        user_avatar.setImageResource(R.drawable.mx_default_icon_avatar);

        CachePerson cachePerson =MXPersonCacheHolder.getInstance().getCachePersonByID(context,message.getSender_id());
        checkNullSender(context, cachePerson, message.getSender_id(), message.getConversation_id());
        // Name and long-press are cleared before the cache check and set again only when the
        // sender has a non-empty name, so a long press on an unnamed sender does nothing.
        sender_name.setText("");
        user_avatar.setOnLongClickListener(null);
        if(cachePerson!=null){
            // 加载用户头像
            displayUserAvatar(user_avatar, cachePerson.getAvatar_url(), position);
            // 用户名捕获并显示
            final String userName =  cachePerson.getName();
            if (userName != null && !"".equals(userName)) {
                user_avatar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return handleAtEvent(context, userName);
                    }
                });
                displayUserName(sender_name, userName);
            }
        }

        // 加载文件图标
        Glide.with(context).clear(thumbTarget);
        // The previous request was just cleared. Nulling its target and restoring defaultThumb
        // means a message without a thumbnail URL shows the default icon, not the last row's
        // image.
        thumbTarget = null;
        file_thumb.setImageDrawable(defaultThumb);
        String thumbUrl = message.getThumbnail_url();
        if (thumbUrl != null && !"".equals(thumbUrl)) {
            thumbUrl = MXUrlUtils.inspectUrl(thumbUrl);

            //防止发生图片非正常显示的现象,按控件的宽高加载图片
            ViewGroup.LayoutParams params = file_thumb.getLayoutParams();

            // The target is stored as the load starts so the next bind can clear this request. The
            // decoded size is forced to file_thumb's layout width and height.
            Glide.with(context).asDrawable().load(thumbUrl).apply(Constant.ARTICLE_SMALL_OPTIONS.override(params.width, params.height)).into(thumbTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    file_thumb.setImageDrawable(drawable);
                }
            });

        }

        // 加载文件名/文件大小

        if (message.getContent_type() != null && TextUtils.equals("folder", message.getContent_type())) {
            // Folder names lose a trailing .zip: "docs.zip" has length 8, substring(0, 4) gives
            // "docs". The stripped name is written back into the message, so later binds show it
            // without checking again.
            if (message.getName().endsWith(".zip")) {
                message.setName(message.getName().substring(0, message.getName().length() - 4));
                file_name.setText(message.getName());
            } else {
                file_name.setText(message.getName());
            }
        } else {
            file_name.setText(message.getName());
        }
        file_size.setText(WBSysUtils.getFileSize(message.getSize()));

        // 文件点击区域
        file_click_area.setOnClickListener(null);
        // The click listener was removed above and is set again only when a download URL exists,
        // so rows without one ignore taps.
        if (message.getDownload_url() != null && !"".equals(message.getDownload_url())) {
            file_click_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This flag holds isFileDownloadEnabled(). When it is true, a file with no
                    // preview URL and no cloud-disk option is opened or downloaded below; when
                    // false, the user gets the download-forbidden toast.
                    boolean download_forbidden = MXUIEngine.getInstance().getChatManager().isFileDownloadEnabled();

                    // Branch order is: preview URL with the flag set, preview URL alone,
                    // cloud-disk option, then local open or download. The integer pairs passed to
                    // handleFileClickEvent are 5/1 or 6/1 here, 5/2 for a preview with cloud disk,
                    // and 5/3 or 5/7 for cloud disk without a preview.
                    if (download_forbidden && !TextUtils.isEmpty(message.getOwa_url())) {
                        if (WBSysUtils.isDisplaySaveToCloudDiskOption(context)) {
                            handleFileClickEvent(position, 5, 1);
                        } else {
                            handleFileClickEvent(position, 6, 1);
                        }
                    } else if (!TextUtils.isEmpty(message.getOwa_url())) {
                        //通过 Web 预览文件
                        if (WBSysUtils.isDisplaySaveToCloudDiskOption(context)) {
                            handleFileClickEvent(position, 5, 2);
                        } else {
                            // The preview path is appended directly to the configured server host
                            // to form the full address.
                            String url = MXKit.getInstance().getKitConfiguration().getServerHost() + message.getOwa_url();
                            MXWebActivity.loadUrl(context, url);

                            // Opening the preview counts as reading. Group chats mark the message
                            // read through the multi-conversation call, and one-to-one chats use
                            // markReadMessage.
                            if (isMutiUser()) {
                                markMultiConversationMessage(context, message);
                            } else {
                                markReadMessage(context, message);
                            }

                        }
                    } else if (WBSysUtils.isDisplaySaveToCloudDiskOption(context)) {

                        if (download_forbidden) {
                            handleFileClickEvent(position, 5, 3);
                        } else {
                            handleFileClickEvent(position, 5, 7);
                        }
                    } else {

                        if (download_forbidden) {
                            FileViewTool fileViewTool = new FileViewTool(context);
                            // 是否已下载
                            if (message.getDownload_url().startsWith("file://")) { //已下载
                                fileViewTool.show(message.getDownload_url().replaceFirst("file://", ""), message.getContent_type(), context);
                                if (isMutiUser()) {
                                    markMultiConversationMessage(context, message);
                                } else {
                                    markReadMessage(context, message);
                                }
                            } else if ("folder".equals(message.getContent_type())) {
                                // A folder that is not yet local is not downloaded here; only a
                                // toast is shown.
                                WBSysUtils.toast(context, R.string.mx_toast_can_not_open_this_folder, Toast.LENGTH_SHORT);
                            } else {
                                // The message is marked read only in onComplete. onDuplicate is
                                // empty, so a duplicate download leaves the read state unchanged.
                                WBSysUtils.downloadConversationFile(context, message, true, new FileDownloadHelper.FileDownloadListener() {
                                    @Override
                                    public void onDuplicate(FilePO file, File targetFile) {
                                    }

                                    @Override
                                    public void onComplete(File file) {
                                        if (isMutiUser()) {
                                            markMultiConversationMessage(context, message);
                                        } else {
                                            markReadMessage(context, message);
                                        }
                                    }
                                });
                            }
                        } else {
                            WBSysUtils.toast(context, R.string.mx_error_file_download_forbidden, Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
        }

        // The long-press listener is set on every bind, with or without a download URL, and uses
        // the context of the pressed view.
        file_click_area.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return handleLongClickEvent(v.getContext(), position, message);
            }
        });

        // 加载消息顶部提示消息
        this.displayMessageDescriptHeader(mx_message_descript_header, position, data);

        // Selection-box visibility follows selectable. The local flag is reloaded from the
        // message's forward state so a reused row starts in sync.
        setSelectedView(imgbtn_message_selected, forwardView, selectable);
        isselected = data.get(position).isForward();
        forwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isselected = !isselected;
                imgbtn_message_selected.setSelected(isselected);
                // Each tap flips the flag, updates the button, and reports the new state to the
                // selection listener inherited from the base class.
                mOnselectedListener.onSelect(isselected);
            }
        });

        // The read marker is hidden and possibly shown again only when a current user with an
        // identity exists. Without one, the marker keeps whatever state the reused row had.
        UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
        if (userAccount != null && userAccount.getCurrentIdentity() != null) {
            mx_message_read_marker.setVisibility(View.GONE);

            //如果为群主显示消息已读未读人数数量
            if (isMutiUser() && isGroupCreator()
                    && ChatController.getInstance().
                    ConversationOwnerReceiptEnable()) {
                // Shown only in group chats to the group creator, and only when owner receipts are
                // enabled for the conversation.
                displayGroupReceiptView(context, mx_message_read_marker, message);
            }
        }
    }

    @Override
    public void setImgbtnView(Boolean show, Boolean selected) {
        // The selected state is updated only when show is true. When it is false, the button is
        // left as it is.
        if (show) {
            imgbtn_message_selected.setSelected(selected);

        }
    }

    private void markMultiConversationMessage(Context context, ConversationMessage message) {
        // The numeric message id is turned into a string for the group mark-read call, and null is
        // passed as its third argument.
        ChatController.getInstance().markReadMultiConversationMessage(context, String.valueOf(message.getMessage_id()), null);
    }
}
