/*
 * Maps the owner fragment's state codes to UI actions. 8006 and 8008 load user info with follow-up
 * code 8009. 8009 and 8014 show account info. 8010 shows the default avatar and name plus the last
 * account. 8011 shows a timeout toast, and 8012 calls onPlaceholder. 8015 and 8016 restart login
 * with 8006, with 8015 first showing an expiry toast. Other codes are ignored.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.ImageUtils;

/**
 * 主页状态修改接收器
 */
class StateHandler extends Handler {
    /**
     * 拥有者
     */
    final HomeFragment owner;
    
    StateHandler(HomeFragment homeFragment) {
        owner = homeFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 8006:
                owner.loadUserInfo(8009);
                break;
            case 8008:
                owner.loadUserInfo(8009);
                break;
            case 8009:
            	owner.showAccountInfo();
            	break;
            case 8010:
        		// This is the same cached default avatar that the login receiver builds, so
        		// whichever runs first creates it and the other reuses it.
        		if(owner.avatarBitmap == null) {
    		        Bitmap topBmp = BitmapFactory.decodeResource(owner.getResources(),
    		                R.drawable.default_bizcard_avatar);
    		        owner.avatarBitmap = ImageUtils.overlayBitmap(topBmp, owner.placeholderBitmap);
    		    }
                owner.avatarView.setImageBitmap(owner.avatarBitmap);// 设置头像占位图
        		owner.nameText.setText(R.string.info_unknow);// 设置默认姓名信息
        		owner.showLastAccount();
        		break;
        	case 8011:
        		Toast.makeText(owner.activity, R.string.cloudcontacts_changeicon_timeout,
                        Toast.LENGTH_SHORT).show();
        		break;
        	case 8012:
        		owner.onPlaceholder();
        		break;
        	case 8014:
        		owner.showAccountInfo();
        		break;
        	case 8015:
        		//用户登录失效，提示用户，重新登录
        		Toast.makeText(owner.activity, "非常抱歉，登录认证信息已过期，请重新登录", Toast.LENGTH_LONG).show();
        		owner.startLogin(8006);
        		break;
        	case 8016:
        		owner.startLogin(8006);
        		break;
            default:
                break;
        }
    }
}
