package com.cy.lockscreen.pwd;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.lockscreen.system.VibratorHelper;
import com.cy.lockscreen.util.FontHelper;
import com.mj.lockscreen.R;

/**
 * 密码键盘
 */
public class PwdKeypadView extends LinearLayout {

	// Value of input
	String inputPwd = "";

	// Lock the keypad if input enable
	boolean inputLocked;

	// Input listener
	public PwdInputListener listener;

	/**
	 * InputHandler uses the Looper of the constructing thread, so this view must be built on a
	 * thread with a Looper.
	 */
	private Handler handler = new InputHandler(this);

	// 数字键盘View
	private int[] digitIds = { R.id.pwd_item_0, R.id.pwd_item_1,
			R.id.pwd_item_2, R.id.pwd_item_3, R.id.pwd_item_4, R.id.pwd_item_5,
			R.id.pwd_item_6, R.id.pwd_item_7, R.id.pwd_item_8, R.id.pwd_item_9 };
	// 数字键盘全局变量
	private TextView[] digitViews = new TextView[digitIds.length];

	// 输入结果View
	private int[] countIds = { R.id.pwd_count_0, R.id.pwd_count_1,
			R.id.pwd_count_2, R.id.pwd_count_3 };
	// 输入结果全局变量
	private ImageView[] countImgs = new ImageView[countIds.length];

	// Font Helper: set custom font to textview
	private FontHelper textHelper;

	// Vibrate some pattern when error-input.
	private VibratorHelper vibratorHelper;

	private ImageView deleteImg;

	// wrong-input shaking layout
	RelativeLayout shakeLayout;
	private TextView signTv;

	// pwd shaking animation
	private Animation errorAnim;

	private LinearLayout rootLayout;
	
	private Context context;

	/**
	 * Construct method
	 * 
	 * @param context
	 */
	public PwdKeypadView(Context context) {
		super(context);

		this.context = context;
	}

	/**
	 * Only LevelListDrawable images are changed. The level is set only when it differs from the
	 * current one.
	 */
	private void setLevelImg(ImageView imageView, int level) {
		if (imageView != null) {
			if (imageView.getDrawable() instanceof LevelListDrawable) {
				if (((LevelListDrawable) imageView.getDrawable()).getLevel() != level) {
					imageView.setImageLevel(level);
				}
			}
		}
	}

	/**
	 * Appends or removes one digit and redraws the dots. On the fourth digit it locks input and
	 * posts message 222 100 ms later for verification. A delete while locked is ignored.
	 */
	synchronized void updateInput(boolean isDelete, int numK) {
		if (inputPwd == null) {
			inputPwd = "";
		}
		if (!isDelete) {
			if (inputPwd.length() < 4) {
				// numK is 0..9, so this adds exactly one character, e.g. "12" + 3 gives "123".
				inputPwd += numK;
				setCountImg(inputPwd.length());

				if (inputPwd.length() == 4) {
					// Four digits entered: verify after a short delay
					Message msg = new Message();
					msg.what = 222;
					inputLocked = true;
					handler.sendMessageDelayed(msg, 100);
				}
			}
		} else {
			// No locked
			if (inputPwd.length() > 0) {
				if (!inputLocked) {
					inputPwd = inputPwd.substring(0, inputPwd.length() - 1);
					setCountImg(inputPwd.length());
				}
			}
		}
	}

	/**
	 * Initialize the animation of shaking the message shaking-layout.
	 */
	private void initAnimation() {
		errorAnim = AnimationUtils.loadAnimation(context,
				R.anim.input_error_trans);
		errorAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * With empty input this vibrates instead of deleting. vibratorHelper exists only after
	 * initLayout.
	 */
	final void deleteLast() {
		if (inputPwd != null && inputPwd.length() > 0) {
			updateInput(true, 0);
		} else {
			vibratorHelper.vibratePattern();
		}
	}

	// 更新输入结果
	private void setCountImg(int inputNum) {
		if (countImgs != null) {
			for (int i = 0; i < countImgs.length; i++) {
				if (i < inputNum) {
					// 黑点
					setLevelImg(countImgs[i], 2);
				} else {
					// 白点
					setLevelImg(countImgs[i], 1);
				}
			}
		}
	}

	/**
	 * Switch the root layout to the mid background color
	 */
	public void applyMidBackground() {
		if (rootLayout != null) {
			rootLayout.setBackgroundResource(R.color.lock_screen_mid_bg_color);
		}
	}

	/**
	 * Initialize pwd keypad layout
	 * 
	 * @param screenWidth
	 */
	public void initLayout(int screenWidth) {
		textHelper = new FontHelper(context);
		vibratorHelper = new VibratorHelper(context);

		// 通过LayoutInflater来生成布局文件
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_pwd_view, this, true);

		rootLayout = (LinearLayout) findViewById(R.id.root_ly);

		// pwd item layout size
		float imgw = screenWidth * 0.134375F;
		float imgp = imgw * 0.093023255F;
		float textSize = imgw * 0.41860464F;

		for (int i = 0; i < digitIds.length; i++) {
			digitViews[i] = (TextView) findViewById(digitIds[i]);

			digitViews[i].setText(i + "");
			digitViews[i].setOnClickListener(new DigitClickListener(this, i));

			// 设置尺寸
			LayoutParams p = (LayoutParams) digitViews[i].getLayoutParams();

			p.height = (int) imgw;
			p.width = (int) imgw;

			p.setMargins((int) imgp, (int) imgp, (int) imgp, (int) imgp);

			textHelper.applyFont(digitViews[i]);
			// PX units make the text track the computed key size in pixels, not sp.
			digitViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		// 输入结果
		for (int i = 0; i < countImgs.length; i++) {
			countImgs[i] = (ImageView) findViewById(countIds[i]);

			// 设置初始图标
			setLevelImg(countImgs[i], 1);
		}

		deleteImg = (ImageView) findViewById(R.id.pwd_delete_img);
		deleteImg.setOnClickListener(new DeleteClickListener(this));

		// Shaking layout
		shakeLayout = (RelativeLayout) findViewById(R.id.pwd_shake_ly);
		// Update display text
		signTv = (TextView) findViewById(R.id.pwd_sign_tv);

		initAnimation();
	}

	/**
	 * 提供设置Root布局边距的方法
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setRootPadding(int left, int top, int right, int bottom) {
		if (rootLayout != null) {
			rootLayout.setPadding(left, top, right, bottom);
		}
	}

	public void release() {
		if (vibratorHelper != null) {
			vibratorHelper.cancelVibration();
		}
		if (errorAnim != null) {
			errorAnim.cancel();
		}
	}

	/**
	 * Clears only the digits. It neither unlocks input nor cancels a pending verification message.
	 */
	public void clearInput() {
		inputPwd = "";
		setCountImg(this.inputPwd.length());
	}

	/**
	 * @return the listener
	 */
	public PwdInputListener getOnPwdInputListener() {
		return listener;
	}

	/**
	 * Display error-message if verify fialure; and start pwd error animation
	 * 
	 * @param message
	 */
	public void setError(String message) {
		// Shows the message and clears the input so the next entry starts fresh. The shake is
		// stopped by the next digit press.
		signTv.setText(message);
		clearInput();

		vibratorHelper.vibratePattern();
		shakeLayout.startAnimation(errorAnim);
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setOnPwdInputListener(PwdInputListener listener) {
		this.listener = listener;
	}

	/**
	 * Update display text
	 * 
	 * @param txt
	 */
	public void setSignTvText(String txt) {
		if (signTv != null) {
			signTv.setText(txt);
		}
	}
}
