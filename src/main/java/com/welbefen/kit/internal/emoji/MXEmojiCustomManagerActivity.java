/*
 * Lets the current account view, add, reorder and delete its custom emojis in a grid. initData
 * puts a placeholder Emoji with no uuid at index 0 of the list shared with the adapter, and that
 * tile acts as the add button. It then shows the cached list and refreshes it from the server
 * group detail. In edit mode the adapter reports selection counts back through ManagerHandler
 * messages. Move and delete send the joined uuids to WBEmojiService, and only on success update
 * local storage and the grid. Adding goes from a gallery pick to optional compression, a size
 * check, a file upload, and then emoji registration with the uploaded file id.
 */
package com.welbefen.kit.internal.emoji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.Emoji;
import com.welbefen.kit.api.bean.EmojiGroup;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.bean.WrappedEmoji;
import com.welbefen.kit.emoji.EmojiRepo;
import com.welbefen.kit.internal.common.GalleryActivity;
import com.welbefen.kit.internal.common.bean.FilePO;
import com.welbefen.kit.internal.common.bean.UploadFile;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.util.FileType;
import com.welbefen.kit.internal.common.util.FileUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.service.WBEmojiService;
import com.welbefen.kit.internal.core.service.WBMessageService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.emoji.adapter.EmojiManagerAdapter;
import com.welbefen.kit.internal.im.assist.EmojiHelper;
import com.welbefen.kit.internal.upload.HttpFileUploader;
import com.welbefen.kit.internal.upload.UploadFileWrapper;
import com.welbefen.kit.ui.RootActivity;
import com.welbefen.kit.ui.widget.skin.base.ThemeDelegate;
import com.welbefen.kit.utils.logutils.MXLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MXEmojiCustomManagerActivity extends RootActivity implements
	View.OnClickListener {

    private int i = 0;
    private TextView tvTitle;
    private ImageButton backBtn;
    private Button btnEdit;
    private View viewBottom;
    private Button btnMove;
    private Button btnDelete;
    private ProgressBar progressBar;
    private GridView gridView;
    private EmojiManagerAdapter adapter;
    /**
     * Backing list owned here and handed to the adapter; index 0 holds the placeholder Emoji whose
     * empty uuid marks the add tile.
     */
    private List<Emoji> data;
    /**
     * Management mode flag; only updateEditUI flips it, and the back handlers read it to decide
     * between leaving edit mode and finishing.
     */
    private boolean isEdit = false;
    private WBEmojiService emojiService;
    /**
     * Stays 0 when there is no current user or identity, since onCreate assigns it only inside the
     * null check.
     */
    private int currentUserID;
    /**
     * Also stays 0 without a current identity; it scopes every EmojiHelper and DBStoreHelper call
     * made from this screen.
     */
    private int accountId;
    /**
     * Message what value that ManagerHandler reacts to; arg1 carries the number of selected
     * emojis.
     */
    public static final int HANDLER_CLICK_SELECTED = 17;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts because Android requires it when
     * starting an activity outside an activity task.
     */
    public static void startEmojiManagerActivity(Context ctx) {
	Intent intent = new Intent(ctx, MXEmojiCustomManagerActivity.class);
	if (!(ctx instanceof Activity))
	{
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
	ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_custom_emoji_manager);
	UserAccount account = MXCacheManager.getInstance().getCurrentUser();
	if (account != null && account.getCurrentIdentity() != null) {
	    currentUserID = account.getCurrentIdentity().getId();
	    accountId = account.getAccount_id();
	}
	// The service must exist before initData, which immediately requests the group detail through
	// it.
	emojiService = new WBEmojiService();
	initView();
	initData();
    }

    private void initView() {
	tvTitle = (TextView) findViewById(R.id.title_name);
	backBtn = (ImageButton) findViewById(R.id.title_left_button);
	btnEdit = (Button) findViewById(R.id.title_right_save_button);
	btnEdit.setVisibility(Button.VISIBLE);
	btnEdit.setText(getString(R.string.manage));
	viewBottom = findViewById(R.id.ll_bottom);
	btnMove = (Button) findViewById(R.id.btn_move);
	btnDelete = (Button) findViewById(R.id.btn_delete);
	btnMove.setBackground(ThemeDelegate.getBtnStateForWhiteBgDrawable(this));
	btnDelete.setBackground(ThemeDelegate.getBtnStateForWhiteBgDrawable(this));
	progressBar = (ProgressBar) findViewById(R.id.progress_bar);

	gridView = (GridView) findViewById(R.id.media_in_folder_gv);
	data = new ArrayList<Emoji>();
	// The adapter receives a ManagerHandler so selection changes come back as messages handled on
	// this activity's thread.
	adapter = new EmojiManagerAdapter(this, new ManagerHandler(), data);
	gridView.setAdapter(adapter);
	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		// Only a tap on position 0 is handled here, and only when that item has an empty uuid,
		// i.e. the placeholder add tile.
		if (position == 0) {
		    Emoji emoji = adapter.getItem(position);
		    if (TextUtils.isEmpty(emoji.getUuid())) { // add
			// getCount excludes the placeholder, so with a maximum of 50 and an adapter holding 51
			// items (50 emojis plus the tile), the limit dialog appears instead of the gallery.
			if (getCount() >= EmojiHelper.getMxCustomEmojiMaxCount(MXEmojiCustomManagerActivity.this)) {
			    WBSysUtils.showSystemOnlyOkDialog(
				    MXEmojiCustomManagerActivity.this,
				    "",
				    getString(R.string.mx_add_custom_emoji_over_hint),
				    getString(R.string.mx_i_know),
				    new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
						DialogInterface dialog,
						int which) {
					    dialog.dismiss();
					}
				    }, false);
			} else {
			    final Intent intent = new Intent(MXEmojiCustomManagerActivity.this,
				    GalleryActivity.class);
			    // Single-select gallery in custom emoji mode with GIFs allowed; request code 3 is
			    // the one onActivityResult matches.
			    intent.putExtra("is_multi_select", false);
			    intent.putExtra("is_select_custom_emoji", true);
			    intent.putExtra(
				    "is_include_gif_image",
				    true);
			    startActivityForResult(intent, 3);
			}
		    }
		}
	    }
	});
	backBtn.setOnClickListener(this);
	btnEdit.setOnClickListener(this);
	btnMove.setOnClickListener(this);
	btnDelete.setOnClickListener(this);
    }

    private void initData() {
	// The spinner stays visible until the server refresh finishes, while the cached list is shown
	// straight away.
	progressBar.setVisibility(View.VISIBLE);
	data.add(new Emoji());
	List<Emoji> customEmojis = EmojiHelper.getInstance().getCustomEmojiList(MXEmojiCustomManagerActivity.this);
	// A null cached list is treated as empty, leaving only the placeholder tile.
	data.addAll(customEmojis == null ? new ArrayList<Emoji>() : customEmojis);
	notifyUI();
	// The server refresh runs only when a custom group uuid is known; otherwise the spinner is
	// hidden at once.
	if (!TextUtils.isEmpty(EmojiHelper.getInstance().getCustomEmojiGroupUuid(MXEmojiCustomManagerActivity.this))) {
	    final String uuid = EmojiHelper.getInstance().getCustomEmojiGroupUuid(MXEmojiCustomManagerActivity.this);
	    emojiService.getEmojiGroupDetail(uuid,
		    new WBViewCallBack(this) {

			@Override
			public void success(Object returnValue) {
			    if (returnValue instanceof WrappedEmoji) {
				WrappedEmoji groupInfo = (WrappedEmoji) returnValue;
				List<Emoji> customEmojiList = groupInfo.mEmojiList;
				if (customEmojiList == null) {
				    progressBar.setVisibility(View.GONE);
				    return;
				}
				// Server results are capped at the maximum count, e.g. 60 returned with a maximum
				// of 50 keeps the first 50, before being stored.
				if (customEmojiList.size() > EmojiHelper.getMxCustomEmojiMaxCount(MXEmojiCustomManagerActivity.this)) {
				    customEmojiList = customEmojiList.subList(0, EmojiHelper.getMxCustomEmojiMaxCount(MXEmojiCustomManagerActivity.this));
				}
				EmojiHelper.getInstance().cleanUpAndUpdateCustomEmoji(mContext, customEmojiList);
				// The list is rebuilt with the placeholder re-added first so the add tile stays at
				// index 0.
				data.clear();
				data.add(new Emoji());
				if (customEmojiList.size() != 0) 
				{
				    data.addAll(customEmojiList);
				}
				notifyUI();
				// Tells EmojiRepo the custom group changed so other emoji views can reload it.
				EmojiRepo.notifyDataChanged(EmojiHelper.getCustomGroup(MXEmojiCustomManagerActivity.this), false); 
				progressBar.setVisibility(View.GONE);
			    } else {
				progressBar.setVisibility(View.GONE);
			    }
			}

			@Override
			public void failure(MXError error) {
			    progressBar.setVisibility(View.GONE);

			}
		    });
	} else {
	    progressBar.setVisibility(View.GONE);
	}

    }

    /**
     * Zero selected disables both buttons at half alpha with a plain delete label; otherwise the
     * label embeds the count, e.g. 3 formats mx_delete_with_number with 3.
     */
    private void updateButtonText(int selected) {

	if (selected == 0) {
	    btnMove.setEnabled(false);
	    btnDelete.setEnabled(false);
	    btnMove.setAlpha(0.5f);
	    btnDelete.setAlpha(0.5f);
	    btnDelete.setText(getString(R.string.delete));
	} else {
	    btnMove.setEnabled(true);
	    btnDelete.setEnabled(true);
	    btnMove.setAlpha(1f);
	    btnDelete.setAlpha(1f);
	    btnDelete.setText(String.format(
		    getString(R.string.mx_delete_with_number), selected));
	}

    }

    @Override
    public void onClick(View v) {
	int id = v.getId();
	// The title back button first leaves edit mode if it is on, and only finishes the screen when
	// it is off.
	if (id == R.id.title_left_button) {
	    if (isEdit) {
		updateEditUI();
	    } else {
		finish();
	    }
	} else if (id == R.id.title_right_save_button) {
	    updateEditUI();
	} else if (id == R.id.btn_move) {
	    sortCustomEmoji();
	} else if (id == R.id.btn_delete) {
	    // Deletion runs only from the confirm button; cancel just dismisses the dialog.
	    WBSysUtils.showSystemDialog(MXEmojiCustomManagerActivity.this, "",
		    getString(R.string.mx_add_custom_emoji_delete_hint),
		    getString(R.string.delete), getString(R.string.cancel),
		    new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			    deleteCustomEmoji();
			}
		    }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
			}
		    }, false);
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// The hardware back key mirrors the title back button and consumes the event while in edit
	// mode.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    if (isEdit) {
		updateEditUI();
		return true;
	    }
	}
	return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	// Cancelled or failed picks return before the intent is read, since the extras are not used
	// then.
	if (resultCode != RESULT_OK) {
	    return;
	}
	if (requestCode == 3) { // picked from gallery
	    String[] files = data.getStringArrayExtra("all_path");
	    boolean isOrinImageEnable = data.getBooleanExtra("IS_ORIGN_IMAGE_ENABLE", false);
	    // Each picked path is handled independently; a failure on one is skipped with continue and
	    // the rest still upload.
	    for (String atf : files) {
		String photoPath = null;
		// Originals and GIFs are uploaded as they are; other images are replaced by the path of a
		// compressed copy, and a null result skips the file.
		if (isOrinImageEnable || FileUtils.isGif(atf)) {
		    photoPath = atf;
		} else {
		    // compress the image before uploading
		    photoPath = WBSysUtils.prepareSmallBitmap(atf, 0, 0);
		}

		if (photoPath == null)
		    continue;

		// A nonzero check result skips the file and shows a toast with the maximum upload size.
		int error_code = WBSysUtils.checkAttachementSize(this,
			photoPath);
		if (error_code != 0) {
		    int max_upload_size = WBSysUtils.uploadFileMaxSize();
		    WBSysUtils.toast(
			    this,
			    String.format(
				    getResources().getString(
					    R.string.mx_attachement_oversize),
				    max_upload_size), 0, true);
		    continue;
		}
		uploadAttachments(photoPath);
	    }
	}

    }

    private void notifyUI() {
	adapter.notifyDataSetChanged();
	// The title count comes from getCount, so it never includes the placeholder.
	tvTitle.setText(String.format(
		getString(R.string.mx_emoji_manager_title), getCount()));
    }

    /**
     * The UI is set from the old flag value before flipping it, then the adapter is told the new
     * mode and the buttons reset to the disabled zero-selection state.
     */
    private void updateEditUI() {
	if (isEdit) {
	    viewBottom.setVisibility(View.GONE);
	    btnEdit.setText(getString(R.string.manage));
	} else {
	    viewBottom.setVisibility(View.VISIBLE);
	    btnEdit.setText(getString(R.string.mx_emoji_manager_complete));
	}
	isEdit = !isEdit;
	adapter.onEdit(isEdit);
	updateButtonText(0);
    }

    // 自定义表情排序
    private void sortCustomEmoji() {
	final List<Emoji> moveResult = adapter.getSelectResult();

	if (moveResult == null || moveResult.isEmpty()) {
	    return;
	}
	progressBar.setVisibility(View.VISIBLE);
	// Joins the selected uuids with commas and no trailing separator, e.g. a, b, c becomes
	// "a,b,c".
	StringBuffer uuids = new StringBuffer();

	for (int i = 0; i < moveResult.size(); i++) {
	    Emoji emoji = moveResult.get(i);
	    if (i == moveResult.size() - 1) {
		uuids.append(emoji.getUuid());
	    } else {
		uuids.append(emoji.getUuid());
		uuids.append(",");
	    }
	}

	// Local reordering through moveToFirst happens only after the server accepts the order; on
	// failure the spinner is hidden and the base callback handles the error.
	emojiService.sortEmoji(uuids.toString(), new WBViewCallBack(this) {
	    @Override
	    public void success(Object returnValue) {
		EmojiHelper.getInstance().moveToFirst(MXEmojiCustomManagerActivity.this, accountId, moveResult, data);
		adapter.clearSelect();
		notifyUI();
		updateButtonText(0);
		EmojiRepo.notifyDataChanged(EmojiHelper.getCustomGroup(MXEmojiCustomManagerActivity.this), false); 
		progressBar.setVisibility(View.GONE);
	    }

	    @Override
	    public void failure(MXError error) {
		progressBar.setVisibility(View.GONE);
		super.failure(error);
	    }
	});
    }

    // 删除自定义表情
    private void deleteCustomEmoji() {

	final List<Emoji> moveResult = adapter.getSelectResult();

	if (moveResult == null || moveResult.isEmpty()) {
	    return;
	}
	progressBar.setVisibility(View.VISIBLE);
	StringBuffer uuids = new StringBuffer();

	for (int i = 0; i < moveResult.size(); i++) {
	    Emoji emoji = moveResult.get(i);
	    if (i == moveResult.size() - 1) {
		uuids.append(emoji.getUuid());
	    } else {
		uuids.append(emoji.getUuid());
		uuids.append(",");
	    }
	}

	emojiService.deleteEmoji(uuids.toString(), new WBViewCallBack(this) {
	    @Override
	    public void success(Object returnValue) {
		// Local removal from the store and from data uses the same selection list that was sent to
		// the server, after the server confirms.
		EmojiHelper.getInstance().deleteEmojis(MXEmojiCustomManagerActivity.this, accountId, moveResult, data);
		adapter.clearSelect();
		notifyUI();
		updateButtonText(0);
		EmojiRepo.notifyDataChanged(EmojiHelper.getCustomGroup(MXEmojiCustomManagerActivity.this), false); 
		progressBar.setVisibility(View.GONE);
		EmojiRepo.notifyDataChanged(EmojiHelper.getCustomGroup(MXEmojiCustomManagerActivity.this), false); 
	    }

	    @Override
	    public void failure(MXError error) {
		progressBar.setVisibility(View.GONE);
		super.failure(error);
	    }
	});
    }

    /**
     * Created with the no-arg Handler constructor inside initView, which runs from onCreate on the
     * main thread, so updateButtonText runs on the UI thread.
     */
    class ManagerHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
	    if (msg != null && msg.what == HANDLER_CLICK_SELECTED) {
		updateButtonText(msg.arg1);
	    }
	}
    }

    /**
     * Adapter item count minus the placeholder, e.g. 5 items with an empty-uuid first item gives
     * 4; an empty adapter gives 0, and a first item with a uuid gives the full count.
     */
    private int getCount() {
	final int count = adapter.getCount();
	if (count == 0) {
	    return count;
	}
	Emoji e = adapter.getItem(0);
	if (TextUtils.isEmpty(e.getUuid())) {
	    return count - 1;
	}

	return count;
    }

    private void uploadAttachments(String fileName) {
	WBMessageService messageService = new WBMessageService();
	List<UploadFileWrapper> wrappers = new ArrayList<UploadFileWrapper>();
	UploadFile uploadFile = new UploadFile(new File(fileName));
	uploadFile.setFileType(FileType.IMAGE);
	uploadFile.setImageUris("file://" + fileName);
	uploadFile.setImageThumbnailUris("file://" + fileName);
	UploadFileWrapper wrapper = new UploadFileWrapper(uploadFile);
	wrapper.setSync_transform(true);
	wrappers.add(wrapper);

	final ProgressDialog dialog = android.app.ProgressDialog.show(MXEmojiCustomManagerActivity.this,
		getString(R.string.mx_warning_dialog_title),
		getString(R.string.mx_warning_dialog_in_progress), true,
		false);
	dialog.show();

	messageService.uploadAttachments(MXEmojiCustomManagerActivity.this, wrappers, new HttpFileUploader.UploadUiCallback() {
	    @Override
	    public void onComplete(ArrayList<String> succFileNames, List<UploadFileWrapper> wrappers) {
		// An empty or null wrapper list means nothing to register, so only the dialog is closed.
		if (wrappers != null && wrappers.size() > 0) {
		    FilePO filePO = wrappers.get(0).getDownloadFile();
		    // The server file id is getId when nonzero, otherwise getFile_id.
		    int fileServerId = (filePO.getId() != 0) ? filePO.getId() : filePO.getFile_id();
		    uploadEmoji(fileServerId, dialog);
		} else {
		    dialog.dismiss();
		}
	    }

	    @Override
	    public void onFail(UploadFileWrapper wrapper, MXError error) {
		MXLog.log("mxdebug", "[LargeAvatarActivity] upload attachment failed", error);
		dialog.dismiss();
	    }

	    @Override
	    public void onProgress(UploadFileWrapper wrapper, int percent, String progressInfo) {

	    }
	}, true);
    }

    /**
     * Registers the uploaded file id as a custom emoji; on success the emoji takes the pack uuid
     * of the returned group before it is stored.
     */
    private void uploadEmoji(int fileId, final ProgressDialog dialog) {
	WBEmojiService emojiService = new WBEmojiService();
	emojiService.uploadEmoji(String.valueOf(fileId), true,
		new WBViewCallBack(MXEmojiCustomManagerActivity.this) {

		    @Override
		    public void success(Object returnValue) {
			dialog.dismiss();
			if (returnValue instanceof WrappedEmoji) {
			    WrappedEmoji wrapper = (WrappedEmoji) returnValue;
			    Emoji nEmoji = wrapper.mEmoji;
			    EmojiGroup nGroup = wrapper.mGroup;
			    nEmoji.setPackUuid(nGroup.getUuid());
			    // The lookup runs before insertEmoji so it shows whether the emoji was already
			    // stored; only a previously unknown emoji updates the group, notifies EmojiRepo
			    // and adds a tile, which avoids duplicate tiles.
			    Emoji mEmoji = DBStoreHelper.getInstance(MXEmojiCustomManagerActivity.this).queryEmojiByUuid(nEmoji.getPackUuid(), nEmoji.getUuid(), accountId);
			    DBStoreHelper.getInstance(mContext).insertEmoji(nEmoji, accountId);
			    if (mEmoji == null) {
				DBStoreHelper.getInstance(mContext).updateEmojiGroup(nGroup, accountId);
				EmojiRepo.notifyDataChanged(nGroup, true);
				adapter.addEmoji(nEmoji);
				notifyUI();
			    }
			    // The added toast is shown for both new and already-known emojis.
			    WBSysUtils.toast(mContext, R.string.mx_emoji_added, Toast.LENGTH_SHORT);
			}
		    }

		    @Override
		    public void failure(MXError error) {
			dialog.dismiss();
			super.failure(error);
		    }
		});
    }
}
