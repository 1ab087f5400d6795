/*
 * Holds an original bitmap and a scaled, optionally rotated copy, and draws that copy onto a
 * canvas at a position. Each resize rebuilds the copy from the original, so repeated calls do not
 * compound scaling, and replaces the drawable whose intrinsic size getWidth, getHeight and draw
 * use. setBitmap only swaps the source; the drawn image changes after the next resize. Each draw
 * records the drawn bounds in rect, which is null before the first draw.
 */
package info.androidx.buylistf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

public class BitmapResizable {
    protected Bitmap bitmap;
    protected Bitmap bitmapResize;
    protected BitmapDrawable bitmapDrawAbel;
    protected Rect rect;
    protected int x;
    protected int y;

    public Rect getRect() {
        return rect;
    }

    public BitmapResizable(Bitmap b){
        bitmap = b;
        bitmapResize = b;
        bitmapDrawAbel = new BitmapDrawable(bitmapResize);
    }


    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setBitmap(Bitmap b) {
        bitmap = b;
    }

    public Bitmap getBitmapResize() {
        return bitmapResize;
    }

    public int getWidth(){
        return bitmapDrawAbel.getIntrinsicWidth();
    }

    public int getHeight(){
        return bitmapDrawAbel.getIntrinsicHeight();
    }

    /**
     * Crops from the resized copy, so the region is in resized pixels and must lie inside it.
     */
    public BitmapResizable createCell(int _x, int _y, int _width, int _height){
        Bitmap bCell = Bitmap.createBitmap(bitmapResize, _x, _y, _width, _height);
        return new BitmapResizable(bCell);
    }

    public void resize(float w, float h){
        resize(w, h,0);
    }

    public void resize(float w, float h, int rotate) {
        Matrix matrix = new Matrix();
        // Factors are relative to the original: a 100x50 source with w=200, h=200 gives 2 and 4,
        // stretching without keeping the aspect ratio.
        float scaleWidth = w / bitmap.getWidth();
        float scaleHeight = h / bitmap.getHeight();

        matrix.postScale(scaleWidth, scaleHeight);
        matrix.postRotate(rotate);

        bitmapResize = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        bitmapDrawAbel = new BitmapDrawable(bitmapResize);
    }

    public void autoResize(float w, float h){
        int bW = bitmap.getWidth();
        int bH = bitmap.getHeight();
        float scaleRatio = 1;
        // Fits the smaller requested side: a 200x100 source with w=300, h=120 takes h, ratio 1.2,
        // giving 240x120 with the aspect ratio kept.
        if(w > h ){
            scaleRatio = h / bH;
        }else{
            scaleRatio = w / bW;
        }
        w = bW * scaleRatio;
        h = bH * scaleRatio;
        resize(w, h);
    }

    /**
     * Draws at the given position, ignoring the stored x and y.
     */
    public void draw(int x, int y, Canvas canvas){
        rect = new Rect(x, y, x + bitmapDrawAbel.getIntrinsicWidth(),
                y + bitmapDrawAbel.getIntrinsicHeight());
        bitmapDrawAbel.setBounds(rect); //範囲
        bitmapDrawAbel.draw(canvas);

    }

    public void draw(Canvas canvas){
        rect = new Rect(x, y, x + bitmapDrawAbel.getIntrinsicWidth(),
                y + bitmapDrawAbel.getIntrinsicHeight());
        bitmapDrawAbel.setBounds(rect); //範囲
        bitmapDrawAbel.draw(canvas);
    }



}
