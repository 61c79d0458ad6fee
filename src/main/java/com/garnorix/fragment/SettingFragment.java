/*
 * Shows the signed-in user's profile settings and lets the user change the avatar, nickname,
 * birthday, gender, grade and password, clear the image cache, open the about screen and log out.
 * Creating the view starts a profile request whose callback fills the labels and mUserInfo.
 * onActivityCreated then takes the cached account from AppServer into mAccount and paints its
 * avatar. Clicks go through onClick to dialogs or activities, and results come back through
 * onActivityResult (capture or pick, crop, upload) or through the gender and grade dialog
 * callbacks. Each change is sent to AppServer, and mAccount, the labels or the genders and grade
 * fields change on success.
 */
package com.garnorix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnorix.AboutActivity;
import com.garnorix.CompleteBirthday;
import com.garnorix.LoginActivity;
import com.garnorix.ModifyPwdActivity;
import com.garnorix.NickModifyActivity;
import com.garnorix.R;
import com.garnorix.server.AppServer;
import com.garnorix.server.OnAppRequestListener;
import com.garnorix.server.bean.AccountInfo;
import com.garnorix.utils.AppConstants;
import com.garnorix.utils.AppUtils;
import com.garnorix.utils.ImageGetter;
import com.garnorix.utils.ImageUtils;
import com.garnorix.utils.SharedPreferencesHelper;
import com.garnorix.widget.CircleImageView;
import com.garnorix.widget.GenderDialog;
import com.garnorix.widget.GradeDialog;
import com.garnorix.widget.LoadingDialog;
import com.garnorix.widget.PhotoDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Implements both dialog listener interfaces so GenderDialog and GradeDialog report choices back
 * to onGendedrChoose and onGradeChoose.
 */
