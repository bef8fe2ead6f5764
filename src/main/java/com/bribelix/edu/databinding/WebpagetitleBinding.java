/*
 * Holds typed references to the views of the webpagetitle layout, whose root is a LinearLayout
 * holding three ImageButtons and a TextView. inflate builds the layout and passes it to bind,
 * which resolves each button and the text view by ID. If one is absent, bind throws a
 * NullPointerException naming the first one missing. The root itself fills both getRoot and the
 * llWebPageTitle field.
 */
package com.bribelix.edu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bribelix.edu.R;

public final class WebpagetitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton cmdWebHelp;

  @NonNull
  public final ImageButton cmdWebHelp1;

  @NonNull
  public final ImageButton cmdWebPageBack;

  @NonNull
  public final LinearLayout llWebPageTitle;

  @NonNull
  public final TextView tWebPageTitle;

  private WebpagetitleBinding(@NonNull LinearLayout rootView, @NonNull ImageButton cmdWebHelp,
      @NonNull ImageButton cmdWebHelp1, @NonNull ImageButton cmdWebPageBack,
      @NonNull LinearLayout llWebPageTitle, @NonNull TextView tWebPageTitle) {
    this.rootView = rootView;
    this.cmdWebHelp = cmdWebHelp;
    this.cmdWebHelp1 = cmdWebHelp1;
    this.cmdWebPageBack = cmdWebPageBack;
    this.llWebPageTitle = llWebPageTitle;
    this.tWebPageTitle = tWebPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebpagetitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebpagetitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so parent must be non-null whenever
    // attachToParent is true; parent otherwise only supplies layout params.
    View root = inflater.inflate(R.layout.webpagetitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebpagetitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the last ID tried, which lets the code after this block report which view
    // was missing. Lookups run cmdWebHelp, cmdWebHelp1, cmdWebPageBack, then tWebPageTitle.
    missingId: {
      id = R.id.cmdWebHelp;
      ImageButton cmdWebHelp = ViewBindings.findChildViewById(rootView, id);
      if (cmdWebHelp == null) {
        break missingId;
      }

      id = R.id.cmdWebHelp1;
      ImageButton cmdWebHelp1 = ViewBindings.findChildViewById(rootView, id);
      if (cmdWebHelp1 == null) {
        break missingId;
      }

      id = R.id.cmdWebPageBack;
      ImageButton cmdWebPageBack = ViewBindings.findChildViewById(rootView, id);
      if (cmdWebPageBack == null) {
        break missingId;
      }

      // No lookup happens here: llWebPageTitle is the root view itself, so it and getRoot return
      // the same LinearLayout. A root of any other type throws ClassCastException.
      LinearLayout llWebPageTitle = (LinearLayout) rootView;

      id = R.id.tWebPageTitle;
      TextView tWebPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tWebPageTitle == null) {
        break missingId;
      }

      return new WebpagetitleBinding((LinearLayout) rootView, cmdWebHelp, cmdWebHelp1,
          cmdWebPageBack, llWebPageTitle, tWebPageTitle);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so a missing
    // title view reports an entry ending in id/tWebPageTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
