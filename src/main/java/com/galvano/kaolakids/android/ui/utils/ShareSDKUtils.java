/*
 * Builds a OnekeyShare from a ShareBean and shows it. The bean's name fills the title, text and
 * comment; its url fills the title, content and site links; its img is the image path; and the app
 * name is the site.
 */
package com.galvano.kaolakids.android.ui.utils;

import android.content.Context;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.reponse.common.ShareBean;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareSDKUtils {

    /**
     * 一键分享：弹出平台列表由用户选（platform、silent 未用，调用方传 null/false）
     */
    public static void showShare(Context context, String platform, boolean silent, ShareBean bean) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(bean.getName());
        oks.setTitleUrl(bean.getUrl());
        oks.setText(bean.getName());
        oks.setImagePath(bean.getImg());
        oks.setUrl(bean.getUrl());
        oks.setComment(bean.getName());
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(bean.getUrl());
        oks.show(context);
    }
}
