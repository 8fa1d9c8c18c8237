/*
 * Base activity that keeps each instance in ActivityStack from creation to destruction and reports
 * resumes and pauses to Umeng. It releases a PowerSparer wake lock on resume and may acquire one
 * when the user leaves. Back presses, including the hardware back key, finish the activity while
 * the stack holds more than one entry. On the last remaining activity, a second press within two
 * seconds counts as an exit. It also lazily fetches the input method service to show or hide the
 * soft keyboard.
 */
package com.syvizo.album.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.syvizo.album.common.ActivityStack;
import com.syvizo.album.common.Config;
import com.syvizo.album.common.ExitEvent;
import com.syvizo.album.common.PowerSparer;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.util.AppUtil;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AbsActivity extends FragmentActivity {
	private InputMethodManager inputMethodManager;
	private int orientation;

	protected int getOrientation() {
        return orientation;
    }

	protected void setOrientation(int orientation) {
        this.orientation = orientation;
    }

	/**
	 * Does nothing while the activity is finishing. A null view falls back to the focused view,
	 * and the call is skipped if nothing has focus.
	 */
	public final void showKeyBoard(View view) {
		if (isFinishing()) {
            return;
        }
		if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
		if (view == null) {
            view = getCurrentFocus();          
        }
		if(view != null){
			inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
	}
	
	protected final void hideSoftKeyBoard() {
		if(inputMethodManager == null) {
			inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		View focusedView = this.getCurrentFocus();
		if (focusedView != null && inputMethodManager.isActive())
			inputMethodManager.hideSoftInputFromWindow(
					focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * The view argument only gates the call. The window token comes from this activity's decor
	 * view, and the service is looked up from the given context.
	 */
	public void hideKeyBoard(Context context , View view) {
		if(view != null) {
			InputMethodManager imm =
					(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is read from Config once at creation; subclasses can override it later
		// through setOrientation.
		orientation = Config.getOrientation();
		ActivityStack.pushActivity(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtil.currentActivity = this;
		Umeng.onActivityResume(this);
		PowerSparer.releaseWakeLock();
	}

	@Override
	protected void onDestroy() {
		ActivityStack.removeActivity(this);
		BusProvider.get().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Umeng.onActivityPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		PowerSparer.acquireWakeLockIfNotTop();
	}
	
	/**
	 * Static, so the two-second window is shared by every activity built on this class.
	 */
	private static long lastBackPressTime = 0;

	private void handleDoubleExit(){
		long pressTime = SystemClock.uptimeMillis();
		// Example: a press at 10000 ms stores the time and shows the toast. A press at 11500 ms is
		// 1500 ms later, so it takes the exit branch. A press at 12500 ms instead would be 2500 ms
		// later and would toast again.
		if(pressTime - lastBackPressTime>2000){
			lastBackPressTime = pressTime;
			Toast.makeText(this,"再按一次退出!" , Toast.LENGTH_SHORT).show();
		}else{
			Umeng.onActionEvent(this,"double_exit");
			postExitEvent();
		}
	}

	void postExitEvent() {
		new ExitEvent();
	}

	@Override
	public void onBackPressed() {
		if(ActivityStack.getActivityList().size() > 1 ){
			Umeng.onActionEvent(this,"on_backpressed");
			finish();
		}else{
			handleDoubleExit();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isFinishing()) {
            return true;
        }
    	  menu.add("menu");
    	return super.onCreateOptionsMenu(menu);	
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being displayed, even though
		// onCreateOptionsMenu adds an item.
		return false;	
	}

	/**
	 * 延时显示输入法键盘
	 */
	public void delayShowKeyBoard(final View view) {
		Timer timer = new Timer();
		
		 TimerTask task = new TimerTask(){
			 @Override
			 public void run(){
				 showKeyBoard(view);
			 }
		 };
		 // The task runs once, 500 ms later, on the Timer's own background thread rather than the
		 // UI thread.
		 timer.schedule(task, 500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handledByDerived = false;
		// The back key is routed to onBackPressed and reported as handled; every other key falls
		// through to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			handledByDerived = true;
		}
		return handledByDerived ? true : super.onKeyDown(keyCode, event);
	}

}
