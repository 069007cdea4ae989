package com.prinodor.haowan.ui;

import android.content.Context;

import com.prinodor.haowan.util.FileUtils;
import com.prinodor.haowan.util.StoragePaths;
import com.prinodor.haowan.util.UiUtil;

class ImageSaveCallback implements com.a.a.c.o.d_2 {

    final PhotoViewActivity activity;

    ImageSaveCallback(PhotoViewActivity activity) {

        this.activity = activity;
    }

    @Override
    public void a(com.a.a.c.o.c_2 response, boolean b) {
        if (response.b() != null) {
            String fileName = StoragePaths.saveDir + "/" + System.currentTimeMillis() + ".jpg";
            FileUtils.saveBitmap(response.b(), fileName);
            UiUtil.showToast((Context) activity, "图片已经成功保存到:" + fileName);
        } else {
            UiUtil.showToast((Context) activity, "图片保存失败!");
        }
    }

    @Override
    public void a(com.a.a.z volleyError) {
        UiUtil.showToast((Context) activity, "图片保存失败!");
    }
}
