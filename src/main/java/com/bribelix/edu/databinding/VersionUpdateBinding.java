/*
 * Binds the version_update layout, a LinearLayout root with title, version, content and line text
 * views and left and right buttons, to typed fields. inflate builds the layout and calls bind.
 * bind resolves each child by id in declaration order and stops at the first one missing. It then
 * either builds the binding with all six views or throws, naming that id.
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
 * version_update.xml布局文件与VersionUpdateBinding.java绑定
 */
public final class VersionUpdateBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * Set once from bind; like the other child fields, it is non-null on any built binding.
     */
    @NonNull
    public final TextView content;
    @NonNull
    public final Button left;
    @NonNull
    public final TextView line;
    @NonNull
    public final Button right;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView version;

    /**
     * bind passes its arguments in this exact order. content, line, title and version are all
     * TextViews, so swapping two of them would compile but bind the wrong views.
     */
    private VersionUpdateBinding(

            @NonNull LinearLayout rootView,

            @NonNull TextView content,

            @NonNull Button left,

            @NonNull TextView line,

            @NonNull Button right,

            @NonNull TextView title,

            @NonNull TextView version) {
        this.rootView = rootView;
        this.content = content;
        this.left = left;
        this.line = line;
        this.right = right;
        this.title = title;
        this.version = version;
    }

    @Override

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * 充气
     * @param inflater 充气
     * @return com.bribelix.edu.databinding.VersionUpdateBinding
     */
    public static VersionUpdateBinding inflate(

            LayoutInflater inflater) {
        return inflate(inflater,  null, false);
    }

    /**
     * 充气
     * @param inflater 充气
     * @param parent 父级
     * @param attachToParent 是否添加到父级
     * @return com.bribelix.edu.databinding.VersionUpdateBinding
     */
    public static VersionUpdateBinding inflate(

            LayoutInflater inflater,

            ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false returns the layout root itself; the optional addView then attaches
        // it to the parent.
        View root = inflater.inflate(R.layout.version_update, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定
     * @param rootView 根视图
     * @return com.bribelix.edu.databinding.VersionUpdateBinding
     */
    public static VersionUpdateBinding bind(

            View rootView) {
        // id tracks the current lookup so that, after a break, the error path can name the view
        // that was missing.
        int id;
        missingId: {

            // 内容
            id = R.id.content;
            TextView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            // 左按钮
            id = R.id.left;
            // Cast to Button through the generic lookup; a view of another class under left throws
            // ClassCastException rather than breaking out.
            Button left = ViewBindings.findChildViewById(rootView, id);
            if (left == null) {
                break missingId;
            }

            // 线
            id = R.id.line;
            TextView line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            // 右按钮
            id = R.id.right;
            Button right = ViewBindings.findChildViewById(rootView, id);
            if (right == null) {
                break missingId;
            }

            // 标题
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // 版本
            id = R.id.version;
            TextView version = ViewBindings.findChildViewById(rootView, id);
            if (version == null) {
                break missingId;
            }

            // Runs only when all six lookups succeed; the root must be a LinearLayout for the cast
            // to pass.
            return new VersionUpdateBinding((LinearLayout) rootView, content, left, line, right, title, version);
        }
        // Only a break reaches this line, so it always throws. If title is missing, for example,
        // the message ends in id/title and version is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
