/*
 * Base fragment that tracks a visible flag and, when resumed while visible, runs the overridable
 * refereHttpHeader and onUserVisible hooks. The flag is set true on attach and false on detach.
 * show and hide flip the flag and call onResume or onPause directly, so a host can signal a
 * visibility change without a real lifecycle change. Pause, resume, hidden-change and
 * user-visible-hint events are also forwarded to VdsAgent.
 */
package com.rensarix.baselibrary.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventCallback;

@Instrumented
public class BaseFragment extends Fragment implements EventCallback {

  private final String tagBase = "BaseFragment";

  protected Context context;

  protected BaseActivity activity;

  protected String subTag = "";

  public boolean visible = false;

  protected View rootView;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {
      Logger.info(tagBase, "BaseFragment savedInstanceState is null");
    }
    if (savedInstanceState != null) {
      // Removes the fragment state saved under this key, so that state is not restored from this
      // bundle.
      savedInstanceState.remove("android:support:fragments");
    }
    context = getActivity();
  }

  /**
   * Returns null until a subclass assigns rootView.
   */
  public View findChild(int resId) {
    if (rootView == null) {
      return null;
    }
    return rootView.findViewById(resId);
  }

  @Override
  public void onPause() {
    VdsAgent.onFragmentPause(this);
    super.onPause();
  }


  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    VdsAgent.onFragmentResume(this);
    super.onResume();
    // Because onAttach sets visible, the first real resume also runs both hooks; after hide, later
    // resumes skip them until show is called.
    if (visible) {
      if (context == null) context = getActivity();
      refereHttpHeader();
      onUserVisible();
    }

  }

  public void show() {
    visible = true;
    onResume();
  }

  public void hide() {
    visible = false;
    onPause();
  }

  public void refereHttpHeader() {
    Logger.info(tagBase, "BaseFragment RefereHttpHeader :  " + subTag);
  }

  public BaseActivity getBaseActivity() {
    if (activity == null) {
      // The cast throws ClassCastException if the host activity is not a BaseActivity; the result
      // is cached after the first call.
      activity = (BaseActivity) this.getActivity();
    }
    return activity;
  }

  @Override
  public void onAttach(Activity activity) {
    visible = true;
    super.onAttach(activity);
  }


  @Override
  public void onDetach() {
    visible = false;
    super.onDetach();
  }

  @Override
  public void onEvent(int type, Object data) {

  }

  public void onUserVisible() {

  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    VdsAgent.onFragmentHiddenChanged(this,hidden);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    VdsAgent.setFragmentUserVisibleHint(this,isVisibleToUser);
  }
}
