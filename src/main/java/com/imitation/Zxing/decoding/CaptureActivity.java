/*
 * Scans for a QR code with the android.hardware.Camera API. onResume registers for surface events,
 * surfaceCreated opens the camera and binds its preview and frame callback, and every preview
 * frame goes to ZXing. The first frame that decodes stops the camera, leaves its text in
 * LoginActivity.RESULT_MESSAGE, starts LoginActivity and finishes this screen. The camera field is
 * shared state, and closeCamera releases it on pause, on surface loss, on a binding IOException
 * and after a hit.
 */
package com.imitation.Zxing.decoding;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obnoto.logindemo.activity.LoginActivity;

import java.io.IOException;

/**
 * 二维码扫描:打开相机预览,逐帧(NV21)用ZXing识别,识别到第一个二维码后把内容交给LoginActivity并关闭
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private SurfaceView surfaceView;
	private Camera camera;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		surfaceView = new SurfaceView(this);
		setContentView(surfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onPause() {
		surfaceView.getHolder().removeCallback(this);
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
			closeCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The source reads the first width*height bytes, the Y plane of the default NV21 frame,
		// crops nothing and does not mirror the frame.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// Clearing the frame callback here keeps later frames from decoding again while this
			// screen closes.
			closeCamera();
			LoginActivity.RESULT_MESSAGE = text;
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} catch (ReaderException e) {
			// 这一帧中没有二维码,等下一帧
		} finally {
			// Runs after every attempt, hit or miss, so each frame starts from a fresh reader.
			reader.reset();
		}
	}

	/**
	 * Safe to call more than once because the field is nulled. The callback is cleared before
	 * stopPreview and release.
	 */
	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
