/*
 * Wraps an Android ValueAnimator that sweeps an int from start to stop over two seconds and
 * restarts forever. Each animated value goes to the one listener set through setUpdateListener,
 * and start and cancel just drive that animator. TimerThread is a thread-based alternative: it
 * steps the shared position field every 20 ms and posts each value to the main looper, so the
 * listener runs on the UI thread either way.
 */
package org.torvitia.generic;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs an endlessly repeating integer animation from start to stop and reports
 * each animated value to the registered AnimatorUpdateListener.
 */
public class CustomValueAnimator {
  public interface AnimatorUpdateListener {
    void onAnimationUpdate (int position);
  }

  private int start;
  private int stop;
  private int position;
  private AnimatorUpdateListener listener;

  ValueAnimator animator;
  TimerThread timerThread;

  public void cancel() {
    animator.cancel();
  }

  public void setUpdateListener(AnimatorUpdateListener listener){
    this.listener = listener;
  }

  public void start() {
     animator.start();
  }

  public class TimerThread extends Thread{
    boolean isRunning = false;

    public void cancel(){
      isRunning = false;
    }

    @Override
    public void start() {
      isRunning = true;
      super.start();
    }

    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void run() {
      while (isRunning) {
        // Steps by one and wraps past stop back to start: with start 0 and stop 3 the posted
        // values run 1, 2, 3, 0, 1, so the first value posted is start + 1.
        position++;
        if (position > stop) {
          position = start;
        }
        // Snapshot for the posted Runnable, because position keeps changing on this thread before
        // the main thread runs it.
        final int currentPosition = position;
        handler.post(new Runnable(){
          @Override
          public void run() {
            if(listener !=null ) {
              listener.onAnimationUpdate(currentPosition);
            }
          }
        });
        try {
          sleep(20);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }


  public CustomValueAnimator(int start, int stop) {
    this.start = start;
    this.stop = stop;
    this.position = start;
    animator = ValueAnimator.ofInt(start, stop);
    animator.setDuration(2000);
    animator.setRepeatMode(ValueAnimator.RESTART);
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        if(listener !=null ) {
          listener.onAnimationUpdate(value);
        }
      }
    });
    // A null interpolator makes ValueAnimator interpolate linearly, so the value advances evenly
    // across the two seconds.
    animator.setInterpolator(null);
  }
}
