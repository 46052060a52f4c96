/*
 * Each 4-bit code records how far a sample moved from a running prediction, measured in the
 * current step size. Encoder and decoder then advance their prediction and step index through the
 * same next and nextIndex, so the two stay in step. The fields are never reset, so each encode or
 * decode call continues the stream where the previous call stopped.
 */
package com.rd.homemp.network;

/**
 * IMA ADPCM 语音编解码: 8kHz 单声道 16位小端 PCM, 每个采样 4 位, 先低半字节.
 * 编码器和解码器各自保存上一个采样值和步长下标.
 */
public class ADPCM {
	/**
	 * Added to the step index after each code; only the three magnitude bits choose the entry, so
	 * large codes widen the step and small ones narrow it.
	 */
	private static final int[] INDEX_TABLE = { -1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8 };

	private static final int[] STEP_TABLE = { 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31,
			34, 37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230,
			253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282,
			1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358,
			5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350,
			22385, 24623, 27086, 29794, 32767 };

	private int encValue;
	private int encIndex;
	private int decValue;
	private int decIndex;

	/**
	 * @param pcm 16位小端PCM
	 * @param size 字节数
	 * @return size/4 字节的ADPCM
	 */
	public byte[] encode(byte[] pcm, int size) {
		if (size <= 0) {
			return new byte[0];
		}
		// Each output byte holds two samples, which is four PCM bytes, and bytes past a multiple
		// of four are dropped: size 10 gives 2 bytes from 4 samples.
		byte[] out = new byte[size / 4];
		for (int i = 0; i < out.length * 2; i++) {
			int sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
			int step = STEP_TABLE[encIndex];
			int diff = sample - encValue;
			int code = 0;
			if (diff < 0) {
				code = 8;
				diff = -diff;
			}
			if (diff >= step) {
				code |= 4;
				diff -= step;
			}
			if (diff >= step >> 1) {
				code |= 2;
				diff -= step >> 1;
			}
			if (diff >= step >> 2) {
				code |= 1;
			}
			encValue = next(encValue, encIndex, code);
			encIndex = nextIndex(encIndex, code);
			// Even samples go in the low nibble; the new array starts at zero, so OR needs no
			// mask.
			out[i / 2] |= (i % 2 == 0) ? code : code << 4;
		}
		return out;
	}

	/**
	 * @return 每个ADPCM字节解出两个采样, 即4字节PCM
	 */
	public byte[] decode(byte[] adpcm) {
		byte[] out = new byte[adpcm.length * 4];
		for (int i = 0; i < adpcm.length * 2; i++) {
			int code = (i % 2 == 0) ? adpcm[i / 2] & 0x0f : (adpcm[i / 2] >> 4) & 0x0f;
			decValue = next(decValue, decIndex, code);
			decIndex = nextIndex(decIndex, code);
			out[2 * i] = (byte) decValue;
			out[2 * i + 1] = (byte) (decValue >> 8);
		}
		return out;
	}

	private static int next(int value, int index, int code) {
		int step = STEP_TABLE[index];
		// Starting from an eighth of the step rebuilds the middle of the coded range: at index 0
		// the step is 7, and code 5 gives 0 + 7 + 1 = 8, which is added because bit 8 is clear.
		int diff = step >> 3;
		if ((code & 4) != 0) {
			diff += step;
		}
		if ((code & 2) != 0) {
			diff += step >> 1;
		}
		if ((code & 1) != 0) {
			diff += step >> 2;
		}
		value += (code & 8) != 0 ? -diff : diff;
		return Math.max(-32768, Math.min(32767, value));
	}

	private static int nextIndex(int index, int code) {
		return Math.max(0, Math.min(88, index + INDEX_TABLE[code]));
	}
}
