/*
 * Holds typed references to the views of the web_page_no_title layout: a ConstraintLayout root
 * holding a FrameLayout, a ProgressBar and an android.webkit WebView. Both inflate overloads build
 * the view tree and hand it to bind. bind looks up each child by ID and returns a binding, so
 * callers get every view without repeated findViewById calls.
 */
package com.bribelix.edu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bribelix.edu.R;

public final class WebPageNoTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flNotileWebView;

  @NonNull
  public final ProgressBar progressBarNoTitleWEB;

  @NonNull
  public final WebView webNoTitleWebPage;

  private WebPageNoTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flNotileWebView, @NonNull ProgressBar progressBarNoTitleWEB,
      @NonNull WebView webNoTitleWebPage) {
    this.rootView = rootView;
    this.flNotileWebView = flNotileWebView;
    this.progressBarNoTitleWEB = progressBarNoTitleWEB;
    this.webNoTitleWebPage = webNoTitleWebPage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebPageNoTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebPageNoTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attaching fixed at false and is attached by hand afterwards.
    // parent is still passed so the root's layout params come from it, and it must be non-null
    // when attachToParent is true or addView throws.
    View root = inflater.inflate(R.layout.web_page_no_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebPageNoTitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before the null check. Breaking out therefore leaves id on
    // the first missing view, tried in the order frame, progress bar, web view.
    missingId: {
      id = R.id.fl_notile_web_view;
      FrameLayout flNotileWebView = ViewBindings.findChildViewById(rootView, id);
      if (flNotileWebView == null) {
        break missingId;
      }

      id = R.id.progressBar_NoTitleWEB;
      ProgressBar progressBarNoTitleWEB = ViewBindings.findChildViewById(rootView, id);
      if (progressBarNoTitleWEB == null) {
        break missingId;
      }

      id = R.id.webNoTitleWebPage;
      WebView webNoTitleWebPage = ViewBindings.findChildViewById(rootView, id);
      if (webNoTitleWebPage == null) {
        break missingId;
      }

      // The bound view must be a ConstraintLayout, or this cast throws ClassCastException.
      return new WebPageNoTitleBinding((ConstraintLayout) rootView, flNotileWebView,
          progressBarNoTitleWEB, webNoTitleWebPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
