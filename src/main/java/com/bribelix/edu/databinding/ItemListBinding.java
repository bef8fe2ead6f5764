/*
 * Binds the item_list layout, whose root is itself a TextView, so the root and text1 are the same
 * view object. inflate builds the view and calls bind. bind makes no id lookup; it only checks for
 * null and casts the root.
 */
package com.bribelix.edu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bribelix.edu.R;

public final class ItemListBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;
    /**
     * Refers to the same object as rootView, since bind passes the cast root for both.
     */
    @NonNull
    public final TextView text1;

    private ItemListBinding(@NonNull TextView rootView, @NonNull TextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    /**
     * 充气
     * @param inflater 充气
     * @return com.bribelix.edu.databinding.ItemListBinding
     */
    public static ItemListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * 充气
     * @param inflater 充气
     * @param parent 父级
     * @param attachToParent 是否添加到父级
     * @return com.bribelix.edu.databinding.ItemListBinding
     */
    public static ItemListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定
     * @param rootView 根视图
     * @return com.bribelix.edu.databinding.ItemListBinding
     */
    public static ItemListBinding bind(@NonNull View rootView) {
        // The only input check in bind: a null root fails here with the message rootView rather
        // than later in the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root must be a TextView; any other view type throws ClassCastException here. No
        // child lookup is made.
        TextView textView = (TextView)rootView;
        return new ItemListBinding((TextView)rootView, textView);
    }
}
