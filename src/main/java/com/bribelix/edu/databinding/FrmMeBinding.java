/*
 * Binds the frm_me layout, a FrameLayout root with one WebView, to typed fields. The inflate
 * overloads build the view tree and hand it to bind. bind resolves the WebView by id and returns a
 * binding that holds both the root and the WebView. A missing view ends in a NullPointerException
 * that carries the resource name.
 */
package com.bribelix.edu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bribelix.edu.R;

/**
 * frm_me.xml布局文件与FrmMeBinding.java绑定
 */
public final class FrmMeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    /**
     * Filled from the lookup in bind; any binding that exists holds a non-null view here.
     */
    @NonNull
    public final WebView wvUserCenter;

    private FrmMeBinding(

            @NonNull FrameLayout rootView,
            @NonNull WebView wvUserCenter) {
        this.rootView = rootView;
        this.wvUserCenter = wvUserCenter;
    }

    @Override

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * 充气
     * @param inflater 充气
     * @return com.bribelix.edu.databinding.FrmMeBinding
     */
    public static FrmMeBinding inflate(

            LayoutInflater inflater) {
        return inflate(inflater,  null, false);
    }

    /**
     * 充气
     * @param inflater 充气
     * @param parent 父级
     * @param attachToParent 是否添加到父级
     * @return com.bribelix.edu.databinding.FrmMeBinding
     */
    public static FrmMeBinding inflate(

            LayoutInflater inflater,

            ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout params at this point; attaching happens in the next
        // step, and only when asked.
        View root = inflater.inflate(R.layout.frm_me, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定
     * @param rootView 根视图
     * @return com.bribelix.edu.databinding.FrmMeBinding
     */
    public static FrmMeBinding bind(

            View rootView) {
        int id;
        missingId: {

            // 用户中心
            id = R.id.wvUserCenter;
            WebView wvUserCenter = ViewBindings.findChildViewById(rootView, id);
            if (wvUserCenter == null) {
                break missingId;
            }

            // The cast runs only once the lookup has succeeded; a root that is not a FrameLayout
            // throws ClassCastException here instead of the NullPointerException below.
            return new FrmMeBinding((FrameLayout) rootView, wvUserCenter);
        }
        // Reached only through the break. getResourceName turns the stored id into its full
        // package:type/entry name, so the message ends in id/wvUserCenter.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
