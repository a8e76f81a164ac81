/*
 * One segment of a quality level, holding only that segment's URL.
 */
package com.selrotia.jplayercore.bean;

public class VideoFileInfoElement {

	private String furl;

	public String getFurl() {
		return furl;
	}

}
