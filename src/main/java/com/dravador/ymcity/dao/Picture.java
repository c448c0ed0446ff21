/*
 * Holds one entry of an image picker: a URI, a name, a type that separates real pictures from the
 * camera entry, and a checked flag. It is Parcelable so lists of entries can travel in Intents and
 * Bundles.
 */
package com.dravador.ymcity.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择的图片
 * 
 * @Title: Picture
 */
public class Picture implements Parcelable {

	// 图片URI
	private String uri;

	// 图片名称
	private String name;

	// 类型(0:图片, 其他:拍照入口)
	private int type;

	// 是否选中
	private boolean check;

	public Picture() {
	}

	/**
	 * Fields are read in the exact order writeToParcel writes them. Changing one side without the
	 * other shifts every later field.
	 */
	protected Picture(Parcel in) {
		uri = in.readString();
		name = in.readString();
		type = in.readInt();
		check = in.readByte() != 0;
	}

	public static final Creator<Picture> CREATOR = new Creator<Picture>() {
		@Override
		public Picture createFromParcel(Parcel in) {
			return new Picture(in);
		}

		@Override
		public Picture[] newArray(int size) {
			return new Picture[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uri);
		dest.writeString(name);
		dest.writeInt(type);
		// A boolean goes through the parcel as a byte, 1 or 0, and the constructor turns any
		// non-zero byte back into true.
		dest.writeByte((byte) (check ? 1 : 0));
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
