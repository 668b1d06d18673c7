/*
 * Unpacks a binary response frame whose header is made of little-endian 32-bit integers and whose
 * body is raw, gzip or deflate data, and exposes the body as text. Malformed input is logged and
 * leaves getContent returning null instead of throwing. Offsets are 0 flag (must be 0), 4 version,
 * 8 extra, 12 compress type, 16 uncompressed length, and 20 compressed length for compressed
 * bodies only.
 */
package com.vallalia.travelplan.common;

import android.util.Log;

public class ProtoDecoder {
	
	private static final String logTag = ProtoDecoder.class.getSimpleName();
	
	private int packageFlag;
	private int protocolVersion;
	private int extraField;
	private int compressType;
	private int compressedLength;
	private int dataLength;
	private String content;
	
	public ProtoDecoder(byte[] data) {
		try {
			packageFlag = readInt32LE(data, 0);
			if (packageFlag != 0x00) {
				Log.e(logTag, "invalid package flag");
				return;
			}
			
			protocolVersion = readInt32LE(data, 4);
			extraField = readInt32LE(data, 8);
			compressType = readInt32LE(data, 12);
			dataLength = readInt32LE(data, 16);
			
			// header is five ints, plus the compressed length when the body is compressed
			int offset = 16;
			if (compressType != 0x00) {
				compressedLength = readInt32LE(data, 20);
				offset += 4;
			}
			
			offset += 4;
			String tempContent = "";
			switch (compressType) {
			case 0x00:
				if (data.length != offset + dataLength) {
					Log.e(logTag, "invalid data len");
					throw new TravelException("invalid data length");
				}
				
				// Decoded with the platform default charset, as are the compressed cases.
				tempContent = new String(data, offset, dataLength);
				break;
				
			case 0x01:
				if (data.length != offset + compressedLength) {
					Log.e(logTag, "invalid data len");
					throw new TravelException("invalid data length");
				}
				
				byte[] dst = CompressionUtil.gunzip(data, offset, compressedLength);
				// A body that does not unzip gives null. The decompressed size must equal dataLength.
				if (dst == null || dst.length != dataLength) {
					Log.e(logTag, "invalid data len");
					throw new TravelException("invalid data length");
				}
				
				tempContent = new String(dst);
				break;
				
			case 0x02:
				if (data.length != offset + compressedLength) {
					Log.e(logTag, "invalid data len");
					throw new TravelException("invalid data length");
				}
				
				 byte[] result = CompressionUtil.inflate(data, offset, compressedLength);
				if (result == null || result.length != dataLength) {
					Log.e(logTag, "invalid data len");
					throw new TravelException("invalid data len");
				}
				
				tempContent = new String(result);
				break;
				
			default:
				throw new TravelException("invalid compress type!");
			}
			content = tempContent;
			
		} catch (TravelException e) {
			Log.e(logTag, "parse proto data error!");
		}
	}
	
	/**
	 * Least significant byte first: the loop starts at the highest byte and shifts it up. For
	 * example, bytes 01 02 00 00 give 2, then 2<<8 plus 1, which is 513.
	 */
	private static int readInt32LE(byte[] data, int index) throws TravelException {
		if (index < 0 || data.length < index + 4) {
			Log.e(logTag, "index out of bound");
			throw new TravelException("index outof bound");
		}
		
		int value = 0;
		for (int i = 3 ; i >= 0 ; i--) {
			value = value << 8;
			value += (data[index + i] & 0xff);
		}
		return value;
	}
	
	public final String getContent() {
		return content;
	}
}
