/*
 * Shows a confirm dialog before chat content is forwarded. It renders the receiver's avatar and
 * name, a preview of what is being forwarded, and an input line for a leave message with a smiley
 * panel. The caller supplies a ConfirmData and an OnActionCallback before the view is built, and
 * onViewCreated reads that data to fill the header and preview before it wires the buttons.
 * Confirm copies any typed text into ConfirmData.leaveMessage, dismisses the dialog and reports
 * back, while cancel clears leaveMessage and userIds first. A soft-keyboard detector and the
 * shared isInputText flag switch between keyboard and smiley panel, and the header can expand into
 * a grid of receiver avatars that takes the preview's place.
 */
package com.welbefen.kit.internal.im.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.MXConstants;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.ShareLink;
import com.welbefen.kit.databinding.DialogMessageCombineForwardLayoutBinding;
import com.welbefen.kit.helper.LogHelper;
import com.welbefen.kit.internal.common.ImageDetailsActivity;
import com.welbefen.kit.internal.common.bean.ImageUrl;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;
import com.welbefen.kit.internal.im.ConversationChatDetailActivity;
import com.welbefen.kit.internal.im.ItemByItemPreviewUi;
import com.welbefen.kit.internal.im.MessageForwardDetailActivity;
import com.welbefen.kit.internal.im.adapter.ForwardAvatarAdapter;
import com.welbefen.kit.internal.im.assist.EmojiHelper;
import com.welbefen.kit.internal.im.assist.ImHelper;
import com.welbefen.kit.internal.im.bean.ConfirmData;
import com.welbefen.kit.internal.im.bean.LocationData;
import com.welbefen.kit.internal.im.bean.MessageForwardDetailParams;
import com.welbefen.kit.internal.im.util.ConversationCacheUtil;
import com.welbefen.kit.permission.rom.RomUtils;
import com.welbefen.kit.plugin.web.WebHelper;
import com.welbefen.kit.ui.chat.LocationShowActivity;
import com.welbefen.kit.utils.layoutdetector.MXAdjustLayoutDetector;
import com.welbefen.kit.utils.layoutdetector.MXDetectorEngine;
import com.welbefen.kit.utils.layoutdetector.MXSoftKeyboardDetector;
import com.welbefen.refresh.util.StatusBarUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.Objects;

/**
 * Full-window DialogFragment with a transparent background that the back key and outside touches
 * cannot dismiss. It leaves only through dismissDialog, which the confirm and cancel paths call.
 */
