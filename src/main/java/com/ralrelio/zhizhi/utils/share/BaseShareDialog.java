/*
 * Base for share dialogs that open anchored to the bottom of the screen. Subclasses supply a
 * layout through getLayoutId. onCreateView inflates and binds it, makes a tap on the root view
 * dismiss the dialog unless isTouchToDismiss returns false, and then calls the onContentReady
 * hook. When useBlurBackground is true, onCreate adds an overlay view to the host activity's decor
 * view and onDismiss removes it again. onViewCreated stretches the window to full width, sets its
 * height from the screen size minus the status bar, and pins it to the bottom. Activities started
 * from the dialog are tagged with the dialog class and use a slide transition.
 */
package com.ralrelio.zhizhi.utils.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.ScreenUtils;

public abstract class BaseShareDialog extends DialogFragment {

  private ViewGroup decorView;
  private View blurOverlay;
  /**
   * Public flag that callers set; nothing in this class reads it.
   */
  public boolean autoClose;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(getLayoutId(), container, false);
    // Binding has to happen before onContentReady, so subclasses can already use their bound views
    // inside that hook.
    ButterKnife.bind(this, view);
    if (isTouchToDismiss()) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });
    }
    onContentReady();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void startActivity(Intent intent) {
    // Class.toString adds a "class " prefix and uses the runtime type, so the extra names the
    // concrete subclass rather than this base class.
    intent.putExtra("SourceActivity", getClass().toString());
    super.startActivity(intent);
    // getActivity is only non-null while the dialog is attached; calling this while detached
    // throws here, after the launch has already been requested.
    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    intent.putExtra("SourceActivity", getClass().toString());
    super.startActivityForResult(intent, requestCode);
    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (useBlurBackground()) {
      // extra view on the activity's decor view, removed again in onDismiss
      decorView = (ViewGroup) getActivity().getWindow().getDecorView();
      Rect r = new Rect();
      decorView.getWindowVisibleDisplayFrame(r);
      blurOverlay = new View(getActivity());
      decorView.addView(blurOverlay);
    }
    // The style has to be set in onCreate, before the dialog is built, for the theme to take
    // effect.
    setStyle(STYLE_NORMAL, R.style.DialogUnBlurFragmentTheme);
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    // If a fragment with the same tag is already registered, the call is skipped, so repeated
    // calls never stack a second copy of the dialog.
    if (manager.findFragmentByTag(tag) == null) {
      super.show(manager, tag);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    int orientation = getResources().getConfiguration().orientation;
    // An orientation other than portrait or landscape leaves the height at 0.
    int height = 0;
    switch (orientation) {
      case Configuration.ORIENTATION_PORTRAIT:
        height = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.getStatusBarHeight(getContext());
        break;
      case Configuration.ORIENTATION_LANDSCAPE:
        height = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.getStatusBarHeight(getContext());
        break;
    }
    if (getDialog().getWindow() != null) {
      getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
      getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }
    getDialog().setCancelable(true);
    getDialog().setCanceledOnTouchOutside(true);

  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (useBlurBackground()) {
      // useBlurBackground must return the same value here as it did in onCreate, because decorView
      // and blurOverlay are only assigned when it was true there.
      decorView.removeView(blurOverlay);
    }
  }

  protected abstract int getLayoutId();

  protected void onContentReady() {

  }

  /**
   * Returns true by default; override it to return false so that taps on the root view don't close
   * the dialog.
   */
  protected boolean isTouchToDismiss() {
    return true;
  }

  protected boolean useBlurBackground() {
    return true;
  }
}
