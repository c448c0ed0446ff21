/*
 * Produces the bitmap and remembers the text it drew, so getCode can return it for comparison.
 * createBitmap takes the string set by setCodes, places each character at a growing random x
 * offset and a random baseline, then draws random lines over it. setCodes must come first, since a
 * null source fails on code.length(). One shared instance is reachable through getInstance, though
 * the constructor is public as well.
 */
package com.dravador.ymcity.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a verification-code bitmap of the text given to setCodes, with random spacing, height and
 * skew, plus crossing lines.
 */
public class BPUtil {
	private static BPUtil bpUtil=null;
	private static final int DEFAULT_WIDTH=300;//验证码宽度
	private static final int DEFAULT_HEIGHT=80;//验证码高度
	private static final int BASE_PADDING_LEFT=15;//验证码文字间的左边界
	private static final int RANGE_PADDING_LEFT=40;//验证码文字间的左边距
	private static final int BASE_PADDING_TOP=42;//验证码文字间的上边距基值
	private static final int RANGE_PADDING_TOP=38;//验证码文字间的上边距范围
	private static final int DEFAULT_CODE_LENGTH=5;//验证码字数
	private static final int DEFAULT_LINE_NUMBER=3;//干扰线条
	private static final int DEFAULT_FONT_SIZE=65;//验证码字体大小
	
	private int width=DEFAULT_WIDTH;
	private int height=DEFAULT_HEIGHT;
	private int base_padding_left=BASE_PADDING_LEFT;
	private int range_padding_left=RANGE_PADDING_LEFT;
	private int base_padding_top=BASE_PADDING_TOP;
	private int range_padding_top=RANGE_PADDING_TOP;
	private int codeLength=DEFAULT_CODE_LENGTH;
	private int line_number=DEFAULT_LINE_NUMBER;
	/**
	 * Drawing cursor: padding_left accumulates across the characters of one bitmap, while
	 * padding_top is chosen anew for each character.
	 */
	private int padding_left,padding_top;
	private int font_size=DEFAULT_FONT_SIZE;
    private Random random=new Random();//工具
	private String code;//产生的验证码
	private String codes;//验证码源
	
	public BPUtil(){}
	
	public static BPUtil getInstance(){
		if(bpUtil==null){
			bpUtil=new BPUtil();
		}
		return bpUtil;
	}
	
	public void setCodes(String codes){
		this.codes = codes;
	}
	
	public Bitmap createBitmap(){
		// Resetting the cursor lets repeated calls on the shared instance start at the left edge
		// again.
		padding_left=0;
		Bitmap bp=null;
		bp=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas mCanvas=new Canvas(bp);
		// The drawn text is exactly the string given to setCodes; no characters are generated
		// here.
		code=createCode();
		mCanvas.drawColor(Color.WHITE);
		Paint mPaint=new Paint();
		mPaint.setTextSize(font_size);
		for(int i=0;i<code.length();i++){
			randomTextStyle(mPaint);
			randomPadding();
			mCanvas.drawText(code.charAt(i)+"", padding_left, padding_top, mPaint);
		}
		for(int i=0;i<line_number;i++){
			drawLine(mCanvas,mPaint);
		}
		mCanvas.save(Canvas.ALL_SAVE_FLAG);
		mCanvas.restore();		
		return bp;
	}
	
	public String getCode(){
		return code;
	}
	
	private String createCode(){
		return codes;
	}
	
	private void drawLine(Canvas canvas,Paint paint){
		int color=randomColor();
		int startX=random.nextInt(width);
		int startY=random.nextInt(height);
		int stopX=random.nextInt(width);
		int stopY=random.nextInt(height);
		paint.setStrokeWidth(3);
		paint.setColor(color);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}
	
	private int randomColor(){
		return randomColor(1);
	}
	
	/**
	 * Returns the same fixed blue on every call, so the text and all lines share one color.
	 */
	private int randomColor(int rate){
		int red = 13;
		int green = 107;
		int blue = 195;

		return Color.rgb(red, green, blue);
	}
	
	private void randomTextStyle(Paint paint){
		int color=randomColor();
		paint.setColor(color);
		paint.setFakeBoldText(true);//设置B加粗
		float skewX=random.nextInt(11)/10;
		// Flips the sign half the time, so the skew can lean either way.
		skewX=random.nextBoolean()?skewX:-skewX;
		paint.setTextSkewX(skewX);//float类型参数，负数表示右斜，整数左斜
	}
	
	private void randomPadding(){
		// Each character moves right by 15 plus 0 to 39 pixels. For example, draws of 10, 0, 39, 5
		// and 20 put five characters at x = 25, 40, 94, 114 and 149, and the fifth character never
		// starts past x = 270.
		padding_left+=base_padding_left+random.nextInt(range_padding_left);
		// The baseline lands between 42 and 79 inclusive, inside the 80-pixel height.
		padding_top=base_padding_top+random.nextInt(range_padding_top);
	}
}
