/*
 * Binds the activity_main layout to typed fields. The inflate methods build the view tree from the
 * layout resource and pass its root to bind. bind looks up each required child by id and hands
 * them all to the private constructor. The result exposes the root CoordinatorLayout plus nine
 * child views. If any child is absent, bind throws a NullPointerException naming its resource, so
 * a partly filled binding is never returned.
 */
package com.zalroria.magnet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalroria.magnet.R;

/**
 * Every view reference is final and set once, so callers read views directly instead of repeating
 * lookups.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomAppBar appBar;

  @NonNull
  public final Button buttonReplyable;

  @NonNull
  public final Button buttonShowOtherSmallIcon;

  @NonNull
  public final Button buttonShowUgent;

  @NonNull
  public final TextInputEditText editTextToken;

  @NonNull
  public final FloatingActionButton fabServerNotify;

  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final TextInputLayout textHelperText;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so instances come only from bind, which has already found every argument.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull BottomAppBar appBar,
      @NonNull Button buttonReplyable, @NonNull Button buttonShowOtherSmallIcon,
      @NonNull Button buttonShowUgent, @NonNull TextInputEditText editTextToken,
      @NonNull FloatingActionButton fabServerNotify, @NonNull LinearLayout layoutMain,
      @NonNull TextInputLayout textHelperText, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonReplyable = buttonReplyable;
    this.buttonShowOtherSmallIcon = buttonShowOtherSmallIcon;
    this.buttonShowUgent = buttonShowUgent;
    this.editTextToken = editTextToken;
    this.fabServerNotify = fabServerNotify;
    this.layoutMain = layoutMain;
    this.textHelperText = textHelperText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * The tree is inflated with no parent and stays detached, so the caller must add getRoot() to a
   * window or container itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups search the inflated root whether or not it has just been attached.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Lookup order decides which view is reported: if both app_bar and toolbar were absent, the
    // error would name app_bar. Completing all nine lookups returns from inside the block.
    missingId: {
      id = R.id.app_bar;
      BottomAppBar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.button_replyable;
      Button buttonReplyable = ViewBindings.findChildViewById(rootView, id);
      if (buttonReplyable == null) {
        break missingId;
      }

      id = R.id.button_show_other_small_icon;
      Button buttonShowOtherSmallIcon = ViewBindings.findChildViewById(rootView, id);
      if (buttonShowOtherSmallIcon == null) {
        break missingId;
      }

      id = R.id.button_show_ugent;
      Button buttonShowUgent = ViewBindings.findChildViewById(rootView, id);
      if (buttonShowUgent == null) {
        break missingId;
      }

      id = R.id.editTextToken;
      TextInputEditText editTextToken = ViewBindings.findChildViewById(rootView, id);
      if (editTextToken == null) {
        break missingId;
      }

      id = R.id.fab_server_notify;
      FloatingActionButton fabServerNotify = ViewBindings.findChildViewById(rootView, id);
      if (fabServerNotify == null) {
        break missingId;
      }

      id = R.id.layout_main;
      LinearLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.text_helper_text;
      TextInputLayout textHelperText = ViewBindings.findChildViewById(rootView, id);
      if (textHelperText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; any other root type throws
      // ClassCastException here.
      return new ActivityMainBinding((CoordinatorLayout) rootView, appBar, buttonReplyable,
          buttonShowOtherSmallIcon, buttonShowUgent, editTextToken, fabServerNotify, layoutMain,
          textHelperText, toolbar);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
