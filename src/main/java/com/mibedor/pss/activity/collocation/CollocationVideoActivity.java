/*
 * Plays one season's video from the local cache in full screen, with on-screen controls. The file
 * name comes from the launching intent and the season number from saved preferences. The two are
 * joined under the cache root's movies folder. If that file exists, playback starts at once;
 * otherwise a toast naming the file is shown.
 */
package com.mibedor.pss.activity.collocation;

import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mibedor.base.util.PreferenceUtils;
import com.mibedor.base.util.ToastUtil;
import com.mibedor.pss.R;
import com.mibedor.pss.utils.collocation.FileUtils;

import java.io.File;

public class CollocationVideoActivity extends CollocationBaseActivity {

    private VideoView video1;
    MediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_collocation_video);
        video1 = (VideoView) findViewById(R.id.video1);
        //播放，暂停，进度条控制器
        mediaController = new MediaController(this);

        String fileName = getIntent().getStringExtra("FILE_NAME");
        String seasonNo = PreferenceUtils.getPrefString(getApplicationContext(), "seasonNo", "");

        File file = new File(FileUtils.getDaPeiRootCacheDir() + seasonNo + File.separator + "movies" + File.separator + fileName);
        if (file.exists()) {
            video1.setVideoPath(file.getAbsolutePath());
            // The controller and the view are linked both ways, so the controller's play, pause
            // and seek bar drive this VideoView.
            video1.setMediaController(mediaController);
            mediaController.setMediaPlayer(video1);
            video1.requestFocus();
            video1.start();
        } else {
            ToastUtil.toasts(getApplicationContext(), fileName + "视频文件不存在!!!");
        }
    }
}
