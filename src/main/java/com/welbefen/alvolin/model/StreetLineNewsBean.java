/*
 * Carries one item of seven text values, with accessors named after the upper-case fields and no
 * logic beyond storing and returning them.
 */
package com.welbefen.alvolin.model;

import java.io.Serializable;

/**
 * Serializable with only String fields, so an instance can be written whole through Java
 * serialization.
 */
public class StreetLineNewsBean implements Serializable{

	private String HTTPURL;           //视频连接
	private String THUMBNAIL;        //视频图片
	private String HTMLPATH;    //文件路劲
	private String THUMBNAIL_TYPE;
	private String TITLE;    //标题
	private String LADELTYPE;
	/**
	 * The only camel-case field; its accessors keep that case, while the others mirror the
	 * upper-case names exactly.
	 */
	private String videoTime;

	public String getHTTPURL() {
		return HTTPURL;
	}

	public void setHTTPURL(String HTTPURL) {
		this.HTTPURL = HTTPURL;
	}

	public String getTHUMBNAIL() {
		return THUMBNAIL;
	}

	public void setTHUMBNAIL(String THUMBNAIL) {
		this.THUMBNAIL = THUMBNAIL;
	}

	public String getHTMLPATH() {
		return HTMLPATH;
	}

	public void setHTMLPATH(String HTMLPATH) {
		this.HTMLPATH = HTMLPATH;
	}

	public String getTHUMBNAIL_TYPE() {
		return THUMBNAIL_TYPE;
	}

	public void setTHUMBNAIL_TYPE(String THUMBNAIL_TYPE) {
		this.THUMBNAIL_TYPE = THUMBNAIL_TYPE;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String TITLE) {
		this.TITLE = TITLE;
	}

	public String getLADELTYPE() {
		return LADELTYPE;
	}

	public void setLADELTYPE(String LADELTYPE) {
		this.LADELTYPE = LADELTYPE;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}
}
