/*
 * Static helpers for circle message attachments: sizing image items, padding attachment lists for
 * a three-column grid, and opening an image or video viewer on click. The size bounds are computed
 * once at class load from the system display density. figureOutSize depends on
 * extractSizeFromVersions to parse a "WxH" resolution and then clamps its result to those bounds.
 * The class cannot be instantiated.
 */
package com.welbefen.kit.internal.circle;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.welbefen.kit.MXConstants;
import com.welbefen.kit.internal.common.ImageDetailsActivity;
import com.welbefen.kit.internal.common.bean.ImageUrl;
import com.welbefen.kit.internal.common.bean.circle.AttachmentVersionPo;
import com.welbefen.kit.internal.common.bean.circle.WBNormalMessageAttachmentPO;
import com.welbefen.kit.internal.common.util.FileType;
import com.welbefen.kit.internal.im.ConversationMessageRecordPreviewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CircleHelper {
	private static final String TAG = "CircleHelper";
	/**
	 * 最大宽度
	 */
	public static final int MAX_WIDTH;
	/**
	 * 最小宽度
	 */
	public static final int MIN_WIDTH;
	/**
	 * 宽高比例
	 */
	public static final float ASPECT_RATIO = 1.4907975f;
	/**
	 * 最大高度
	 */
	public static final int MAX_HEIGHT;
	/**
	 * 最小高度
	 */
	public static final int MIN_HEIGHT;


	static {
		// Uses system-wide display metrics read once at class load, so later density changes do
		// not affect the bounds.
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		int width = metrics.widthPixels;
		float density = metrics.density;

		float maxW = 243.0f;
		float minW = 54.0f;
		float maxH = 163.0f;
		float minH = 80.0f;

		// Converts dp to pixels and rounds by adding 0.5 before truncating; at density 2.0 this
		// gives MAX_WIDTH 486, MIN_WIDTH 108, MAX_HEIGHT 326 and MIN_HEIGHT 160.
		MAX_WIDTH = (int) (maxW * density + 0.5);
		MIN_WIDTH = (int) (minW * density + 0.5);
		MAX_HEIGHT = (int) (maxH * density + 0.5);
		MIN_HEIGHT = (int) (minH * density + 0.5);

		Log.d(TAG, "static init width: " + width + ", density: " + density + ", minW: " + MIN_WIDTH + ", maxW: " + MAX_WIDTH + ", minH: " + MIN_HEIGHT + ", maxH: " + MAX_HEIGHT);
	}

	private CircleHelper() {
		// Throws even when the constructor is reached through reflection, so no instance can
		// exist.
		throw new AssertionError();
	}

	/**
	 * 用占位条目补齐图片集，使其按每行3个排列；4张图片时按2x2排列。
	 *
	 * @param attachments 原图片集
	 * @param isReply 占位条目是否属于回复
	 */
	public static void appendPlaceholderIfNeed(List<WBNormalMessageAttachmentPO> attachments, boolean isReply) {
		// The list is changed in place, so the caller must pass a modifiable list.
		if (attachments == null) {
			return;
		}

		// Four items [a,b,c,d] become [a,b,P,c,d,P]: one placeholder goes after the second image
		// and one at the end. The size is then 6, so the modulo step below adds nothing.
		if (attachments.size() == 4) {
			attachments.add(2, placeholder(isReply));
			attachments.add(5, placeholder(isReply));
		}

		// Pads up to the next multiple of three: 5 items get one placeholder, 7 get two, and an
		// empty list stays empty.
		int mod = attachments.size() % 3;
		if (mod == 1) {
			attachments.add(placeholder(isReply));
			attachments.add(placeholder(isReply));
		} else if (mod == 2) {
			attachments.add(placeholder(isReply));
		}
	}

	private static WBNormalMessageAttachmentPO placeholder(boolean isReply) {
		WBNormalMessageAttachmentPO placeholder = new WBNormalMessageAttachmentPO();
		// Placeholders differ from real attachments only in their catalog and reply flag; every
		// other field keeps its default.
		placeholder.setCatalog("placeholder");
		placeholder.setReply(isReply);

		return placeholder;
	}

	/**
	 * Only IMAGE and VIDEO open a viewer; other types do nothing. A video name without a '.' adds no extension.
	 * The extension from the last dot goes after the id, so "clip.mp4" with id 12 gives "12.mp4".
	 */
	public static void onAttachClick(View v, WBNormalMessageAttachmentPO attachment) {
		if (attachment.getFileType() == FileType.IMAGE) {
			ArrayList<ImageUrl> images = new ArrayList<ImageUrl>();

			images.add(extractImageUrl(attachment));

			Intent intent = new Intent(v.getContext(), ImageDetailsActivity.class);
			// The viewer gets a one-element list, so the start position is always 0.
			intent.putExtra("image_position", 0);
			intent.putExtra("image_urls", images);
			intent.putExtra("image_file_id", attachment.getId());
			intent.putExtra("activity_start_anim", MXConstants.MXActivityStartAnim.ACTIVITY_START_ALPHA);
			v.getContext().startActivity(intent);
		} else if (attachment.getFileType() == FileType.VIDEO) {
			Intent intent = new Intent(v.getContext(), ConversationMessageRecordPreviewActivity.class);
			String fileName = attachment.getName();
			int dotIndex = fileName.lastIndexOf(".");
			String fileType = dotIndex < 0 ? "" : fileName.substring(dotIndex, fileName.length());
			intent.putExtra("fileId", attachment.getId());
			intent.putExtra("fileName", attachment.getId() + fileType);
			intent.putExtra("is_preview", false);
			intent.putExtra("is_need_update", false);
			intent.putExtra("video_donwload_url", attachment.getDownload_url());
			intent.putExtra("video_length", (double) (attachment.getSize()));
			v.getContext().startActivity(intent);
		}
	}

	/**
	 * Returns null for any non-image type. The normal URL is the preview URL, or the thumbnail if
	 * the preview is empty. The original URL is the download URL, then the preview, then the
	 * thumbnail. When the preview is empty, both URLs are the thumbnail even if a download URL
	 * exists.
	 */
	static ImageUrl extractImageUrl(WBNormalMessageAttachmentPO attachment) {
		if (attachment.getFileType() == FileType.IMAGE) {
			ImageUrl imageUrl = new ImageUrl();
			String open_preview_url = attachment.getOpen_preview_url();
			String thumbnail_url = attachment.getThumbnail_url();
			String download_url = attachment.getDownload_url();
			imageUrl.setThumbnailUrl(thumbnail_url);
			imageUrl.setOriginal_image(attachment.isOriginal_image());
			if (open_preview_url == null || "".equals(open_preview_url)) {
				imageUrl.setNormalUrl(thumbnail_url);
				imageUrl.setOrignalUrl(thumbnail_url);
			} else {
				imageUrl.setNormalUrl(open_preview_url);
				if (download_url == null || "".equals(download_url)) {
					imageUrl.setOrignalUrl(open_preview_url);
				} else {
					imageUrl.setOrignalUrl(download_url);
				}
			}

			return imageUrl;
		}

		return null;
	}


	/**
	 * Clamps into [MIN_WIDTH, MAX_WIDTH]; computeHeight does the same for heights.
	 */
	private static int computeWidth(int width) {
		if (width > MAX_WIDTH) {
			return MAX_WIDTH;
		} else if (width < MIN_WIDTH) {
			return MIN_WIDTH;
		}

		return width;
	}

	private static int computeHeight(int height) {
		if (height > MAX_HEIGHT) {
			return MAX_HEIGHT;
		} else if (height < MIN_HEIGHT) {
			return MIN_HEIGHT;
		}

		return height;
	}

	/**
	 * 根据原图尺寸计算条目展示的宽高。
	 */
	public static int[] figureOutSize(Context ctx, WBNormalMessageAttachmentPO messageAttachment) {
		// A null result means the resolution is unknown, and callers get null instead of a size.
		int[] srcSize = extractSizeFromVersions(messageAttachment);
		if (srcSize == null) return null;

		int preferW = 0;
		int preferH = 0;

		int srcW = srcSize[0];
		int srcH = srcSize[1];

		// A zero srcH with a positive srcW makes the ratio infinite; that case takes the wide
		// branch, where the scaled height is 0 and clamps to MIN_HEIGHT.
		float preferAspectRatio = 1f * srcW / srcH;

		// Square images use MAX_HEIGHT for both sides, not MAX_WIDTH.
		if (preferAspectRatio == 1.0f) {
			// 说明是个正方形图片
			preferW = preferH = MAX_HEIGHT;
		} else if (preferAspectRatio > 1.0f) {
			// 图片偏宽一些
			preferW = MAX_WIDTH;

			// 计算相对的高度
			int size = Math.round(srcH * MAX_WIDTH / srcW);

			// The scaled size uses integer division, so it is truncated before rounding; at
			// density 1.0 (243 by 163 bounds) a 1000x500 source gives 500*243/1000 = 121, which is
			// in range, so the result is [243, 121].
			preferH = computeHeight(size);
		} else {
			// 图片偏长一些
			preferH = MAX_HEIGHT;

			// 计算偏宽度
			int size = Math.round(srcW * MAX_HEIGHT / srcH);

			// At density 1.0 a 500x1000 source gives 500*163/1000 = 81, which lies within [54,
			// 243], so the result is [81, 163].
			preferW = computeWidth(size);
		}

		Log.d(TAG, "src size: " + Arrays.toString(srcSize) + ", out size: " + preferW + ", " + preferH);

		return new int[]{preferW, preferH};
	}

	/**
	 * 解析lss图片尺寸.
	 *
	 * @return arr 按顺序应该为<code>[width, height]</code>.
	 */
	public static int[] extractSizeFromVersions(WBNormalMessageAttachmentPO attachment) {
		if (attachment == null) return null;

		String resolution;

		List<AttachmentVersionPo> versions = attachment.getVersions();
		// The first version's resolution takes precedence; the attachment's own resolution is used
		// only when there are no versions.
		if (versions == null || versions.size() == 0) {
			resolution = attachment.getResolution();
		} else {
			AttachmentVersionPo ver_x = versions.get(0);
			resolution = ver_x.getResolution();
		}

		if (TextUtils.isEmpty(resolution)) return null;

		String[] splits;

		// Only lowercase "x" is accepted as the separator; "640X480" or "640*480" fail the digit
		// check and give null.
		String pureDigitResolution = resolution.replace("x", "");
		if (TextUtils.isDigitsOnly(pureDigitResolution)) {
			splits = resolution.split("x");

			// "640x480" yields [640, 480]; "640" passes the digit check but splits into one part,
			// so it gives null.
			if (splits.length > 1) {
				int lssWidth = Integer.parseInt(splits[0]);
				int lssHeight = Integer.parseInt(splits[1]);

				return new int[]{lssWidth, lssHeight};
			}
		}

		return null;
	}
}
