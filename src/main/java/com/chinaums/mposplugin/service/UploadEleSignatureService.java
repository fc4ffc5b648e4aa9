package com.chinaums.mposplugin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UploadEleSignatureService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
