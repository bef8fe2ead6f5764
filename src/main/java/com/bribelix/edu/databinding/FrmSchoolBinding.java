/*
 * Wraps the frm_school layout, a FrameLayout root with one WebView, in a binding object. Either
 * inflate overload builds the layout and delegates to bind. bind looks up the WebView by its id,
 * then stores it with the cast root. If the lookup finds nothing, bind throws a
 * NullPointerException that names the missing resource.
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
 * frm_school.xml布局文件与FrmSchoolBinding.java绑定
 */
public final class FrmSchoolBinding implements ViewBinding {
    @NonNull

    private final FrameLayout rootView;
    /**
     * Never null on a constructed binding, because bind only calls the constructor after this view
     * is found.
     */
    @NonNull
    public final WebView wvSchool;

    private FrmSchoolBinding(

            @NonNull FrameLayout rootView,
            @NonNull WebView wvSchool) {
        this.rootView = rootView;
        this.wvSchool = wvSchool;
    }

    @Override

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * 充气
     * @param inflater 充气
     * @return com.bribelix.edu.databinding.FrmSchoolBinding
     */
    public static FrmSchoolBinding inflate(

            LayoutInflater inflater) {
        return inflate(inflater,  null, false);
    }

    /**
     * 充气
     * @param inflater 充气
     * @param parent 父级
     * @param attachToParent 是否添加到父级
     * @return com.bribelix.edu.databinding.FrmSchoolBinding
     */
    public static FrmSchoolBinding inflate(

            LayoutInflater inflater,

            ViewGroup parent,
            boolean attachToParent) {
        // inflate is always called with false so that it returns the layout root itself; passing
        // true would return the parent and break the bind step.
        View root = inflater.inflate(R.layout.frm_school, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定
     * @param rootView 根视图
     * @return com.bribelix.edu.databinding.FrmSchoolBinding
     */
    public static FrmSchoolBinding bind(

            View rootView) {
        int id;
        missingId: {

            // The id is kept in the outer variable so that the code after the labeled block can
            // report which lookup failed.
            id = R.id.wvSchool;
            WebView wvSchool = ViewBindings.findChildViewById(rootView, id);
            if (wvSchool == null) {
                break missingId;
            }

            return new FrmSchoolBinding((FrameLayout) rootView, wvSchool);
        }
        // Only a break out of missingId gets here; the successful path has already returned, so
        // reaching this line always means a throw.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
