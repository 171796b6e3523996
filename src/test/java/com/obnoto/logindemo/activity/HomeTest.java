/*
 * Robolectric tests of the home screen against the HTTP backend that Harness starts. They cover
 * the notice ticker and its detail screen, the four tiles, the back-key exit, push registration
 * and the update flow. startDownload prepares a signed or unsigned package and the device's view
 * of signatures, then takes the update offer, so that the two download tests can check whether the
 * package is installed or deleted.
 */
package com.obnoto.logindemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageParser;
import android.content.pm.Signature;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnoto.logindemo.Harness;
import com.obnoto.logindemo.R;
import com.obnoto.logindemo.config.Config;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Harness {
    /**
     * The ticker gets its text only after a worker thread loads the notices, so every test waits
     * for that first.
     */
    private MainActivity home() throws Exception {
        MainActivity home = (MainActivity) launch();
        TextView ticker = home.findViewById(R.id.scollTextView);
        await(() -> ticker.getText().length() > 0);
        return home;
    }

    @Test
    public void homeTickerTilesAndBack() throws Exception {
        MainActivity home = home();
        assertEquals("[公告:]元旦期间经办大厅办公时间安排", text(home, R.id.scollTextView));
        // A ticker tap opens the detail screen for the notice on show, with its message and time.
        home.findViewById(R.id.scollTextView).performClick();
        MessageDetailedActivity detail = next(home, MessageDetailedActivity.class);
        assertEquals("元旦期间经办大厅办公时间安排", text(detail, R.id.tv_msg));
        assertEquals("2026-12-15 10:30:00", text(detail, R.id.tv_datetime));

        // Each open clicks a tile on home and reads home's next started activity, so the four
        // checks do not mix.
        open(home, R.id.base_nine_a, ZhongYaoTongGaoActivity.class);
        open(home, R.id.base_nine_b, RegisterMainActivity.class);
        open(home, R.id.base_nine_c, JingBanZhanQuActivity.class);
        QueryActivity query = open(home, R.id.base_nine_d, QueryActivity.class);
        query.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(query.isFinishing());

        // The first back press only warns and keeps home open, and the second one finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void tickerTapWithoutNoticesOpensNothing() throws Exception {
        // An empty notice list gives the placeholder text, and a tap on it starts nothing.
        backend.data.put("notices", new JSONArray());
        MainActivity home = home();
        assertEquals("暂无公告", text(home, R.id.scollTextView));
        home.findViewById(R.id.scollTextView).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void registersDeviceForPush() throws Exception {
        MainActivity home = home();
        Context app = RuntimeEnvironment.getApplication();
        // PushFlag is "1" in the SPUtils file once registration has finished, and the backend then
        // holds the push library's registration id keyed by the device UUID.
        await(() -> "1".equals(app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("PushFlag", null)));
        assertEquals(cn.jpush.android.api.JPushInterface.getRegistrationID(app),
                backend.devices.get(home.getUnique().toString()).get("registrationid"));
    }

    @Test
    public void updateDownloadsAndInstallsPackageSignedAsInstalledApp() throws Exception {
        MainActivity home = startDownload(true);
        ProgressBar progress = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.progress);
        // peek leaves the install intent queued so that getNextStartedActivity below can still
        // read it.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(100, progress.getProgress());
        assertTrue(new File(Config.AB_PATH + "/AppUp/yblogin.apk").exists());
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed to the installer through the app's FileProvider authority and not
        // as a file path.
        assertEquals("com.obnoto.logindemo.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void downloadNotSignedAsInstalledAppIsDeletedNotInstalled() throws Exception {
        MainActivity home = startDownload(false);
        TextView progress = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pl);
        // The download finishes, but a package whose signer differs from the installed app's is
        // deleted and never installed.
        await(() -> "下载完成".equals(progress.getText().toString()));
        assertFalse(new File(Config.AB_PATH + "/AppUp/yblogin.apk").exists());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void updateThatIsNotNewerIsNotOffered() throws Exception {
        // Marks the served version 1, so the check finds nothing newer.
        backend.data.getJSONObject("downloads").getJSONArray("yblogin.json").getJSONObject(0).put("VersionCode", "1");
        MainActivity home = home();
        // Waits for the update-check worker to end, then drains the main looper so any dialog it
        // posted would already be showing.
        home.updateCheck.join();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Serves the app's package, signed by its maker or not; starts the app, which offers the update; the user downloads it. */
    private MainActivity startDownload(boolean signed) throws Exception {
        String bin = System.getProperty("java.home") + "/bin/";
        File store = new File("target/app-sign.p12");
        // The keystore in target is made once and reused by later runs.
        if (!store.isFile()) {
            run(bin + "keytool", "-genkeypair", "-alias", "app", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=logindemo", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "appsign");
        }
        File apk = new File(backend.data.getJSONObject("downloads").getString("yblogin.apk"));
        // The served package is the build's resource archive, signed in place when signed is true.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (signed) {
            run(bin + "jarsigner", "-keystore", store.getPath(), "-storepass", "appsign", apk.getPath(), "app");
        }
        // The device's part: its storage, the signature of the app installed on it, and what its
        // package manager reads from the downloaded package (Robolectric's can't read signatures).
        ShadowEnvironment.setExternalStorageDirectory(new File(Config.AB_PATH).toPath());
        new File(Config.AB_PATH).mkdirs();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, "appsign".toCharArray());
        }
        Context app = RuntimeEnvironment.getApplication();
        // The installed app appears to be signed by the same certificate the served package is
        // signed with.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(ks.getCertificate("app").getEncoded())};
        PackageInfo archive = new PackageInfo();
        // PackageParser reads the package name, since the shadow package manager reports no
        // signatures for an archive.
        archive.packageName = new PackageParser().parsePackage(apk, 0).packageName;
        try (JarFile jar = new JarFile(apk, true)) {
            JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
            // JarFile exposes code signers only after the entry has been read to its end.
            jar.getInputStream(manifest).readAllBytes();
            // An unsigned package leaves the archive's signatures null.
            if (manifest.getCodeSigners() != null) {
                archive.signatures = new Signature[] {
                        new Signature(manifest.getCodeSigners()[0].getSignerCertPath().getCertificates().get(0).getEncoded())};
            }
        }
        // Registered at the path the download is written to, so the app's signature check there
        // sees this info.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(new File(Config.AB_PATH + "/AppUp/yblogin.apk").getAbsolutePath(), archive);

        MainActivity home = home();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现最新版本，共1.2M,赶快下载吧", shadowOf(offer).getMessage().toString());
        // The negative button is the one that starts the download.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted, so the download is under way on return.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    private static void run(String... command) throws Exception {
        // Output is discarded and stderr is merged into it, so no pipe can fill and stall waitFor.
        // Any exit code other than 0 fails the test.
        assertEquals(0, new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
    }
}
