/*
 * Collects a username, email, password and optional avatar to register an account. Each field's
 * text watcher re-validates it through JsonUtil on every change and stores the outcome in a flag.
 * Submit checks those flags and then either copies the texts into userName, email and password and
 * runs RegisterTask, or shows a toast for the first failing field. Tapping the avatar offers
 * camera, gallery or removal; onActivityResult passes the captured or picked image URI to
 * DecodeAvatarTask. Focus changes swap each field's frame between its pressed and normal
 * backgrounds.
 */
package com.peldevo.pad.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;

import java.io.File;

/**
 * 注册界面
 * 
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	
	// View
	TextView titleView;
	ImageView avatarView;
	
	/**
	 * 填写用户名
	 */
	EditText usernameEdit;
	/**
	 * 填写邮箱
	 */
	EditText emailEdit;
	/**
	 * 填写密码
	 */
	EditText passwordEdit;
	Button submitButton;
	
	/**
	 * Filled from the edit fields just before RegisterTask starts, and only when all three
	 * validity flags are true.
	 */
	String userName;
	String email;
	String password;
	
	/**
	 * The avatar dialog's items are matched by position in onClick: 0 is the camera, 1 the gallery
	 * and 2 removal.
	 */
	private int pickerItemsRes = R.array.picker_items;
	
	/**
	 * The remove option resets this to null and hides the avatar view.
	 */
	byte[] avatarBytes = null;
	/**
	 * Target file of the pending camera capture. It is set just before the camera starts and is
	 * read and cleared when request code 1 returns.
	 */
	Uri photoUri = null;
	
	private ThemeManager themeHelper;

	/**
	 * 用户名符合规范
	 */
	boolean usernameValid = false;
	/**
	 * 邮箱填写符合规范
	 */
	boolean emailValid = false;
	/**
	 * 密码位数符合规范
	 */
	boolean passwordValid = false;
	
	Dialog pickerDialog = null;
	
	/**
	 * Taken from the "isFromLogin" extra; it only decides whether an extra FlurryTracker event is
	 * logged on submit.
	 */
	boolean isFromLogin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		ScreenLayoutUtil.applyDialogLayout(this);
		if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
			findViewById(R.id.register_title_layout).setVisibility(View.GONE);
		}
		isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
		themeHelper = ThemeManager.getInstance();
		
		titleView = (TextView) findViewById(R.id.tv_register_title);
		submitButton = (Button) findViewById(R.id.btn_submit);
		avatarView = (ImageView) findViewById(R.id.img_avatar);
		avatarView.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		usernameEdit = (EditText) findViewById(R.id.edit_username);
		emailEdit = (EditText) findViewById(R.id.edit_email);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		
		usernameEdit.setOnFocusChangeListener(this);
		emailEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);
		
		submitButton.setOnClickListener(this);
		usernameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The flags start false and change only when text changes, so a field never edited
				// counts as invalid even if its text would pass.
				usernameValid = JsonUtil.isValidUsername(usernameEdit.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		emailEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				emailValid = JsonUtil.isValidEmail(emailEdit.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				passwordValid = JsonUtil.isValidPassword(passwordEdit.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		passwordEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on the password field, on key release, submits as if the button were
				// tapped; returning false still lets the key reach the field.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					submitButton.performClick();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_avatar:
			DialogUtil.createBuilder(this).setTitle(R.string.my_cap).setItems(pickerItemsRes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) { // camera
						final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// If no app can handle the capture intent, a toast is shown and no file or
						// URI is prepared.
						if (captureIntent.resolveActivity(getPackageManager()) == null) {
							IntentLauncher.showToastResource(R.string.toast_no_camera, RegisterActivity.this);
						} else {
							// The name is the images cache directory string, the current time in
							// milliseconds and ".png" joined with no separator, for example dir +
							// "123456.png", so the directory string must end with a separator.
							String filename = CacheStorage.getImagesDir(RegisterActivity.this) + System.currentTimeMillis() + ".png";
							photoUri = Uri.fromFile(new File(filename));
							captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
							startActivityForResult(captureIntent, 1);
						}
					} else if (which == 1) { // gallery
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						// Request code 2 marks a gallery pick in onActivityResult.
						startActivityForResult(Intent.createChooser(intent, null), 2);
					} else if (which == 2) { // remove
						avatarView.setVisibility(View.INVISIBLE);
						avatarBytes = null;
					}
				}
			}).show();
			break;
		case R.id.btn_back :
			onBackPressed();
			break;
		case R.id.btn_submit:
			// Because this is an else-if chain, only the first invalid field is reported, in the
			// order username, email, password.
			if (usernameValid && passwordValid && emailValid) {
				// 统计模块：在注册页面，模块的ID：注册
				FlurryTracker.logEvent(R.string.flurry_register);

				// 从登录页面进来的注册页面
				if (isFromLogin) {
					// 统计：非一级菜单点击统计
					FlurryTracker.logEventWithParam(getString(R.string.flury_way), getString(R.string.from_where), getString(R.string.enter_register));
				}
				
				userName = usernameEdit.getText().toString();
				email = emailEdit.getText().toString();
				password = passwordEdit.getText().toString();
				new RegisterTask(this).execute();
			} else if (!usernameValid) {
				IntentLauncher.showToastText("用户名不符合要求", this);
			} else if (!emailValid) {
				IntentLauncher.showToastText("邮箱填写不符合要求", this);
			} else if (!passwordValid) {
				IntentLauncher.showToastText("密码位数不符合要求，必须是6到20位字符", this);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1: {
			// Camera result: the saved URI is copied locally and the field is cleared before
			// decoding, so a later capture cannot reuse it.
			Uri photoUri = this.photoUri;
			this.photoUri = null;
			new DecodeAvatarTask(this).execute(photoUri);
			break;
		}

		case 2: {
			// The picked image comes in data; a null data, as after cancelling the chooser, starts
			// no decoding.
			if (data != null) {
				Uri uri = data.getData();
				new DecodeAvatarTask(this).execute(uri);
			}
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();
		themeHelper.setBackground(this, R.id.title_bar_layout, R.drawable.rc_bg);
		themeHelper.setBackground(this, R.id.edit_username_layout, R.drawable.rb_text);
		themeHelper.setBackground(this, R.id.edit_email_layout, R.drawable.rb_text);
		themeHelper.setBackground(this, R.id.edit_password_layout, R.drawable.rb_text);
		themeHelper.setImageDrawable(this, R.id.img_username, R.drawable.register_username);
		themeHelper.setImageDrawable(this, R.id.img_mail, R.drawable.register_mail);
		themeHelper.setImageDrawable(this, R.id.img_password, R.drawable.register_password);
		// Hint colors are not covered by the background and drawable calls above, so each field's
		// hint gets the theme's mapped color directly.
		usernameEdit.setHintTextColor(getResources().getColor(themeHelper.getColorRes(R.color.comment_hint_color)));
		emailEdit.setHintTextColor(getResources().getColor(themeHelper.getColorRes(R.color.comment_hint_color)));
		passwordEdit.setHintTextColor(getResources().getColor(themeHelper.getColorRes(R.color.comment_hint_color)));
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each field switches only its own surrounding layout: pressed background on gaining
		// focus, normal background on losing it.
		switch (v.getId()) {
		case R.id.edit_username:
			if (hasFocus) {
				themeHelper.setBackground(this, R.id.edit_username_layout, R.drawable.rb_text_pressed);
			} else {
				themeHelper.setBackground(this, R.id.edit_username_layout, R.drawable.rb_text_normal);
			}
			break;
			
		case R.id.edit_email:
			if (hasFocus) {
				themeHelper.setBackground(this, R.id.edit_email_layout, R.drawable.rb_text_pressed);
			} else {
				themeHelper.setBackground(this, R.id.edit_email_layout, R.drawable.rb_text_normal);
			}
			break;
			
		case R.id.edit_password:
			if (hasFocus) {
				themeHelper.setBackground(this, R.id.edit_password_layout, R.drawable.rb_text_pressed);
			} else {
				themeHelper.setBackground(this, R.id.edit_password_layout, R.drawable.rb_text_normal);
			}
			break;
		default:
			break;
		}
	}
}
