/*
 * Gives typed access to the share_window layout, a LinearLayout root with six share buttons and a
 * cancel view. inflate builds the layout and calls bind. bind finds each child by id in
 * declaration order and breaks out at the first one that is missing. It then either returns a
 * binding holding all seven views or throws, naming the id that was not found.
 */
package com.bribelix.edu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bribelix.edu.R;

/**
 * share_window.xml布局文件与ShareWindowBinding.java绑定
 */
public final class ShareWindowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * Declared as TextView, not Button, so the layout view under btn_share_cancel only needs to be
     * a TextView.
     */
    @NonNull
    public final TextView btnShareCancel;
    @NonNull
    public final Button btnShareLog;
    @NonNull
    public final Button btnShareQq;
    @NonNull
    public final Button btnShareQqKj;
    @NonNull
    public final Button btnShareWechat;
    @NonNull
    public final Button btnShareWechatKj;
    @NonNull
    public final Button btnShareWeibo;

    /**
     * The arguments in bind's return statement must follow this parameter order. Six of the
     * parameters are Buttons, so a swapped pair would still compile but bind the wrong views.
     */
    private ShareWindowBinding(

            @NonNull LinearLayout rootView,

            @NonNull TextView btnShareCancel,

            @NonNull Button btnShareLog,

            @NonNull Button btnShareQq,

            @NonNull Button btnShareQqKj,

            @NonNull Button btnShareWechat,

            @NonNull Button btnShareWechatKj,

            @NonNull Button btnShareWeibo) {
        this.rootView = rootView;
        this.btnShareCancel = btnShareCancel;
        this.btnShareLog = btnShareLog;
        this.btnShareQq = btnShareQq;
        this.btnShareQqKj = btnShareQqKj;
        this.btnShareWechat = btnShareWechat;
        this.btnShareWechatKj = btnShareWechatKj;
        this.btnShareWeibo = btnShareWeibo;
    }

    @Override

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * 充气
     * @param inflater 充气
     * @return com.bribelix.edu.databinding.ShareWindowBinding
     */
    public static ShareWindowBinding inflate(

            LayoutInflater inflater) {
        return inflate(inflater,  null, false);
    }

    /**
     * 充气
     * @param inflater 充气
     * @param parent 父级
     * @param attachToParent 是否添加到父级
     * @return com.bribelix.edu.databinding.ShareWindowBinding
     */
    public static ShareWindowBinding inflate(

            LayoutInflater inflater,

            ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout params here; attaching is a separate step so that
        // bind receives the LinearLayout root, not the parent.
        View root = inflater.inflate(R.layout.share_window, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定
     * @param rootView 根视图
     * @return com.bribelix.edu.databinding.ShareWindowBinding
     */
    public static ShareWindowBinding bind(

            View rootView) {
        // Holds the id of the lookup in progress; after a break it is the first missing id, which
        // the error message reports.
        int id;
        missingId: {

            // 取消btn分享
            id = R.id.btn_share_cancel;
            TextView btnShareCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnShareCancel == null) {
                break missingId;
            }

            // BTN分享日志
            id = R.id.btn_share_log;
            Button btnShareLog = ViewBindings.findChildViewById(rootView, id);
            if (btnShareLog == null) {
                break missingId;
            }

            // BTN分享qq
            id = R.id.btn_share_qq;
            Button btnShareQq = ViewBindings.findChildViewById(rootView, id);
            if (btnShareQq == null) {
                break missingId;
            }

            // qqKjBTN分享
            id = R.id.btn_share_qq_kj;
            Button btnShareQqKj = ViewBindings.findChildViewById(rootView, id);
            if (btnShareQqKj == null) {
                break missingId;
            }

            // 微信按钮分享
            id = R.id.btn_share_wechat;
            Button btnShareWechat = ViewBindings.findChildViewById(rootView, id);
            if (btnShareWechat == null) {
                break missingId;
            }

            // Same lookup pattern as the others; a null result here skips the remaining weibo
            // lookup and goes straight to the error path.
            id = R.id.btn_share_wechat_kj;
            Button btnShareWechatKj = ViewBindings.findChildViewById(rootView, id);
            if (btnShareWechatKj == null) {
                break missingId;
            }

            // 微博按钮分享
            id = R.id.btn_share_weibo;
            Button btnShareWeibo = ViewBindings.findChildViewById(rootView, id);
            if (btnShareWeibo == null) {
                break missingId;
            }

            // Reached only when all seven lookups return views. The root must be a LinearLayout,
            // or this cast throws ClassCastException.
            return new ShareWindowBinding((LinearLayout) rootView, btnShareCancel, btnShareLog, btnShareQq,
                    btnShareQqKj, btnShareWechat, btnShareWechatKj, btnShareWeibo);
        }
        // getResourceName expands the numeric id into its package:type/entry name, so a missing
        // btn_share_qq is reported by name, not by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
