/*
 * Binds the user_group layout, which exposes no child views, only its ConstraintLayout root.
 * inflate creates the layout and calls bind. bind checks for null and casts the root, so there is
 * no missing-id path.
 */
package com.bribelix.edu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bribelix.edu.R;

/**
 * user_group.xml布局文件与UserGroupBinding.java绑定
 */
public final class UserGroupBinding implements ViewBinding {
    /**
     * The only state this binding holds; getRoot returns it unchanged.
     */
    @NonNull
    private final ConstraintLayout rootView;

    private UserGroupBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * 充气
     * @param inflater 充气
     * @return com.bribelix.edu.databinding.UserGroupBinding
     */
    public static UserGroupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * 充气
     * @param inflater 充气
     * @param parent 父级
     * @param attachToParent 是否添加到父级
     * @return com.bribelix.edu.databinding.UserGroupBinding
     */
    public static UserGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, so the returned view is the layout root that
        // bind casts below.
        View root = inflater.inflate(R.layout.user_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定
     * @param rootView 根视图
     * @return com.bribelix.edu.databinding.UserGroupBinding
     */
    public static UserGroupBinding bind(@NonNull View rootView) {
        // Guards the cast below: a null root fails here with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root must be a ConstraintLayout; any other type throws ClassCastException. No ids
        // are checked.
        return new UserGroupBinding((ConstraintLayout)rootView);
    }
}
