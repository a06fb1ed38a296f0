/*
 * Overlays watermark stamps, as text or as an image, onto a bitmap using a JSON array of settings.
 * Each makeRubberStamp overload reads one JSON object per stamp and turns its row and column, or
 * its tile flag, into a position code. It can also decode an image from base64 or, in the second
 * overload, from a local resource file. It then calls generateRubberStamp, which builds a
 * RubberStampConfig and passes it to a new RubberStamp. Each stamp is drawn on the result of the
 * one before it, so later array entries are layered over earlier ones.
 */
package com.welbefen.kit.internal.common.util.rubberStamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.Base64;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.internal.common.util.FileUtils;
import com.welbefen.kit.internal.common.util.ImageUtil;
import com.welbefen.kit.internal.common.util.MXBase64Util;
import com.welbefen.kit.internal.common.util.WindowUtils;
import com.welbefen.kit.plugin.web.common.MXFile;
import com.welbefen.kit.utils.logutils.MXLog;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RubberUtils {
    /**
     * Replaced by a fresh RubberStamp on each generateRubberStamp call, and read only within that
     * call.
     */
    private RubberStamp mRubberStamp;

    /**
     * Builds one stamp config on logoBg and returns the stamped bitmap. When isImage is true, the
     * logo bitmap is the stamp, and the text, color, size and border arguments go unused.
     * Otherwise the text is drawn with a 20, 20 margin and a shadow in borderColor. position is a
     * code from 0 to 10, turned into an enum by convertToRubberStampPosition.
     */
    public Bitmap generateRubberStamp(Context context, Bitmap logoBg, String text, int textColor, int textSize,
            int rotation, int borderColor, int position, Bitmap logo, boolean isImage) {
        mRubberStamp = new RubberStamp(context);
        // 0 1 2
        // 3 4 5
        // 6 7 8
        RubberStampPosition DHBottomRight = convertToRubberStampPosition(position);
        RubberStampConfig.RubberStampConfigBuilder builder = new RubberStampConfig.RubberStampConfigBuilder()
                .base(logoBg)
                .rotation(rotation)
                .rubberStampPosition(DHBottomRight);
        RubberStampConfig rubberStampConfig;
        if (isImage) {
            rubberStampConfig = builder
                    .rubberStamp(logo)
                    .build();
        } else {
            getShader(borderColor);
            rubberStampConfig = builder
                    .rubberStamp(text + "              ")
                    .textColor(textColor)
                    .margin(20, 20)
                    .textShadow(1.0f, 0f, 0f, borderColor)
                    .textSize(textSize)
                    .build();
        }
        return getBitmap(mRubberStamp, rubberStampConfig);
    }

    /**
     * Makes a two-color gradient from the given color to black, spanning 0 to 100 pixels along y
     * and mirrored past that range. Rotating its local matrix by 90 degrees turns it so that it
     * runs along the x axis instead.
     */
    public Shader getShader(int textColor) {
        int[] colors = {textColor, Color.BLACK};
        Shader textShader = new LinearGradient(0, 0, 0, 100,
                colors,
                null, Shader.TileMode.MIRROR);
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        textShader.setLocalMatrix(matrix);
        return textShader;
    }



    /**
     * Codes 0 to 8 walk the grid row by row. 9 selects CUSTOM and 10 selects TILE, and any other
     * value falls back to CENTER, so an unknown code never yields null.
     */
    private RubberStampPosition convertToRubberStampPosition(int position) {
        switch (position) {
            case 0:
                return RubberStampPosition.TOP_LEFT;
            case 1:
                return RubberStampPosition.TOP_CENTER;
            case 2:
                return RubberStampPosition.TOP_RIGHT;
            case 3:
                return RubberStampPosition.CENTER_LEFT;
            case 4:
                return RubberStampPosition.CENTER;
            case 5:
                return RubberStampPosition.CENTER_RIGHT;
            case 6:
                return RubberStampPosition.BOTTOM_LEFT;
            case 7:
                return RubberStampPosition.BOTTOM_CENTER;
            case 8:
                return RubberStampPosition.BOTTOM_RIGHT;
            case 9:
                return RubberStampPosition.CUSTOM;
            case 10:
                return RubberStampPosition.TILE;
            default:
                return RubberStampPosition.CENTER;
        }
    }

    /**
     * Builds and returns Bitmap from the given config
     */
    public Bitmap getBitmap(RubberStamp rubberStamp, RubberStampConfig rubberStampConfig) {
        // The stamp is drawn by the RubberStamp passed in, which need not be mRubberStamp.
        return rubberStamp.addStamp(rubberStampConfig);
    }

    /**
     * Stamps every settings object in data onto imgBitmap in array order. A null or empty array
     * returns imgBitmap unchanged. A JSONException from any entry, such as a non-integer "row",
     * drops all stamps and returns the original imgBitmap. A color string that Color.parseColor
     * rejects throws IllegalArgumentException, which is not caught here.
     */
    public Bitmap makeRubberStamp(Context context, JSONArray data, Bitmap imgBitmap) {
        if (data == null || data.length() < 1) {
            return imgBitmap;
        }
        // Holds the running result. It stays null until the first stamp is drawn.
        Bitmap bitmap = null;
        // Declared outside the loop, so a decoded image stays here for later entries. It is only
        // drawn when the current entry sets isImage.
        Bitmap logo = null;
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                MXLog.log("web", "watermark obj is: " + obj.toString());
                String text = null;
                if (obj.has("content")) {
                    text = obj.getString("content");
                }
                MXLog.log("web", "text: " + text);
                // Text and border colors both default to black when their keys are absent.
                int textColor = Color.parseColor("#000000");
                if (obj.has("fontColor")) {
                    textColor = Color.parseColor(obj.getString("fontColor"));
                    MXLog.log("web", "textColor: " + obj.getString("fontColor"));
                }
                MXLog.log("web", "textColor: " + textColor);

                int textSize = 30;
                if (obj.has("fontSize")) {
                    // The font size is scaled by 10, so fontSize 3 becomes 30, the same as the
                    // default.
                    textSize = obj.getInt("fontSize") * 10;
                }
                MXLog.log("web", "fontSize: " + textSize);
                int strokeColor = Color.parseColor("#000000");
                if (obj.has("borderColor")) {
                    strokeColor = Color.parseColor(obj.getString("borderColor"));
                }
                MXLog.log("web", "borderColor: " + strokeColor);

                int position;
                // Both default to 1, so an entry without row or col lands at position 0, top-left.
                int rowValue = 1, colValue = 1;
                if (obj.has("row")) {
                    rowValue = obj.getInt("row");
                }
                MXLog.log("web", "rowValue: " + rowValue);
                if (obj.has("col")) {
                    colValue = obj.getInt("col");
                }
                MXLog.log("web", "colValue: " + colValue);
                int width = 0;
                if (obj.has("width")) {
                    // Width and height are tripled here and then converted from dip to pixels by
                    // WindowUtils.dip2px before zooming. They stay 0 when the key is absent.
                    width = obj.getInt("width") * 3;
                }
                MXLog.log("web", "width: " + width);
                int height = 0;
                if (obj.has("height")) {
                    height = obj.getInt("height") * 3;
                }
                MXLog.log("web", "height: " + height);
                int angle = 0;
                if (obj.has("rotate")) {
                    angle = obj.getInt("rotate");
                }
                MXLog.log("web", "rotate: " + angle);

                String base64 = null;
                if (obj.has("base64")) {
                    base64 = obj.getString("base64");
                    // The lazy pattern removes every data-URI prefix such as
                    // "data:image/png;base64,", leaving only the raw payload for Base64.decode.
                    String regex = "data[\\s\\S]*?base64,";
                    Pattern pattern = Pattern.compile(regex);
                    Matcher mc = pattern.matcher(base64);
                    base64 = mc.replaceAll("");
                }

                MXLog.log("web", "watermark obj is: " + obj.toString());
                // A true "tile" flag overrides row and col and picks code 10, TILE.
                if (obj.has("tile") && obj.getBoolean("tile")) {
                    position = 10;
                } else {
                    position = getLogoPosition(rowValue, colValue);
                }
                boolean isImage = false;
                // The literal string "null" counts as a missing image, so the entry is drawn as
                // text.
                if (base64 != null && !"null".equals(base64)) {
                    byte[] data1 = Base64.decode(base64, Base64.DEFAULT);
                    Bitmap bm = BitmapFactory.decodeByteArray(data1, 0, data1.length);
                    logo = ImageUtil.zoomImage(bm, WindowUtils.dip2px(context, width), WindowUtils.dip2px(context, height));
                    isImage = true;
                }
                // The first stamp is drawn on imgBitmap and every later one on the previous
                // output, which layers the stamps.
                if (bitmap == null) {
                    bitmap = generateRubberStamp(context, imgBitmap, text, textColor, textSize, angle, strokeColor, position, logo, isImage);
                } else {
                    bitmap = generateRubberStamp(context, bitmap, text, textColor, textSize, angle, strokeColor, position, logo, isImage);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error, any stamps already drawn are discarded and the untouched input is
            // returned.
            return imgBitmap;
        }
        return bitmap;
    }

    /**
     * Follows the same per-entry flow as the first overload, with three differences. fontSize is
     * scaled by 8, width and height are taken raw and scaled later, and an image can come from a
     * "localRes" entry resolved through localResMap. An entry whose local file does not exist is
     * skipped.
     */
    public Bitmap makeRubberStamp(Context context, JSONArray data, Bitmap imgBitmap, HashMap<String, String> localResMap) {
        if (data == null || data.length() < 1) {
            return imgBitmap;
        }
        Bitmap bitmap = null;
        Bitmap logo = null;
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                MXLog.log("web", "watermark obj is: " + obj.toString());
                String text = null;
                if (obj.has("content")) {
                    text = obj.getString("content");
                }
                MXLog.log("web", "text: " + text);
                int textColor = Color.parseColor("#000000");
                if (obj.has("fontColor")) {
                    textColor = Color.parseColor(obj.getString("fontColor"));
                    MXLog.log("web", "textColor: " + obj.getString("fontColor"));
                }
                MXLog.log("web", "textColor: " + textColor);
                int textSize = 30;
                if (obj.has("fontSize")) {
                    // For example, fontSize 3 becomes 24 here, against 30 in the other overload.
                    textSize = obj.getInt("fontSize") * 8;
                }
                MXLog.log("web", "fontSize: " + textSize);
                int strokeColor = Color.parseColor("#000000");
                if (obj.has("borderColor")) {
                    strokeColor = Color.parseColor(obj.getString("borderColor"));
                }
                MXLog.log("web", "borderColor: " + strokeColor);

                int position;
                int rowValue = 1, colValue = 1;
                if (obj.has("row")) {
                    rowValue = obj.getInt("row");
                }
                MXLog.log("web", "rowValue: " + rowValue);
                if (obj.has("col")) {
                    colValue = obj.getInt("col");
                }
                MXLog.log("web", "colValue: " + colValue);
                int width = 0;
                if (obj.has("width")) {
                    // Width and height stay in raw units here. They are cut for landscape bases
                    // and multiplied by 8 before zooming.
                    width = obj.getInt("width");
                }
                MXLog.log("web", "width: " + width);
                int height = 0;
                if (obj.has("height")) {
                    height = obj.getInt("height");
                }
                MXLog.log("web", "height: " + height);
                int angle = 0;
                if (obj.has("rotate")) {
                    angle = obj.getInt("rotate");
                }
                MXLog.log("web", "rotate: " + angle);

                String base64 = null;
                if (obj.has("base64")) {
                    base64 = obj.getString("base64");
                    String regex = "data[\\s\\S]*?base64,";
                    Pattern pattern = Pattern.compile(regex);
                    Matcher mc = pattern.matcher(base64);
                    base64 = mc.replaceAll("");
                }
                String localRes = null;
                if (obj.has("localRes")) {
                    localRes = obj.getString("localRes");
                }
                MXLog.log("web", "localRes: " + localRes);
                MXLog.log("web", "watermark obj is: " + obj.toString());
                if (obj.has("tile") && obj.getBoolean("tile")) {
                    position = 10;
                } else {
                    position = getLogoPosition(rowValue, colValue);
                }
                // For a landscape base (wider than tall), the image target is cut to 60% and
                // truncated. Width 50 becomes 30, which zoomImage receives as 240.
                if (imgBitmap != null) {
                    if (imgBitmap.getWidth() > imgBitmap.getHeight()) {
                        width = (int) (width * 0.6f);
                        height = (int) (height * 0.6f);
                    }
                }
                boolean isImage = false;
                // When both localRes and base64 are present, only localRes is used.
                if (!TextUtils.isEmpty(localRes)) {
                    isImage = true;
                    String filePath = getLocalUrlByLocalId(MXFile.trimPublicLocalResUrl(localRes), localResMap);
                    File mFile = null;
                    boolean isTempFile = false;
                    // camera cache files are stored encrypted and must be decrypted to a temp file first
                    if (filePath.startsWith(MXKit.getInstance().getKitConfiguration().getCacheRoot() + File.separator + "CameraCache")
                            ) {
                        InputStream inputStream = FileUtils.cameraFileAesDecrypt(filePath);
                        // The decrypted copy gets a millisecond timestamp in its name under the
                        // image engine path. It is deleted after decoding, at the isTempFile
                        // check.
                        mFile = new File(MXKit.getInstance().getKitConfiguration().getImageEnginePath() + File.separator + System.currentTimeMillis() + "decrypt_TEMP.jpg");
                        FileUtils.writeToLocalFile(mFile, inputStream);
                        isTempFile = true;
                    } else {
                        mFile = new File(filePath);
                    }
                    if (mFile.exists()) {
                        byte[] data1 = org.apache.cordova.file.FileUtils.File2Bytes(mFile);
                        Bitmap bm = BitmapFactory.decodeByteArray(data1, 0, data1.length);
                        logo = ImageUtil.zoomImage(bm, width * 8, height * 8);
                    } else {
                        // The missing-file entry is skipped. If it comes before anything has been
                        // drawn, bitmap is seeded with imgBitmap so that later entries and the
                        // final return have a base.
                        if (bitmap == null) {
                            bitmap = imgBitmap;
                        }
                        continue;
                    }
                    // Only the decrypted temp copy is deleted, never the file at filePath.
                    if (isTempFile) {
                        mFile.delete();
                    }
                } else if (base64 != null && !"null".equals(base64)) {
                    isImage = true;
                    byte[] data1 = Base64.decode(base64, Base64.DEFAULT);
                    Bitmap bm = BitmapFactory.decodeByteArray(data1, 0, data1.length);
                    logo = ImageUtil.zoomImage(bm, width * 8, height * 8);
                }
                // The same layering applies: the first stamp uses imgBitmap, and later ones use
                // the previous result.
                if (bitmap == null) {
                    bitmap = generateRubberStamp(context, imgBitmap, text, textColor, textSize, angle, strokeColor, position, logo, isImage);
                } else {
                    bitmap = generateRubberStamp(context, bitmap, text, textColor, textSize, angle, strokeColor, position, logo, isImage);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return imgBitmap;
        }
        return bitmap;
    }

    private String getLocalUrlByLocalId(String hashUrl, HashMap<String, String> localResMap) {
        if (TextUtils.isEmpty(hashUrl)) {
            return null;
        }
        if (localResMap == null) {
            // With a null map, the lookup finds nothing and resolution falls through to decoding.
            localResMap = new HashMap<>();
        }
        String[] hashUrls = hashUrl.split("mxlocalresources://");
        String localId = "";
        if (hashUrls.length > 1) {
            localId = hashUrls[1];
        }
        String tempUrl = localResMap.get(localId);
        if (TextUtils.isEmpty(tempUrl)) {
            try {
                tempUrl = MXBase64Util.decodeUrl(localId);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return tempUrl;
    }

    /**
     * Turns a 1-based row and column (each 1 to 3) into a grid code in row-major order, equal to
     * (row - 1) * 3 + (col - 1). For example, row 2 and col 3 give 5. Any pair outside 1 to 3
     * gives 4, the center.
     */
    private int getLogoPosition(int rowValue, int colValue) {
        if (rowValue == 1 && colValue == 1) {
            return 0;
        } else if (rowValue == 1 && colValue == 2) {
            return 1;
        } else if (rowValue == 1 && colValue == 3) {
            return 2;
        } else if (rowValue == 2 && colValue == 1) {
            return 3;
        } else if (rowValue == 2 && colValue == 2) {
            return 4;
        } else if (rowValue == 2 && colValue == 3) {
            return 5;
        } else if (rowValue == 3 && colValue == 1) {
            return 6;
        } else if (rowValue == 3 && colValue == 2) {
            return 7;
        } else if (rowValue == 3 && colValue == 3) {
            return 8;
        } else {
            return 4;
        }
    }

}
