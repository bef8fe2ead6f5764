/*
 * Holds typed references to the views of the wx_web_page layout: a ConstraintLayout root with a
 * FrameLayout, a ProgressBar and a WebView. The WebView type comes from the com.tencent.smtt.sdk
 * package rather than android.webkit, so the view with that ID must be of that class. inflate
 * creates the tree, and bind resolves each child by ID, throwing a NullPointerException that names
 * the first absent one.
 */
package com.bribelix.edu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bribelix.edu.R;
import com.tencent.smtt.sdk.WebView;

public final class WxWebPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flWxWeb;

  @NonNull
  public final ProgressBar progressBarWX;

  @NonNull
  public final WebView wvWXPage;

  private WxWebPageBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flWxWeb,
      @NonNull ProgressBar progressBarWX, @NonNull WebView wvWXPage) {
    this.rootView = rootView;
    this.flWxWeb = flWxWeb;
    this.progressBarWX = progressBarWX;
    this.wvWXPage = wvWXPage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxWebPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxWebPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The root is attached with addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.wx_web_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxWebPageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run frame, progress bar, web view. id keeps the one last tried, so the message below
    // names the first missing view.
    missingId: {
      id = R.id.fl_wx_web;
      FrameLayout flWxWeb = ViewBindings.findChildViewById(rootView, id);
      if (flWxWeb == null) {
        break missingId;
      }

      id = R.id.progressBar_WX;
      ProgressBar progressBarWX = ViewBindings.findChildViewById(rootView, id);
      if (progressBarWX == null) {
        break missingId;
      }

      id = R.id.wvWXPage;
      WebView wvWXPage = ViewBindings.findChildViewById(rootView, id);
      if (wvWXPage == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new WxWebPageBinding((ConstraintLayout) rootView, flWxWeb, progressBarWX, wvWXPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
