/*
 * Robolectric tests for a two-step device login. In step 1, this device's id is registered with a
 * phone number confirmed by an SMS code. In step 2, a QR code issued by the backend is scanned and
 * the login button pressed. Assertions read toasts, the code button's state, and the backend's
 * sms, registered and login-code records. The scan helper drives CaptureActivity itself: it tells
 * the preview surface's callbacks the surface exists, then hands the activity's camera one NV21
 * frame with the code drawn into it.
 */
package com.obnoto.logindemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.imitation.Zxing.decoding.CaptureActivity;
import com.obnoto.logindemo.Harness;
import com.obnoto.logindemo.R;
import com.obnoto.logindemo.utils.DeviceUuidFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RegisterLoginTest extends Harness {
    /**
     * backend.registered is keyed by this id, so the tests use it to seed a registration or to
     * check that one was or was not made.
     */
    private final String device = new DeviceUuidFactory(RuntimeEnvironment.getApplication()).getDeviceUuid().toString();

    private static void awaitToast(String text) throws InterruptedException {
        // Toasts that follow a network reply come later, so the latest one is polled. Toasts
        // raised by local checks are asserted directly instead.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private RegisterCodeActivity registerScreen() throws Exception {
        RegisterMainActivity steps = open(launch(), R.id.base_nine_b, RegisterMainActivity.class);
        return open(steps, R.id.register_step1, RegisterCodeActivity.class);
    }

    @Test
    public void registerPhoneWithSmsCode() throws Exception {
        RegisterCodeActivity screen = registerScreen();
        type(screen, R.id.login_quick_login_et_phoneNumber, "13800138000");
        screen.findViewById(R.id.login_quick_login_btn_getCode).performClick();
        awaitToast("发送验证码成功，请查看手机短信");
        assertFalse(screen.findViewById(R.id.login_quick_login_btn_getCode).isEnabled());
        // The disabled button showing "119 秒" proves the countdown started after a successful
        // send.
        await(() -> "119 秒".equals(text(screen, R.id.login_quick_login_btn_getCode)));

        // The code is whatever the backend recorded for this number, so the test never hard-codes
        // it.
        type(screen, R.id.login_quick_login_et_code, backend.sms.get("13800138000"));
        screen.findViewById(R.id.login_quick_login_btn).performClick();
        awaitToast("注册成功，请操作第2步扫描二维码登录");
        assertTrue(screen.isFinishing());
        assertEquals("13800138000", backend.registered.get(device));
    }

    @Test
    public void registerRejectsBadInputAndWrongCode() throws Exception {
        RegisterCodeActivity screen = registerScreen();
        // This number is refused locally: the toast is already there after the click, and no SMS
        // is recorded.
        type(screen, R.id.login_quick_login_et_phoneNumber, "2380013800");
        screen.findViewById(R.id.login_quick_login_btn_getCode).performClick();
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.sms.isEmpty());

        type(screen, R.id.login_quick_login_et_phoneNumber, "13800138000");
        // An empty code is refused before any request, so this toast is also immediate.
        screen.findViewById(R.id.login_quick_login_btn).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        // A wrong code has to go to the backend, hence the awaited toast, and nothing gets
        // registered for the device.
        type(screen, R.id.login_quick_login_et_code, "000000");
        screen.findViewById(R.id.login_quick_login_btn).performClick();
        awaitToast("验证码错误");
        assertNull(backend.registered.get(device));
    }

    @Test
    public void qrCodeLogin() throws Exception {
        // Registers the device straight in the backend, skipping step 1.
        backend.registered.put(device, "13800138000");
        String code = backend.newLoginCode();
        LoginActivity login = scan(code);
        assertEquals("点击即可登陆", text(login, R.id.text));
        login.findViewById(R.id.login).performClick();
        awaitToast("服务器已响应");
        assertTrue(login.isFinishing());

        // The same code again: used up.
        login = scan(code);
        login.findViewById(R.id.login).performClick();
        awaitToast("验证已失效");
    }

    @Test
    public void loginRefusesForeignCodeAndUnregisteredDevice() throws Exception {
        // Text the login screen doesn't accept is flagged both on its label and on click. The
        // toast is immediate, so no server call is waited for.
        LoginActivity login = scan("https://example.com/other");
        assertEquals("非医保二维码", text(login, R.id.text));
        login.findViewById(R.id.login).performClick();
        assertEquals("非医保二维码", ShadowToast.getTextOfLatestToast());

        // A valid code, but in this test the device was never registered.
        login = scan(backend.newLoginCode());
        login.findViewById(R.id.login).performClick();
        awaitToast("设备未注册，请先完成第1步手机号注册");
    }

    /** Opens the scanner from the app's start and shows the camera a frame holding the QR code. */
    private LoginActivity scan(String text) throws Exception {
        RegisterMainActivity steps = open(launch(), R.id.base_nine_b, RegisterMainActivity.class);
        LoginViewActivity view = open(steps, R.id.register_step2, LoginViewActivity.class);
        CaptureActivity capture = open(view, R.id.loginCap, CaptureActivity.class);
        ViewGroup content = capture.findViewById(android.R.id.content);
        // The content's first child is the capture SurfaceView. Robolectric never creates surfaces
        // itself, so each registered callback is told the surface exists before the camera is
        // read.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) content.getChildAt(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera field is private, so it is read by reflection.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code's side is the preview height, so the square fits in the frame's top-left
        // corner; a 640x480 preview would get a 480x480 code.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // An NV21 frame is width*height luma bytes followed by half as many interleaved chroma
        // bytes; for 640x480 that is 307200 + 153600 = 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    // Luma rows are size.width bytes apart, not the code's width. Dark modules
                    // become black (0) on the white (255) background.
                    nv21[y * size.width + x] = 0;
                }
            }
        }
        // The shadow camera hands the frame to the activity's preview callback. By the next line
        // the activity has already decoded it and is finishing.
        shadowOf(camera).invokePreviewCallback(nv21);
        assertTrue(capture.isFinishing());
        return next(capture, LoginActivity.class);
    }
}