public class SettingFragment extends BaseIndexFragment implements
		GenderDialog.OnGenderChooseListener, GradeDialog.OnGradeChooseListener {

	public static final int FRAGMENT_ID = 18;

	private View mNickItem;
	private View mBirthItem;
	private View mPwdItem;
	private View mAvatarItem;
	private View mGenderItem;
	private View mGradeItem;
	private View mKinderItem;
	private View mAboutItem;
	private View mClearItem;
	private CircleImageView mAvatarIv;
	private TextView mNickTv;
	private TextView mAccountTv;
	private TextView mGenderTv;
	private TextView mBirthTv;
	private TextView mKindergartenTv;
	private TextView mPasswordTv;
	private TextView mGradeTv;
	private RelativeLayout mLogoutBtn;
	/**
	 * Starts as an empty AccountInfo and is replaced in onActivityCreated by the AppServer
	 * account; birthday, gender and avatar changes are written back into it after each successful
	 * request.
	 */
	private AccountInfo mAccount = new AccountInfo();
	/**
	 * Profile from the getUserInfo response; it supplies the gender and grade the dialogs
	 * preselect when no choice has been made here yet.
	 */
	private AccountInfo mUserInfo = new AccountInfo();
	/**
	 * Birthday text in year-month-day order, set from the server profile or the date picker; it is
	 * what the picker opens on and what convertBirth formats.
	 */
	private String mNewBirth;
	private String mAvatarRemoteUrl;
	private String mAvatarPath;
	/**
	 * Gender label from the last successful change, null until one succeeds.
	 */
	private String genders;
	/**
	 * Grade label from the last successful change, null until one succeeds.
	 */
	private String grade;

	/**
	 * Request codes 1 and 2 used in onActivityResult are camera capture and gallery pick, so these
	 * values must stay distinct from them.
	 */
	private static final int IMAGE_CUT_REQUEST = 5;
	private static final int MODIFY_NICK_FORBAOCUN = 7;
	private static final int MODIFY_NICK_REQUEST = 10;
	/**
	 * The cropper writes to this cache file and postAvatar saves over it and uploads it.
	 */
	private static final String AVATAR_TEMP_NAME = "avatar.jpg";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_setting, null);
		TextView title = (TextView) layout.findViewById(R.id.header_title);
		title.setText(R.string.setting_title);
		View right_btn = layout.findViewById(R.id.right_btn);
		right_btn.setVisibility(View.GONE);
		ImageView back_btn = (ImageView) layout.findViewById(R.id.left_btn);
		// This loading dialog is dismissed in the getUserInfo callback on both success and
		// failure.
		LoadingDialog.showDialog(getActivity(), "正在加载中...");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		mAvatarIv = (CircleImageView) layout.findViewById(R.id.avatar);
		mNickTv = (TextView) layout.findViewById(R.id.nick);
		mPwdItem = layout.findViewById(R.id.item_pwd);
		mAccountTv = (TextView) layout.findViewById(R.id.account);
		mBirthTv = (TextView) layout.findViewById(R.id.birth);
		mGenderTv = (TextView) layout.findViewById(R.id.gender);
		mGradeTv = (TextView) layout.findViewById(R.id.grade);

		mAvatarItem = layout.findViewById(R.id.item_avatar);
		mNickItem = layout.findViewById(R.id.item_nick);
		mBirthItem = layout.findViewById(R.id.item_birth);
		mGenderItem = layout.findViewById(R.id.item_gender);
		mAboutItem = layout.findViewById(R.id.item_about);
		mClearItem = layout.findViewById(R.id.item_clear);
		mGradeItem = layout.findViewById(R.id.item_grade);

		mLogoutBtn = (RelativeLayout) layout.findViewById(R.id.logout_btn);
		
		mAvatarItem.setOnClickListener(this);
		mNickItem.setOnClickListener(this);
		mPwdItem.setOnClickListener(this);
		mBirthItem.setOnClickListener(this);
		mGenderItem.setOnClickListener(this);
		mAboutItem.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		mClearItem.setOnClickListener(this);
		mGradeItem.setOnClickListener(this);

		AppServer.getInstance().getUserInfo(mAccount.getUserid(),
				new OnAppRequestListener() {

					@Override
					public void onAppRequest(int code, String message,
							Object obj) {

						// On failure only a toast shows and every label keeps its layout text.
						if (code == AppServer.REQUEST_SUCCESS) {
							mUserInfo = (AccountInfo) obj;
							mAccountTv.setText(mUserInfo.getAccount());
							// The server's default picture path shows the bundled avatar instead
							// of fetching it.
							if (mUserInfo.getHeadpic().equals(
									"AttachsFiles/default/headpic/default.jpg")) {
								mAvatarIv
										.setImageResource(R.drawable.default_avatar);

							} else {
								ImageGetter.getInstantce().getImage(
										mUserInfo.getHeadpic(),
										new ImageGetter.OnImageGetterListener() {

											@Override
											public void onImageGetter(
													String url, BitmapDrawable d) {
												// The fetched drawable only confirms the image
												// exists; the same url is then loaded into mAvatarIv
												// through ImageUtils.
												if (d != null) {
													ImageUtils.getInstance(
															getActivity())
															.loadImage(url,
																	mAvatarIv,
																	true);
												}
											}
										});
							}
							mNickTv.setText(mUserInfo.getNickname());
							// Code "2" shows the female label and any other code the male label.
							if (mUserInfo.getGender().equals("2")) {
								mGenderTv.setText("女");
							} else {
								mGenderTv.setText("男");
							}
							if (mUserInfo.getGrade() != null) {
								mGradeTv.setText(mUserInfo.getGrade());
							}
							// Kept so the birthday picker can open on the stored date.
							mNewBirth = mUserInfo.getBirthday();
							mBirthTv.setText(convertBirth(mNewBirth));

						} else {
							Toast.makeText(getActivity(), message,
									Toast.LENGTH_SHORT).show();
						}
						LoadingDialog.dismissDialog();

					}

				});
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAccount = AppServer.getInstance().getAccountInfo();
		// A null user id means no account is held, so no avatar is fetched.
		if (mAccount.getUserid() != null) {
			ImageGetter.getInstantce().getImage(mAccount.getHeadpic(),
					new ImageGetter.OnImageGetterListener() {

						@Override
						public void onImageGetter(String url, BitmapDrawable d) {
							if (d != null) {
								Bitmap bitmap = d.getBitmap();
								// Rounded before display so the picture fits the circular avatar
								// view.
								Bitmap bmp = AppUtils.roundBitmap(bitmap);
								mAvatarIv.setImageBitmap(bmp);
							}

						}
					});
		}
	}

	/**
	 * Parses the mNewBirth field as yyyy-MM-dd and returns it in year-month-day form with unit
	 * characters, e.g. 2015-3-7 becomes 2015年03月07日; both callers pass mNewBirth itself. On
	 * ParseException the argument is returned unchanged.
	 */
	private String convertBirth(String birth) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			birth = sdf2.format(sdf1.parse(mNewBirth));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return birth;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.item_avatar:
			new PhotoDialog(getActivity()).show();
			break;
		case R.id.item_nick:
			Intent in = new Intent(getActivity(), NickModifyActivity.class);
			// The current label seeds the editor; the new nickname comes back under
			// MODIFY_NICK_REQUEST.
			in.putExtra("nick", mNickTv.getText().toString());
			startActivityForResult(in, MODIFY_NICK_REQUEST);
			break;
		case R.id.item_birth:

			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// With no birthday loaded, or on ParseException, the calendar keeps the current
				// date, so the picker opens on today.
				if (mNewBirth != null) {
					calendar.setTime(sdf.parse(mNewBirth));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// DatePickerDialog takes 0-based months, the same as Calendar.MONTH, so the month is
			// passed without adjustment.
			DatePickerDialog dateDialog = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker datePicker,
								final int year, final int month,
								final int dayOfMonth) {
							// Picker months run 0 to 11, hence month + 1: choosing 7 March 2015
							// gives year 2015, month 2, day 7 and the text 2015-3-7, without zero
							// padding.
							mNewBirth = new StringBuilder("" + year).append("-")
									.append(month + 1).append("-")
									.append(dayOfMonth).toString();
							mBirthTv.setText(convertBirth(mNewBirth));
							// The label and mNewBirth change before the request; on failure a
							// toast shows but the label stays, while mAccount keeps its old
							// birthday.
							AppServer.getInstance().modifyAccountInfo("123456",
									mAccount.getGender(), mAccount.getNickname(),
									mNewBirth, new OnAppRequestListener() {

										@Override
										public void onAppRequest(int code,
												String message, Object obj) {
											if (code == AppServer.REQUEST_SUCCESS) {
												mAccount.setBirthday(mNewBirth);
											} else {
												Toast.makeText(getActivity(),
														message,
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH));
			dateDialog.show();
			break;
		case R.id.item_gender:
		// genders holds the label from the last successful change and takes precedence over the
		// server copy.
		int	gender;
			if (genders != null) {
				// Only the male label preselects MALE; any other stored label preselects FEMALE.
				if (genders.equals("男")) {
					gender = GenderDialog.MALE;
				} else {
					gender = GenderDialog.FEMALE;
				}

				new GenderDialog(getActivity(), this, gender).setGender()
						.show();
			} else if (mAccount != null) {
				// Only "3" preselects male; every other stored value preselects female.
				if (mUserInfo.getGender().equals("3")) {
					gender = GenderDialog.MALE;
				} else {
					gender = GenderDialog.FEMALE;
				}
				new GenderDialog(getActivity(), this, gender).setGender()
						.show();
			} else {
				new GenderDialog(getActivity(), this, GenderDialog.FEMALE).setGender().show();
			}
			break;
		case R.id.item_grade:
			// Preselection order: the last successful choice, then the server profile's grade,
			// then the fixed default label.
			if (grade != null) {
				new GradeDialog(getActivity(), this, grade).setGrade().show();
			} else if (mUserInfo != null && mUserInfo.getGrade() != null) {
				new GradeDialog(getActivity(), this, mUserInfo.getGrade()).setGrade()
						.show();
			} else {
				new GradeDialog(getActivity(), this, "小班").setGrade().show();
			}

			break;

		case R.id.item_pwd:
			Intent inPwd = new Intent(getActivity(), ModifyPwdActivity.class);
			startActivity(inPwd);
			break;

		case R.id.item_clear:
			// Asks for confirmation before clearing; the cancel button just closes the dialog.
			AlertDialog d2 = new AlertDialog.Builder(getActivity())
					.setMessage(R.string.clear_message_tip).setTitle(R.string.tip)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ImageUtils configures the image loader if nothing has yet.
							ImageUtils.getInstance(getActivity());
							ImageLoader.getInstance().clearMemoryCache();
							ImageLoader.getInstance().clearDiscCache();
							// Deletes the direct entries of the app cache directory, which also
							// holds the capture, crop and avatar images; File.delete leaves
							// non-empty subdirectories in place.
							File[] files = new File(AppUtils.getCacheDir()).listFiles();
							for (File f : files) {
								f.delete();
							}
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
			d2.show();
			break;

		case R.id.item_about:
			Intent inAbout = new Intent(getActivity(), AboutActivity.class);
			startActivity(inAbout);
			break;

		case R.id.logout_btn:
			AlertDialog d = new AlertDialog.Builder(getActivity())
			.setMessage(R.string.logout_tip).setTitle(R.string.tip)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clears the stored iswritebirth flag and grade and resets
					// CompleteBirthday.isfirst before the login screen opens; finishing the host
					// activity removes the settings screen from the back stack.
					SharedPreferencesHelper.getInstance(getActivity())
							.setBoolean("iswritebirth", false);
					SharedPreferencesHelper.getInstance(getActivity())
							.setString("grade", null);
					CompleteBirthday.isfirst=false;
					Intent inLogin = new Intent(getActivity(),
							LoginActivity.class);
					getActivity().startActivity(inLogin);
					getActivity().finish();

				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).create();
	d.show();
			break;
		}

	}

	@Override
	protected int getFragmentId() {
		return FRAGMENT_ID;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 剪切图片
	 */
	private void showImageCutter(Uri uri) {
		// Sends the image to a crop activity through the com.android.camera.action.CROP action,
		// asking for a square 1:1 crop scaled to 180x180 and written as JPEG to avatar.jpg in the
		// cache directory rather than returned in the Intent; the result arrives as
		// IMAGE_CUT_REQUEST.
		Uri avatarUri = Uri.fromFile(new File(AppUtils.getCacheDir(),
				AVATAR_TEMP_NAME));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("circleCrop", "");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", avatarUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, IMAGE_CUT_REQUEST);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1: camera capture, 2: local gallery
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// The camera is expected to have written capture.jpg into the cache directory; if
				// the file is missing, nothing happens.
				File f = new File(AppUtils.getCacheDir(), "capture.jpg");
				if (f.exists()) {

					String imgPath = f.getAbsolutePath();

					// The photo is scaled to within 1024x768, rotated by the degree read from the
					// file, saved as diary.jpg, and that copy is what gets cropped.
					int degree = AppUtils.readPictureDegree(imgPath);
					Bitmap bmp = AppUtils.scaleBitmap(imgPath, 1024, 768);
					String newImagePath = AppUtils.getCacheDir() + "diary.jpg";
					Bitmap newBmp = AppUtils.rotaingBitmap(degree, bmp);
					AppUtils.saveBitmap(newBmp, newImagePath);

					showImageCutter(Uri.fromFile(new File(newImagePath)));
				}
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				// A gallery pick hands its content Uri straight to the cropper.
				Uri uri = data.getData();
				showImageCutter(uri);
			}
		} else if (requestCode == IMAGE_CUT_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				String imgPath = AppUtils.getCacheDir() + AVATAR_TEMP_NAME;
				// Scales the cropped file to a square of AppConstants.AVATAR_SIZE on each side
				// before upload and display.
				Bitmap bmp = AppUtils.scaleBitmap(imgPath, AppConstants.AVATAR_SIZE, AppConstants.AVATAR_SIZE);
				// postAvatar and roundBitmap both read bmp, so both must run before recycle()
				// on the next lines.
				postAvatar(bmp);
				mAvatarIv.setImageBitmap(AppUtils.roundBitmap(bmp));
				bmp.recycle();
			}
		} else if (requestCode == MODIFY_NICK_REQUEST) {
			// data is null when NickModifyActivity finishes without setting a result Intent, so
			// the label is left unchanged.
			if (data != null) {
				String nickname = data.getStringExtra("nick");
				mNickTv.setText(nickname);
			}
		}
	}

	/**
	 * Uploads in two steps. It saves bmp over avatar.jpg and posts the file, and a response code
	 * of 1 carries the remote url, which modifyAvatar then records for the account. mAccount's
	 * headpic changes only after both steps succeed. The loading dialog opened here is dismissed
	 * on each outcome of either step.
	 */
	private void postAvatar(final Bitmap bmp) {
		String imgPath = AppUtils.getCacheDir() + AVATAR_TEMP_NAME;
		AppUtils.saveBitmap(bmp, imgPath);
		mAvatarPath = imgPath;
		LoadingDialog.showDialog(getActivity(), R.string.posting);
		AppServer.getInstance().postAvata(mAvatarPath,
				new OnAppRequestListener() {

					@Override
					public void onAppRequest(int code, String message,
							Object obj) {
						// The upload step tests for code 1, whereas the second step tests
						// AppServer.REQUEST_SUCCESS.
						if (code == 1) {
							mAvatarRemoteUrl = (String) obj;
							AppServer.getInstance().modifyAvatar(
									mAvatarRemoteUrl,
									new OnAppRequestListener() {

										@Override
										public void onAppRequest(int code,
												String message, Object obj) {
											if (code == AppServer.REQUEST_SUCCESS) {
												mAccount.setHeadpic(mAvatarRemoteUrl);
											} else {
												Toast.makeText(getActivity(),
														message,
														Toast.LENGTH_SHORT)
														.show();
											}
											LoadingDialog.dismissDialog();
										}
									});
						} else {
							Toast.makeText(getActivity(), message,
									Toast.LENGTH_SHORT).show();
							LoadingDialog.dismissDialog();
						}
					}
				});
	}

	/**
	 * Called with GenderDialog.FEMALE for female and anything else for male. The localized label,
	 * not the code, is sent to the server. The view updates at once and reverts to its previous
	 * text if the request fails.
	 */
	@Override
	public void onGendedrChoose(int gender) {
		String male, female;
		male = getString(R.string.male);

		female = getString(R.string.female);
		String g;

		if (gender == GenderDialog.FEMALE) {
			g = female;
		} else {
			g = male;
		}
		// Saved so the label can be put back if the server rejects the change.
		String oldGender = mGenderTv.getText().toString();

		mGenderTv.setText(g);
		AppServer.getInstance().modifyAccountInfo("123456", g, mAccount.getNickname(),
				mAccount.getBirthday(), new OnAppRequestListener() {

					@Override
					public void onAppRequest(int code, String message,
							Object obj) {
						if (code == AppServer.REQUEST_SUCCESS) {
							// mAccount and genders are updated only on success, so the gender
							// dialog reopens on the last accepted value.
							mAccount.setGender(g);
							genders = g;

						} else {
							Toast.makeText(getActivity(), message,
									Toast.LENGTH_SHORT).show();
							mGenderTv.setText(oldGender);
						}

					}
				});

	}

	/**
	 * Receives the grade label from GradeDialog. On success the label is shown, stored under
	 * "grade" in preferences and kept in the grade field.
	 */
	@Override
	public void onGradeChoose(final String chosenGrade) {
		// No loading dialog is opened here, yet success dismisses any that is showing; on failure
		// the label, the preference and the grade field stay as they were.
		AppServer.getInstance().updateGrade(mAccount.getUserid(), chosenGrade,
				new OnAppRequestListener() {

					@Override
					public void onAppRequest(int code, String message,
							Object obj) {
						if (code == AppServer.REQUEST_SUCCESS) {
						
							LoadingDialog.dismissDialog();
							mGradeTv.setText(chosenGrade);
							SharedPreferencesHelper.getInstance(getActivity())
									.setString("grade", chosenGrade);
							grade = chosenGrade;
						} else {
							Toast.makeText(getActivity(), "修改失败", 2000).show();
						}

					}
				});

	}

}
