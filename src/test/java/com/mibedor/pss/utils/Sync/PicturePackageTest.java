/*
 * Resumes an interrupted season picture download and checks that the package is unpacked. It seeds
 * the download file with the first 100 bytes of the server's zip and records 100 finished bytes in
 * the FileInfoDto table. It then starts CheckDBUpdateUtil.checkUpdate and pumps the main looper
 * until the callback fires. Finally it checks the Range header the server saw, the unpacked
 * season.json, and that the stored progress was reset.
 */
package com.mibedor.pss.utils.Sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.pss.MyApplication;
import com.mibedor.pss.bean.FileInfoDto;
import com.mibedor.pss.db.impl.FileInfoDtoDaoImpl;
import com.mibedor.pss.utils.CheckDBUpdateUtil;
import com.mibedor.pss.utils.collocation.DownLoaderManger;
import com.mibedor.pss.utils.collocation.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import pssserver.PssServer;

/** The season picture package, as CollocationMainActivity.checkUpdatePic fetches it over http. */
@RunWith(RobolectricTestRunner.class)
public class PicturePackageTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void interruptedDownloadResumesAndUnzips() throws Exception {
        // Port 0 lets the server take any free port, and server.port() reports the one it got. The
        // zip read next is taken from this server's folder.
        PssServer server = new PssServer(dir.getRoot(), 0);
        try {
            MyApplication app = MyApplication.getInstances();
            // The database must be set up before the FileInfoDto DAO is used below.
            app.setDatabase();
            PreferenceUtils.setPrefBoolean(app, "isHttpss", false);
            String url = "http://127.0.0.1:" + server.port() + "/files/S1.zip";
            byte[] zip = Files.readAllBytes(new File(dir.getRoot(), "files/S1.zip").toPath());

            // An earlier run stopped after 100 bytes.
            new File(DownLoaderManger.FILE_PATH).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(DownLoaderManger.FILE_PATH)) {
                out.write(zip, 0, 100);
            }
            FileInfoDto info = FileInfoDtoDaoImpl.getInstance(app).insertData(url);
            info.setFinished(100);
            info.setLength(zip.length);
            // The record must match the 100 bytes written to disk, so the download continues from
            // byte 100 instead of starting over.
            FileInfoDtoDaoImpl.getInstance(app).updateData(info);

            final List<String> results = new ArrayList<>();
            new CheckDBUpdateUtil(app, new SyncDataCallback() {
                @Override
                public void syncResult(boolean isSucc, int code, String msg, String syncDesc) {
                    results.add(code + ":" + isSucc + ":" + msg + syncDesc);
                }
            }).checkUpdate(url, "3");
            // Callbacks arrive through the main looper, so it is idled every 10 ms for up to 20
            // seconds.
            long end = System.currentTimeMillis() + 20000;
            while (results.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("[10001:true:3]", results.toString());
            // For a zip of N bytes, the last request must carry "bytes=100-N", proving the
            // download resumed instead of refetching everything.
            assertEquals("bytes=100-" + zip.length, server.rangeRequests.get(server.rangeRequests.size() - 1));
            String season = new String(Files.readAllBytes(new File(FileUtils.getDaPeiRootCacheDir(), "S1/season.json").toPath()), "UTF-8");
            assertTrue(season, season.contains("\"seasonNo\": \"S1\""));
            // Progress is reset to 0 after a successful unzip, so a later update starts a fresh
            // download.
            assertEquals(0, FileInfoDtoDaoImpl.getInstance(app).queryData(url).getFinished());
        } finally {
            server.stop();
        }
    }
}
