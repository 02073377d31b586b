/*
 * Base activity that stores itself as its Context in onCreate and calls the overridable
 * RefereHttpHeader hook on every resume. Subclasses override that hook, RefereRouter and onEvent,
 * and set subTAG to label the log line.
 */
package com.rensarix.baselibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventCallback;

public class BaseActivity extends AppCompatActivity implements EventCallback {
  private final String TAG_BASE="BaseActivity";
  public Context context;

  protected String subTAG="";
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context=this;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, after super.onResume, so an override sees the activity already
    // resumed.
    RefereHttpHeader();
    Logger.info(TAG_BASE,"Base onResume");
  }

  public void RefereHttpHeader(){
    Logger.info(TAG_BASE,"BaseActivity RefereHttpHeader :  "+subTAG);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  public void RefereRouter(){

  }

  @Override
  public void onEvent(int type, Object data) {

  }
}
