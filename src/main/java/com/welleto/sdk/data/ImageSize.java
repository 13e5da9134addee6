/*
 * Plain width and height pair; height has no getter and is read through its field.
 */
package com.welleto.sdk.data;

public class ImageSize {

	public int width;
	public int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}
}
