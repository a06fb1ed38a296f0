/*
 * Shows the detail screen for one emoji and, when the store is enabled, the emoji group it belongs
 * to, with a button to add or buy that group. onCreate runs in a fixed order: handleIntentData
 * builds wrappedEmoji and uuid from the extras or the local DB, initView binds the views, and
 * initData decides whether group details must be fetched from the server before setData renders
 * them. Adding a group preloads each emoji thumbnail while a progress bar advances, and writes the
 * group and its emojis to the local DB. Buying first places an order through the service and then
 * takes the same download path. The more dialog can forward the emoji to a conversation picked in
 * ConversationSelecterActivity, or add it as a sticker.
 */
package com.welbefen.kit.internal.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.Emoji;
import com.welbefen.kit.api.bean.EmojiGroup;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.bean.WrappedEmoji;
import com.welbefen.kit.api.internal.NativeOperation;
import com.welbefen.kit.emoji.EmojiRepo;
import com.welbefen.kit.helper.LogHelper;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.common.view.dialog.EmojiDetailMoreDialog;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;
import com.welbefen.kit.internal.core.service.WBEmojiService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.im.ConversationSelecterActivity;
import com.welbefen.kit.internal.im.assist.EmojiHelper;
import com.welbefen.kit.internal.im.assist.ImHelper;
import com.welbefen.kit.ui.RootActivity;
import com.welbefen.kit.ui.appcenter.internal.UrlAppLaunchHelper;
import com.welbefen.kit.ui.widget.MXDialog;
import com.welbefen.kit.utils.logutils.MXLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MXEmojiDetailActivity extends RootActivity implements View.OnClickListener {

    /**
     * Extra keys read by handleIntentData. A uuid on its own is resolved against the local emoji
     * table, while an Emoji or WrappedEmoji extra is used directly.
     */
    public static final String KEY_INTENT_UUID = "key_intent_emoji_uuid";

    public static final String KEY_INTENT_EMOJI_DATA = "key_intent_emoji_data";

    public static final String KEY_INTENT_EMOJI_CONVERSATION = "key_intent_emoji_conversation";

    public static final String KEY_INTENT_WRAPPED_EMOJI = "key_intent_wrapped_emoji";

    private ImageButton backBtn;

    private ImageButton rightBtn;

    private ImageView ivGroupThumbnail;//商城商品组的缩略图

    private ImageView ivDetail;//emoji表情的详细图

    private TextView tvGroupName;//商城商品组名称

    private TextView tvEmoji;//表情名称

    private Button btnAddGroup;//加入组

    private View viewGroupContain;//商品组所在的view，用于隐藏或者显示整个商品组view

    private ProgressBar pbDownload;//下载进度条

    /**
     * Shared screen state of emoji, group, production and emoji list. Server responses merge their
     * non-null parts into this object instead of replacing it, so data from the intent survives a
     * partial response.
     */
    private WrappedEmoji wrappedEmoji;

    private String uuid;

    private String cmdAdd;//加入组的文本

    /**
     * Formatted again in setupGroup with the production's integral, so the text shown on the
     * button is the one onClick later compares against cmdAdd.
     */
    private String cmdBuy;//购买组的文本

    private String stateAdded;//组已经加入时显示

    private String stateLower;//该组已经下架无法加入

    private WBEmojiService emojiService;

    /**
     * Scopes every DB query and insert in this screen to the current account.
     */
    private int accountId;//账户id

    /**
     * Passed to ImHelper.emojiMessage when forwarding. It stays null when the screen is started
     * through the Emoji-only starter, which sets no conversation extra.
     */
    private Conversation mConversation;

    public static void startEmojiDetailActivity(Context context, Conversation conversation, String uuid) {
        Intent intent = new Intent(context, MXEmojiDetailActivity.class);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_INTENT_UUID, uuid);
        intent.putExtra(KEY_INTENT_EMOJI_CONVERSATION, conversation);

        context.startActivity(intent);
    }

    /**
     * Sends only the emoji. handleIntentData then takes the uuid from emoji.getUuid().
     */
    public static void startEmojiDetailActivity(Context context, Emoji emoji) {
        Intent intent = new Intent(context, MXEmojiDetailActivity.class);
        intent.putExtra(KEY_INTENT_EMOJI_DATA, emoji);

        context.startActivity(intent);
    }

    public static void startEmojiDetailActivity(Context context, Conversation conversation,
                                                WrappedEmoji wrappedEmoji) {
        Intent intent = new Intent(context, MXEmojiDetailActivity.class);
        intent.putExtra(KEY_INTENT_EMOJI_CONVERSATION, conversation);
        intent.putExtra(KEY_INTENT_WRAPPED_EMOJI, wrappedEmoji);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_detail);
        accountId = EmojiHelper.getAccountUserId();
        emojiService = new WBEmojiService();
        cmdAdd = getString(R.string.mx_emoji_group_add_text);
        cmdBuy = getString(R.string.mx_emoji_group_buy_text, 20);
        stateAdded = getString(R.string.mx_emoji_group_added_text);
        stateLower = getString(R.string.mx_emoji_group_state_lower);

        handleIntentData();
        initView();
        initData();
    }

    /**
     * Sources are applied in priority order: the WrappedEmoji extra, then an Emoji extra that
     * overrides its mEmoji, then the uuid. For example, a uuid-only start creates an empty
     * WrappedEmoji and fills mEmoji from the DB by uuid and accountId.
     */
    private void handleIntentData() {
        if (getIntent() == null) return;
        uuid = getIntent().getStringExtra(KEY_INTENT_UUID);
        wrappedEmoji = (WrappedEmoji) getIntent().getSerializableExtra(KEY_INTENT_WRAPPED_EMOJI);
        
        if(wrappedEmoji == null) {
        	wrappedEmoji = new WrappedEmoji();
        }
        // An Emoji extra, when present, replaces any emoji carried by the WrappedEmoji extra.
        if ((Emoji) getIntent().getSerializableExtra(KEY_INTENT_EMOJI_DATA) != null) {
        	wrappedEmoji.mEmoji = (Emoji) getIntent().getSerializableExtra(KEY_INTENT_EMOJI_DATA);
        }
        
        if (uuid == null && wrappedEmoji == null) {
            MXLog.log("emoji", "[MXEmojiDetailActivity] [handleIntentData] throw new " + " NullPointerException(uuid and wrappedEmoji are both null)!");
            return;
        }
        mConversation = (Conversation) getIntent().getSerializableExtra(KEY_INTENT_EMOJI_CONVERSATION);

        // The DB lookup is used only when no emoji arrived in the intent. If it returns null,
        // setData later logs and shows nothing.
        if (uuid != null && wrappedEmoji.mEmoji == null) {
            wrappedEmoji.mEmoji = DBStoreHelper.getInstance(this).queryEmojiByUuid(uuid, accountId);
        } else if (wrappedEmoji.mEmoji != null && uuid == null){
            uuid = wrappedEmoji.mEmoji.getUuid();
        }
    }


    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.title_left_button);
        rightBtn = (ImageButton) findViewById(R.id.title_right_more);
        ivDetail = (ImageView) findViewById(R.id.iv);
        ivGroupThumbnail = (ImageView) findViewById(R.id.iv_group_thumbnail);
        tvEmoji = (TextView) findViewById(R.id.tv_emoji);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        btnAddGroup = (Button) findViewById(R.id.btn_add_group);
        viewGroupContain = findViewById(R.id.ll_group_contain);
        pbDownload = (ProgressBar) findViewById(R.id.progressBar);
        // The max of 100 matches downloadGroupData, which reports progress as a percentage.
        pbDownload.setMax(100);
        backBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        btnAddGroup.setOnClickListener(this);
        viewGroupContain.setOnClickListener(this);
    }

    /**
     * Checks run in order: a known group that is already stored locally, or a stored pack of the
     * emoji, renders at once. A group whose description is not to be shown also renders at once. A
     * group with a uuid is fetched from the server. Anything else renders directly, and setData
     * then looks up the group by packUuid.
     */
    private void initData() {
        //如果表情组已经在本地，直接显示数据
        if (wrappedEmoji.mGroup != null) {
            String groupUuid = wrappedEmoji.mGroup.getUuid();
            if(!TextUtils.isEmpty(groupUuid) && EmojiHelper.hasGroup(this, groupUuid)) {
                MXLog.log("emoji", "[MXEmojiDetailActivity] [initData] EmojiGroup is exist!");
                setData(false);
                return;
            }
        }
        if (!TextUtils.isEmpty(uuid) && wrappedEmoji.mEmoji != null) {
            String packUuid = wrappedEmoji.mEmoji.getPackUuid();
            if (!TextUtils.isEmpty(packUuid) && EmojiHelper.hasGroup(this, packUuid)) {
                MXLog.log("emoji", "[MXEmojiDetailActivity] [initData] EmojiGroup is exist!!!");
                setData(false);
                return;
            }
        }
        
        if(wrappedEmoji.mGroup != null && !EmojiHelper.showGroupDesc(wrappedEmoji.mGroup)) {
        	setData(false);
        	return;
        }

        if(wrappedEmoji.mGroup != null && !TextUtils.isEmpty(wrappedEmoji.mGroup.getUuid())) {
        	MXLog.log("emoji", "[MXEmojiDetailActivity] [initData] groupUuid:{}", wrappedEmoji.mGroup.getUuid());
        	// On success, only non-null fields of the response overwrite the current state before
        	// rendering. On failure, setData(true) hides the group area but still shows the emoji.
        	emojiService.getEmojiProductionDetail(1, wrappedEmoji.mGroup.getUuid(), new WBViewCallBack(this) {
        		
                @Override
                public void success(Object obj) {
                	if(obj instanceof WrappedEmoji) {
                		WrappedEmoji wrappedEmoji = (WrappedEmoji)obj;
                		if(wrappedEmoji.mEmoji != null)
                			MXEmojiDetailActivity.this.wrappedEmoji.mEmoji = wrappedEmoji.mEmoji;
                		if(wrappedEmoji.mGroup != null)
                			MXEmojiDetailActivity.this.wrappedEmoji.mGroup = wrappedEmoji.mGroup;
                		if(wrappedEmoji.mProduction != null)
                			MXEmojiDetailActivity.this.wrappedEmoji.mProduction = wrappedEmoji.mProduction;
                		if(wrappedEmoji.mEmojiList != null) 
                			MXEmojiDetailActivity.this.wrappedEmoji.mEmojiList = wrappedEmoji.mEmojiList;
                		setData(false);
                	} else {
                    	MXLog.log("emoji", "[MXEmojiDetailActivity] [initData] [getEmojiProductionDetail] success obj:{}", obj);
                	}
                }

                @Override
                public void failure(MXError error) {
                	setData(true);//出错，就去掉商城组的view
                	MXLog.log("emoji", "[MXEmojiDetailActivity] [initData] [getEmojiProductionDetail] error msg:{} code:{}", error.getMessage(), error.getErrorCode());
                }
            });
        	return;
        }
        // 没有组信息时，仍显示表情并按packUuid查询组
        setData(false);
    }
    
    /**
     * Renders the emoji first, then the group. The group comes from wrappedEmoji if present,
     * otherwise from the DB by the emoji's packUuid, otherwise from the server. goneGroupContain
     * true hides the group area.
     */
    private void setData(boolean goneGroupContain) {
    	if(wrappedEmoji.mEmoji == null) {
    		MXLog.log("emoji", "[MXEmojiDetailActivity] [setData] wrappedEmoji.mEmoji is NULL!");
    		return;
    	}
    	
    	setupEmoji(wrappedEmoji.mEmoji);
    	if(wrappedEmoji.mGroup != null) {
    		setupGroup(wrappedEmoji.mGroup, goneGroupContain);
    		return;
    	}
    	String groupUuid = wrappedEmoji.mEmoji.getPackUuid();
    	// The local lookup comes before any network call, so a group cached by an earlier download
    	// needs no request.
    	EmojiGroup emojiGroup = DBStoreHelper.getInstance(this).queryEmojiGroupByUuid(groupUuid, accountId);
    	if (emojiGroup != null) {
            setupGroup(emojiGroup, goneGroupContain);
            return;
        }
    	// This success path calls setupGroup rather than setData, so the emoji already shown is
    	// not loaded again. On failure the group area keeps its layout state and the error is only
    	// logged.
    	emojiService.getEmojiProductionDetail(1, groupUuid, new WBViewCallBack(this) {
        	
            @Override
            public void success(Object obj) {
            	if(obj instanceof WrappedEmoji) {
            		WrappedEmoji wrappedEmoji = (WrappedEmoji)obj;
            		if(wrappedEmoji.mEmoji != null)
            			MXEmojiDetailActivity.this.wrappedEmoji.mEmoji = wrappedEmoji.mEmoji;
            		if(wrappedEmoji.mGroup != null)
            			MXEmojiDetailActivity.this.wrappedEmoji.mGroup = wrappedEmoji.mGroup;
            		if(wrappedEmoji.mProduction != null)
            			MXEmojiDetailActivity.this.wrappedEmoji.mProduction = wrappedEmoji.mProduction;
            		if(wrappedEmoji.mEmojiList != null) 
            			MXEmojiDetailActivity.this.wrappedEmoji.mEmojiList = wrappedEmoji.mEmojiList;
            		setupGroup(MXEmojiDetailActivity.this.wrappedEmoji.mGroup, false);
            	} else {
                	MXLog.log("emoji", "[MXEmojiDetailActivity] [setData] [getEmojiProductionDetail] success obj:{}", obj);
            	}
            }

            @Override
            public void failure(MXError error) {
            	MXLog.log("emoji", "[MXEmojiDetailActivity] [setData] [getEmojiProductionDetail] error msg:{} code:{}", error.getMessage(), error.getErrorCode());
            }
        });
    }

    /**
     * Returns -1 when there is no cached user or the user has no current identity. Otherwise it
     * returns that identity's id.
     */
    public static int getCurrentUserId() {
        int userId = -1;
        UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        if (user != null && user.getCurrentIdentity() != null) {
            userId = user.getCurrentIdentity().getId();
        }

        return userId;
    }

    /**
     * The group area is shown only when both showGroupDesc and hasEmojiStore are true. Otherwise
     * it is made INVISIBLE, which keeps its layout space. For a group not stored locally, the
     * button reads stateLower (disabled) when the group state is 3, the buy text when integral is
     * above 0, and cmdAdd otherwise. For example, integral 50 formats the buy string with 50.
     */
    private void setupGroup(EmojiGroup emojiGroup, boolean goneGroupContain) {
        if (EmojiHelper.showGroupDesc(emojiGroup) && EmojiHelper.hasEmojiStore()) {
            String imageUrl;
            // Returns before the thumbnail and name are filled, so a hidden area is not populated.
            if(goneGroupContain) {
            	viewGroupContain.setVisibility(View.INVISIBLE);
            	return;
            }
            viewGroupContain.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(emojiGroup.getSurface())) {
                imageUrl = MXUrlUtils.inspectUrl(emojiGroup.getSurface());
                ImageLoader.getInstance().displayImage(imageUrl, ivGroupThumbnail, MXKit.getInstance().getAvatarDisplayImageOptions());
            }
            if (!TextUtils.isEmpty(emojiGroup.getName())) {
                tvGroupName.setText(emojiGroup.getName());
            }
            // The button text set here decides what onClick does later: only the exact cmdAdd text
            // starts a download.
            if (!EmojiHelper.hasGroup(this, emojiGroup.getUuid())) {//显示加入&购买
                btnAddGroup.setVisibility(View.VISIBLE);
                // A null mProduction counts as neither state 3 nor priced, so the free add text is
                // shown.
                if (wrappedEmoji.mProduction != null && wrappedEmoji.mProduction.getGroupState() == 3) {//已下架
                    btnAddGroup.setEnabled(false);
                    btnAddGroup.setText(stateLower);
                } else {
                    btnAddGroup.setEnabled(true);
                    if (wrappedEmoji.mProduction != null && wrappedEmoji.mProduction.getIntegral() > 0) {//需要积分
                        cmdBuy = getString(R.string.mx_emoji_group_buy_text, wrappedEmoji.mProduction.getIntegral());
                        btnAddGroup.setText(cmdBuy);
                    } else {
                        btnAddGroup.setText(cmdAdd);
                    }
                }
            } else {
                btnAddGroup.setEnabled(false);
                btnAddGroup.setText(stateAdded);
            }
        } else {
        	viewGroupContain.setVisibility(View.INVISIBLE);
        }
    }

    private void setupEmoji(Emoji emoji) {
        // The thumbnail and the full path are both normalized and passed together to displayImage.
        // An empty description leaves the layout's text in place.
        String imageUrl = MXUrlUtils.inspectUrl(emoji.getThumbnail());
        String pathUrl = MXUrlUtils.inspectUrl(emoji.getPath());
        ImageLoader.getInstance().displayImage(imageUrl, pathUrl, ivDetail, null, null);
        String desc = EmojiHelper.extractEmojiDesc(emoji, false);
        if (!TextUtils.isEmpty(desc)) {
            tvEmoji.setText(desc);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_button) {
            finish();
        } else if (id == R.id.title_right_more) {
            // A new dialog is built on each tap, so its listener sees the current wrappedEmoji.
            // The listener dismisses it through the morePopMenu field.
            morePopMenu = new EmojiDetailMoreDialog(this, wrappedEmoji);
            morePopMenu.setClickListener(new EmojiDetailMoreDialog.EmojiClickListener() {

                @Override
                public void sendEmoji() {
                    forwardEmojiMessage();
                    morePopMenu.dismiss();
                }

                @Override
                public void addToSticker(View anchorView, String url) {
                    try {
                        // When the group needs payment, an OK-only hint dialog replaces the
                        // sticker add. Any Throwable from this path is caught and logged so the
                        // screen stays open.
                        if(!EmojiHelper.getInstance().isEmojiGroupNeedPayfor(MXEmojiDetailActivity.this, wrappedEmoji)) {
                            EmojiHelper.addSticker(anchorView.getContext(), url);
                        } else {
                            WBSysUtils.showSystemOnlyOkDialog(MXEmojiDetailActivity.this,"",getString(R.string.mx_emoji_add_pay_hint), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                } }, false);
                        }

                    } catch (Throwable e) {
                        MXLog.log("emoji", "emoji detail#add to sticker error {}", e);
                    }

                }
            });

            if (!morePopMenu.isShowing()) {
                morePopMenu.show();
            }
        } else if (id == R.id.btn_add_group) {
            //从空间中下载
            if (cmdAdd.equals(btnAddGroup.getText().toString())) {
                // Reached only when the button text equals cmdAdd. The button is swapped for the
                // progress bar until onDownloadComplete restores it.
                btnAddGroup.setVisibility(View.GONE);
                pbDownload.setVisibility(View.VISIBLE);
                downloadGroupData(wrappedEmoji.mGroup, wrappedEmoji.mEmojiList);
            } else {//从空间中购买
                // Any other enabled text, such as the buy text with integral, leads to the
                // purchase confirmation.
                showBuyDialog(wrappedEmoji.mGroup);
            }
        } else if (id == R.id.ll_group_contain) {
            // Tapping the group area opens the points store detail page through a launchApp URL
            // built from the group uuid. Without a uuid the tap does nothing.
            if(wrappedEmoji.mGroup == null || TextUtils.isEmpty(wrappedEmoji.mGroup.getUuid())) {
                return;
            }
            String localAppUrl = "launchApp://points_Store#/expression_detail?uuid="+wrappedEmoji.mGroup.getUuid();
            NativeOperation operation = new NativeOperation();
            operation.construct( localAppUrl );
            UrlAppLaunchHelper.getInstance().launch(this, operation, null);
        }
    }

    /*
     * 购买确认dialog
     */
    private void showBuyDialog(final EmojiGroup emojiGroup) {
        MXDialog.Builder builder = new MXDialog.Builder(this);
        // The message embeds the button's current text, so the confirmation shows the same price
        // the button displayed.
        builder.setMessage(getString(R.string.mx_emoji_buy_msg, btnAddGroup.getText().toString()));
        builder.setPositiveButton(R.string.mx_emoji_cmd_buy, (dialog, which) -> {
            // emojiGroup is dereferenced here, so the buy path assumes wrappedEmoji.mGroup is set.
            payForTheOrder(emojiGroup.getUuid());
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.mx_cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * 购买下单接口
     */
    private void payForTheOrder(String id) {
        // After a successful order, the same download path as a free add runs. Failure is left to
        // WBViewCallBack's default handling, and the buy button stays as it was.
        emojiService.orderEmojiGroup(id, new WBViewCallBack(this) {
            @Override
            public void success(Object obj) {
                btnAddGroup.setVisibility(View.GONE);
                pbDownload.setVisibility(View.VISIBLE);
                downloadGroupData(wrappedEmoji.mGroup, wrappedEmoji.mEmojiList);
            }

            @Override
            public void failure(MXError error) {
                super.failure(error);
            }
        });
    }

    /*
     * 下载表情组内emoji的图片并存入本地
     */
    private void downloadGroupData(EmojiGroup group, List<Emoji> data) {
        // A null or empty list returns before anything is written to the DB.
        if (data == null || data.size() == 0) return;
        // Each finished image adds 100 / list size percent. For example, with 16 emojis each
        // image adds 6.25, and 8 finished images give 50.
        float per = 100F / data.size();
        // Shared by all callbacks. Both success and error advance it, so a failed image still
        // moves progress forward and counts toward completion.
        AtomicInteger atomic = new AtomicInteger();
        for (Emoji e : data) {
            String url = MXUrlUtils.inspectUrl(e.getThumbnail());
            ImageLoader.getInstance().preloadImage(MXEmojiDetailActivity.this, url, new ImageLoader.PreloadCallback() {

                @Override
                public void onError(Object key, Throwable error) {
                    updateProgress();
                }

                @Override
                public void onSuccess(Object key, Drawable result) {
                    updateProgress();
                }

                private void updateProgress() {
                    int value = atomic.incrementAndGet();
                    float progress = per * value;
                    LogHelper.debug("Preload", "progress: " + progress + "%");
                    // The cast truncates: 3 of 16 images give 18.75, shown as 18, while 16 of 16
                    // reach exactly 100.
                    pbDownload.setProgress((int) progress);

                    // Completion fires once, when the number of callbacks equals the size of data.
                    if (value == data.size()) {
                        // The callback that brings the count to data.size() triggers completion.
                        onDownloadComplete(group);
                    }
                }
            });
        }

        // Cache group data
        DBStoreHelper.getInstance(this).insertEmojiGroup(group, accountId);
        // Group and emoji rows are written as soon as the preloads are requested, without waiting
        // for them, so the rows exist even if some images fail.
        DBStoreHelper.getInstance(this).insertEmojiList(data, accountId, false);
    }

    /**
     * Returns the button to its disabled "added" state and tells EmojiRepo that this group's data
     * changed.
     */
    private void onDownloadComplete(EmojiGroup emojiGroup) {
        pbDownload.setVisibility(View.GONE);
        btnAddGroup.setText(stateAdded);
        btnAddGroup.setEnabled(false);
        btnAddGroup.setVisibility(View.VISIBLE);
        EmojiRepo.notifyDataChanged( emojiGroup , true );
    }

    /**
     * 转发一条消息到某会话
     */
    private void forwardEmojiMessage() {
        // The emoji is serialized to JSON with fastjson and wrapped into a ConversationMessage for
        // mConversation. The single message goes under "forward_messages" to
        // ConversationSelecterActivity, which chooses the target conversation. ArrayList is
        // Serializable, so the cast holds.
        if (wrappedEmoji.mEmoji == null) return;
        final ConversationMessage msg = ImHelper.emojiMessage(getApplication(), mConversation,
                JSON.toJSONString(wrappedEmoji.mEmoji));
        List msgs = new ArrayList();
        msgs.add(msg);
        Intent intent = new Intent(this, ConversationSelecterActivity.class);
        intent.putExtra("app2app_data_type", 5);
        Bundle bundle = new Bundle();
        bundle.putSerializable("forward_messages", (Serializable) msgs);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Replaced on each tap of the more button, and read inside its own listener to dismiss it
     * after sending.
     */
    private EmojiDetailMoreDialog morePopMenu;

}
