/*
 * Reads parsed scan-data TLV records into a product name and a capability block, then answers
 * whether the signature matches and how version and status classify. Type 9 gives the name; type
 * 22 gives a version byte, a status byte and up to four signature bytes.
 */
package com.ixlero.brinno.panlapse;

import android.util.Log;

import java.util.List;

public class CommandResponse {
	public CommandResponse(List<TlvRecord> records, String deviceAddress, int slot) {
		this.slot = slot;
		this.deviceAddress = deviceAddress;

		for (TlvRecord record : records) {
			if (record.getType() == 9) {
				this.productName = TlvRecord.valueAsString(record);
			}
			TlvRecord.toUnsignedShort(record);
			if (record.getType() == 22) {
				byte[] capability = TlvRecord.toBytes(record);
				if (capability != null && capability.length >= 2) {
					// Capability layout: byte 0 version, byte 1 status, bytes 2 to 5 signature; a
					// shorter block leaves the missing signature bytes at 0.
					this.versionCode = capability[0];
					this.status = capability[1];

					if(capability.length > 2) {
						for(int i = 0; i < signature.length && i + 2 < capability.length; i++) {
							signature[i] = capability[i + 2];
						}
					}
				}
			}
		}
	}

	private String deviceAddress;
	private String productName;
	private int versionCode;
	private int status;
	private int slot;
	private byte[] signature = new byte[4];

	public int getStatus(){
		return status;
	}
	public int getVersionCode(){
		return versionCode;
	}

	/**
	 * All four bytes are compared; one mismatch makes the result false.
	 */
	public boolean isSignatureValid() {
		boolean equality = true;
		for(int i = 0; i < CodeTable.SIGNATURE.length; i++) {
			if (signature[i] != CodeTable.SIGNATURE[i])
				equality = false;
		}
		return equality;
	}

	/**
	 * Returns 1 when the version is a multiple of 3 and status is 0, 0 for a multiple of 3 with
	 * any other status, else -1: version 6 with status 0 gives 1, 6 with 2 gives 0, 4 gives -1.
	 */
	public int checkVersion() {
		Log.v(TAG,"GetVersionCode: "+(this.getVersionCode()%3));
		Log.v(TAG,"CurrentStatus: "+this.getStatus());
		if (this.getVersionCode()%3==0 ){
			if ((this.getVersionCode()%3==0) && this.getStatus()==0 )
				return 1;
			else return 0;
		}
		else return -1;
	}

	private static final String TAG = PanlapseMainActivity.TAG;
}