public class MessageCombineForwardDialog extends DialogFragment
{
    private static final String TAG                         = "ForwardDialog";
    /**
     * Binding of the dialog layout, set in onCreateView. Every later method, including
     * onDestroyView, reaches its views through it, so none of them may run before onCreateView.
     */
    private DialogMessageCombineForwardLayoutBinding mBinding;
    private int                                      currentSmileyPage      = 0;
    /**
     * True while the text keyboard is the chosen input and false while the smiley panel is chosen.
     * The smiley button flips it, and onSoftKeyboardChange reads it when the keyboard hides to
     * decide whether the smiley panel should open in the space the keyboard left.
     */
    private boolean                                  isInputText            = true;
    /**
     * True while the receiver avatar grid is shown in llForwardContent in place of the preview.
     * The header click listener flips it on each click.
     */
    private boolean                                  expanding              = false;
     /**
      * Height difference last reported by the keyboard detector. In smiley mode it becomes the
      * smiley panel's height, so the panel takes the keyboard's place.
      */
     private int                                      mSoftKeyboardHeight;
    /**
     * Layout detector for the current dialog window. It is rebuilt in each onStart and cleared in
     * onDestroy.
     */
    private MXAdjustLayoutDetector                   mLayoutDetector;
    /**
     * Engine that owns both the layout detector and the keyboard detector and feeds them window
     * changes after init.
     */
    private MXDetectorEngine                         mDetectorEngine;
    private OnActionCallback                         actionCallback;
    /**
     * Forward request shared by reference with the caller. The dialog writes leaveMessage on
     * confirm and nulls leaveMessage and userIds on cancel, so the caller sees these changes on
     * its own object.
     */
    private ConfirmData                                    confirmData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The engine is created here so it already exists when onStart and onViewCreated register
        // detectors on it.
        mDetectorEngine = new MXDetectorEngine();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // On a later onStart, after the dialog was stopped, the previous detector is removed first
        // so the old and new ones are not both registered.
        if (mLayoutDetector != null)
        {
            mDetectorEngine.unRegisterDetector(mLayoutDetector);
        }
        // requireNonNull fails at once if the dialog has no window, rather than handing a null
        // window to the detector.
        mLayoutDetector = new MXAdjustLayoutDetector(Objects.requireNonNull(getDialog().getWindow()));
        mLayoutDetector.markNoStatusBar();
        mDetectorEngine.registerDetector(mLayoutDetector);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable
                             ViewGroup container,
                             @Nullable
                             Bundle savedInstanceState)
    {

        // Window features are requested here, before the content view is set, because Android
        // rejects requestWindowFeature once content exists.
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With both flags off, the only route to onCancel is the cancel button, which calls it
        // directly.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();

        if (window != null)
        {
            // The window's content frame stands in for the null container so the inflated root
            // gets layout params from it. attachToRoot stays false because DialogFragment adds the
            // view itself.
            container = (ViewGroup) window.findViewById(android.R.id.content);
            window.setBackgroundDrawable(new ColorDrawable(0));
            // On OnePlus and Huawei ROMs the height is the display height in pixels; on other ROMs
            // both dimensions use MATCH_PARENT.
            boolean isFullScreen = RomUtils.isOnePlus() || RomUtils.isHuaWei();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    isFullScreen
                    ? getResources().getDisplayMetrics().heightPixels :
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The keyboard stays hidden when the dialog opens, and the window resizes rather than
            // pans when the keyboard appears.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        mBinding = DataBindingUtil.inflate(
                inflater,
                R.layout.dialog_message_combine_forward_layout,
                container,
                false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The header and the preview are filled before any listener is wired. Both read
        // confirmData, so setConfirmData has to be called before the view is created.
        StatusBarUtil.immersive(getDialog().getWindow());
        handleNameAndAvatar();
        fillForwardContent();
        mBinding.tvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The cancel button goes through onCancel, which clears confirmData's message and
                // receivers before it dismisses the dialog and reports.
                onCancel(getDialog());
            }
        });
        mBinding.tvConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Blank input leaves any leaveMessage already in confirmData untouched. The dialog
                // is dismissed before the callback runs, and the callback receives confirmData
                // even when it is null.
                String message = mBinding.etMessageInput.getText().toString();
                if (confirmData != null && !TextUtils.isEmpty(message))
                {
                    confirmData.leaveMessage = message;
                }
                dismissDialog();
                if (actionCallback != null)
                {
                    actionCallback.onConfirm(v, confirmData);
                }
            }
        });
        // A tap on the content area, acted on at finger up, closes the smiley panel if it was
        // open, returns to text mode and hides the keyboard. Every branch returns false so the
        // scroll view still gets the event and can scroll.
        mBinding.scrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (!isInputText)
                    {
                        mBinding.flIconContainer.setVisibility(View.GONE);
                        mBinding.messageSmileyPanel.setVisibility(View.GONE);
                    }
                    isInputText = true;
                    WBSysUtils.hideSoftInput(v.getContext(), mBinding.etMessageInput);
                }
                else if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    return false;
                }
                return false;
            }
        });
        mBinding.smileBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Switching to smiley mode only hides the keyboard. The panel opens later, when
                // the detector reports the keyboard hidden while isInputText is false. Switching
                // back shows the keyboard, and its shown report closes the panel in
                // onSoftKeyboardChange.
                isInputText = !isInputText;
                if (isInputText)
                {
                    mBinding.smileBtn.setBackgroundResource(R.drawable.mx_input_smile_grey);
                    WBSysUtils.showSoftInput(v.getContext(), mBinding.etMessageInput);
                }
                else
                {
                    mBinding.smileBtn.setBackgroundResource(R.drawable.mx_input_smile_blue);
                    WBSysUtils.hideSoftInput(v.getContext(), mBinding.etMessageInput);
                }
            }
        });
        // The cursor starts hidden and is shown only while the keyboard is up, as
        // onSoftKeyboardChange sets it.
        mBinding.etMessageInput.setCursorVisible(false);
        mDetectorEngine.registerDetector(new MXSoftKeyboardDetector(new MXSoftKeyboardDetector.OnKeyboardListener()
        {
            @Override
            public void onKeyboardListener(boolean keyboardVisible, int heightDifference)
            {
                // The height is stored before onSoftKeyboardChange runs because the smiley branch
                // there sizes the panel with this value.
                mSoftKeyboardHeight = heightDifference;
                onSoftKeyboardChange(keyboardVisible);
            }
        }));
        // The engine starts watching the window only after both detectors are registered.
        mDetectorEngine.init(getDialog().getWindow());
        // Links the smiley panel to the input field so the chosen smileys are entered there.
        handleSmileyViewFlipper();
    }

    /**
     * Builds the preview row from confirmData, with one click listener shared by the row and its
     * text view. A missing confirmData hides the row. Combined and item-by-item forwards show
     * confirmData.subtitle, and a single message is previewed according to its message type.
     */
    private void fillForwardContent()
    {
        if (confirmData == null)
        {
            mBinding.llForwardContent.setVisibility(View.GONE);
        }
        else
        {
            View.OnClickListener forwardContentClick = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The branches are tried in order: item-by-item with message ids, then a
                    // single non-combined message, then a combined forward. A request that fits
                    // none of them, for example a non-combined one with a null msg, does nothing
                    // on tap.
                    if (confirmData.isItemByItem && confirmData.msgIds != null)
                    {
                        ItemByItemPreviewUi.actionStart(v.getContext(), confirmData.msgIds);
                    }
                    else if (!confirmData.isCombine && confirmData.msg != null)
                    {
                        // The intent stays null for types that open their own target or do
                        // nothing. Only a non-null intent is started after the type checks.
                        Intent intent = null;
                        String type = confirmData.msg.getMessage_type();
                        if ("image".equals(type))
                        {
                            intent = new Intent(v.getContext(), ImageDetailsActivity.class);
                            intent.putExtra("activity_start_anim", MXConstants.MXActivityStartAnim.ACTIVITY_START_ALPHA);
                            ImageUrl currentImageUrl = new ImageUrl();
                            // 本地缩略图存在时优先使用
                            String path = confirmData.msg.getThumbnail_url();
                            if (!TextUtils.isEmpty(path) && new File(path.replace("file://", "")).exists()) {
                                currentImageUrl.setThumbnailUrl(path);
                            } else {
                                currentImageUrl.setThumbnailUrl(confirmData.msg.getAdaptUrl());
                            }
                            // The full-size URL is the adapted URL with a 1280x1280 size suffix
                            // appended.
                            currentImageUrl.setNormalUrl(confirmData.msg.getAdaptUrl() + "/1280x1280");
                            intent.putExtra("image_urls",
                                    (Serializable)Collections.singletonList(
                                            currentImageUrl
                                    ));
                            // A one-item list with position 0 makes the viewer open on this image
                            // alone.
                            intent.putExtra("image_position", 0);
                            // 预览时不提供长按操作
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("has_extra_ops", false);
                            intent.putExtra("INTENT_KEY_BUNDLE", bundle);
                        }
                        else if ("video".equals(type))
                        {
                            // Video previews only write a log entry. The intent stays null, so a
                            // tap opens nothing.
                            LogHelper.debug(TAG, "视频预览[完成]需求说暂时不要了=_=");
                        }
                        else if ("text_message".equals(type)
                                || "notice_message".equals(type))
                        {
                            // The detail screen receives the message with the operation window and
                            // at-all turned off.
                            intent = new Intent(v.getContext(), ConversationChatDetailActivity.class);
                            intent.putExtra("mx_conversation_show_detail_msg", confirmData.msg);
                            intent.putExtra("show_operation_window", false);
                            intent.putExtra("show_at_all", false);
                        }
                        else if ("plugin_message".equals(type))
                        {
                            JSONObject jsonObject = null;
                            try
                            {
                                // If the body cannot be parsed, the click ends without any action.
                                jsonObject = JSON.parseObject(confirmData.msg.getBody_text());
                            }
                            catch (JSONException e)
                            {
                                return;
                            }
                            String key = jsonObject.getString("key");
                            JSONObject data = jsonObject.getJSONObject("data");
                            if ("contact_card".equals(key))
                            {
                                String cardType = data.getString("businessCardType");
                                // Only business cards open person info. Other contact cards do
                                // nothing on tap, which matches the hidden arrow set in the
                                // preview below.
                                if (!TextUtils.isEmpty(cardType))
                                {
                                    WBSysUtils.viewPersonInfo(v.getContext(), data.getIntValue("personID"), true, false);
                                }
                            }
                            else if ("mx_location".equals(key))
                            {
                                intent = new Intent(v.getContext(), LocationShowActivity.class);
                                LocationData cellLocationData = new LocationData();
                                cellLocationData.latitude = data.getDouble("MXLatitude");
                                cellLocationData.longitude = data.getDouble("MXLongitude");
                                cellLocationData.name = data.getString("MXLocationName");
                                cellLocationData.address = data.getString("MXLocationAddress");
                                cellLocationData.base64Img = data.getString("MXLocationImage");
                                cellLocationData.hasExtraOperate = false; //转发里不需要可操作了
                                intent.putExtra("intent_params", cellLocationData);
                            }
                        }
                        else if ("forward_message".equals(type))
                        {
                            // A forwarded chat record opens the same detail screen as a combined
                            // forward and uses confirmData.combineJson.
                            skipMessageForwardDetail();
                        }
                        else if ("link".equals(type) || "share_link".equals(type))
                        {
                            ShareLink shareLink = ImHelper.extractShareLink(confirmData.msg);
                            // The link is marked preview-only before it is opened with the message
                            // id.
                            shareLink.setOnlyPreview();
                            WebHelper.openUrl(v.getContext(), shareLink, confirmData.msg.getMessage_id());
                        }
                        else
                        {
                            // Any other type, including file types, opens its owa_url as a
                            // preview-only link. The preview hides the arrow when owa_url is
                            // empty.
                            ShareLink shareLink = new ShareLink();
                            shareLink.setUrl(confirmData.msg.getOwa_url());
                            shareLink.setOnlyPreview();
                            WebHelper.openUrl(v.getContext(), shareLink, confirmData.msg.getMessage_id());
                        }
                        if (intent != null)
                        {
                            requireActivity().startActivity(intent);
                        }
                    }
                    else if (confirmData.isCombine)
                    {
                        //点击消息内容跳转消息转发详情
                        skipMessageForwardDetail();
                    }
                }
            };
            final SpannableTextView finalTvForwardContent = mBinding.tvForwardContent;
            finalTvForwardContent.setEllipsize(null);
            finalTvForwardContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {
                @Override
                public boolean onPreDraw()
                {
                    if (finalTvForwardContent.getLineCount() > 2)
                    {
                        int index = finalTvForwardContent.getLayout().getLineEnd(1);
                        String content = finalTvForwardContent.getText().subSequence(0, index - 1).toString() + "...";
                        finalTvForwardContent.setText(content);
                    }
                    // The listener removes itself after one pass, so later text changes are not
                    // cut. Returning false skips this draw, so the shortened text is what appears
                    // on the next one.
                    finalTvForwardContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
            // The row and the text view get the same listener, so a tap on either opens the same
            // target.
            mBinding.llForwardContent.setOnClickListener(forwardContentClick);
            mBinding.tvForwardContent.setOnClickListener(forwardContentClick);
            // setMovementMethod(null) removes any link handling from the subtitle text.
            if ( confirmData.isCombine || confirmData.isItemByItem)
            {
                mBinding.tvForwardContent.setText(confirmData.subtitle);
                mBinding.tvForwardContent.setMovementMethod(null);
                mBinding.forwardArrow.setVisibility(View.VISIBLE);
            }
            else
            {
                mBinding.forwardArrow.setVisibility(View.VISIBLE);
                LinearLayout root = mBinding.llForwardContent;
                // In this branch confirmData.msg and its message type are read without null
                // checks, so a single-message request must carry both.
                String type = confirmData.msg.getMessage_type();
                switch (type)
                {
                    case "text_message":
                    case "notice_message":
                        // Link spans take the normal text color, so links in the preview look like
                        // plain text.
                        mBinding.tvForwardContent.setLinkColor(mBinding.tvForwardContent.getCurrentTextColor());
                        mBinding.tvForwardContent.setUnRichText(confirmData.msg.getBody_text());
                        mBinding.forwardArrow.setVisibility(View.VISIBLE);
                        break;
                    case "emoji_message":
                    case "image":
                    case "video":
                        // Media types replace all of the row's children, including the text view
                        // and the arrow, with one inflated frame. Child 0 of the frame shows the
                        // picture and child 1 is an icon that is made visible only for video. The
                        // header's expand listener later saves and restores this frame as the
                        // row's only child.
                        root.removeAllViews();
                        FrameLayout view = (FrameLayout)LayoutInflater.from(getContext())
                                .inflate(
                                        R.layout.forward_image_item_layout,
                                        root,
                                        false);
                        String thumbUrl = MXUrlUtils.inspectUrl(confirmData.msg.getThumbnail_url());
                        // Emoji messages load through the conversation cache helper. Images and
                        // videos load their thumbnail URL.
                        if ("emoji_message".equals(type))
                        {
                            ConversationCacheUtil.showEmoji(
                                    (ImageView)view.getChildAt(0),
                                    confirmData.msg,
                                    null);
                        }
                        else
                        {
                            ImageLoader.getInstance().displayImage(
                                    thumbUrl,
                                    (ImageView)view.getChildAt(0));
                        }

                        if ("video".equals(type))
                        {
                            View icon = view.getChildAt(1);
                            icon.setVisibility(View.VISIBLE);
                        }

                        // The params come from inflating against the LinearLayout root, which is
                        // why the cast to LinearLayout.LayoutParams holds before the frame is
                        // centered.
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        ((LinearLayout.LayoutParams)layoutParams).gravity = Gravity.CENTER;
                        root.addView(view, layoutParams);
                        break;
                    case "plugin_message":
                        JSONObject jsonObject = null;
                        try
                        {
                            jsonObject = JSON.parseObject(confirmData.msg.getBody_text());
                        }
                        catch (JSONException e)
                        {
                            break;
                        }
                        String key = jsonObject.getString("key");
                        JSONObject data = jsonObject.getJSONObject("data");
                        StringBuilder builder = new StringBuilder();
                        // Cards show a plugin label followed by the card's name. For contact cards
                        // the arrow is visible only for business cards, which are the only ones
                        // the click handler opens, and cardType becomes "biz" to choose the
                        // business-card label.
                        if ("contact_card".equals(key) || "ocu_card".equals(key))
                        {
                            String cardType = null;
                            if ("contact_card".equals(key))
                            {
                                boolean isBizCard = !TextUtils.isEmpty(data.getString("businessCardType"));
                                mBinding.forwardArrow.setVisibility(isBizCard ? View.VISIBLE : View.INVISIBLE);
                                cardType = isBizCard ? "biz" : "";
                            }
                            builder.append(ImHelper.pluginName(key, cardType));
                            builder.append(data.getString("name"));
                        }
                        else if ("mx_location".equals(key))
                        {
                            // A location shows its label and name only when the name is non-empty,
                            // with &nbsp; entities turned into spaces. Otherwise the text stays
                            // empty.
                            if (!TextUtils.isEmpty(data.getString("MXLocationName")))
                            {
                                builder.append(ImHelper.pluginName(key, null));
                                builder.append(data.getString("MXLocationName").replace("&nbsp;", " "));
                            }
                        }
                        else
                        {
                            // Any other plugin key shows its plugin label alone.
                            builder.append(ImHelper.pluginName(key, null));
                        }
                        mBinding.tvForwardContent.setText(builder);
                        break;
                    case "link":
                    case "share_link":
                        // The catalog prefix for the link type has its bracketed share marker
                        // swapped for the circle marker when the link is a circle share, and for
                        // the link marker otherwise. The link title then follows the prefix.
                        String prefix = ImHelper.catalogMap(getContext()).get(type);
                        ShareLink shareLink = confirmData.msg.getShareLink();
                        prefix = shareLink.isCircle()
                                ? prefix.replace("[分享]", "[工作圈分享]")
                                : prefix.replace("[分享]", "[链接]");
                        mBinding.tvForwardContent.setText(prefix + shareLink.getTitle());
                        break;
                    case "forward_message":
                        // A forwarded chat record with no subtitle hides the whole row. Otherwise
                        // one phrase in the subtitle is replaced before it is shown.
                        if (TextUtils.isEmpty(confirmData.subtitle))
                        {
                            mBinding.llForwardContent.setVisibility(View.GONE);
                        }
                        else
                        {
                            mBinding.tvForwardContent.setText(confirmData.subtitle.replace("合并转发", "聊天记录"));
                        }
                        break;
                    case "txt":
                    case "doc":
                    case "xls":
                    case "ppt":
                    case "zip":
                    case "folder":
                    case "audio":
                    case "file":
                    case "unknown":
                    default:
                        // File types and any unlisted type show their catalog label followed by
                        // the file name. The arrow is shown only when owa_url is set, because that
                        // URL is what the click handler opens.
                        String fileCatalog = ImHelper.catalogMap(getContext()).get(type);
                        String content = fileCatalog + confirmData.msg.getName();
                        mBinding.tvForwardContent.setText(new SpannableString(content));
                        if (TextUtils.isEmpty(confirmData.msg.getOwa_url()))
                        {
                            mBinding.forwardArrow.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            mBinding.forwardArrow.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // Link handling is removed from the text for every single-message preview, in the
                // same way as for combined forwards.
                if (mBinding.tvForwardContent != null)
                {
                    mBinding.tvForwardContent.setMovementMethod(null);
                }
            }
        }
    }

    /**
     * Opens the forward detail screen with confirmData.combineJson wrapped in
     * MessageForwardDetailParams. It serves both combined forwards and single forwarded
     * chat-record messages.
     */
    private void skipMessageForwardDetail()
    {
        Bundle bundle = new Bundle();
        MessageForwardDetailParams combineForwardParams = new MessageForwardDetailParams();
        combineForwardParams.messageJson = confirmData.combineJson;
        bundle.putSerializable("KEY_COMBINE_FORWARD_PARAMS", combineForwardParams);
        MessageForwardDetailActivity.startActivity(getContext(), bundle);
    }

    @Override
    public void onDestroy()
    {
        // All detectors are removed, including the keyboard detector added in onViewCreated, so
        // none of them keeps reporting to this destroyed dialog.
        if (mDetectorEngine != null)
        {
            mDetectorEngine.unRegisterAllDetector();
        }
        mLayoutDetector = null;
        super.onDestroy();
    }

    /**
     * A shown keyboard forces text mode: grey smiley icon, smiley panel closed and icon bar
     * visible. A hidden keyboard closes the icon bar in text mode. In smiley mode the panel takes
     * the last reported height, so if the detector reported 800, the panel becomes 800 tall and
     * fills the space the keyboard left.
     */
    private void onSoftKeyboardChange(boolean isShow)
    {
        mBinding.etMessageInput.setCursorVisible(isShow);
        if (isShow)
        {
            isInputText = true;
            mBinding.smileBtn.setBackgroundResource(R.drawable.mx_input_smile_grey);
            mBinding.messageSmileyPanel.setVisibility(View.GONE);
            mBinding.flIconContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            if (isInputText)
            {
                mBinding.flIconContainer.setVisibility(View.GONE);
            }
            else
            {
                ViewGroup.LayoutParams layoutParams = mBinding.messageSmileyPanel.getLayoutParams();
                layoutParams.height = mSoftKeyboardHeight;
                mBinding.messageSmileyPanel.setLayoutParams(layoutParams);
                mBinding.messageSmileyPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleSmileyViewFlipper()
    {
        mBinding.messageSmileyPanel.attachWithEditText(mBinding.etMessageInput);
    }

    /**
     * Fills the avatar and the emoji-aware name. When confirmData.userIds is non-null, the avatar,
     * name and arrow also toggle a grid of receivers in place of the preview row. Without
     * confirmData or userIds the header stays static and the arrow keeps its layout visibility.
     */
    private void handleNameAndAvatar()
    {
        if (null == confirmData)
        {
            return;
        }
        ImageLoader.getInstance().displayImage(MXUrlUtils.inspectUrl(confirmData.avatar), mBinding.ivAvatar, MXKit
        .getInstance().getAvatarDisplayImageOptions());

        Spannable name = EmojiHelper.toSpannable(getContext(), confirmData.name,
                mBinding.tvReceiverName.getTextSize());
        mBinding.tvReceiverName.setText(name);
        if (confirmData.userIds == null)
        {
            return;
        }
        final View.OnClickListener listener = new View.OnClickListener() {
            // The row's first two children are saved on the first click, after fillForwardContent
            // has set them, so collapse can put them back. getChildAt returns null when the row
            // has fewer children, for example only the media frame.
            View forwardContent;
            View forwardArrow;
            @Override
            public void onClick(View v) {
                if (forwardContent == null)
                {
                    forwardContent = mBinding.llForwardContent.getChildAt(0);
                }
                if (forwardArrow == null)
                {
                    forwardArrow = mBinding.llForwardContent.getChildAt(1);
                }
                // Both expand and collapse first cancel the running rotation, without its end
                // listener, and clear the container. Collapse puts the saved children back only
                // when the arrow animation ends.
                mBinding.avatarExpandArrow.animate().setListener(null).cancel();
                mBinding.llForwardContent.removeAllViews();

                if (expanding)
                {
                    expanding = false;
                    // Collapse shows the input again. The saved preview returns only when the
                    // rotation back ends, so the row stays empty while the arrow turns.
                    mBinding.etMessageInput.setVisibility(View.VISIBLE);
                    // The arrow turns back to the 90-degree start set below.
                    mBinding.avatarExpandArrow.animate().rotation(90).setDuration(200).setListener(
                            new AnimatorListenerAdapter()
                            {
                                @Override
                                public void onAnimationEnd(Animator animation)
                                {
                                    // The null checks let a row that had only one child be
                                    // restored with that child alone.
                                    if (forwardContent != null)
                                    {
                                        mBinding.llForwardContent.addView(forwardContent, 0);
                                    }
                                    if (forwardArrow != null)
                                    {
                                        mBinding.llForwardContent.addView(forwardArrow, 1);

                                    }
                                }
                            }
                    ).start();
                }
                else
                {
                    expanding = true;
                    // Expanding hides the message input while the receiver grid is shown.
                    mBinding.etMessageInput.setVisibility(View.GONE);
                    // 展开成员视图前收起表情面板和软键盘
                    if ( !isInputText ) {
                        mBinding.flIconContainer.setVisibility(View.GONE);
                        mBinding.messageSmileyPanel.setVisibility(View.GONE);
                    }
                    isInputText = true;
                    WBSysUtils.hideSoftInput(v.getContext(), mBinding.etMessageInput);
                    // A new four-column grid is built on every expand from the current userIds
                    // array.
                    GridView child = new GridView(getContext());
                    child.setNumColumns(4);
                    child.setAdapter(new ForwardAvatarAdapter(getContext(), confirmData.userIds));
                    final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

                    // 按头像加名字的高度手动计算 GridView 高度
                    float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, displayMetrics) + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, displayMetrics);
                    
                    // Up to 4 receivers get one row of 60dp plus 20sp. From 5 to 8 receivers the
                    // height doubles, and above 8 it is a fixed 200dp. At density 2 and font scale
                    // 1, one row is 120 + 40 = 160 px, 6 receivers give 320 px and 10 give 400 px.
                    if (confirmData.userIds.length > 4) {
                        if (confirmData.userIds.length <= 8) {
                            // is over 4, row is 2
                            height *= 2;
                        } else {
                            height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, displayMetrics);
                        }
                    }
                    final ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (int)height);
                    mBinding.avatarExpandArrow.animate().rotation(270).setDuration(200).setListener(
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation)
                                {
                                    // The grid is added only when the rotation ends. A click
                                    // before that cancels the rotation with its listener removed,
                                    // so this grid is never added.
                                    mBinding.llForwardContent.addView(child, layoutParams);
                                }
                            }
                    ).start();
                }
            }
        };
        // The arrow is shown only when there are receivers to list.
        mBinding.avatarExpandArrow.setVisibility(View.VISIBLE);
        // This is the collapsed angle. Expanding turns the arrow to 270 degrees.
        mBinding.avatarExpandArrow.setRotation(90);
        // All three header views share one listener instance, so the expanding state and the saved
        // preview children are shared between them.
        mBinding.ivAvatar.setOnClickListener(listener);
        mBinding.tvReceiverName.setOnClickListener(listener);
        mBinding.avatarExpandArrow.setOnClickListener(listener);
    }

    /**
     * Hides the keyboard and both panels before dismissing. dismiss runs only while the dialog is
     * showing, so a repeat call after the dialog has closed skips it.
     */
    private void dismissDialog()
    {
        WBSysUtils.hideSoftInput(getContext(), mBinding.etMessageInput);
        mBinding.flIconContainer.setVisibility(View.GONE);
        mBinding.messageSmileyPanel.setVisibility(View.GONE);
        if (getDialog().isShowing())
        {
            dismiss();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (mBinding.avatarExpandArrow != null)
        {
            // Stops any arrow rotation that is still running once the view is torn down.
            mBinding.avatarExpandArrow.animate().cancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Clearing leaveMessage and userIds tells the caller, through the shared object, that no
        // message and no receivers were confirmed.
        if (confirmData != null)
        {
            confirmData.leaveMessage = null;
            confirmData.userIds = null;
        }
        dismissDialog();
        if (actionCallback != null)
        {
            // The callback always gets the cancel button as its view, whatever started the cancel.
            actionCallback.onCancel(mBinding.tvCancel);
        }
    }

    /**
     * Has to be called before the view is created. onViewCreated reads the data only once, so a
     * later call does not change what is shown, though the confirm and cancel handlers do read the
     * new object.
     */
    public void setConfirmData(ConfirmData confirmData)
    {
        this.confirmData = confirmData;
    }

    /**
     * The callback is optional. Without one, confirm and cancel only dismiss the dialog.
     */
    public void setOnActionCallback(OnActionCallback callback)
    {
        this.actionCallback = callback;
    }

    /**
     * Results of the dialog: onCancel gets the cancel button, and onConfirm gets the confirm
     * button and confirmData with leaveMessage set when text was typed.
     */
    public interface OnActionCallback
    {
        void onCancel(View view);

        void onConfirm(View view, ConfirmData confirmData);
    }

}
