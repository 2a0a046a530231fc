/*
 * Shares a web page link to WeChat with a title, a description and a thumbnail drawn from a view.
 * It registers the app with the WeChat API and stops with a toast when the client is not
 * installed. It then renders the view into a bitmap, writes that bitmap to external storage,
 * scales it down for the thumbnail and sends the request to the scene the caller chose.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.UUID;

/**
 * 类描述：集成微信分享
 */

public class WeChatShare {
    public static void shareWebpage(Context context, String title,String description ,View view,String webpageUrl, int wxSceneFlag) {
        // 创建微信api
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // 判断是否已安装微信客户端
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.wechat_client_inavailable,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // 配置网页的url
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = webpageUrl;

        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;
        // The view must already be laid out, since the bitmap takes its current width and height.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        // figure an SD card path
       String path = Environment.getExternalStorageDirectory().getPath();

      // A random UUID name keeps each share from overwriting an earlier file in the external
      // storage root.
      File file = new File(path, UUID.randomUUID().toString()+".png");
        android.graphics.Bitmap.CompressFormat format = android.graphics.Bitmap.CompressFormat.JPEG;
        int quality = 100;

       BitmapFileSaver.saveBitmap(bmp, file, format, quality);
        Matrix m = new Matrix();
        // The thumbnail is a fifth of the view in each dimension, e.g. 1080x600 becomes 216x120.
        m.postScale(0.2f, 0.2f);//长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),m,true);
        msg.setThumbImage(resizeBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp becomes the transaction string identifying this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // wxSceneFlag is passed through unchanged and picks where in WeChat the link is sent.
        req.scene = wxSceneFlag;

        //调用api接口发送数据到微信
        api.sendReq(req);
    }
}
