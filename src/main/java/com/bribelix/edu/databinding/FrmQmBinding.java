/*
 * Maps the frm_qm layout, whose root is a ConstraintLayout holding one WebView, onto typed fields.
 * inflate creates the views and calls bind. bind finds the WebView by id and either returns the
 * binding or throws with the missing resource name. The root and the WebView are fixed for the
 * life of the binding.
 */
package com.bribelix.edu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bribelix.edu.R;

/**
 * frm_qm.xml布局文件与FrmQmBinding.java绑定
 */
public final class FrmQmBinding implements ViewBinding {

    @NonNull

    private final ConstraintLayout rootView;
    /**
     * Assigned once in the constructor from the view found under id webQM; it is final, so it
     * cannot be swapped later.
     */
    @NonNull
    public final WebView webQM;

    private FrmQmBinding(

            @NonNull ConstraintLayout rootView,
            @NonNull WebView webQM) {
        this.rootView = rootView;
        this.webQM = webQM;
    }

    @Override

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * 充气
     * @param inflater 充气
     * @return com.bribelix.edu.databinding.FrmQmBinding
     */
    public static FrmQmBinding inflate(

            LayoutInflater inflater) {
        return inflate(inflater,  null, false);
    }

    /**
     * 充气
     * @param inflater 充气
     * @param parent 父级
     * @param attachToParent 是否添加到父级
     * @return com.bribelix.edu.databinding.FrmQmBinding
     */
    public static FrmQmBinding inflate(

            LayoutInflater inflater,

            ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.frm_qm, parent, false);
        // With attachToParent true, parent must be non-null; when it is false, the root stays
        // detached and the caller adds it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定
     * @param rootView 根视图
     * @return com.bribelix.edu.databinding.FrmQmBinding
     */
    public static FrmQmBinding bind(

            View rootView) {
        int id;
        missingId: {

            // A null result from the lookup means no view with this id was found under rootView;
            // that case jumps to the error path.
            id = R.id.webQM;
            WebView webQM = ViewBindings.findChildViewById(rootView, id);
            if (webQM == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed; any other root type
            // throws ClassCastException even when the WebView was found.
            return new FrmQmBinding((ConstraintLayout) rootView, webQM);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
