/*
 * Returns the hardware address of the first non-loopback network interface that has one, as
 * lower-case colon-separated hex; if there is none or enumeration throws, it returns an empty
 * string.
 */
package com.selrotia.jplayercore.Util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DeviceUtil {

	/**
	 * 第一块有硬件地址的网卡的MAC，没有时为空串
	 */
	public static String getLocalMacAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0 || ni.isLoopback()) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					// Each byte prints as two hex digits, so bytes 0x0A and 0x1B give "0a:1b"; the
					// colon is added before every byte except the first.
					sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
