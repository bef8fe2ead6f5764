/*
 * Binds the frm_set layout, a ConstraintLayout root with several buttons, a switch, a LinearLayout
 * and text views, to typed final fields. The inflate overloads create the views and pass the root
 * to bind. bind looks up each child in a fixed order, stops at the first one it cannot find, and
 * throws naming that id. When every lookup succeeds, bind passes all the views, in order, to the
 * private constructor. Callers read the public fields to reach the views and getRoot to reach the
 * layout root.
 */
package com.bribelix.edu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bribelix.edu.R;

/**
 * frm_set.xml布局文件与FrmSetBinding.java绑定
 */
public final class FrmSetBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Like every field below, this is assigned once from bind's lookup and is non-null on any
     * binding that was built.
     */
    @NonNull
    public final Button cmdAbout;
    @NonNull
    public final Button cmdChangeZH;
    @NonNull
    public final Button cmdCheckVer;
    @NonNull
    public final Button cmdExit;
    @NonNull
    public final Button cmdHelp;
    /**
     * Typed as ImageButton, unlike the other cmd fields, which are Button; the layout must use the
     * matching widget type under this id.
     */
    @NonNull
    public final ImageButton cmdSetBack;
    @NonNull
    public final Button cmdSyspage;
    @NonNull
    public final LinearLayout linearLayout3;
    @NonNull
    public final Switch swMsg;
    @NonNull
    public final TextView tPageTitle2;
    @NonNull
    public final TextView textView17;
    @NonNull
    public final TextView textView20;

    /**
     * The parameter order must match the argument order in bind's return statement. Several
     * parameters share the Button or TextView type, so a swapped pair would still compile but wire
     * the wrong views.
     */
    private FrmSetBinding(

            @NonNull ConstraintLayout rootView,

            @NonNull Button cmdAbout,

            @NonNull Button cmdChangeZH,

            @NonNull Button cmdCheckVer,

            @NonNull Button cmdExit,

            @NonNull Button cmdHelp,

            @NonNull ImageButton cmdSetBack,

            @NonNull Button cmdSyspage,

            @NonNull LinearLayout linearLayout3,

            @NonNull Switch swMsg,

            @NonNull TextView tPageTitle2,

            @NonNull TextView textView17,

            @NonNull TextView textView20) {
        this.rootView = rootView;
        this.cmdAbout = cmdAbout;
        this.cmdChangeZH = cmdChangeZH;
        this.cmdCheckVer = cmdCheckVer;
        this.cmdExit = cmdExit;
        this.cmdHelp = cmdHelp;
        this.cmdSetBack = cmdSetBack;
        this.cmdSyspage = cmdSyspage;
        this.linearLayout3 = linearLayout3;
        this.swMsg = swMsg;
        this.tPageTitle2 = tPageTitle2;
        this.textView17 = textView17;
        this.textView20 = textView20;
    }

    @Override

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * 充气
     * @param inflater 充气
     * @return com.bribelix.edu.databinding.FrmSetBinding
     */
    public static FrmSetBinding inflate(

            LayoutInflater inflater) {
        return inflate(inflater,  null, false);
    }

    /**
     * 充气
     * @param inflater 充气
     * @param parent 父级
     * @param attachToParent 是否添加到父级
     * @return com.bribelix.edu.databinding.FrmSetBinding
     */
    public static FrmSetBinding inflate(

            LayoutInflater inflater,

            ViewGroup parent,
            boolean attachToParent) {
        // Inflation passes false so the returned view is the layout root; the optional addView
        // attaches that root to the parent.
        View root = inflater.inflate(R.layout.frm_set, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定
     * @param rootView 根视图
     * @return com.bribelix.edu.databinding.FrmSetBinding
     */
    public static FrmSetBinding bind(

            View rootView) {
        int id;
        // Each lookup breaks out of this block on the first null. If cmdAbout is found but
        // cmdChangeZH is missing, the message names cmdChangeZH, and the later lookups never run.
        missingId: {

            // findChildViewById returns a generic type, so its result is cast to the declared
            // variable type; a view of another class under this id throws ClassCastException
            // instead of breaking out.
            id = R.id.cmdAbout;
            Button cmdAbout = ViewBindings.findChildViewById(rootView, id);
            if (cmdAbout == null) {
                break missingId;
            }

            id = R.id.cmdChangeZH;
            Button cmdChangeZH = ViewBindings.findChildViewById(rootView, id);
            if (cmdChangeZH == null) {
                break missingId;
            }

            id = R.id.cmdCheckVer;
            Button cmdCheckVer = ViewBindings.findChildViewById(rootView, id);
            if (cmdCheckVer == null) {
                break missingId;
            }

            // 退出cmd
            id = R.id.cmdExit;
            Button cmdExit = ViewBindings.findChildViewById(rootView, id);
            if (cmdExit == null) {
                break missingId;
            }

            // cmd帮助
            id = R.id.cmdHelp;
            Button cmdHelp = ViewBindings.findChildViewById(rootView, id);
            if (cmdHelp == null) {
                break missingId;
            }

            id = R.id.cmdSetBack;
            ImageButton cmdSetBack = ViewBindings.findChildViewById(rootView, id);
            if (cmdSetBack == null) {
                break missingId;
            }

            // 系统页面
            id = R.id.cmdSyspage;
            Button cmdSyspage = ViewBindings.findChildViewById(rootView, id);
            if (cmdSyspage == null) {
                break missingId;
            }

            // 线性布局3
            id = R.id.linearLayout3;
            LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout3 == null) {
                break missingId;
            }

            // The lookup result is cast to Switch; the layout view under swMsg must be a Switch or
            // a subclass of it.
            id = R.id.swMsg;
            Switch swMsg = ViewBindings.findChildViewById(rootView, id);
            if (swMsg == null) {
                break missingId;
            }

            // 页头
            id = R.id.tPageTitle2;
            TextView tPageTitle2 = ViewBindings.findChildViewById(rootView, id);
            if (tPageTitle2 == null) {
                break missingId;
            }

            // 文本视图17
            id = R.id.textView17;
            TextView textView17 = ViewBindings.findChildViewById(rootView, id);
            if (textView17 == null) {
                break missingId;
            }

            id = R.id.textView20;
            TextView textView20 = ViewBindings.findChildViewById(rootView, id);
            if (textView20 == null) {
                break missingId;
            }

            // Reached only when all twelve lookups succeed. The root is cast to ConstraintLayout
            // at this point, so a root of another type fails here after every child has been
            // found.
            return new FrmSetBinding((ConstraintLayout) rootView, cmdAbout, cmdChangeZH, cmdCheckVer, cmdExit,
                    cmdHelp, cmdSetBack, cmdSyspage, linearLayout3, swMsg, tPageTitle2, textView17, textView20);
        }
        // id still holds the id of the lookup that failed, because each assignment happens just
        // before its lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
