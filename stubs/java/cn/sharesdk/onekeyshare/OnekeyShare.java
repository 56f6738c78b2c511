// Stand-in for cn.sharesdk:OnekeyShare (not served here): hands title, text and link to the system share sheet (ACTION_SEND chooser).
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private String mTitle;
    private String mTitleUrl;
    private String mText;
    private String mUrl;
    private String mSite;
    private String mSiteUrl;
    private PlatformActionListener mCallback;

    // 系统分享面板没有SSO授权
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    // 纯文本分享，不带图片
    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    // 评论只有人人网/QQ空间用，系统分享面板没有
    public void setComment(String comment) {
    }

    public void setSite(String site) {
        mSite = site;
    }

    public void setSiteUrl(String siteUrl) {
        mSiteUrl = siteUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void show(Context context) {
        String url = !TextUtils.isEmpty(mUrl) ? mUrl : !TextUtils.isEmpty(mTitleUrl) ? mTitleUrl : mSiteUrl;
        StringBuilder body = new StringBuilder();
        for (String part : new String[]{mTitle, mText, url}) {
            if (!TextUtils.isEmpty(part)) {
                body.append(body.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, TextUtils.isEmpty(mSite) ? mTitle : mSite);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Unlike the library's OnekeyShare, which reports the outcome of each share through
            // onComplete, onError or onCancel, this stub only ever calls onError, with a null
            // platform and action 0, when no app can take the share.
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            if (mCallback != null) {
                mCallback.onError(null, 0, e);
            }
        }
    }
}
