/*
 * Holds one scanned device's name, address and raw scan data, and is Serializable so it can travel
 * in a message Bundle. Its status and support checks parse rawData into TLV records and a
 * CommandResponse on every call.
 */
package com.ixlero.brinno.panlapse;

import java.io.Serializable;
import java.util.List;

public class ScanResult implements Serializable {
	private String name;
	private String address;
	private byte[] rawData;
	private int version;

	public String getName() {
		return name;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRawData(byte[] rawdata) {
		this.rawData = rawdata;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getStatus() {
		List<TlvRecord> tlvList = TlvRecord.parse(rawData);
		CommandResponse commandResponse;
		// Scan data with no records counts as status 0, the same as a device whose version passes
		// but whose status is nonzero.
		if(tlvList.size() != 0) {
			commandResponse = new CommandResponse(tlvList, address, 0);
		} else {
			commandResponse = null;
		}
		if(commandResponse != null)
			return commandResponse.checkVersion();
		else
			return 0;
	}

	public boolean isSupported() {
		List<TlvRecord> tlvList = TlvRecord.parse(rawData);
		CommandResponse commandResponse;
		if(tlvList.size() != 0) {
			commandResponse = new CommandResponse(tlvList, address, 0);
		} else {
			commandResponse = null;
		}
		// Without records, the device is reported as unsupported.
		if(commandResponse != null)
			return commandResponse.isSignatureValid();
		else
			return false;
	}
}
