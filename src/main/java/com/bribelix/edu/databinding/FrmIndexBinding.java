/*
 * Gives typed access to the frm_index layout, a FrameLayout root that holds one WebView. Both
 * inflate overloads create the layout and pass the new root to bind. bind looks up the WebView by
 * id and either builds the binding or throws, naming the id it could not find.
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
 * frm_index.xml布局文件与FrmIndexBinding.java绑定
 */
public final class FrmIndexBinding implements ViewBinding {

    @NonNull

    private final FrameLayout rootView;
    /**
     * Set only by bind, which throws before reaching the constructor if the lookup fails, so this
     * is never null on a built binding.
     */
    @NonNull
    public final WebView wvIndex;

    private FrmIndexBinding(

            @NonNull FrameLayout rootView,
            @NonNull WebView wvIndex) {
        this.rootView = rootView;
        this.wvIndex = wvIndex;
    }

    @Override

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * 充气
     * @param inflater 充气
     * @return com.bribelix.edu.databinding.FrmIndexBinding
     */
    public static FrmIndexBinding inflate(

            LayoutInflater inflater) {
        // No parent is given here, so attachToParent has to stay false; a true value would reach
        // parent.addView with a null parent.
        return inflate(inflater,  null, false);
    }

    /**
     * 充气
     * @param inflater 充气
     * @param parent 父级
     * @param attachToParent 是否添加到父级
     * @return com.bribelix.edu.databinding.FrmIndexBinding
     */
    public static FrmIndexBinding inflate(

            LayoutInflater inflater,

            ViewGroup parent,
            boolean attachToParent) {
        // Inflating with the parent but false gives the root layout params from that parent
        // without attaching it. The optional addView then attaches it by hand, so bind always gets
        // the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.frm_index, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定
     * @param rootView 根视图
     * @return com.bribelix.edu.databinding.FrmIndexBinding
     */
    public static FrmIndexBinding bind(

            View rootView) {
        int id;
        missingId: {

            // id is assigned before each lookup so that, after a break, it still holds the id that
            // was not found, for the message below.
            id = R.id.wvIndex;
            WebView wvIndex = ViewBindings.findChildViewById(rootView, id);
            if (wvIndex == null) {
                break missingId;
            }

            return new FrmIndexBinding((FrameLayout) rootView, wvIndex);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
