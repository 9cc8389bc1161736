/*
 * Owns one RFCOMM socket to a printer and a single-thread executor. Connect, disconnect and every
 * write are queued on that executor, so they run one at a time in the order they were asked for,
 * and mSocket and mOutStream are only touched from that thread. mState is volatile so getState can
 * read it from the UI thread. Failures close the socket and go to the Handler as messages, never
 * as exceptions to the caller.
 */
package com.solrobex.canmao.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蓝牙打印服务：talks to a paired receipt printer over an RFCOMM (serial port profile) socket.
 * Connecting and writing run in order on one worker thread, so a print asked for right after
 * ConnectToDevice goes out once the connection stands. Connection news reach the Handler as
 * what = 1 with arg1 4 (connection lost), 5 (connection failed) or 6 (connected).
 */
public class BlueToothService {
	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;
	/**
	 * The well-known Serial Port Profile UUID, used to open the RFCOMM channel to the printer.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * This is null on a device without Bluetooth; IsOpen and OpenDevice check for that.
	 */
	private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	private final Handler mHandler;
	/**
	 * STATE_CONNECTING holds only while a connect task runs. Writes go out only in
	 * STATE_CONNECTED.
	 */
	private volatile int mState = STATE_NONE;
	private BluetoothSocket mSocket;
	private OutputStream mOutStream;

	public BlueToothService(Context context, Handler handler) {
		mHandler = handler;
	}

	public boolean IsOpen() {
		return mAdapter != null && mAdapter.isEnabled();
	}

	public void OpenDevice() {
		if (mAdapter != null) {
			// enable() only asks the system to turn Bluetooth on and returns before it is on, so
			// IsOpen can still be false right after this call.
			mAdapter.enable();
		}
	}

	public int getState() {
		return mState;
	}

	public Set<BluetoothDevice> GetBondedDevice() {
		return mAdapter.getBondedDevices();
	}

	public void DisConnected() {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				close();
			}
		});
	}

	public void ConnectToDevice(final String mac) {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				mState = STATE_CONNECTING;
				try {
					// An ongoing device discovery slows down a connection, so it is cancelled
					// first.
					mAdapter.cancelDiscovery();
					mSocket = mAdapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(SPP_UUID);
					// connect() blocks until it succeeds or fails; it runs on the worker, off the
					// UI thread.
					mSocket.connect();
					mOutStream = mSocket.getOutputStream();
					mState = STATE_CONNECTED;
					report(6);
				} catch (IOException e) {
					// A failed connect closes the half-open socket and resets mState to STATE_NONE
					// before reporting 5.
					close();
					report(5);
				}
			}
		});
	}

	/** Text in GBK, the code page of Chinese receipt printers. */
	public void PrintCharacters(String content) {
		try {
			// If the GBK charset is unavailable, nothing is queued and the text is lost.
			write(content.getBytes("GBK"), 0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints the bitmap as an ESC/POS raster image (GS v 0): one bit a pixel, dark pixels black.
	 * The worker then waits delayMillis so the printer can take it before the next job.
	 */
	public void PrintImage(Bitmap bitmap, int delayMillis) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Each row packs 8 pixels per byte, rounded up: width 384 gives 48 bytes, width 10 gives
		// 2.
		int rowBytes = (width + 7) / 8;
		// The 8-byte header is followed by one bit per pixel. The array starts all zero, so any
		// bit left unset prints white.
		byte[] data = new byte[8 + rowBytes * height];
		data[0] = 0x1D;
		data[1] = 0x76;
		// data[3] is the mode byte of GS v 0 and stays 0, which is normal density.
		data[2] = 0x30;
		// Width in bytes and height in dots are written as little-endian 16-bit values; a height
		// of 300 gives the bytes 44 and 1.
		data[4] = (byte) (rowBytes % 256);
		data[5] = (byte) (rowBytes / 256);
		data[6] = (byte) (height % 256);
		data[7] = (byte) (height / 256);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = bitmap.getPixel(x, y);
				// Grey is a weighted sum of red 30%, green 59% and blue 11%. Pure red gives
				// 255*30/100 = 76, which is below 128, so it prints black.
				int grey = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
				// A pixel that is mostly transparent stays white whatever its colour.
				if (Color.alpha(pixel) > 127 && grey < 128) {
					// The leftmost pixel of each byte is its high bit: x = 10 sets bit 0x20 of the
					// row's byte 1.
					data[8 + y * rowBytes + x / 8] |= 0x80 >> (x % 8);
				}
			}
		}
		write(data, delayMillis);
	}

	private void write(final byte[] data, final int delayMillis) {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				// A write that runs when no connection stands is skipped. A write queued after
				// ConnectToDevice runs only once that connect attempt has finished.
				if (mState != STATE_CONNECTED) {
					return;
				}
				try {
					mOutStream.write(data);
					mOutStream.flush();
					// The sleep holds the worker, so every later task in the queue, a disconnect
					// included, waits delayMillis longer.
					Thread.sleep(delayMillis);
				} catch (IOException e) {
					close();
					report(4);
				} catch (InterruptedException e) {
					// The interrupt flag is set again. The data was already written and flushed
					// before the sleep.
					Thread.currentThread().interrupt();
				}
			}
		});
	}

	private void close() {
		// mState drops to STATE_NONE even when closing the socket throws.
		mState = STATE_NONE;
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mSocket = null;
		}
	}

	private void report(int arg1) {
		// arg2 is always -1; only arg1 carries the news.
		mHandler.obtainMessage(BlueToothAction.MESSAGE_STATE_CHANGE, arg1, -1).sendToTarget();
	}
}
