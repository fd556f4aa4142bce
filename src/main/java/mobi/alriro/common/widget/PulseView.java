/*
 * Draws a filled circle centred in the view, with a radius that rises and falls between minsize
 * and maxsize as a fraction of the shorter side. Each onDraw posts a runnable 20ms later that
 * steps scale by speed and calls invalidate. The invalidate triggers the next onDraw, so drawing
 * and stepping keep each other going.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import mobi.alriro.common.application.FotoCollageApplication;

public class PulseView extends View {
  private Paint paint;
  private Handler handler=new Handler();
  float scale=0.4f;
  private boolean growing=true;
  private float speed=0.006f;
  private float maxsize=0.45f;
  private float minsize=0.35f;
  public PulseView(Context context) {
    super(context);
    initPaint();
  }

  private void initPaint(){
    if(paint==null){
      paint=new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(Color.WHITE);
      paint.setStyle(Paint.Style.FILL);
      paint.setStrokeWidth(3*FotoCollageApplication.size1);
    }
  }
  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The direction flips only after scale has passed a bound, so it overshoots by up to one step.
    // Starting from 0.4 at 0.006 per step, it reaches 0.454 before it begins to shrink.
    if(scale>maxsize){
      growing=false;
    }else  if(scale<minsize){
      growing=true;
    }
    canvas.drawCircle(getWidth()/2,getHeight()/2,Math.min(getWidth(),getHeight())*scale,paint);
    // Steps the radius and redraws, giving a pulsing animation.
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        if(growing){
          scale+=speed;
        }else{
          scale-=speed;
        }
        invalidate();
      }
    },20);

  }
  public void setcolor(int color){

    paint.setColor(color);
  }
  public void setSpeed(float f){
    this.speed=f;
  }
  public void setMaxsize(float f){
    this.maxsize=f;
  }
  public void setMinsize(float f){
    this.minsize=f;
  }
}
