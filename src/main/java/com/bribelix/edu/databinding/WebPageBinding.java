/*
 * Gives typed access to the web_page layout, a ConstraintLayout root with a FrameLayout, a
 * ProgressBar and a WebView. inflate builds the layout and delegates to bind. bind finds the three
 * children by id in this order: fl_web_view, progressBar_WEB, then webWebPage. It stops at the
 * first one missing and throws with its resource name, or else builds the binding.
 */
package com.bribelix.edu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bribelix.edu.R;

/**
 * web_page.xml布局文件与WebPageBinding.java绑定
 */
public final class WebPageBinding implements ViewBinding {
    @NonNull

    private final ConstraintLayout rootView;
    /**
     * Found under id fl_web_view; the field name drops the underscores, but the lookup uses the id
     * as written in the layout.
     */
    @NonNull
    public final FrameLayout flWebView;

    /**
     * Looked up under id progressBar_WEB; it is non-null on every binding bind returns.
     */
    @NonNull
    public final ProgressBar progressBarWEB;
    /**
     * The last view bind looks up; it is reached only if the two earlier lookups succeeded.
     */
    @NonNull
    public final WebView webWebPage;

    private WebPageBinding(

            @NonNull ConstraintLayout rootView,

            @NonNull FrameLayout flWebView,

            @NonNull ProgressBar progressBarWEB,
            @NonNull WebView webWebPage) {
        this.rootView = rootView;
        this.flWebView = flWebView;
        this.progressBarWEB = progressBarWEB;
        this.webWebPage = webWebPage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * 充气
     * @param inflater 充气
     * @return com.bribelix.edu.databinding.WebPageBinding
     */
    public static WebPageBinding inflate(

            LayoutInflater inflater) {
        return inflate(inflater,  null, false);
    }

    /**
     * 充气
     * @param inflater 充气
     * @param parent 父级
     * @param attachToParent 是否添加到父级
     * @return com.bribelix.edu.databinding.WebPageBinding
     */
    public static WebPageBinding inflate(

            LayoutInflater inflater,

            ViewGroup parent,
            boolean attachToParent) {
        // The parent is given for layout params but not attached here, so the returned view is the
        // ConstraintLayout root that bind expects.
        View root = inflater.inflate(R.layout.web_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定
     * @param rootView 根视图
     * @return com.bribelix.edu.databinding.WebPageBinding
     */
    public static WebPageBinding bind(

            View rootView) {
        // id is reassigned before each lookup, so after a break it is the id of the first view not
        // found.
        int id;
        missingId: {

            // A null result means no view with this id exists under rootView; the remaining two
            // lookups are then skipped.
            id = R.id.fl_web_view;
            FrameLayout flWebView = ViewBindings.findChildViewById(rootView, id);
            if (flWebView == null) {
                break missingId;
            }

            // progressBarWEB
            id = R.id.progressBar_WEB;
            ProgressBar progressBarWEB = ViewBindings.findChildViewById(rootView, id);
            if (progressBarWEB == null) {
                break missingId;
            }

            id = R.id.webWebPage;
            WebView webWebPage = ViewBindings.findChildViewById(rootView, id);
            if (webWebPage == null) {
                break missingId;
            }

            // Reached only after all three views are found. A root of any type other than
            // ConstraintLayout throws ClassCastException here.
            return new WebPageBinding((ConstraintLayout) rootView, flWebView, progressBarWEB,
                    webWebPage);
        }
        // getResourceName gives the full name of the missing id, for example one ending in
        // id/progressBar_WEB, for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
